/*
 * Shows the hidden images of a locker folder full screen, one page each, opening at the tapped
 * one. Leaving the app (a pause while isHomePress is true) closes it with result 1234, which its
 * caller passes on.
 */
package kk.image.imagelocker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrozo.gallerylocker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import kk.commonutils.Common;
import kk.gallerylock.BaseActivity;
import kk.image.datasources.ImageListBean;
import kk.image.utils.GetImageFiles;

public class ImageViewerActivity extends BaseActivity {

	ArrayList<ImageListBean> allImages;
	ViewPager pager;
	DisplayImageOptions options;
	boolean isHomePress;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer_activity);
		setHideActionBar();

		// Full-screen pages skip the memory cache and scale to the view's exact size; only empty
		// or failed loads show the placeholder, none while loading.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder_photo)
				.showImageOnFail(R.drawable.placeholder_photo)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Extras come back as Serializable, hence the unchecked cast to the list the caller put
		// under "childlist".
		allImages = (ArrayList<ImageListBean>) getIntent().getSerializableExtra("childlist");
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// Opens on the page at the "position" extra, or on the first page when it is absent.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		isHomePress = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing here clears the flag, so every pause ends the viewer and hands 1234 to the
		// caller.
		if (isHomePress) {
			Intent in = new Intent();
			setResult(1234, in);
			finish();
		}
		isHomePress = true;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return allImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageViewerActivity.this);
			String fileid = allImages.get(position).getFileid();
			imageLoader.displayImage("file://" + GetImageFiles.whereFileLocated(fileid)
					+ Common.rootFolder + "/" + fileid, imageView, options);
			// The pager expects the page added to the container here; destroyItem takes the same
			// view out.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
