package kk.commonutils;

public class ThumbnailCreator {

	public static void imageThumnail(String filepath) {

	}

}
