/*
 * Shows a grid of images passed in by the caller, lets the user mark them by tapping or with a
 * select-all toggle, and on confirmation locks the marked ones in a background task. allImages
 * feeds the adapter and click handler, and selectedImages is kept in step with each bean's
 * selected flag so the title, the lock dialog and LockingTask all read the same selection, the task
 * a copy of it taken when the lock is confirmed. Locking writes a "lockedfiles" row per image,
 * moves the file into a hidden folder named by the row's id and deletes its MediaStore entry; an
 * image that can't be moved has its row taken back. The screen always ends through finish():
 * with result 1111 after locking, or 1234 when paused while isHomePress is true.
 */
package kk.image.imagelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import kk.commonutils.Common;
import kk.commonutils.DBCommunicator;
import kk.commonutils.FileUtils;
import kk.gallerylock.BaseActivity;
import kk.image.datasources.ImageListBean;
import kk.image.utils.GetImageFiles;
import kk.image.utils.OpenFilesInDefaultView;

public class ImageChildListActivity extends BaseActivity {

	final String TAG = "ImageChildListActivity";

	/**
	 * Replaced in onCreate by the caller's list; the adapter and click listener index into it
	 * directly.
	 */
	ArrayList<ImageListBean> allImages = new ArrayList<ImageListBean>();
	/**
	 * Holds the same bean objects as allImages; a bean is in here exactly when its selected flag
	 * is true, and LockingTask processes a copy of this list in order.
	 */
	ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>();

	ImageListAdapter adapter;

	DBCommunicator dbCommunicator;

	GridView imageGrid;
	Button lockBut;
	String titleTxt, outputFolderName;

	private ProgressDialog progressDialog;

	DisplayImageOptions options;
	OpenFilesInDefaultView openFile;
	/**
	 * When true at onPause the activity finishes with result 1234; onStart and onPause both set it
	 * back to true.
	 */
	boolean isHomePress;

	AdView adView;
	FileUtils fileUtils;
	private boolean isInAppSuccess;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechildlist_activity);

		imageGrid = (GridView) findViewById(R.id.imageGrid);
		imageGrid.setOnItemClickListener(new GridView_itemClick());

		lockBut = (Button) findViewById(R.id.lockBut);

		// Ads are requested only when the stored in-app value is not "Success"; the AdView is made
		// visible only after an ad actually loads.
		isInAppSuccess = Common.readInAppData(this).equals("Success") ? true
				: false;

		adView = (AdView) findViewById(R.id.adView);
		if (!isInAppSuccess) {
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {

					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);

				}
			});
			adView.loadAd(new AdRequest.Builder().build());

		}
		openFile = new OpenFilesInDefaultView();
		dbCommunicator = new DBCommunicator(this);
		fileUtils = new FileUtils();
		setActionBarIconGone();

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_photo)
				.showImageForEmptyUri(R.drawable.placeholder_photo)
				.showImageOnFail(R.drawable.placeholder_photo)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Must be read before updateGridView, since the adapter sizes itself from allImages.
		allImages = (ArrayList<ImageListBean>) getIntent()
				.getSerializableExtra("childlist");
		titleTxt = getIntent().getStringExtra("foldername");
		outputFolderName = getIntent().getStringExtra("outputFolder");

		setTitle(titleTxt);
		updateGridView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isHomePress = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog=null;
		// Any pause while this flag is set closes the screen and reports 1234 to the caller.
		if (isHomePress) {
			Intent in = new Intent();
			setResult(1234, in);
			finish();
		}
		isHomePress = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees the image loader's in-memory bitmaps while the grid is not visible.
		imageLoader.clearMemoryCache();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_childlist_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.cl_cancel:
			close_but_click();
			break;

		default:
			break;
		}
		return true;
	}

	private void updateGridView() {
		// The first call creates and attaches the adapter; later calls only redraw cells from the
		// current bean flags.
		if (adapter == null) {
			adapter = new ImageListAdapter(ImageChildListActivity.this);
			imageGrid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears every selection flag and empties selectedImages, but leaves the select-all button's
	 * tag and background as they were.
	 */
	public void close_but_click() {

		for (ImageListBean imageFiles : allImages) {
			imageFiles.setSelected(false);
			selectedImages.remove(imageFiles);
		}
		adapter.notifyDataSetChanged();
		setTitle(titleTxt);
	}

	public void selectAllClicked(View but) {
		Button selectAll = (Button) but;
		// The button's tag holds 1 or 2: 1 means the next press selects all, 2 means it clears
		// all; the tag is parsed from its string form.
		int status = Integer.parseInt(selectAll.getTag().toString());
		if (status == 1) {
			// Cleared first so beans that were already selected are not added a second time.
			selectedImages.clear();
			for (ImageListBean imageFiles : allImages) {
				imageFiles.setSelected(true);
				selectedImages.add(imageFiles);
			}
			selectAll.setTag(2);
			selectAll.setBackgroundResource(R.drawable.unselect_all_button);
		} else {
			for (ImageListBean imageFiles : allImages) {
				imageFiles.setSelected(false);
				selectedImages.remove(imageFiles);
			}
			selectAll.setTag(1);
			selectAll.setBackgroundResource(R.drawable.select_all_button);
		}
		adapter.notifyDataSetChanged();
		updateTitleTextView();
	}

	public void lockClicked(View but) {
		// With nothing selected the press does nothing and no dialog appears.
		if (selectedImages.size() > 0) {
			String title = "Lock File(s)";
			String btnName = "Lock";
			String msg = "You are selected " + selectedImages.size()
					+ " file(s)\nDo you want to Lock?";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton(btnName,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new LockingTask().execute();
							isHomePress = false;
						}
					});
			builder.create().show();
		}
	}

	class LockingTask extends AsyncTask<Void, String, Void> {
		int currentValue;
		// the selection that was confirmed; taps while the task runs change only the screen's list
		ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>(
				ImageChildListActivity.this.selectedImages);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageChildListActivity.this,
					null, "Loading...");

		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < selectedImages.size(); i++) {
				publishProgress("Locking " + (i + 1) + " of "
						+ selectedImages.size() + " images");
				ImageListBean imageFiles = selectedImages.get(i);

				ContentValues conval = new ContentValues();
				// Id is the current milliseconds followed by the loop index as text, e.g. 5000 ms
				// and i = 12 give "500012"; the same id names the moved file.
				String id = "" + System.currentTimeMillis() + i;
				conval.put("fileid", id);
				// Stores the caller's output folder name, not the image's original location.
				conval.put("filepath", outputFolderName);
				conval.put("filename",
						imageFiles.getFilename());
				conval.put("thumbnailpath",
						imageFiles.getThumbnailpath());
				conval.put("type",
						"image");
				// Order per image: database row, then file move, then MediaStore delete; the id
				// links the row to the moved file's name. A file that can't be moved stays
				// unlocked and listed, so its row goes again.
				dbCommunicator.insertvalues(conval,
						"lockedfiles");

				String rootFolder = GetImageFiles.getFileLocation(imageFiles
						.getFolderName());
				if (!fileUtils.moveFile(imageFiles.getFolderName(), rootFolder
						+ Common.rootFolder + "/" + id)) {
					dbCommunicator.deleteTableRow("lockedfiles", id);
					continue;
				}

				// Drops the media store row whose DATA equals the original path, so media queries
				// no longer return the moved file.
				getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.ImageColumns.DATA + "=?",
						new String[] { imageFiles.getFolderName() });
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The dialog may already be dismissed and nulled by onPause while the task is still
			// running.
			if (progressDialog != null)
				progressDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(ImageChildListActivity.this,
					"Successfully Locked",
					Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			// 1111 tells the caller that locking finished.
			setResult(1111, in);
			finish();
		}

	};

	private void updateTitleTextView() {
		// Shows the selection count, e.g. "3 item(s) selected", and falls back to the folder title
		// when none are selected.
		if (selectedImages.size() > 0) {
			setTitle(selectedImages.size() + " item(s) selected");
		} else {
			setTitle(titleTxt);
		}
	}

	public class ImageListAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		public ImageListAdapter(Activity context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return allImages.size();
		}

		@Override
		public Object getItem(int position) {
			return allImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new cell inflates its layout and caches its three image views in a ViewHolder; a
			// recycled cell reuses the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.imagechildlist_items,
						null);

				holder.imgView = (ImageView) convertView
						.findViewById(R.id.imageview1);

				holder.indicatorImg = (ImageView) convertView
						.findViewById(R.id.indicatorImg);

				holder.dullOverlay = (ImageView) convertView
						.findViewById(R.id.dullOverlay);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageListBean imageFiles = allImages.get(position);
			imageLoader.displayImage("file://" + imageFiles.getFolderName(),
					holder.imgView, options);

			// Both branches set visibility because a recycled cell still carries the overlay state
			// of the image it showed before.
			if (imageFiles.isSelected()) {
				holder.indicatorImg.setVisibility(View.VISIBLE);
				holder.dullOverlay.setVisibility(View.VISIBLE);
			} else {
				holder.indicatorImg.setVisibility(View.GONE);
				holder.dullOverlay.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView imgView, indicatorImg, dullOverlay;
		}
	}

	class GridView_itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Toggles the tapped bean and changes that cell's overlays in place instead of
			// refreshing the whole grid.
			ImageListBean imageFiles = allImages.get(position);
			ImageView indicatorImg = (ImageView) v
					.findViewById(R.id.indicatorImg);

			ImageView dullOverlayImg = (ImageView) v
					.findViewById(R.id.dullOverlay);
			if (imageFiles.isSelected()) {
				imageFiles.setSelected(false);
				indicatorImg.setVisibility(View.GONE);
				dullOverlayImg.setVisibility(View.GONE);
				// Keeps selectedImages matching the bean flag so the title count and LockingTask
				// see the change.
				selectedImages.remove(imageFiles);
				updateTitleTextView();
			} else {
				imageFiles.setSelected(true);
				indicatorImg.setVisibility(View.VISIBLE);
				dullOverlayImg.setVisibility(View.VISIBLE);
				selectedImages.add(imageFiles);
				updateTitleTextView();
			}
		}
	}
}
