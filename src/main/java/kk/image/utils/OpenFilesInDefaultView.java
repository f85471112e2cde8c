/*
 * Classifies a file name by suffix into a numeric kind and asks the system to view it with a
 * matching wildcard MIME type, or says in a toast that no app can. openFile relies on
 * getFileType's codes: 1 for image, 2 for video, 3 for audio, 4 for text and 5 for anything else.
 */
package kk.image.utils;

import android.app.Activity;

public class OpenFilesInDefaultView 
{
	public int getFileType(String file)
	{
		// Suffixes are compared case-sensitively against the listed spellings and without a dot,
		// so "clip.Mp4" falls through to 5 and any name ending in "png" counts as an image. The
		// image test runs first.
		if(file.endsWith("jpg") || file.endsWith("JPG") || file.endsWith("JPEG") || file.endsWith("jpeg") || file.endsWith("png") || file.endsWith("PNG") || file.endsWith("gif") || file.endsWith("gif") || file.endsWith("bmp") || file.endsWith("jpeg")) return 1;
		else if(file.endsWith("mp4") || file.endsWith("MP4") || file.endsWith("3gp") || file.endsWith("3GP") || file.endsWith("3gpp") || file.endsWith("3GPP") || file.endsWith("avi") || file.endsWith("AVI") || file.endsWith("flv") || file.endsWith("FLV") || file.endsWith("ogg") || file.endsWith("OGG") || file.endsWith("webm") || file.endsWith("WEBM") || file.endsWith("m4v") || file.endsWith("m4v")) return 2;
		else if(file.endsWith("mp3") || file.endsWith("MP3"))return 3;
		else if(file.endsWith("html") || file.endsWith("HTML") || file.endsWith("htm") || file.endsWith("HTM") || file.endsWith("xhtml") || file.endsWith("XHTML") || file.endsWith("xml") || file.endsWith("XML") || file.endsWith("txt") || file.endsWith("TXT") || file.endsWith("json") || file.endsWith("JSON"))return 4;
		else return 5;
	}
	
	public void openFile(Activity act,String filename)
	{
		int fileType=getFileType(filename);

		android.content.Intent intent = new android.content.Intent();
	  
		try {
	    switch (fileType)
	    {
	        case 1:
	        		intent.setAction(android.content.Intent.ACTION_VIEW);  
	    	        intent.setDataAndType(android.net.Uri.parse("file://" + filename), "image/*");  
	    	        act.startActivity(intent);
	                break;
	        case 2:
	        		intent.setAction(android.content.Intent.ACTION_VIEW);  
	    	        intent.setDataAndType(android.net.Uri.parse("file://" + filename), "video/*");  
	    	        act.startActivity(intent);
	            	break;
	        case 3:
	        		intent.setAction(android.content.Intent.ACTION_VIEW);  
	    	        intent.setDataAndType(android.net.Uri.parse("file://" + filename), "audio/*");  
	    	        act.startActivity(intent);
	            	break;
	        case 4:
	        		intent.setAction(android.content.Intent.ACTION_VIEW);  
	    	        intent.setDataAndType(android.net.Uri.parse("file://" + filename), "text/*");  
	    	        act.startActivity(intent);
	        	break;
	    }
		} catch (android.content.ActivityNotFoundException e) {
			android.widget.Toast.makeText(act, "Sorry, couldn't find an app to open this file",
					android.widget.Toast.LENGTH_SHORT).show();
		}
	}
}
