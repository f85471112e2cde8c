/*
 * Declares one static method taking a file path; its body is empty.
 */
package kk.commonutils;

public class ThumbnailCreator {

	public static void imageThumbnail(String filepath) {

	}

}
