/*
 * Walks the image side of the app from a Trip locker folder. It covers listing phone folders,
 * picking DCIM images and locking them into the hidden directory, then unlocking, deleting, moving
 * and viewing them. Results travel back up the chain of screens as result codes: 1111 after a
 * change and 1234 when a screen is left. The helpers hand each code to the parent explicitly
 * through childEnded.
 */
package kk.image.imagelocker;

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
import static kk.AppFlow.tap;
import static kk.AppFlow.tapDuringTask;
import static kk.AppFlow.text;
import static kk.AppFlow.title;
import static kk.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.norrozo.gallerylocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import kk.AppFlow;
import kk.gallerylock.GalleryMainActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageLockerTest {

	ActivityController<GalleryMainActivity> main;
	ActivityController<ImageChildListHiddenActivity> folder;
	GridView grid;

	@Before
	public void setUp() throws Exception {
		// Only DCIM and Pictures should count as phone folders. The text file is no image, and the
		// Android and dot folders are skipped.
		AppFlow.reset();
		phoneFile("DCIM/a.png");
		phoneFile("DCIM/b.JPG");
		phoneFile("DCIM/notes.txt");
		phoneFile("Pictures/c.jpeg");
		phoneFile("Android/data/d.png");
		phoneFile(".hidden/e.png");
		main = login();
		addFolder(main, "Home");
		resume(main);
		// Trip is created after Home and opened from the intent addFolder returns, so Home exists
		// as another folder.
		folder = open(ImageChildListHiddenActivity.class, addFolder(main, "Trip"));
		grid = (GridView) folder.get().findViewById(R.id.imageGrid);
	}

	ImageListActivity addFromPhone() {
		folder.get().findViewById(R.id.add_from_phone_but).performClick();
		// The folder screen is stopped as if the phone picker covered it. The picker is then
		// opened from the intent it started.
		folder.pause().stop();
		return open(ImageListActivity.class).get();
	}

	/** Opens the picker on the images of the phone's DCIM folder. */
	ActivityController<ImageChildListActivity> pickDcim(ImageListActivity phone) {
		GridView folders = (GridView) phone.findViewById(R.id.imageGrid);
		// Phone folder order is not fixed, so the DCIM tile is found by its label.
		for (int i = 0; i < folders.getCount(); i++)
			if (text(cell(folders, i), R.id.folderNameDisplay).startsWith("DCIM"))
				tap(folders, i);
		ActivityController<ImageChildListActivity> pick = open(ImageChildListActivity.class);
		assertEquals("DCIM", title(pick.get()));
		return pick;
	}

	void lockDcim() {
		lockDcim(addFromPhone());
	}

	/** Locks every image that the picker lists for DCIM into Trip and comes back to Trip. */
	void lockDcim(ImageListActivity phone) {
		ImageChildListActivity pick = pickDcim(phone).get();
		pick.findViewById(R.id.selectAllBut).performClick();
		pick.findViewById(R.id.lockBut).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully Locked", ShadowToast.getTextOfLatestToast());
		// The picker reports 1111 and finishes. Each parent is then told in turn, so the phone
		// list also finishes with 1111, and Trip reloads on resume.
		assertEquals(1111, shadowOf(pick).getResultCode());
		assertTrue(pick.isFinishing());
		childEnded(phone, new Intent(phone, ImageChildListActivity.class), 1111);
		assertTrue(phone.isFinishing());
		assertEquals(1111, shadowOf(phone).getResultCode());
		childEnded(folder.get(), new Intent(folder.get(), ImageListActivity.class), 1111);
		resume(folder);
	}

	void edit() {
		menu(folder.get(), R.id.clh_edit);
	}

	@Test
	public void addFromPhoneListsThePhoneFoldersWithTheirCounts() {
		ImageListActivity phone = addFromPhone();
		assertEquals("Trip", phone.getIntent().getStringExtra("folder"));
		GridView folders = (GridView) phone.findViewById(R.id.imageGrid);
		// Labels are compared as a set because grid order is not fixed. Each label shows the
		// folder name and its image count.
		assertEquals(new HashSet<>(Arrays.asList("DCIM(2)", "Pictures(1)")), new HashSet<>(Arrays.asList(
				text(cell(folders, 0), R.id.folderNameDisplay), text(cell(folders, 1), R.id.folderNameDisplay))));
		assertEquals(2, folders.getCount());
	}

	@Test
	public void lockedImagesMoveIntoTheHiddenFolderAndAreListed() {
		lockDcim();
		assertFalse(new File(AppFlow.root, "DCIM/a.png").exists());
		// The hidden directory holds one entry besides the locked files, so two images give three
		// entries.
		assertEquals(2, new File(AppFlow.root, ".innogallerylocker").list().length - 1);
		// lockedRows counts the locked-file rows that match the given where clause.
		assertEquals(2, lockedRows("filepath='Trip' and type='image'"));
		assertEquals(2, grid.getCount());

		folder.get().onBackPressed();
		resume(main);
		assertEquals("Total Images - 2", text(main.get().findViewById(android.R.id.content), R.id.txtFileCount));
	}

	@Test
	public void unlockMovesTheSelectedImageOutOfHiding() {
		lockDcim();
		edit();
		// Edit mode starts with nothing selected, and the title shows the selection count.
		assertEquals("0 item(s) selected", title(folder.get()));
		tap(grid, 0);
		folder.get().findViewById(R.id.unlockimages_but).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully UnLocked", ShadowToast.getTextOfLatestToast());
		// Unlocked images go under GalleryLocker_UnLocked_Pic, in a folder named after the locker.
		assertEquals(1, new File(AppFlow.root, "GalleryLocker_UnLocked_Pic/Trip").list().length);
		assertEquals(1, lockedRows("filepath='Trip'"));
		// After the unlock, the folder screen's result is 1111.
		assertEquals(1111, shadowOf(folder.get()).getResultCode());
	}

	@Test
	public void deleteRemovesAllSelectedFilesAndRows() {
		lockDcim();
		edit();
		folder.get().findViewById(R.id.selectAllBut).performClick();
		folder.get().findViewById(R.id.delete_but).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
		// The where clause 1 matches every row, so no locked file remains anywhere.
		assertEquals(0, lockedRows("1"));
		assertEquals(1, new File(AppFlow.root, ".innogallerylocker").list().length);
	}

	@Test
	public void moveTakesTheSelectedImageToAnotherFolder() {
		lockDcim();
		folder.get().onBackPressed();
		resume(main);
		addFolder(main, "Later");
		resume(main);
		GridView lockers = (GridView) main.get().findViewById(R.id.imageGrid);
		// With Later added, the grid holds Home, Trip and Later. Position 1 reopens Trip from the
		// started intent.
		tap(lockers, 1);
		main.pause().stop();
		folder = open(ImageChildListHiddenActivity.class, nextStarted());
		grid = (GridView) folder.get().findViewById(R.id.imageGrid);

		edit();
		tap(grid, 1);
		folder.get().findViewById(R.id.move_images_but).performClick();
		// The second choice of the move list is Later. The image leaves Trip's grid while Trip
		// keeps its title.
		pick(1);
		assertEquals(1, lockedRows("filepath='Later'"));
		assertEquals(1, lockedRows("filepath='Trip'"));
		assertEquals(1, grid.getCount());
		assertEquals("Trip", title(folder.get()));

		folder.get().onBackPressed();
		resume(main);
		// Later sits third in the main grid and now counts the moved image.
		assertEquals("Later(1)", text(cell(lockers, 2), R.id.folderNameDisplay));
	}

	@Test
	public void tapsWhileLockingRunsDoNotAddToTheLock() {
		ActivityController<ImageChildListActivity> pick = pickDcim(addFromPhone());
		GridView cells = (GridView) pick.get().findViewById(R.id.imageGrid);
		tap(cells, 0);
		// The second tile is tapped while the lock started by the button is running, so only the
		// tile selected before it is locked.
		tapDuringTask(pick, R.id.lockBut, cells, 1);
		assertEquals(1, lockedRows("filepath='Trip'"));
	}

	@Test
	public void tapsWhileUnlockingRunsDoNotAddToTheUnlock() {
		lockDcim();
		edit();
		tap(grid, 0);
		tapDuringTask(folder, R.id.unlockimages_but, grid, 1);
		assertEquals(1, lockedRows("filepath='Trip'"));
	}

	@Test
	public void lockAndUnlockKeepOnlyTheRowsOfFilesThatMoved() throws Exception {
		ImageListActivity phone = addFromPhone();
		// b.JPG vanishes after the picker listed it, so only a.png moves and only its row is kept.
		new File(AppFlow.root, "DCIM/b.JPG").delete();
		lockDcim(phone);
		assertEquals(1, lockedRows("filepath='Trip'"));

		// phoneFile writes the relative path as the file's content. The assertion below checks
		// that the unlock left this existing a.png unchanged and that the row of the image that
		// stayed hidden was kept.
		File earlier = phoneFile("GalleryLocker_UnLocked_Pic/Trip/a.png");
		edit();
		tap(grid, 0);
		folder.get().findViewById(R.id.unlockimages_but).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("GalleryLocker_UnLocked_Pic/Trip/a.png", new String(Files.readAllBytes(earlier.toPath())));
		assertEquals(1, lockedRows("filepath='Trip'"));
	}

	@Test
	public void withNothingSelectedTheEditButtonsDoNothing() {
		lockDcim();
		edit();
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		for (int id : new int[] { R.id.unlockimages_but, R.id.delete_but, R.id.move_images_but })
			folder.get().findViewById(id).performClick();
		// No new dialog appeared and both rows remain, so each button ignored the empty selection.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, lockedRows("filepath='Trip'"));
	}

	@Test
	public void tappingAHiddenImageOpensTheViewerOnIt() {
		lockDcim();
		tap(grid, 1);
		ActivityController<ImageViewerActivity> viewer = open(ImageViewerActivity.class);
		// The viewer opens on the tapped position, and pausing it sets result 1234.
		assertEquals(1, ((ViewPager) viewer.get().findViewById(R.id.pager)).getCurrentItem());
		viewer.pause();
		assertEquals(1234, shadowOf(viewer.get()).getResultCode());
	}

	@Test
	public void leavingAChildScreenUnwindsToTheLogin() {
		addFromPhone();
		Activity screen = folder.get();
		// A child ending with 1234 makes the folder screen finish with 1234. The main screen
		// finishes when told the same.
		childEnded(screen, new Intent(screen, ImageListActivity.class), 1234);
		assertTrue(screen.isFinishing());
		assertEquals(1234, shadowOf(screen).getResultCode());
		childEnded(main.get(), new Intent(screen, ImageChildListHiddenActivity.class), 1234);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void addFromCameraIsComingSoon() {
		folder.get().findViewById(R.id.add_from_camera_but).performClick();
		// The camera button only shows a toast.
		assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
	}
}
