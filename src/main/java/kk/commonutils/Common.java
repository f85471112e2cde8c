/*
 * Static helpers shared by the app: folder-name and thumbnail-size constants, logging,
 * human-readable byte sizes, video durations read through MediaMetadataRetriever, one string
 * persisted in the app's files directory, and today's date as month/day/year. writeInAppData and
 * readInAppData share the file data3 under getFilesDir(), so the value one writes is what the
 * other returns. getVideoDuration, writeInAppData and readInAppData catch their own exceptions,
 * and the ones that return a value give an empty string on failure.
 */
package kk.commonutils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

public class Common {

	/**
	 * Both names start with a slash, so appending one to a directory path without a trailing
	 * separator gives a child path.
	 */
	public static final String rootFolder = "/.innogallerylocker";
	public static final String rootOutFolder = "/GalleryLocker_UnLocked_Pic";

	/** Thumbnail width. */
	public static int thumbWidth = 120;

	/** Thumbnail height. */
	public static int thumbHeight = 120;

	public static void logI(String title, String message) {
		Log.i(title, message);
	}

	/**
	 * Developer flags
	 * 
	 */
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	// The fileSize return as Bytes, KB, MB, GB or TB
	public static String getReadableFileSize(long size) {
		// Zero and negative sizes return "0" with no unit, which also keeps log10 from getting a
		// non-positive argument.
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// digitGroups is the base-1024 exponent, truncated toward zero: for 1536,
		// log10(1536)/log10(1024) ≈ 1.06 gives 1, so the result is 1.5 KB.
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		// The pattern keeps at most one decimal and groups thousands, e.g. 1023*1024 bytes gives
		// exponent 1 and prints "1,023 KB".
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	// get file duration by file path
	public static String getVideoDuration(String url) {
		String videoDuration = "";
		// Only paths ending in mp4 or 3gp, all lower or all upper case, are probed; any other path
		// returns an empty string.
		if (url.endsWith("mp4") || url.endsWith("MP4") || url.endsWith("3gp")
				|| url.endsWith("3GP")) {
			// Any exception from setDataSource, extraction or parsing lands in the catch below,
			// which yields an empty string.
			try {

				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(url);
				String time = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				retriever.release();
				if (time != null) {
					long timeInmillisec = Long.parseLong(time);
					// Videos shorter than one second report "0" rather than "00:00".
					if (timeInmillisec < 1000) {

						videoDuration = "0";
					} else {
						// Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5
						// seconds, so "1:02:05"; 65000 ms has zero hours and gives "01:05".
						long duration = timeInmillisec / 1000;
						long hours = duration / 3600;
						long minutes = (duration - hours * 3600) / 60;
						long seconds = duration - (hours * 3600 + minutes * 60);
						if (hours == 0) {

							videoDuration = "" + putPrefixZero(minutes) + ":"
									+ putPrefixZero(seconds);
						} else {
							// Hours are not padded, so durations of ten hours or more just widen
							// the first field.
							videoDuration = "" + hours + ":"
									+ putPrefixZero(minutes) + ":"
									+ putPrefixZero(seconds);
						}
					}
				}
			} catch (Exception e) {
				videoDuration = "";
			}
		}
		return videoDuration;

	}

	/**
	 * A single-digit value gets one leading zero; values of two or more digits pass through
	 * unchanged.
	 */
	private static String putPrefixZero(long value) {
		if ((value + "").length() < 2) {
			return "0" + value;
		} else
			return value + "";

	}

	/**
	 * Java-serializes the string into data3, and the stream replaces any earlier content; any
	 * failure is silently ignored.
	 */
	public static void writeInAppData(String number, Activity act) {
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(act.getFilesDir()
					+ "/data3"));

			oos.writeObject(number);
			oos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the string last stored by writeInAppData, or an empty string when the file is absent
	 * or cannot be read or cast to String.
	 */
	public static String readInAppData(Activity act) {
		ObjectInputStream ois;
		try {

			String filePath = act.getFilesDir() + "/data3";
			File file = new File(filePath);
			if (file.exists()) {
				ois = new ObjectInputStream(new FileInputStream(
						act.getFilesDir() + "/data3"));

				String readUserName = (String) ois.readObject();
				ois.close();
				return readUserName;
			} else {
				return "";
			}

		} catch (Exception e) {
		}
		return "";
	}

	// get formatted current date
	public static String getCurrentDate() {
		String formattedDate = "";

		Calendar c = Calendar.getInstance();
		int myYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below; March 5 yields "3/5/" followed by the
		// year, with no zero padding.
		int myMonth = c.get(Calendar.MONTH);
		int myDay = c.get(Calendar.DAY_OF_MONTH);

		formattedDate = String.valueOf((myMonth + 1)) + "/"
				+ String.valueOf(myDay) + "/" + String.valueOf(myYear);

		return formattedDate;
	}

}
