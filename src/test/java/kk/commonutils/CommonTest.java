/*
 * Checks two formatting helpers of Common. One renders a file size in the largest unit that fits.
 * The other reads a video length through Robolectric's media retriever shadow and prints minutes
 * and seconds, or hours first.
 */
package kk.commonutils;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void readableFileSizeUsesTheLargestFittingUnit() {
		// Zero and negative sizes both give the bare string "0" with no unit.
		assertEquals("0", Common.getReadableFileSize(0));
		assertEquals("0", Common.getReadableFileSize(-5));
		// A size of 1023 stays below one KB, so it is shown in bytes with a grouping comma.
		assertEquals("1,023 B", Common.getReadableFileSize(1023));
		assertEquals("1.5 KB", Common.getReadableFileSize(1536));
		assertEquals("5 MB", Common.getReadableFileSize(5L * 1024 * 1024));
		assertEquals("2 TB", Common.getReadableFileSize(2L * 1024 * 1024 * 1024 * 1024));
	}

	/**
	 * Registers the length in milliseconds for the path on the shadow retriever, then asks Common
	 * to format it.
	 */
	String duration(String path, String millis) {
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
		return Common.getVideoDuration(path);
	}

	@Test
	public void videoDurationIsMinutesAndSecondsOrHoursFirst() {
		// 999 ms is under one second and yields "0". 3599999 ms truncates to 59:59, and 3725000 ms
		// is 1 h 2 min 5 s, so hours come first.
		assertEquals("0", duration("/v/a.mp4", "999"));
		assertEquals("01:05", duration("/v/b.MP4", "65000"));
		assertEquals("59:59", duration("/v/c.3gp", "3599999"));
		assertEquals("1:02:05", duration("/v/d.3GP", "3725000"));
		// An avi path gives an empty string, and so does a path with no registered metadata.
		assertEquals("", duration("/v/e.avi", "65000"));
		assertEquals("", Common.getVideoDuration("/v/f.mp4"));
	}
}
