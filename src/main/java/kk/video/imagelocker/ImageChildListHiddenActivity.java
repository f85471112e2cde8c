/*
 * Lists the hidden videos of one locked folder: rows of the lockedfiles table whose type is
 * 'video' and whose filepath equals the folder name passed in the intent. onStart reloads
 * allImages from the database and refreshes the list. An edit mode, switched from the action bar,
 * lets the user collect entries into selectedImages and then unlock, delete or move them. Unlock
 * (on a copy of the selection taken when it is confirmed) and delete run in AsyncTasks that
 * change the table and the files under the hidden folder, then
 * return result 1111 and finish. Result code 1234 closes this screen and its caller together when
 * the user leaves without an in-app action, which isHomePress tracks.
 */
package kk.video.imagelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import kk.commonutils.BitmapUtils;
import kk.commonutils.Common;
import kk.commonutils.DBCommunicator;
import kk.commonutils.FileUtils;
import kk.gallerylock.BaseActivity;
import kk.image.utils.GetImageFiles;
import kk.video.datasources.ImageListBean;
import kk.video.utils.OpenFilesInDefaultView;

public class ImageChildListHiddenActivity extends BaseActivity
{
	final String TAG = "ImageChildListHiddenActivity";
	ImageListAdapter adapter;
	ListView  imageList;
	Button unLockImageBut;
	Button deleteBut;
	Button moveBut;
	Button selectAllBut;
	Button addFromPhoneBut;
	Button addFromCameraBut;
	String titleTxt;
	/**
	 * Rows for the current folder, cleared and refilled on every load; the adapter reads this list
	 * directly, so list positions in getView and the click listener index straight into it.
	 */
	ArrayList<ImageListBean> allImages = new ArrayList<ImageListBean>();
	/**
	 * Entries picked in edit mode, holding the same bean objects as allImages; removals go through
	 * ArrayList.remove, which matches with equals.
	 */
	ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>();
	/**
	 * Folder names offered as move targets; onCreate removes the current folder so it is never
	 * offered.
	 */
	ArrayList<String> allFolders = new ArrayList<String>();
	
	MenuItem cancelBut;
	MenuItem editBut;
	
	BitmapUtils bitmapUtils;
	FileUtils fileUtils;
	DBCommunicator dbCommunicator;
	
	private boolean isInAppSuccess;
	AdView adView;
	/**
	 * True means the next pause should close the screen with result 1234; each in-app navigation
	 * or background task sets it false first, and onPause sets it back to true.
	 */
	boolean isHomePress;
	ImageView imgNoFiles;
	
	private ProgressDialog progressDialog;
	
	OpenFilesInDefaultView openFile;
	
	/**
	 * True while in edit mode; getView, the item click listener and updateTitleTextView all read
	 * it.
	 */
	boolean selecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.videochildlist_hidden_activity);
		
		imageList = (ListView ) findViewById(R.id.imageList);
		imageList.setOnItemClickListener(new GridView_itemClick());
		
		unLockImageBut = (Button) findViewById(R.id.unlockimages_but);
		deleteBut = (Button) findViewById(R.id.delete_but);
		moveBut = (Button)findViewById(R.id.move_images_but);
		selectAllBut = (Button)findViewById(R.id.selectAllBut);
		addFromPhoneBut = (Button)findViewById(R.id.add_from_phone_but);
		addFromCameraBut = (Button)findViewById(R.id.add_from_camera_but);
		imgNoFiles = (ImageView) findViewById(R.id.imgNoFiles);
		
		// Ads are requested only when the stored purchase value is not "Success", and the ad view
		// is made visible only once an ad has loaded.
		isInAppSuccess = Common.readInAppData(this).equals("Success");
		
		adView=(AdView)findViewById(R.id.adView);
		
		if (!isInAppSuccess)
		{
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
		bitmapUtils = new BitmapUtils(this);
		openFile = new OpenFilesInDefaultView();
		dbCommunicator = new DBCommunicator(this);
		fileUtils = new FileUtils();
		
		setActionBarIconGone();
		
		// The caller must supply both extras: allfolders is dereferenced right away without a null
		// check.
		allFolders = getIntent().getStringArrayListExtra("allfolders");
		titleTxt = getIntent().getStringExtra("foldername");
		getSupportActionBar().setTitle(titleTxt);
		allFolders.remove(titleTxt);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Set again here because onPause's own reset can be skipped when a background task closes
		// the screen. Reloading on every start makes files added through ImageListActivity appear
		// on return.
		isHomePress = true;
		loadHiddenFilesFromDB();
		updateGridView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(progressDialog != null)
			progressDialog.dismiss();   // Dismissing Progress Dialog....
		progressDialog = null;
		// Leaving the screen other than through an in-app action closes it and tells the caller to close as well
		if(isHomePress) {
			Intent in = new Intent();
			setResult(1234,in);
			finish();
		}
		// Re-armed so the next pause counts as leaving, unless another in-app action clears it
		// first.
		isHomePress = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen closed because the user left the app, so this screen passes the same code
		// up and closes too.
		if(resultCode == 1234)
		{
			Intent in = new Intent();
			setResult(1234,in);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_childlist_hidden_activity_menu, menu);
		cancelBut = menu.findItem(R.id.clh_cancel);
		editBut = menu.findItem(R.id.clh_edit);
		// Menu items exist only after inflation, and switchEditMode dereferences editBut and
		// cancelBut, so the initial non-edit state is applied here.
		switchEditMode(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
			// isHomePress is still true here, so the onPause that follows also sets result 1234
			// before the screen closes.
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
	
	private void updateGridView() 
	{
		// The adapter is created on the first non-empty load; after that it is only notified,
		// because it reads allImages itself.
		if(allImages!=null && allImages.size()>0)
		{
			if(adapter==null)
			{
				adapter = new ImageListAdapter(this);
				imageList.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			imgNoFiles.setVisibility(View.GONE);
		}
		else
		{
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			imgNoFiles.setVisibility(View.VISIBLE);
		}
	}
	
	public class ImageListAdapter extends BaseAdapter 
	{
		public Activity context;
		public LayoutInflater inflater;
		
		public ImageListAdapter(Activity context) 
		{
			this.context = context;

			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		public int getCount() 
		{
			return allImages.size();
		}
	
		public Object getItem(int position) 
		{
			return allImages.get(position);
		}
	
		public long getItemId(int position) 
		{
			// Every row reports id 0; the click listener uses only the position.
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.videochildlist_items, null);
							
		    	holder.imgView = (ImageView) convertView.findViewById(R.id.imageview1);
		    	holder.indicatorImg = (ImageView) convertView.findViewById(R.id.indicatorImg);
		    	holder.title = (TextView) convertView.findViewById(R.id.titleTxt);
		    	holder.duration = (TextView) convertView.findViewById(R.id.timeTxt);
		    	holder.fileSize = (TextView) convertView.findViewById(R.id.filesizeTxt);

				convertView.setTag(holder);
			} 
			else 
				holder =(ViewHolder) convertView.getTag();
			
			ImageListBean bean = allImages.get(position);
			holder.title.setText(bean.getFilename());
			holder.duration.setText(bean.getDuration());
			holder.fileSize.setText(bean.getFilesize());
			
			// The root folder is resolved per file id. The stored thumbnail path is appended right
			// after the hidden folder name, so it must begin with a separator, while the file id
			// gets "/" added.
			String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
			
			if(new File(rootFolder+Common.rootFolder+bean.getThumbnailpath()).exists())
			{
				holder.imgView.setImageBitmap(BitmapFactory.decodeFile(rootFolder+Common.rootFolder+bean.getThumbnailpath()));
			}
			else
			{
				// With no thumbnail, mp4 or 3gp files get a bitmap loaded from the hidden file
				// itself, and other types get a fixed placeholder. For example, "clip.AVI" fails
				// isSupportedVideo, its extension "AVI" lowercases to "avi", and placeholder_avi
				// is shown.
				if(isSupportedVideo(bean.getFilename()))
				{
					bitmapUtils.loadBitmap(ImageChildListHiddenActivity.this, rootFolder+Common.rootFolder+"/"+bean.getFileid(), holder.imgView);
				}
				else
				{
					// The extension is the text after the last dot. With no dot, lastIndexOf gives
					// -1, so the whole name is compared and the generic placeholder is used.
					String extension = bean.getFilename().substring(bean.getFilename().lastIndexOf(".")+1, bean.getFilename().length());
					if(extension.toLowerCase().equals("avi"))
					{
						holder.imgView.setImageResource(R.drawable.placeholder_avi);
					}
					else if(extension.toLowerCase().equals("mkv"))
					{
						holder.imgView.setImageResource(R.drawable.placeholder_mkv);
					}
					else if(extension.toLowerCase().equals("mpeg4"))
					{
						holder.imgView.setImageResource(R.drawable.placeholder_mpeg);
					}
					else
						holder.imgView.setImageResource(R.drawable.placeholder);
				}
			}
			
			// Rows are recycled, so the indicator is set explicitly on every bind; otherwise a
			// reused row would keep the previous item's mark.
			if(selecting)
			{
				if(bean.isSelected())
					holder.indicatorImg.setVisibility(View.VISIBLE);
				else
					holder.indicatorImg.setVisibility(View.GONE);
			}
			else
			{
				holder.indicatorImg.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		/**
		 * A case-sensitive suffix check with no dot required: "clip.mp4" and "CLIP.MP4" match, but
		 * "clip.Mp4" does not.
		 */
		private boolean isSupportedVideo(String videofile)
		{
			return videofile.endsWith("mp4") ||
				   videofile.endsWith("MP4") ||
				   videofile.endsWith("3gp") ||
				   videofile.endsWith("3GP");
		}
		
		private class ViewHolder 
		{ 	
			ImageView imgView,indicatorImg;
			TextView title,duration,fileSize;
		}
	}
	public void unLockButtonClick(View v)
	{
		unlockProcess();
	}

	public void deleteClick(View v)
	{
		deleteProcess();
	}

	public void editButtonClick()
	{
		switchEditMode(true);
	}

	public void addFromPhoneClicked(View v)
	{
		isHomePress = false;
		Intent in=new Intent(this,ImageListActivity.class);
		in.putExtra("folder", titleTxt);
		startActivityForResult(in, 0);
	}
	public void addFromCamreaClicked(View v)
	{
		Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show();
	}
	public void cancelButtonClick()
	{
		switchEditMode(false);
	}
	/**
	 * Does nothing with no selection. The chosen folder name is written through updateFolderValues
	 * for each selected row, then edit mode ends while the selected beans are still listed, so
	 * the selection clears, and the list is reloaded from the table, showing only rows that still
	 * match this folder.
	 */
	public void moveButtonClick(View v)
	{
		if(selectedImages.size()!=0)
		{
			final CharSequence[] items  = allFolders.toArray(new CharSequence[allFolders.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Make your selection");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) 
			    {
			    	for(ImageListBean bean : selectedImages)
					{
			    		dbCommunicator.updateFolderValues(items[item].toString(), bean.getFileid(),"lockedfiles");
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
	 * Shows or hides the edit-mode controls. Leaving edit mode resets the select-all toggle, clears
	 * the selected flag on every loaded bean and removes those beans from selectedImages. Both
	 * branches then refresh the list and the title.
	 */
	private void switchEditMode(boolean state)
	{
		if(state)
		{
			selecting= true;
			editBut.setVisible(false);
			addFromPhoneBut.setVisibility(View.GONE);
			addFromCameraBut.setVisibility(View.GONE);
			selectAllBut.setVisibility(View.VISIBLE);
			
			cancelBut.setVisible(true);
			unLockImageBut.setVisibility(View.VISIBLE);
			deleteBut.setVisibility(View.VISIBLE);
			moveBut.setVisibility(View.VISIBLE);
		}
		else
		{
			selecting = false;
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
			for(ImageListBean bean: allImages)
			{
				bean.setSelected(false);
				selectedImages.remove(bean);
			}
		}
		updateGridView();
		updateTitleTextView();
	}
	class GridView_itemClick implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
		{
			ImageListBean bean = allImages.get(position); 
  			ImageView indicatorImg = (ImageView)v.findViewById(R.id.indicatorImg);
			if(selecting)
			{
				if(bean.isSelected())
				{
					bean.setSelected(false);
					indicatorImg.setVisibility(View.GONE);
					selectedImages.remove(bean);
					updateTitleTextView();
				}
				else
				{
					bean.setSelected(true);
					indicatorImg.setVisibility(View.VISIBLE);
					selectedImages.add(bean);
					updateTitleTextView();
				}
			}
			else
			{
				isHomePress = false;
				
				Intent intent = new Intent();
	            intent.setAction(android.content.Intent.ACTION_VIEW);

	            String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
	            File file = new File(rootFolder+Common.rootFolder+"/"+bean.getFileid());                              
	            intent.setDataAndType(Uri.fromFile(file), "video/*");
	            startActivity(intent);
			}
		}
	}
	/**
	 * The button's tag holds its state: 1 means the next press selects all, 2 means it clears. The
	 * layout must give it a starting tag that parses as an int. For example, with 3 of 5 selected
	 * and tag 1, the list is cleared and refilled with all 5, so it never holds duplicates.
	 */
	public void selectAllClicked(View v)
	{
		Button selectAll = (Button)v;
		int tag = Integer.parseInt(selectAll.getTag().toString());
		if(tag == 1)
		{
			selectedImages.clear();
			for(ImageListBean bean: allImages)
			{
				bean.setSelected(true);
				selectedImages.add(bean);
			}
			selectAll.setTag(2);
			selectAll.setBackgroundResource(R.drawable.unselect_all_button);
		}
		else
		{
			for(ImageListBean bean: allImages)
			{
				bean.setSelected(false);
				selectedImages.remove(bean);
			}
			selectAll.setTag(1);
			selectAll.setBackgroundResource(R.drawable.select_all_button);
		}
		updateGridView();
		updateTitleTextView();
	}
	private void loadHiddenFilesFromDB() 
	{
		// Cleared before querying, so a failed query leaves the list empty rather than stale.
		allImages.clear();
		SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
		try{
			// The folder name is bound as a parameter. Columns are read by index (0 file id, 1
			// folder name, 2 file name, 3 thumbnail path, 4 duration, 5 file size), so this
			// depends on the table's column order. Rows with an empty file name are skipped.
			String query = "select * from lockedfiles where type='video' and filepath=?";
		    Cursor c = db.rawQuery(query, new String[]{String.valueOf(titleTxt)});
		    // The do-while reads the row reached by moveToFirst before advancing, and runs only
		    // when there is at least one row.
		    if(c.getCount()>0)
			{
	    		c.moveToFirst();
	    		do{
	    			ImageListBean bean = new ImageListBean();
	    			bean.setFileid(c.getString(0));
	    			bean.setFolderName(c.getString(1));
	    			bean.setFilename(c.getString(2));
	    			bean.setThumbnailpath(c.getString(3));
	    			bean.setDuration(c.getString(4));
	    			bean.setFilesize(c.getString(5));
	    			if(!TextUtils.isEmpty(c.getString(2)))
	    				allImages.add(bean);
	    		}while(c.moveToNext());
			}
		    c.close();
		    db.close();
		}
		catch(Exception e){
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	private void unlockProcess()
	{
		String title ="", action = "", msg="";
		if(selectedImages.size()>0)
		{
			title="UnLock File(s)";
			action = "UnLock";
			msg = "You are selected "+selectedImages.size()+" file(s)"+"\nDo you want to "+action+"?";
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			
			builder.setNegativeButton("Cancel",null);
			builder.setPositiveButton(action,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cleared so that the onPause triggered by the task's finish keeps result 1111
					// instead of replacing it with 1234.
					new UnLockingTask().execute();
					isHomePress = false;
				}
			});
			builder.create().show();
		}
	}
	
	class UnLockingTask extends AsyncTask<Void, String, Void>
	{
		/**
		 * 1-based counter for the progress text.
		 */
		int i=1;
		/**
		 * The selection that was confirmed; taps while the task runs change only the screen's list.
		 */
		ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>(ImageChildListHiddenActivity.this.selectedImages);
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageChildListHiddenActivity.this, null, "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Runs on a background thread over the confirmed selection while the progress dialog
			// covers the screen. Each entry has its file moved from the hidden folder to
			// GalleryLocker_UnLocked_Pic/<folder>/<filename> under the same root and, once moved,
			// its row deleted. The media scanner is then told about the new path so galleries
			// pick it up.
			for(ImageListBean bean : selectedImages)
			{
				publishProgress("Locking "+(i++)+" of "+selectedImages.size()+" images");
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
		        
				// Creates the per-folder destination; mkdirs returns false when the folder already
				// exists, and that result is ignored.
				new File(rootFolder+Common.rootOutFolder+"/"+bean.getFolderName()).mkdirs();
		        if(fileUtils.moveFile(rootFolder+Common.rootFolder+"/"+bean.getFileid(), 
		        				   rootFolder+Common.rootOutFolder+"/"+bean.getFolderName()+"/"+bean.getFilename()))
		        	dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
		        
				MediaScannerConnection.scanFile(ImageChildListHiddenActivity.this,
						new String[] { rootFolder+Common.rootOutFolder+"/"+bean.getFolderName()+"/"+bean.getFilename()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
				});
			}
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(String... values) 
	    {
	    	// Checked because onPause dismisses the dialog and sets it to null.
	    	if(progressDialog!=null)
				progressDialog.setMessage(values[0]);
	    }

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(progressDialog!=null)
				progressDialog.dismiss();
			Toast.makeText(ImageChildListHiddenActivity.this, "Successfully UnLocked", Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			// 1111 tells the caller its data changed; this screen finishes instead of reloading.
			setResult(1111,in);
			finish();
		}
	}
	private void deleteProcess()
	{
		if(selectedImages.size()!=0)
		{
			String title ="", action = "", msg="";
			title="Delete File(s)";
			action = "Delete";
			msg = "You are selected "+selectedImages.size()+" file(s)"+"\nDo you want to "+action+"?";
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			
			builder.setNegativeButton("Cancel",null);
			builder.setPositiveButton(action,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new DeleteTask().execute();
					isHomePress = false;
				}
			});
			builder.create().show();
		}
	}
	class DeleteTask extends AsyncTask<Void, String, Void>
	{
		int i=1;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageChildListHiddenActivity.this, null, "Deleting...");
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Removes each selected row, then deletes its hidden file; no copy is kept anywhere.
			for(ImageListBean bean : selectedImages)
			{
				publishProgress("Deleted "+(i++)+" of "+selectedImages.size()+" images");
				dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
				
				String rootFolder = GetImageFiles.whereFileLocated(bean.getFileid());
				fileUtils.deleteFile(rootFolder+Common.rootFolder+"/"+bean.getFileid());
			}
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(String... values) 
	    {
	    	// Checked for the same reason as in UnLockingTask: onPause may already have set the
	    	// dialog to null.
	    	if(progressDialog!=null)
				progressDialog.setMessage(values[0]);
	    }

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(progressDialog!=null)
				progressDialog.dismiss();
			Toast.makeText(ImageChildListHiddenActivity.this, "Successfully Deleted", Toast.LENGTH_LONG).show();
			Intent in = new Intent();
			setResult(1111,in);
			finish();
		}
	}
	/**
	 * In edit mode the title shows the count even when it is zero, for example "0 item(s)
	 * selected". Outside edit mode with nothing selected, the folder name is restored.
	 */
	private void updateTitleTextView() 
	{
		if(selectedImages.size()>0 || selecting)
			setTitle(selectedImages.size()+" item(s) selected");
		else
			setTitle(titleTxt);
	}
}
