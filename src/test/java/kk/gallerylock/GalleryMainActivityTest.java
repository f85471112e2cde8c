/*
 * Drives the main locker screen through the AppFlow helpers, starting each test already logged in.
 * It checks the two tabs, adding, renaming, unlocking and deleting folders, changing the PIN and
 * the recovery questions. It also checks how deletes that run in the background interact with taps
 * and with the screen being destroyed. Tests that open a new main screen must replace both
 * controller and main, since the helpers below read them.
 */
package kk.gallerylock;

import static kk.AppFlow.background;
import static kk.AppFlow.cell;
import static kk.AppFlow.confirm;
import static kk.AppFlow.enter;
import static kk.AppFlow.login;
import static kk.AppFlow.menu;
import static kk.AppFlow.nextStarted;
import static kk.AppFlow.open;
import static kk.AppFlow.pick;
import static kk.AppFlow.press;
import static kk.AppFlow.resume;
import static kk.AppFlow.settle;
import static kk.AppFlow.tap;
import static kk.AppFlow.text;
import static kk.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrozo.gallerylocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import kk.AppFlow;
import kk.image.imagelocker.ImageChildListHiddenActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryMainActivityTest {

	/**
	 * Controller for the main screen. It is replaced together with main whenever a test opens a
	 * new one.
	 */
	ActivityController<GalleryMainActivity> controller;
	GalleryMainActivity main;

	@Before
	public void setUp() {
		// Reset comes before login, so login works from a blank state with no PIN, folders or
		// rows.
		AppFlow.reset();
		controller = login();
		main = controller.get();
	}

	GridView grid() {
		return (GridView) main.findViewById(R.id.imageGrid);
	}

	/** Adds a locker folder on the shown tab, leaves the folder screen it opens and comes back. */
	void addFolder(String name) {
		AppFlow.addFolder(controller, name);
		resume(controller);
	}

	@Test
	public void createdPinOpensTheMainScreenWithBothTabs() {
		ActionBar bar = main.getSupportActionBar();
		// The action bar carries the Images and Videos tabs, and a new PIN starts with no locked
		// files.
		assertEquals(2, bar.getTabCount());
		assertEquals("Images", bar.getTabAt(0).getText());
		assertEquals("Videos", bar.getTabAt(1).getText());
		assertEquals("Total Images - 0", text(main.findViewById(android.R.id.content), R.id.txtFileCount));
	}

	@Test
	public void addFolderOnEachTabListsTheNewFolder() {
		// addFolder returns the intent it caused. Here that intent opens the hidden-folder screen
		// for the new name while the main screen stays open.
		Intent child = AppFlow.addFolder(controller, "Trip");
		assertEquals(ImageChildListHiddenActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("Trip", child.getStringExtra("foldername"));
		assertFalse(main.isFinishing());
		resume(controller);
		assertEquals("Total Images - 0", text(main.findViewById(android.R.id.content), R.id.txtFileCount));
		// A folder tile shows its name with the number of locked files in brackets.
		assertEquals("Trip(0)", text(cell(grid(), 0), R.id.folderNameDisplay));

		// On the Videos tab the counter label changes and the grid is empty, so folders are kept
		// per tab.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		settle();
		assertEquals("Total Videos - 0", text(main.findViewById(android.R.id.content), R.id.txtFileCount));
		assertEquals(0, grid().getChildCount());
		addFolder("Films");
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Films(0)", text(cell(grid(), 0), R.id.folderNameDisplay));
	}

	@Test
	public void existingFolderNameIsRefused() {
		addFolder("Trip");
		menu(main, R.id.add_folder);
		type("Trip");
		// The second Trip is rejected with a toast, and no folder screen is started.
		assertEquals("Folder already exists", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		menu(main, R.id.change_password);
		assertFalse(main.isHomePress);
		PasswordChangeActivity change = open(PasswordChangeActivity.class).get();
		// The change screen takes the current PIN first, then the new one twice. The PIN made by
		// login() is 1234, as the recovery test also reveals.
		enter(change, "1234");
		enter(change, "5678");
		enter(change, "5678");
		assertEquals("Password Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());

		// A fresh login screen rejects the old PIN and accepts the new one.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		enter(login, "1234");
		assertEquals("Wrong Password", ((TextView) login.findViewById(R.id.txtDisplay)).getText());
		enter(login, "5678");
		assertEquals(GalleryMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Fills the three answer fields in order, so answers needs at least three values. It then
	 * saves and lets queued work run.
	 */
	void answer(Dialog dialog, String... answers) {
		int[] ids = { R.id.recover_txt1, R.id.recover_txt2, R.id.recover_txt3 };
		for (int i = 0; i < ids.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(answers[i]);
		dialog.findViewById(R.id.save_click).performClick();
		settle();
	}

	@Test
	public void recoveryQuestionsShowThePinAfterThreeWrongOnes() {
		menu(main, R.id.password_recovery);
		Dialog questions = ShadowDialog.getLatestDialog();
		assertEquals("What is your favourite colour?",
				((TextView) questions.findViewById(R.id.recovery2)).getText());
		// An empty answer is refused; only three filled answers are saved.
		answer(questions, "Elm", "", "Rome");
		assertEquals("Answers should not be Empty", ShadowToast.getTextOfLatestToast());
		answer(questions, "Elm", "Blue", "Rome");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Three wrong PINs are needed before the Help dialog appears; after two there is none.
		enter(login, "1111");
		enter(login, "2222");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		enter(login, "3333");
		assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Yes on Help opens the same three questions. The PIN is revealed only when every answer
		// matches the saved ones.
		press(DialogInterface.BUTTON_POSITIVE);
		Dialog forgot = ShadowDialog.getLatestDialog();
		answer(forgot, "Elm", "Red", "Rome");
		assertEquals("Sorry mismatch", ShadowToast.getTextOfLatestToast());
		answer(forgot, "Elm", "Blue", "Rome");
		assertEquals("Your password is 1234",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void longPressRenamesUnlocksAndDeletesAFolder() throws Exception {
		addFolder("Trip");
		addFolder("Home");
		// The locked file lives in the hidden directory under its file id, 77. The row inserted
		// below links that id to folder Trip and the name a.png.
		File hidden = new File(AppFlow.root, ".innogallerylocker/77");
		AppFlow.phoneFile(".innogallerylocker/77");
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("fileid", "77");
		row.put("filepath", "Trip");
		row.put("filename", "a.png");
		row.put("type", "image");
		new kk.commonutils.DBCommunicator(main).insertvalues(row, "lockedfiles");
		// Stopping and resuming makes the screen re-read the rows, so the counter now shows one
		// image.
		controller.pause().stop();
		resume(controller);
		assertEquals("Total Images - 1", text(main.findViewById(android.R.id.content), R.id.txtFileCount));

		// The long-press listener is called directly with the first tile. In the option list that
		// follows, choice 0 renames, 1 unlocks and 2 deletes.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(grid(), 0), 0, 0);
		pick(0);
		type("Home");
		// Renaming onto an existing folder name is refused just like adding one.
		assertEquals("Folder already exists", ShadowToast.getTextOfLatestToast());
		grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(grid(), 0), 0, 0);
		pick(0);
		type("Beach");
		// The locked row follows the rename, so Beach still counts one file.
		assertEquals("Beach(1)", text(cell(grid(), 0), R.id.folderNameDisplay));

		grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(grid(), 0), 0, 0);
		pick(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully UnLocked", ShadowToast.getTextOfLatestToast());
		// Unlocking moves the hidden file out, under the folder's current name and the file's
		// stored name.
		assertFalse(hidden.exists());
		assertTrue(new File(AppFlow.root, "GalleryLocker_UnLocked_Pic/Beach/a.png").exists());
		assertEquals("Beach(0)", text(cell(grid(), 0), R.id.folderNameDisplay));

		grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(grid(), 0), 0, 0);
		pick(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
		// After Beach is deleted, only Home remains, at position 0.
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Home(0)", text(cell(grid(), 0), R.id.folderNameDisplay));
	}

	/**
	 * Selects a tab by index and runs pending work so its content shows.
	 */
	void showTab(int tab) {
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(tab));
		settle();
	}

	/** Long-presses the folder tile at position and presses Yes to delete it; the delete waits. */
	void startDelete(int position) {
		grid().getOnItemLongClickListener().onItemLongClick(grid(), cell(grid(), position), position, 0);
		pick(2);
		confirm(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void aTileTappedWhileTheFoldersReloadOpensThatFolder() {
		// Runs the same scenario on the Images tab and then on the Videos tab.
		for (int tab = 0; tab < 2; tab++) {
			showTab(tab);
			addFolder("Home");
			addFolder("Trip");
			startDelete(0);
			background(); // the delete
			background(); // the reload that it starts
			// The reload has not yet been shown, so position 1 is still Trip's tile. The folder
			// that opens must match that tile.
			tap(grid(), 1); // before the reload is shown
			assertEquals("Trip", nextStarted().getStringExtra("foldername"));
		}
	}

	@Test
	public void aDeleteThatEndsAfterTheAppWasLeftStillReportsIt() {
		for (int tab = 0; tab < 2; tab++) {
			showTab(tab);
			addFolder("Trip");
			startDelete(0);
			// The activity is destroyed while the delete is still pending. Settling runs the
			// delete, and its toast must still appear.
			controller.pause().stop().destroy();
			settle();
			assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
			// A new main screen is opened for the next pass, replacing both fields.
			controller = open(GalleryMainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), GalleryMainActivity.class));
			main = controller.get();
		}
	}

	@Test
	public void leavingTheAppFinishesTheMainScreen() {
		// Merely pausing the main screen finishes it.
		controller.pause();
		assertTrue(main.isFinishing());
	}

	@Test
	public void infoButtonOpensTheInfoScreen() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.infoButton).performClick();
		// The info button starts InfoActivity. Its content is a scroll container whose first child
		// holds the usage text.
		InfoActivity info = open(InfoActivity.class).get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("How to use this app"));
	}
}
