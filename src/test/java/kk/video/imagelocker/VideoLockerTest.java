/*
 * Walks the video side of the app from a Films locker on the Videos tab. It covers listing phone
 * folders with videos, locking Movies, showing each locked video's title, length and size, and
 * playing it. It then covers unlocking, deleting and moving videos. Locked videos appear in a
 * ListView rather than a grid, and rows are found by title because their order is not fixed.
 */
package kk.video.imagelocker;

import static kk.AppFlow.addFolder;
import static kk.AppFlow.cell;
import static kk.AppFlow.childEnded;
import static kk.AppFlow.lockedRows;
import static kk.AppFlow.login;
import static kk.AppFlow.menu;
import static kk.AppFlow.nextStarted;
import static kk.AppFlow.open;
import static kk.AppFlow.phoneFile;
import static kk.AppFlow.pick;
import static kk.AppFlow.press;
import static kk.AppFlow.resume;
import static kk.AppFlow.settle;
import static kk.AppFlow.tap;
import static kk.AppFlow.tapDuringTask;
import static kk.AppFlow.text;
import static kk.AppFlow.title;
import static kk.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norrozo.gallerylocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import kk.AppFlow;
import kk.gallerylock.GalleryMainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoLockerTest {

	ActivityController<GalleryMainActivity> main;
	ActivityController<ImageChildListHiddenActivity> folder;
	ListView list;

	@Before
	public void setUp() throws Exception {
		AppFlow.reset();
		File clip = phoneFile("Movies/a.mp4");
		// The row later shows these 65000 ms as 01:05. b.avi gets no duration at all.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		phoneFile("Movies/b.avi");
		phoneFile("Movies/notes.txt");
		phoneFile("Camera/c.3gp");
		main = login();
		// The Videos tab is selected before folders are added, so Home and Films are video
		// folders.
		main.get().getSupportActionBar().selectTab(main.get().getSupportActionBar().getTabAt(1));
		settle();
		addFolder(main, "Home");
		resume(main);
		folder = open(ImageChildListHiddenActivity.class, addFolder(main, "Films"));
		list = (ListView) folder.get().findViewById(R.id.imageList);
	}

	ImageListActivity addFromPhone() {
		folder.get().findViewById(R.id.add_from_phone_but).performClick();
		folder.pause().stop();
		return open(ImageListActivity.class).get();
	}

	/** Opens the picker on the videos of the phone's Movies folder. */
	ActivityController<ImageChildListActivity> pickMovies(ImageListActivity phone) {
		GridView folders = (GridView) phone.findViewById(R.id.imageGrid);
		// The text file is not counted, so Movies shows two videos and Camera one.
		assertEquals(new HashSet<>(Arrays.asList("Movies(2)", "Camera(1)")), new HashSet<>(Arrays.asList(
				text(cell(folders, 0), R.id.folderNameDisplay), text(cell(folders, 1), R.id.folderNameDisplay))));
		// Taps whichever of the first two tiles is Movies.
		tap(folders, text(cell(folders, 0), R.id.folderNameDisplay).startsWith("Movies") ? 0 : 1);
		return open(ImageChildListActivity.class);
	}

	/** Locks every video of the phone's Movies folder into Films and comes back to Films. */
	void lockMovies() {
		ImageListActivity phone = addFromPhone();
		ImageChildListActivity pick = pickMovies(phone).get();
		pick.findViewById(R.id.selectAllBut).performClick();
		pick.findViewById(R.id.lockBut).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully Locked", ShadowToast.getTextOfLatestToast());
		// The picker's 1111 result is passed up to the phone list and then to Films, which reloads
		// on resume.
		childEnded(phone, new Intent(phone, ImageChildListActivity.class), 1111);
		childEnded(folder.get(), new Intent(folder.get(), ImageListActivity.class), 1111);
		resume(folder);
	}

	int row(String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (text(cell(list, i), R.id.titleTxt).equals(name))
				return i;
		// -1 means no row has that title.
		return -1;
	}

	@Test
	public void lockedVideosAreListedWithTitleDurationAndSize() {
		lockMovies();
		assertFalse(new File(AppFlow.root, "Movies/a.mp4").exists());
		assertEquals(2, lockedRows("filepath='Films' and type='video'"));
		// The original path of each moved video is recorded in AppFlow.droppedMedia.
		assertTrue(AppFlow.droppedMedia.contains(new File(AppFlow.root, "Movies/a.mp4").getPath()));
		View clip = cell(list, row("a.mp4"));
		assertEquals("01:05", text(clip, R.id.timeTxt));
		// phoneFile writes the relative path as content. "Movies/a.mp4" is 12 characters, so the
		// size reads 12 B.
		assertEquals("12 B", text(clip, R.id.filesizeTxt));
		assertEquals("", text(cell(list, row("b.avi")), R.id.timeTxt));

		folder.get().onBackPressed();
		resume(main);
		assertEquals("Total Videos - 2", text(main.get().findViewById(android.R.id.content), R.id.txtFileCount));
	}

	@Test
	public void tappingAHiddenVideoAsksTheSystemToPlayIt() {
		lockMovies();
		tap(list, 0);
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The played data is a file URI into the hidden directory, named by the locked file id
		// rather than the original path.
		String id = new File(play.getData().getPath()).getName();
		assertEquals(Uri.fromFile(new File(AppFlow.root, ".innogallerylocker/" + id)), play.getData());
	}

	@Test
	public void unlockDeleteAndMoveActOnTheSelectedVideos() {
		lockMovies();
		menu(folder.get(), R.id.clh_edit);
		tap(list, row("b.avi"));
		folder.get().findViewById(R.id.move_images_but).performClick();
		// The first choice of the move list is Home, which receives b.avi.
		pick(0);
		assertEquals(1, lockedRows("filepath='Home'"));
		assertEquals(1, list.getCount());
		assertEquals("Films", title(folder.get()));

		menu(folder.get(), R.id.clh_edit);
		folder.get().findViewById(R.id.selectAllBut).performClick();
		folder.get().findViewById(R.id.unlockimages_but).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully UnLocked", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppFlow.root, "GalleryLocker_UnLocked_Pic/Films/a.mp4").exists());
		assertEquals(0, lockedRows("filepath='Films'"));
		// Unlocking the last video empties Films, and the folder screen is finishing.
		assertTrue(folder.get().isFinishing());
	}

	@Test
	public void deleteRemovesTheSelectedVideoAndItsFile() {
		lockMovies();
		menu(folder.get(), R.id.clh_edit);
		tap(list, 0);
		folder.get().findViewById(R.id.delete_but).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lockedRows("filepath='Films'"));
		// One entry of the hidden directory is not a locked file, so the remaining video leaves
		// two entries.
		assertEquals(1, new File(AppFlow.root, ".innogallerylocker").list().length - 1);
	}

	@Test
	public void tapsWhileLockingRunsDoNotAddToTheLock() {
		ActivityController<ImageChildListActivity> pick = pickMovies(addFromPhone());
		ListView rows = (ListView) pick.get().findViewById(R.id.imageList);
		tap(rows, 0);
		// The row tapped while the lock runs is not locked along with the first.
		tapDuringTask(pick, R.id.lockBut, rows, 1);
		assertEquals(1, lockedRows("filepath='Films'"));
	}

	@Test
	public void tapsWhileUnlockingRunsDoNotAddToTheUnlock() {
		lockMovies();
		menu(folder.get(), R.id.clh_edit);
		tap(list, 0);
		tapDuringTask(folder, R.id.unlockimages_but, list, 1);
		assertEquals(1, lockedRows("filepath='Films'"));
	}
}
