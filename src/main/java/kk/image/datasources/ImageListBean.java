/*
 * Serializable holder for one image: the locker row's file id, the folder name (the locker folder
 * for a locked image, the full file path for one still on the phone), the file name, the
 * thumbnail path and whether it is selected on screen. Lists of it travel in Intent extras.
 */
package kk.image.datasources;

import java.io.Serializable;

public class ImageListBean implements Serializable {

	String fileid;
	String folderName;
	String filename;
	String thumbnailpath;
	boolean selected;

	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getThumbnailpath() {
		return thumbnailpath;
	}
	public void setThumbnailpath(String thumbnailpath) {
		this.thumbnailpath = thumbnailpath;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
