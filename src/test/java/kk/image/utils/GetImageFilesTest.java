/*
 * Checks the image scan of phone storage. It covers which file names count as images, which
 * folders are skipped, which folders are reported, and how storage locations resolve when the test
 * has a single root.
 */
package kk.image.utils;

import static kk.AppFlow.phoneFile;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import kk.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class GetImageFilesTest {

	@Before
	public void setUp() {
		AppFlow.reset();
	}

	@Test
	public void keepsTheSixImageSpellingsOutsideHiddenAndAndroidFolders() throws Exception {
		// h.gif, i.txt and the mixed-case g.Jpg are not kept. The dot-named .j.png and the file in
		// a subfolder are kept.
		for (String name : new String[] { "a.jpg", "b.JPG", "c.png", "d.PNG", "e.jpeg", "f.JPEG",
				"g.Jpg", "h.gif", "i.txt", ".j.png" })
			phoneFile("DCIM/" + name);
		phoneFile("DCIM/Trip/k.png");
		phoneFile(".innogallerylocker/l.png");
		phoneFile("Android/data/m.png");

		GetImageFiles files = new GetImageFiles();
		// The scan runs more than once before its size is checked, so repeated calls must not add
		// duplicates.
		files.getFileList();
		HashSet<String> found = new HashSet<>(files.getFileList());
		HashSet<String> expected = new HashSet<>();
		for (String name : new String[] { "a.jpg", "b.JPG", "c.png", "d.PNG", "e.jpeg", "f.JPEG",
				".j.png", "Trip/k.png" })
			expected.add(new File(AppFlow.root, "DCIM/" + name).getPath());
		assertEquals(expected, found);
		assertEquals(8, files.getFileList().size());
		// Only folders holding a kept image are reported, so the skipped dot and Android folders
		// are absent.
		assertEquals(new HashSet<>(Arrays.asList(new File(AppFlow.root, "DCIM").getPath(),
				new File(AppFlow.root, "DCIM/Trip").getPath())), new HashSet<>(files.getAllFolders()));
		assertEquals(2, files.getAllFolders().size());
	}

	@Test
	public void aSingleStorageRootHoldsEveryFile() {
		String root = AppFlow.root.getPath();
		assertEquals(Arrays.asList(root), Arrays.asList(GetImageFiles.getStorageDirectories()));
		// With one storage root, both the id and the outside path resolve to that root.
		assertEquals(root, GetImageFiles.whereFileLocated("123"));
		assertEquals(root, GetImageFiles.getFileLocation("/elsewhere/a.png"));
	}
}
