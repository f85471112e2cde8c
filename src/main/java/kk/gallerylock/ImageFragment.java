/*
 * Shows the locked images as a grid of folders, read from the "lockedfiles" SQLite table. Each
 * time the fragment starts, loading_task reads the image rows in the background into task-local
 * lists, swaps them into the fields on the UI thread and refreshes the grid through
 * updateGridView. Tapping a folder opens ImageChildListHiddenActivity with that folder and the
 * list of all folder names. A long press offers rename, unlock and delete, and each of these ends
 * by running loading_task again. addNewFolderClick creates a folder by inserting a row with an
 * empty filename, and the unlock and delete tasks share the progressDialog field, which onPause
 * dismisses.
 */
package kk.gallerylock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

import kk.commonutils.Common;
import kk.commonutils.DBCommunicator;
import kk.commonutils.FileUtils;
import kk.image.datasources.AllImageListBean;
import kk.image.datasources.ImageListBean;
import kk.image.imagelocker.ImageChildListHiddenActivity;
import kk.image.utils.GetImageFiles;

public class ImageFragment extends Fragment{

	final String TAG = "ImageListHiddenActivity";

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	GridView imageGrid;
	TextView txtFileCount;

	DisplayImageOptions options;
	SharedPreferences prefs;
	DBCommunicator dbCommunicator;
	ImageListAdapter adapter;
	FileUtils fileUtils;
	/**
	 * One entry per folder, kept in the same order as allFolders, so a folder's index in
	 * allFolders is also its index here.
	 */
	ArrayList<AllImageListBean> allImages = new ArrayList<AllImageListBean>();
	ImageView imgNoFiles;
	private ProgressDialog progressDialog;
	/**
	 * Non-empty file names of every locked image; only its size is shown, in txtFileCount.
	 */
	ArrayList<String> allFiles;
	/**
	 * Distinct folder names in the order the query first returned them; used for duplicate-name
	 * checks and passed to the child activity.
	 */
	ArrayList<String> allFolders;
	GalleryMainActivity galleryMainActivity;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 View rootView = inflater.inflate(R.layout.imagelist_hidden_activity, container, false);


		imageGrid = (GridView) rootView.findViewById(R.id.imageGrid);
		imageGrid.setOnItemClickListener(new GridItemClickListener());
		imageGrid.setOnItemLongClickListener(new GridItemLongClickListener());
		imgNoFiles = (ImageView) rootView.findViewById(R.id.imgNoFiles);
		imgNoFiles.setImageResource(R.drawable.placeholder_no_albums_images);

		txtFileCount = (TextView) rootView.findViewById(R.id.txtFileCount);

		txtFileCount.setText("");
		dbCommunicator = new DBCommunicator(getActivity());
		fileUtils = new FileUtils();
		prefs = getActivity().getSharedPreferences("kk",
				Context.MODE_PRIVATE);

		
		// The host must be a GalleryMainActivity, or this cast throws ClassCastException; its
		// isHomePress flag is cleared before the child activity is launched.
		galleryMainActivity = (GalleryMainActivity) getActivity();
		
		// Stub, empty-URI and failure cases all show the same placeholder; power-of-two
		// downsampling and RGB_565, at 2 bytes per pixel, keep cached thumbnails small.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder_photo)
				.showImageForEmptyUri(R.drawable.placeholder_photo)
				.showImageOnFail(R.drawable.placeholder_photo)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Starting with empty lists lets the file count and the create-folder duplicate check work
		// before the first load has finished.
		allFiles = new ArrayList<String>();
		allFolders = new ArrayList<String>();
		
		return rootView;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so returning from the child activity shows the counts and
		// thumbnails it may have changed.
		new loading_task().execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared so that the running tasks' progress and completion callbacks skip a dialog that
		// is gone.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}



	public void addNewFolderClick() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Create New Folder");
		// Set up the input
		final EditText editText = new EditText(getActivity());

		builder.setView(editText);

		builder.setPositiveButton("Create",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank or whitespace-only names are ignored and the dialog just closes.
						if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
							// Checked against the folder list from the last completed load.
							if (allFolders.contains(editText.getText()
									.toString().trim())) {
								Toast.makeText(getActivity(),
										"Folder already exists",
										Toast.LENGTH_LONG).show();
							} else {
								// an empty filename marks the folder's placeholder row
								ContentValues conval = new ContentValues();
								// The current time in milliseconds, as a string, serves as the row
								// id.
								String id = "" + System.currentTimeMillis();
								conval.put("fileid",
										id);
								conval.put("filepath",
										editText.getText().toString().trim());
								// loadHiddenFilesFromDB reads column 1 as the folder name and
								// skips empty filenames, so this row creates an empty folder that
								// has no child image and adds nothing to the file count.
								conval.put("filename",
										"");
								conval.put("thumbnailpath",
										"");
								conval.put("type",
										"image");

								// The new folder appears in the grid through the onStart reload
								// after the child activity returns.
								dbCommunicator.insertvalues(conval,
										"lockedfiles");
								galleryMainActivity.isHomePress = false;
								Intent in = new Intent(getActivity(),
										ImageChildListHiddenActivity.class);
								in.putExtra("foldername", editText.getText()
										.toString().trim());
								in.putStringArrayListExtra("allfolders",
										allFolders);
								startActivityForResult(in, 0);

							}
						}
					}
				});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();

	}

	class loading_task extends AsyncTask<Void, Void, Void> {
		// filled off the UI thread and handed to the adapter in onPostExecute
		ArrayList<String> files = new ArrayList<String>(), folders = new ArrayList<String>();
		/**
		 * One bean per folder, each holding that folder's image rows.
		 */
		ArrayList<AllImageListBean> images = new ArrayList<AllImageListBean>();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fills task-local lists instead of the fields, so the adapter never reads half-built
			// lists while the grid draws.
			loadHiddenFilesFromDB(files, folders, images);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Swapped on the UI thread, then the adapter is refreshed; it reads the fields
			// directly.
			allFiles = files;
			allFolders = folders;
			allImages = images;
			updateGridView();
		}

	}

	/**
	 * The parameters shadow the fields of the same names. Columns 0 to 3 are read as fileid,
	 * folder name, filename and thumbnail path. For example, rows (A, "x.jpg"), (B, ""), (A,
	 * "y.jpg") give allFolders [A, B], allImages A with two children and B with none, and allFiles
	 * with two names.
	 */
	private void loadHiddenFilesFromDB(ArrayList<String> allFiles, ArrayList<String> allFolders,
			ArrayList<AllImageListBean> allImages) {
		SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select * from lockedfiles where type='image'", null);
			// An empty result skips the loop, because moveToFirst would have no row to land on.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					ImageListBean bean = new ImageListBean();
					bean.setFileid(c.getString(0));
					bean.setFolderName(c.getString(1));
					bean.setFilename(c.getString(2));
					bean.setThumbnailpath(c.getString(3));
					if (!TextUtils.isEmpty(c.getString(2)))
						allFiles.add(c.getString(2));
					if (!allFolders.contains(c.getString(1))) {
						allFolders.add(c.getString(1));
						AllImageListBean ailbean = new AllImageListBean();
						ailbean.setFoldername(c.getString(1));
						ArrayList<ImageListBean> tempBean = new ArrayList<ImageListBean>();

						if (!TextUtils.isEmpty(c.getString(2)))
							tempBean.add(bean);
						ailbean.setChildList(tempBean);

						allImages.add(ailbean);

					} else {
						// The index is valid because a folder name and its bean are always
						// appended together.
						int index = allFolders.indexOf(c.getString(1));
						ArrayList<ImageListBean> tempBean = allImages.get(
								index).getChildList();
						if (!TextUtils.isEmpty(c.getString(2)))
							tempBean.add(bean);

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

	private void updateGridView() {

		if (imageGrid != null && allImages != null && allImages.size() > 0) {

			// The adapter is built once; later loads only notify it, since it reads the current
			// fields.
			if (adapter == null) {
				adapter = new ImageListAdapter(getActivity());
				imageGrid.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

			imgNoFiles.setVisibility(View.GONE);

		} else {
			// Even with no folders the adapter is notified, so the grid drops items from an
			// earlier load.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (imgNoFiles != null)
				imgNoFiles.setVisibility(View.VISIBLE);

		}

		if (txtFileCount != null) {
			// Counts image files across all folders, not folders.
			txtFileCount.setText("Total Images - " + allFiles.size());

		}

	}

	class ImageListAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		public ImageListAdapter(Activity a) {

			this.context = a;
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A fresh row view is inflated only when none can be recycled; the holder saves
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.imagelist_items, null);
				holder.imgView1 = (ImageView) convertView
						.findViewById(R.id.imageview1);
				holder.txtFolder = (TextView) convertView
						.findViewById(R.id.folderNameDisplay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AllImageListBean bean = allImages.get(position);

			holder.txtFolder.setText(bean.getFoldername());
			// Shows the name with its child count, for example "Trips(3)".
			holder.txtFolder.setText(bean.getFoldername() + "("
					+ bean.getChildList().size() + ")");
			if (bean.getChildList().size() > 0) {
				// The folder thumbnail is its first image, loaded from the locked folder where the
				// file is stored under its fileid.
				String rootFolder = GetImageFiles.whereFileLocated(bean.getChildList().get(0).getFileid());
				imageLoader.displayImage(
						"file://" + rootFolder + Common.rootFolder + "/" + bean.getChildList().get(0).getFileid(), holder.imgView1, options);
			} else {
				// Needed because a recycled row may still show another folder's thumbnail.
				holder.imgView1.setImageResource(R.drawable.placeholder_photo);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView txtFolder;
			ImageView imgView1;

		}

	}

	class GridItemClickListener implements AdapterView.OnItemClickListener {

		public GridItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			galleryMainActivity.isHomePress = false;
			AllImageListBean bean = allImages.get(position);
			Intent in = new Intent(getActivity(),
					ImageChildListHiddenActivity.class);
			in.putExtra("foldername", bean.getFoldername());
			// The child activity receives every folder name, not just the one tapped.
			in.putStringArrayListExtra("allfolders", allFolders);
			startActivityForResult(in, 0);
		}
	}

	class GridItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Captured as final so that the dialog callback acts on the folder that was pressed.
			final AllImageListBean bean = allImages.get(position);

			final CharSequence[] items = { "Rename", "UnLock Folder", "Delete" };

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Make your selection");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// doLongClick matches these exact label strings, so a label and its branch
					// must change together.
					doLongClick(items[item].toString(), bean);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
	}

	private void doLongClick(String name, final AllImageListBean bean) {
		if (name.equals("Delete")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("Warning");
			alert.setMessage("Are you sure? you want to delete "
					+ bean.getFoldername() + "?");
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
								// DeleteTask removes the folder's rows and locked files, then
								// reloads the grid.
								new DeleteTask(bean.getChildList(),
											bean.getFoldername()).execute();

						}
					});
			alert.setNegativeButton("No", null);
			alert.show();

		} else if (name.equals("Rename")) {
			final EditText input = new EditText(getActivity());
			new AlertDialog.Builder(getActivity())
					.setTitle("Enter new name")
					.setView(input)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String rename_txt = input.getText()
											.toString().trim();

									if (rename_txt.length() != 0) {

										// The new name must not match any existing folder name.
										if (allFolders.contains(rename_txt
												.trim())) {
											Toast.makeText(getActivity(),
													"Folder already exists",
													Toast.LENGTH_LONG).show();
										} else {
											// Every row whose folder equals the old name is
											// renamed, then the grid reloads.
											dbCommunicator
													.updateRenameFolder(
															rename_txt,
															bean.getFoldername(),
															"lockedfiles");
											new loading_task().execute();

										}

									}

								}
							}).setNegativeButton("Cancel", null).show();
		} else if (name.equals("UnLock Folder")) {

			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("Warning");
			alert.setMessage("Are you sure? you want to UnLock "
					+ bean.getFoldername() + "?");
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Only the beans with a filename are passed, so a placeholder row is
							// not moved.
							new UnLockingTask(bean.getChildList()).execute();

						}
					});
			alert.setNegativeButton("No", null);
			alert.show();

		}
	}

	/**
	 * Moves each image from its locked location, named by fileid, to
	 * rootOutFolder/folder/filename, then has the media scanner index the new path. A row is
	 * deleted only when moveFile returns true, so images that fail to move stay in the table.
	 */
	class UnLockingTask extends AsyncTask<Void, String, Void> {

		private ArrayList<ImageListBean> listBeans;
		/**
		 * 1-based counter for the progress message.
		 */
		private int i = 1;

		public UnLockingTask(ArrayList<ImageListBean> listBeans) {
			this.listBeans = listBeans;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the shared field, so onPause can dismiss it if the fragment pauses mid-task.
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (ImageListBean bean : listBeans) {
				publishProgress("Locking " + (i++) + " of " + listBeans.size()
						+ " images");
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				// The destination folder must exist before the move.
				new File(rootFolder + Common.rootOutFolder
						+ "/" + bean.getFolderName()).mkdirs();
				// The database row goes only after the file has been moved.
				if (fileUtils.moveFile(rootFolder + Common.rootFolder
						+ "/" + bean.getFileid(),  rootFolder + Common.rootOutFolder
						+ "/" + bean.getFolderName() + "/"
						+ bean.getFilename()))
					dbCommunicator.deleteTableRow("lockedfiles",
							bean.getFileid());

				MediaScannerConnection.scanFile(galleryMainActivity,new String[] { rootFolder + Common.rootOutFolder
						+ "/" + bean.getFolderName() + "/"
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
			// Null when onPause has already dismissed the dialog.
			if (progressDialog != null)
				progressDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(galleryMainActivity, "Successfully UnLocked",
					Toast.LENGTH_LONG).show();
			// Reloads so that unlocked folders and images leave the grid.
			new loading_task().execute();
		}

	}

	/**
	 * Deletes a folder's rows from the table first, then deletes each locked file named by its
	 * fileid, showing progress per file.
	 */
	class DeleteTask extends AsyncTask<Void, String, Void> {

		private ArrayList<ImageListBean> listBeans;
		private int i = 1;
		private String folderName;

		public DeleteTask(ArrayList<ImageListBean> listBeans, String folderName) {
			this.listBeans = listBeans;
			this.folderName = folderName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Deleting...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Deleting by folder name also removes the empty-filename row, which has no bean in
			// listBeans.
			dbCommunicator
					.deleteTableFolder("lockedfiles",
							folderName);
			for (ImageListBean bean : listBeans) {
				publishProgress("Deleted " + (i++) + " of " + listBeans.size()
						+ " images");
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				// Only the locked copy stored under the fileid is deleted; no file is moved back
				// out.
				fileUtils.deleteFile(rootFolder + Common.rootFolder + "/"
						+ bean.getFileid());

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (progressDialog != null)
				progressDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(galleryMainActivity, "Successfully Deleted",
					Toast.LENGTH_LONG).show();
			// Reloads so that the deleted folder leaves the grid.
			new loading_task().execute();
		}

	}

}
