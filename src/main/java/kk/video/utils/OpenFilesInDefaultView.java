/*
 * Sorts a file name into a numeric category by its ending, then opens the file with whatever
 * installed app handles that category. openFile feeds getFileType's result into a switch that
 * builds an ACTION_VIEW intent with a file URI and a wildcard MIME type. Files in the "other"
 * category are silently ignored.
 */
package kk.video.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Clase OpenFilesInDefaultView.java
 *
 * Herramientas para abrir ficheros segun las
 * distitintas extensiones.
 *
 */
public class OpenFilesInDefaultView{

	// 1 imagen, 2 video, 3 audio, 4 texto, 5 otro
	public int getFileType(String file){
		// Matching is a case-sensitive endsWith on the raw name with no dot required, so only
		// all-lower or all-upper endings match: "clip.Mp4" gives 5, while "ajpg" gives 1.
		if(file.endsWith("jpg") ||
				file.endsWith("JPG") ||
				file.endsWith("JPEG") ||
				file.endsWith("jpeg") ||
				file.endsWith("png") ||
				file.endsWith("PNG") ||
				file.endsWith("gif") ||
				file.endsWith("GIF") ||
				file.endsWith("bmp") ||
				file.endsWith("jpeg")){
			return 1;
			}else if( file.endsWith("mp4") ||
					file.endsWith("MP4") ||
					file.endsWith("3gp") ||
					file.endsWith("3GP") ||
					file.endsWith("3gpp") ||
					file.endsWith("3GPP") ||
					file.endsWith("avi") ||
					file.endsWith("AVI") ||
					file.endsWith("flv") ||
					file.endsWith("FLV") ||
					file.endsWith("ogg") ||
					file.endsWith("OGG") ||
					file.endsWith("webm") ||
					file.endsWith("WEBM") ||
					file.endsWith("m4v") ||
					file.endsWith("M4V")){
				return 2;
	 	 } else if( file.endsWith("mp3") ||
	 				file.endsWith("MP3")) {
				return 3;
		 }else if( file.endsWith("html") ||
		 		file.endsWith("HTML") ||
		 		file.endsWith("htm") ||
		 		file.endsWith("HTM") ||
		 		file.endsWith("xhtml") ||
		 		file.endsWith("XHTML") ||
		 		file.endsWith("xml") ||
		 		file.endsWith("XML") ||
		 		file.endsWith("txt") ||
		 		file.endsWith("TXT") ||
		 		file.endsWith("json") ||
		 		file.endsWith("JSON")) {
			 return 4;
		}else { 
			return 5;
		}
	}
	public void openFile(Activity act,String filename){
		int fileType = getFileType(filename);
			Intent intent = new Intent();
			try {
				switch (fileType) {
					case 1:
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+filename), "image/*");
						act.startActivity(intent);
						break;
					case 2:
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+filename), "video/*");
						act.startActivity(intent);
						break;
					case 3:
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+filename), "audio/*");
						act.startActivity(intent);
						break;
					case 4:
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+filename), "text/*");
						act.startActivity(intent);
						break;
					default:
						// Category 5 starts no activity and shows no message.
						break;
					}
			} catch (ActivityNotFoundException e) {
				// Only a missing handler app is caught; other exceptions from startActivity
				// propagate to the caller.
				Toast.makeText(act, "Sorry, couldn't find an app to open this file", Toast.LENGTH_SHORT).show();
			}
		
	}
	  
}
