/*
 * Shows a grid of the hidden images that belong to one folder and lets the user unlock, delete or
 * move a selection of them. The image list is rebuilt from the lockedfiles table on every start,
 * filtered by the folder name passed in the intent, and the adapter reads that same list. An edit
 * mode swaps the add buttons for the selection buttons, and grid taps, select-all and the
 * background tasks all share selectedImages (the unlock task a copy taken when it is confirmed).
 * Leaving the screen for anything but an in-app activity or task finishes it with result 1234,
 * and unlock or delete ends it with result 1111.
 */
package kk.image.imagelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;

import kk.commonutils.Common;
import kk.commonutils.DBCommunicator;
import kk.commonutils.FileUtils;
import kk.gallerylock.BaseActivity;
import kk.image.datasources.ImageListBean;
import kk.image.utils.GetImageFiles;
import kk.image.utils.OpenFilesInDefaultView;

//Main HiddenImages Screen
public class ImageChildListHiddenActivity extends BaseActivity {

	final String TAG = "ImageChildListHiddenActivity";
	/**
	 * Backs the adapter. It is cleared and refilled in place, so the adapter keeps pointing at the
	 * same list object.
	 */
	ArrayList<ImageListBean> allImages = new ArrayList<ImageListBean>();
	/**
	 * Holds the same bean objects as allImages. A bean's isSelected flag is kept in step with
	 * whether it is in this list.
	 */
	ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>();
	/**
	 * Target folders for a move. After onCreate it never contains the current folder.
	 */
	ArrayList<String> allFolders = new ArrayList<String>();
	GridView imageGrid;
	ImageListAdapter adapter;
	DBCommunicator dbCommunicator;
	OpenFilesInDefaultView openFile;
	FileUtils fileUtils;
	private ProgressDialog progressDialog;
	Button selectAllBut, unLockImageBut, deleteBut, moveBut;
	Button addFromPhoneBut, addFromCameraBut;
	
	ImageView imgNoFiles;
	String titleTxt;
	AdView adView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	/**
	 * isHomePress true means that pausing should finish this screen. It is cleared just before
	 * starting a child activity or task.
	 */
	boolean isHomePress,selecting;
	private boolean isInAppSuccess;
	
	MenuItem  editBut, cancelBut;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechildlist_hidden_activity);
		imageGrid = (GridView) findViewById(R.id.imageGrid);
		imageGrid.setOnItemClickListener(new GridView_itemClick());
		unLockImageBut = (Button) findViewById(R.id.unlockimages_but);
		deleteBut = (Button) findViewById(R.id.delete_but);
		moveBut = (Button) findViewById(R.id.move_images_but);
		selectAllBut = (Button) findViewById(R.id.selectAllBut);
		addFromPhoneBut = (Button) findViewById(R.id.add_from_phone_but);
		addFromCameraBut = (Button) findViewById(R.id.add_from_camera_but);
		imgNoFiles = (ImageView) findViewById(R.id.imgNoFiles);

		// Ads are requested only when the stored in-app data is not "Success". The ad view becomes
		// visible only after an ad has loaded.
		isInAppSuccess = Common.readInAppData(this).equals("Success");
		adView = (AdView) findViewById(R.id.adView);
		if (!isInAppSuccess) {
			adView.setAdListener(new AdListener() {
				@Override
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
		
		// Every missing, empty or failed image shows the placeholder. Downsampling by powers of
		// two and using RGB_565 (2 bytes per pixel) keep grid bitmaps small.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.placeholder_photo)
		.showImageForEmptyUri(R.drawable.placeholder_photo)
		.showImageOnFail(R.drawable.placeholder_photo).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		setActionBarIconGone();
		allFolders = getIntent().getStringArrayListExtra("allfolders");
		titleTxt = getIntent().getStringExtra("foldername");
		setTitle(titleTxt);
		// Drops the current folder so the move dialog cannot offer it as a destination.
		allFolders.remove(titleTxt);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-armed on every start, so returning from a child activity brings back finish-on-pause.
		isHomePress = true;
		// Reloading here picks up images that were added, moved or removed while another screen
		// was on top.
		loadHiddenFilesFromDB();
		updateGridView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		// Any pause not preceded by clearing the flag, such as pressing home, closes this screen
		// with 1234. The flag is then reset for the next pause.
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
		// Drops decoded bitmaps held in memory while the screen is not visible.
		imageLoader.clearMemoryCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that closed with 1234 was left by going home. Passing 1234 on here unwinds this
		// screen as well.
		if (resultCode == 1234) {
			Intent in = new Intent();
			setResult(1234, in);
			finish();
		}
	}

	// Menu Options events handler

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_childlist_hidden_activity_menu,
				menu);
		cancelBut = menu.findItem(R.id.clh_cancel);
		editBut = menu.findItem(R.id.clh_edit);
		// Called here because switchEditMode changes editBut and cancelBut, which only exist once
		// the menu has been inflated.
		switchEditMode(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.clh_edit:
			editButtonClick();
			break;
        	
        case R.id.clh_cancel:
        	cancelButtonClick();
			break;
		}
		return true;
	}

	private void updateGridView() {
		// The adapter is created once and only notified after that. With an empty list, only the
		// no-files image is shown.
		if ((allImages != null) && (allImages.size() > 0)) {
			
			if (adapter==null) {
				adapter = new ImageListAdapter(this);
				imageGrid.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
			imgNoFiles.setVisibility(View.GONE);
			
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			imgNoFiles.setVisibility(View.VISIBLE);
		}
	}

	public void unLockButtonClick(View view) {
		unlockProcess();
	}

	public void deleteClick(View view) {
		deleteProcess();
	}
	public void editButtonClick() {
		switchEditMode(true);
	}
	public void addFromPhoneClicked(View view) {
		// Stops onPause from finishing this screen while the picker is open.
		isHomePress = false;
		Intent in = new Intent(this,ImageListActivity.class);
		in.putExtra("folder", titleTxt);
		startActivityForResult(in, 0);
	}
	public void addFromCamreaClicked(View view) {
		Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show();
		
	}
	public void cancelButtonClick() {
		switchEditMode(false);
	}
	public void moveButtonClick(View view) {
		// Does nothing when no images are selected. Index item in the click handler matches the
		// items array built from allFolders.
		if (selectedImages.size() !=0) {
			final CharSequence[] items = allFolders
					.toArray(new CharSequence[allFolders.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Make your selection");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Only each file's folder value in the database changes; the files stay on
					// disk. After the reload, the moved beans no longer match filepath, so they
					// drop out of the grid. Edit mode ends first, while the selected beans are
					// still listed, so the selection clears.
					for (ImageListBean bean : selectedImages) {
						dbCommunicator.updateFolderValues(items[item].toString(),
								bean.getFileid(), "lockedfiles");
					}
					switchEditMode(false);
					loadHiddenFilesFromDB();
					updateGridView();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * true shows the selection buttons and Cancel. false restores the browse buttons and the
	 * select-all toggle, resets the title and deselects every bean.
	 */
	private void switchEditMode (boolean state){
		if (state) {
			selecting=true;
        	editBut.setVisible(false);
        	
        	addFromPhoneBut.setVisibility(View.GONE);
        	addFromCameraBut.setVisibility(View.GONE);
        	
        	selectAllBut.setVisibility(View.VISIBLE);
        	cancelBut.setVisible(true);
        	unLockImageBut.setVisibility(View.VISIBLE);
    		deleteBut.setVisibility(View.VISIBLE);
    		moveBut.setVisibility(View.VISIBLE);
        }else{
        	selecting=false;
        	editBut.setVisible(true);
        	
        	addFromPhoneBut.setVisibility(View.VISIBLE);
        	addFromCameraBut.setVisibility(View.VISIBLE);
        	
        	selectAllBut.setVisibility(View.GONE);
        	cancelBut.setVisible(false);
        	
        	unLockImageBut.setVisibility(View.GONE);
        	deleteBut.setVisibility(View.GONE);
        	moveBut.setVisibility(View.GONE);
        	selectAllBut.setTag(1);
        	selectAllBut.setBackgroundResource(R.drawable.select_all_button);
        
        	setTitle(titleTxt);
        	
        	// Loops over allImages but removes from selectedImages, a different list, so the loop
        	// is not disturbed.
        	for (ImageListBean bean : allImages) {
				bean.setSelected(false);
				selectedImages.remove(bean);
			}
        	
        }
        updateGridView();
        updateTitleTextView();
	}
	public void selectAllClicked(View view){
		Button selectAll = (Button)view;
		// The button's tag is a toggle: 1 means select all next, 2 means deselect all. It is
		// parsed through toString, so both a string tag and the Integer set below parse.
		int tag = Integer.parseInt(selectAll.getTag().toString());
		if (tag==1) {
			// Clearing first stops beans that were already picked one by one from being added
			// twice.
			selectedImages.clear();
			for (ImageListBean bean : allImages) {
				bean.setSelected(true);
				selectedImages.add(bean);
			}
			selectAll.setTag(2);
			selectAll.setBackgroundResource(R.drawable.unselect_all_button);
		}else{
			for (ImageListBean bean : allImages) {
				bean.setSelected(false);
				selectedImages.remove(bean);
			}
			selectAll.setTag(1);
			selectAll.setBackgroundResource(R.drawable.select_all_button);
		}
		updateGridView();
		updateTitleTextView();
	}

	// GridView items click
	class GridView_itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position indexes allImages directly, the same list getView draws from.
			ImageListBean bean = allImages.get(position);
			ImageView indicatorImg = (ImageView)v.findViewById(R.id.indicatorImg);
			ImageView dullOverlayImg = (ImageView)v.findViewById(R.id.dullOverlay);
			// In edit mode the tap flips the selection and changes the overlays on the tapped cell
			// only, without redrawing the grid.
			if (selecting){
				if (bean.isSelected()) {
					bean.setSelected(false);
					indicatorImg.setVisibility(View.GONE);
					dullOverlayImg.setVisibility(View.GONE);
					selectedImages.remove(bean);
					updateTitleTextView();
				} else {
					bean.setSelected(true);
					indicatorImg.setVisibility(View.VISIBLE);
					dullOverlayImg.setVisibility(View.VISIBLE);
					selectedImages.add(bean);
					updateTitleTextView();
				}
			}else{
				// Outside edit mode, opens the viewer with the whole list and the tapped index.
				isHomePress=false;
				Intent in = new Intent(ImageChildListHiddenActivity.this, ImageViewerActivity.class);
				in.putExtra("childlist",allImages);
				in.putExtra("position", position);
				startActivityForResult(in, 0);
			}
		}
	}

	// Main GridView Adapter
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
			// Item ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new cell is inflated only when there is no recycled view. Its child views are
			// cached in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.imagechildlist_items, null);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.imageview1);
					holder.indicatorImg = (ImageView)convertView.findViewById(R.id.indicatorImg);
					holder.dullOverlay = (ImageView)convertView.findViewById(R.id.dullOverlay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageListBean bean = allImages.get(position);
			String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
			imageLoader.displayImage(
					"file://" + rootFolder + Common.rootFolder + "/"
							+ bean.getFileid(), holder.imgView, options);
			// Recycled cells keep their old overlay state, so it is set again on every bind.
			if (selecting) {
				if (bean.isSelected()) {
					holder.indicatorImg.setVisibility(View.VISIBLE);
					holder.dullOverlay.setVisibility(View.VISIBLE);
				}else {
					holder.indicatorImg.setVisibility(View.GONE);
					holder.dullOverlay.setVisibility(View.GONE);
				}
			}else {
				holder.indicatorImg.setVisibility(View.GONE);
				holder.dullOverlay.setVisibility(View.GONE);
			}
			
			
			return convertView;
		}

		private class ViewHolder {
			ImageView imgView, indicatorImg, dullOverlay;
			
		}
	}

	private void loadHiddenFilesFromDB() {
		// Cleared first so that repeated starts don't duplicate rows.
		allImages.clear();
		SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
		try {
			// Columns are read by position from select *: 0 file id, 1 folder name, 2 file name, 3
			// thumbnail path.
			Cursor c = db
					.rawQuery(
							"select * from lockedfiles where type='image' and filepath=?",
							new String[] { titleTxt });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					ImageListBean bean = new ImageListBean();
					bean.setFileid(c.getString(0));
					bean.setFolderName(c.getString(1));
					bean.setFilename(c.getString(2));
					bean.setThumbnailpath(c.getString(3));
					// Rows with an empty or null file name are read but left out of the grid.
					if (!TextUtils.isEmpty(c.getString(2))){
						allImages.add(bean);
					}
				} while (c.moveToNext());
			}

			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	// -------------------------------UnLocking-----------------------------------------------------------
	private void unlockProcess() {
		
		// No dialog appears when nothing is selected.
		if (selectedImages.size() > 0) {
			String title = "UnLock File(s)";
			String action = "UnLock";
			String msg = "You are selected " + selectedImages.size()
					+ " file(s)\nDo you want to UnLock?";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton(action,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new UnLockingTask().execute();
							// Keeps onPause from finishing the screen while the unlock runs.
							isHomePress = false;
						}
					});

			AlertDialog ad = builder.create();
			ad.show();
		}
	}

	class UnLockingTask extends AsyncTask<Void, String, Void> {
		/**
		 * Position shown in the progress text, counting from 1.
		 */
		int i = 1;
		/**
		 * The selection that was confirmed; taps while the task runs change only the screen's list.
		 */
		ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>(
				ImageChildListHiddenActivity.this.selectedImages);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field, so onPause can dismiss it and set it to null.
			progressDialog = ProgressDialog.show(ImageChildListHiddenActivity.this,
					null, "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// For each bean, the destination folder is created and the hidden file is moved out,
			// and then its database row is removed; a file that can't be moved keeps its row. For
			// example, id "123", folder "Trip" and name "a.jpg" under root "/sdcard" move from
			// "/sdcard/.innogallerylocker/123" to "/sdcard/GalleryLocker_UnLocked_Pic/Trip/a.jpg".
			for (ImageListBean bean : selectedImages) {
				publishProgress("Locking " + (i++) + " of "
						+ selectedImages.size() + " images");
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());

				new File(rootFolder + Common.rootOutFolder + "/"
						+ bean.getFolderName()).mkdirs();

				if (fileUtils.moveFile(rootFolder + Common.rootFolder + "/"
						+ bean.getFileid(), rootFolder
						+ Common.rootOutFolder + "/"
						+ bean.getFolderName() + "/" + bean.getFilename())) {
					dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
				}
				// Asks the media scanner to index the restored file so it shows up in other apps.
				// The completion callback does nothing.
				MediaScannerConnection.scanFile(
						ImageChildListHiddenActivity.this,
						new String[] { rootFolder
								+ Common.rootOutFolder + "/"
								+ bean.getFolderName() + "/"
								+ bean.getFilename() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The dialog may already have been dismissed and set to null by onPause.
			if (progressDialog != null) {
				progressDialog.setMessage(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(ImageChildListHiddenActivity.this, "Successfully UnLocked",
					Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			// Result 1111 tells the caller that the contents changed. The screen closes instead of
			// refreshing itself.
			setResult(1111, in);
			finish();
		}

	}
	// -------------------------------UnLocking
	// ends-----------------------------------------------------------
	// -------------------------------Deleting-----------------------------------------------------------
	private void deleteProcess() {
		if (selectedImages.size() != 0) {
			String title = "Delete File(s)";
			String action = "Delete";
			String msg = "You are selected " + selectedImages.size()
					+ " file(s)\nDo you want to Delete?";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton(action,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteTask().execute();
							isHomePress = false;
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
		}
	}

	class DeleteTask extends AsyncTask<Void, String, Void> {
		int i = 1;
		/**
		 * Shadows the activity's progressDialog, so onPause does not dismiss this one.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageChildListHiddenActivity.this,
					null, "Deleting...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (ImageListBean bean : selectedImages) {
				publishProgress("Deleted " + (i++) + " of "
						+ selectedImages.size() + " images");
				// Removes the database row and then the hidden file itself. The image is not
				// copied anywhere first.
				dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				fileUtils.deleteFile(rootFolder + Common.rootFolder + "/"
						+ bean.getFileid());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progressDialog != null) {
				progressDialog.setMessage(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(ImageChildListHiddenActivity.this, "Successfully Deleted",
					Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			setResult(1111, in);
			finish();
		}
	}

	// -------------------------------Deleting ends-----------------------------------------------------------
	private void updateTitleTextView() {
		// In edit mode the count is shown even at zero, for example "0 item(s) selected". Outside
		// it, the folder name is shown.
		if (selectedImages.size() > 0 || selecting) {
			setTitle(selectedImages.size() + " item(s) selected");
		} else {
			setTitle(titleTxt);
		}
	}
}
