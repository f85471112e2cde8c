package kk.video.utils;

public class ThumbnailCreator {

	public static void imageThumnail(String filename){
    }
}
