/*
 * Makes video thumbnails off the UI thread. loadBitmap tags the ImageView with the path and sets
 * the thumbnail only while the view still carries that tag, so a recycled row keeps its own
 * picture; where no thumbnail can be made, the view shows the video placeholder.
 */
package kk.commonutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.norrozo.gallerylocker.R;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void loadBitmap(Context context, final String path, final ImageView imageView) {
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Images.Thumbnails.MINI_KIND);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (!path.equals(imageView.getTag()))
					return;
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				else
					imageView.setImageResource(R.drawable.placeholder_video);
			}
		}.execute();
	}
}
