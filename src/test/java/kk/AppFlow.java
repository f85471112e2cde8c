package kk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrozo.gallerylocker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kk.gallerylock.GalleryMainActivity;
import kk.gallerylock.LoginActivity;

/** Steps a user takes through the app's screens, for the tests. */
public final class AppFlow {

	/** The phone's storage root, as GetImageFiles reads it. */
	public static final File root = new File(System.getenv("EXTERNAL_STORAGE"));
	static PausedExecutorService tasks;

	/** Empties the phone's storage and has the app's AsyncTasks wait for settle(). */
	public static void reset() {
		delete(root);
		root.mkdirs();
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the waiting background tasks and what they post to the screen, until none is left. */
	public static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	public static File phoneFile(String path) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(path.getBytes());
		}
		return file;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		return open(screen, nextStarted());
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return controller;
	}

	/** Types the digits on the keypad, then presses OK. */
	public static void enter(Activity keypad, String digits) {
		ViewGroup keys = (ViewGroup) keypad.findViewById(R.id.keyContainer);
		for (char digit : digits.toCharArray())
			keys.findViewWithTag(digit == '0' ? 11 : digit - '0').performClick();
		keys.findViewWithTag(12).performClick();
	}

	/** Creates the PIN 1234 on a first start and opens the main screen it leads to. */
	public static ActivityController<GalleryMainActivity> login() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		enter(login, "1234");
		enter(login, "1234");
		return open(GalleryMainActivity.class);
	}

	public static void menu(Activity screen, int id) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(id));
		settle();
	}

	/** Types into the shown dialog's text field and presses its positive button. */
	public static void type(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	public static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	public static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	/** The row or cell at position, as the list draws it. */
	public static View cell(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(cell(list, position), position, 0);
		settle();
	}

	/** Tells the screen that the child it started for a result has ended with resultCode. */
	public static void childEnded(Activity screen, Intent child, int resultCode) {
		shadowOf(screen).receiveResult(child, resultCode, new Intent());
		settle();
	}
}
