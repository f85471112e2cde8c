/*
 * Serializable holder for one folder name, one image name and that folder's ImageListBean entries;
 * childList starts as an empty list, so it is non-null until a setter replaces it.
 */
package kk.image.datasources;

import java.io.Serializable;
import java.util.ArrayList;

public class AllImageListBean implements Serializable{

	String foldername;
	String imagename;
	ArrayList<ImageListBean> childList = new ArrayList<ImageListBean>();
	public String getFoldername() {
		return foldername;
	}
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}
	public ArrayList<ImageListBean> getChildList() {
		return childList;
	}
	public void setChildList(ArrayList<ImageListBean> childList) {
		this.childList = childList;
	}
	public String getImagename() {
		return imagename;
	}
	public void setImagename(String imagename) {
		this.imagename = imagename;
	}
	
}
