package kk.commonutils;

import java.io.File;

public class FileUtils {

	/*
	 * Moves the file from SourcePath to DestinationPath by renaming it, unless a file already
	 * stands at DestinationPath; returns whether it moved
	 */
	public boolean moveFile(String sSourcePath, String sDestPath) {
		try {
			// create the file object from passed Source Path and Destination
			// Path
			File sofile = new File(sSourcePath);
			File defile = new File(sDestPath);

			// Rename the Source file to Destinationfile(sofile to defile)
			if (!defile.exists() && sofile.renameTo(defile)) {
				System.out.println("File is moved successful!");
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void deleteFile(String sPath) {
		File f = new File(sPath);
		f.delete();
	}
}
