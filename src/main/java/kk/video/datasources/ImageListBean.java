/*
 * Serializable holder for one video: everything the image bean holds, plus the duration and file
 * size texts shown on its row.
 */
package kk.video.datasources;

public class ImageListBean extends kk.image.datasources.ImageListBean
{
	String duration, filesize;

	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

}
