/*
 * Scans storage roots recursively for image files and records them with their parent folders, and
 * works out which storage root a path or locked file belongs to. getFileList clears the instance
 * lists, asks getStorageDirectories for the roots and walks each one through getAllFiles, which
 * fills allFiles and allFolders. getAllFolders only returns what the last scan found, so it is
 * meaningful only after getFileList. The static helpers share the sdcards array, which is filled
 * on first use and never recomputed for the life of the class.
 */
package kk.image.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import kk.commonutils.Common;

public class GetImageFiles
{
	private static final Pattern DIR_SEPARATOR = Pattern.compile("/");
	/**
	 * allFiles holds the full paths of matched images, and allFolders holds each match's parent
	 * once, deduplicated by a linear contains check. imageNameList lists the accepted extensions.
	 */
	ArrayList<String> allFiles = new ArrayList<String>(), allFolders = new ArrayList<String>(), imageNameList=new ArrayList<String>();
	
	public GetImageFiles()
	{
		allFiles.clear();
		allFolders.clear();
		imageNameList.add("jpg");
		imageNameList.add("JPG");
		imageNameList.add("png");
		imageNameList.add("PNG");
		imageNameList.add("jpeg");
		imageNameList.add("JPEG");
	}
	
	/**
	 * Recurses depth first. A file is kept when its extension matches, and a directory is entered
	 * unless it is named Android or starts with a dot; hidden files themselves are not filtered.
	 * Each call has its own try, so an exception is printed and loses only that entry, while its
	 * siblings are still visited.
	 */
	public void getAllFiles(File aFile) 
	{
		File[] listOfFiles;
		try 
		{
			if (aFile.isFile()) 
			{
				if(isImageFile(aFile.getName()))
				{
					if(!allFolders.contains(aFile.getParent()))
					{
						allFolders.add(aFile.getParent());
					}
					allFiles.add(aFile.toString());
				}
			} 
			else if (aFile.isDirectory() && !isAndroidFolder(aFile) && !isHiddenFile(aFile))
			{
				listOfFiles = aFile.listFiles();
				if (listOfFiles != null) 
				{
					for (int i = 0; i < listOfFiles.length; i++)
					{
						getAllFiles(listOfFiles[i]);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
	}
	private boolean isHiddenFile(File file)
	{
		String path = file.toString();
		return path.substring(path.lastIndexOf("/") + 1).startsWith(".");
	}
	private boolean isAndroidFolder(File file)
	{
		String path = file.toString();
		String folderName = path.substring(path.lastIndexOf("/") + 1);
		return folderName.equals("Android");
	}
	
	// Check Image File
	protected boolean isImageFile(String filename) 
	{
		// With no dot, lastIndexOf gives -1, so the whole name becomes the extension and a file
		// named exactly "png" counts as an image. "photo.Jpg" does not, since only six exact
		// spellings are listed.
		String extension = filename.substring(filename.lastIndexOf(".") + 1,filename.length());
		return imageNameList.contains(extension);
	}

	public ArrayList<String> getFileList() 
	{
		// Clearing first stops repeated scans from duplicating entries; the returned list is the
		// same object the next call clears.
		allFiles.clear();
		allFolders.clear();		
		String[] sdcards = getStorageDirectories();
		for(String dir : sdcards)
		{
			getAllFiles(new File(dir));
		}
		return allFiles;
	}

	// Get All Folder List
	public ArrayList<String> getAllFolders() 
	{
		return allFolders;
	}

	private static String sdcards[];
	public static String whereFileLocated(String filename)
	{
		if(sdcards==null){
			sdcards=getStorageDirectories();
		}
		
		String sdcardLocation="";
		// sdcards is never empty, because getStorageDirectories always adds one entry, so
		// sdcards[0] exists. With several roots, the first in HashSet order whose hidden locker
		// folder holds filename wins, and "" is returned if none does.
		if(sdcards.length>1){
			
			for(String dir : sdcards)
			{
				if(new File(dir+Common.rootFolder+"/"+filename).exists()){
					sdcardLocation=dir;
					break;
				}
			}
		}else{
			sdcardLocation=sdcards[0];
		}
		
		return sdcardLocation;
	}
	
	public static String getFileLocation(String path)
	{
		if(sdcards==null){
			sdcards=getStorageDirectories();
		}
		
		String sdcardLocation="";
		if(sdcards.length>1){
			
			for(String dir : sdcards)
			{
				// This is a substring test, not a prefix test: the first root found anywhere in
				// path is returned, or "" if none is.
				if(path.contains(dir)){
					sdcardLocation=dir;
					break;
				}
			}
		}else{
			sdcardLocation=sdcards[0];
		}
		
		return sdcardLocation;
	}
	
	public static String getSdcardLocation()
	{
		if(sdcards==null){
			sdcards=getStorageDirectories();
		}
		
		String sdcardLocation="";
		if(sdcards.length>1){
			
			for(String dir : sdcards)
			{
				// Picks the first root whose path lacks "emulated" in any letter case; "" when
				// every root is emulated.
				if(!dir.toLowerCase().contains("emulated")){
					sdcardLocation=dir;
					break;
				}
			}
		}else{
			sdcardLocation=sdcards[0];
		}
		
		return sdcardLocation;
	}
	
	public static void createParentDirectories()
	{
		if(sdcards==null){
			sdcards=getStorageDirectories();
		}
		for(String dir : sdcards)
		{
			// The mkdirs result is ignored, so existing or failed folders pass silently.
			new File(dir +Common.rootFolder+"/"+".thumbnails").mkdirs();
		}
	}

	/**
	 * Returns all available SD-Cards in the system (include emulated)
	 *
	 * @return paths to all available SD-Cards in the system (include emulated)
	 *
	 */
	public static String[] getStorageDirectories()
	{
		// Final set of paths
		final Set<String> directories = new HashSet<String>();

		final String EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
		final String SECONDARY_STORAGE = "SECONDARY_STORAGE";
		final String EMULATED_STORAGE_TARGET = "EMULATED_STORAGE_TARGET";

		final String rawExternalStorage = System.getenv(EXTERNAL_STORAGE);
		final String rawSecondaryStoragesStr = System.getenv(SECONDARY_STORAGE);
		final String rawEmulatedStorageTarget = System.getenv(EMULATED_STORAGE_TARGET);

		if(TextUtils.isEmpty(rawEmulatedStorageTarget))
		{
			// Device has physical external storage; use plain paths.
			if(TextUtils.isEmpty(rawExternalStorage)) {
				// EXTERNAL_STORAGE undefined; falling back to default.
				directories.add("/storage/sdcard0");
			}else{
				directories.add(rawExternalStorage);
			}
		}
		else
		{
			// Device has emulated storage; external storage paths should have
			// userId burned into them.
			final String rawUserId;
			// Example: a target of "/storage/emulated" and an external directory of
			// "/storage/emulated/0" give the last folder "0", which parses as an integer, so
			// "/storage/emulated/0" is added. A non-numeric last folder, or an SDK below 17, adds
			// the target alone.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rawUserId = "";
			}
			else{
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				final String[] folders = DIR_SEPARATOR.split(path);
				final String lastFolder = folders[folders.length-1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;

				}catch(NumberFormatException ignored){

				}

				rawUserId = isDigit ? lastFolder : "";
			}
			// /storage/emulated/0[1,2,...]
			if(TextUtils.isEmpty(rawUserId)){
				directories.add(rawEmulatedStorageTarget);
			}
			else{
				directories.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}

		// Add all secondary storages
		if(!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
			// All Secondary SD-CARDs splited into array
			final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
			// File.pathSeparator is ":" on Android, so "/storage/extSdCard:/storage/usbdisk" adds
			// two roots; the set drops repeats.
			Collections.addAll(directories, rawSecondaryStorages);
		}

		return directories.toArray(new String[directories.size()]);
	}
}
