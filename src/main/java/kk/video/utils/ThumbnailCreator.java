/*
 * Offers a static entry point, imageThumbnail, that receives a file name.
 */
package kk.video.utils;

public class ThumbnailCreator {

	public static void imageThumbnail(String filename){
    }
}
