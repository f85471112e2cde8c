package kk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kk.commonutils.DBCommunicator;
import kk.gallerylock.GalleryMainActivity;
import kk.gallerylock.LoginActivity;

/** Steps a user takes through the app's screens, for the tests. */
public final class AppFlow {

	/** The phone's storage root, as GetImageFiles reads it. */
	public static final File root = new File(System.getenv("EXTERNAL_STORAGE"));
	/** Paths whose media index rows the app deleted. */
	public static final List<String> droppedMedia = new ArrayList<>();
	static PausedExecutorService tasks;

	/**
	 * The phone's media index, where the app drops the row of each file it hides (Robolectric's
	 * own fake deletes only single items).
	 */
	static class MediaIndex extends ContentProvider {
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			droppedMedia.add(selectionArgs[0]);
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Empties the phone's storage and has the app's AsyncTasks wait for settle(). */
	public static void reset() {
		delete(root);
		root.mkdirs();
		droppedMedia.clear();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaIndex());
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the waiting background tasks and what they post to the screen, until none is left. */
	public static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	/** Runs the waiting background tasks, but not what they post back to the screen. */
	public static void background() {
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runAll();
	}

	/**
	 * Presses the screen's button and confirms; while the task that starts waits, the user leaves
	 * the app, comes back and taps the cell at position.
	 */
	public static void tapDuringTask(ActivityController<? extends Activity> screen, int button,
			AdapterView<?> list, int position) {
		screen.get().findViewById(button).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		screen.pause().stop().restart().start().resume();
		tap(list, position);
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

	/** Adds a locker folder on the main screen's shown tab; returns the folder screen it starts. */
	public static Intent addFolder(ActivityController<GalleryMainActivity> main, String name) {
		menu(main.get(), R.id.add_folder);
		type(name);
		main.pause().stop();
		return nextStarted();
	}

	/** Brings a stopped screen back to the front. */
	public static void resume(ActivityController<?> screen) {
		screen.restart().start().resume();
		settle();
	}

	/** The number of locked files whose lockedfiles row matches where. */
	public static int lockedRows(String where) {
		SQLiteDatabase db = new DBCommunicator(RuntimeEnvironment.getApplication()).dbhelper
				.getReadableDatabase();
		int count = (int) DatabaseUtils.queryNumEntries(db, "lockedfiles", "filename != '' and " + where);
		db.close();
		return count;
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
		confirm(button);
		settle();
	}

	/** Presses a button of the shown dialog and leaves the tasks that it starts waiting. */
	public static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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

	/** The title that BaseActivity shows in the action bar. */
	public static String title(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.title);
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
