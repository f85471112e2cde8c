/*
 * Checks that openFile in this package and in kk.image.utils each show a toast when no activity
 * can open the given path.
 */
package kk.video.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenFilesInDefaultViewTest {

	@Test
	public void aFileThatNoAppOpensIsReportedInsteadOfEndingTheScreen() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		// Makes starting an activity fail when nothing matches the intent, so the no-app path
		// runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		new OpenFilesInDefaultView().openFile(screen, "/sdcard/notes.txt");
		assertEquals("Sorry, couldn't find an app to open this file", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the next assertion only passes on the image version's own
		// toast.
		ShadowToast.reset();
		new kk.image.utils.OpenFilesInDefaultView().openFile(screen, "/sdcard/a.png");
		assertEquals("Sorry, couldn't find an app to open this file", ShadowToast.getTextOfLatestToast());
	}
}
