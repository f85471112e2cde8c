/*
 * Serializable holder for one folder, its image name and its ImageListBean children, so it can
 * travel in Intent extras.
 */
package kk.video.datasources;

import java.io.Serializable;
import java.util.ArrayList;

public class AllImageListBean implements Serializable
{
	String foldername, imagename;
	ArrayList<ImageListBean> childList;
	
	public AllImageListBean()
	{
		// The child list starts empty rather than null, until setChildList replaces it.
		childList=new ArrayList<ImageListBean>();
	}
	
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
