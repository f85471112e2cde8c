/*
 * Lets the user pick items from a list handed in by the caller and lock them. onCreate reads
 * "childlist", "foldername" and "outputFolder" from the Intent, and ImageListAdapter draws
 * allImages. Row taps, select-all and the cancel menu item keep each bean's selected flag and
 * selectedImages in step. Confirming runs LockingTask, which records each selected item in the
 * lockedfiles table, moves it into its root's hidden locker folder and drops its media entry (an
 * item that can't be moved has its row taken back), then finishes with result 1111; any other
 * pause finishes with 1234.
 */
package kk.video.imagelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class ImageChildListActivity extends BaseActivity 
{
	final String TAG="ImageChildListActivity";
	/**
	 * allImages holds every row shown; selectedImages holds the chosen beans in tap order, and
	 * LockingTask processes a copy of it taken when the lock is confirmed.
	 */
	ArrayList<ImageListBean> allImages=new ArrayList<ImageListBean>(), selectedImages=new ArrayList<ImageListBean>();
	
	AdView adView;
	ImageListAdapter adapter;
	ListView imageList;
	
	Button lockBut;
	DBCommunicator dbCommunicator;
	FileUtils fileUtils;
	BitmapUtils bitmapUtils;
	OpenFilesInDefaultView openFile;
	private ProgressDialog  progressDialog;
	
	String titleTxt, outputFolderName;
	/**
	 * isHomePress tells onPause whether this pause should close the screen.
	 */
	boolean isHomePress;
	private boolean isInAppSuccess;
	
  @SuppressWarnings("unchecked")
@Override
  protected void onCreate(Bundle savedInstanceState) 
  {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.videochildlist_activity);
	  
	  imageList=(ListView)findViewById(R.id.imageList);
	  imageList.setOnItemClickListener(new GridView_itemClick());
	  
	  lockBut=(Button)findViewById(R.id.lockBut);
	  
	  //ads
		isInAppSuccess = Common.readInAppData(ImageChildListActivity.this).equals(
				"Success");
		adView = (AdView) findViewById(R.id.adView);

		// Ads are requested only when the stored purchase state is not "Success", and the view is
		// shown only after an ad arrives.
		if (!isInAppSuccess) 
		{
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() 
				{
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(new AdRequest.Builder().build());
		}
	  
	  bitmapUtils=new BitmapUtils(ImageChildListActivity.this);
	  openFile=new OpenFilesInDefaultView();
	  dbCommunicator=new DBCommunicator(this);
	  fileUtils=new FileUtils();
	  
	  setActionBarIconGone();
	  
	  // This is an unchecked cast: the extra must be an ArrayList of ImageListBean, because the
	  // adapter reads allImages directly.
	  allImages=(ArrayList<ImageListBean>)getIntent().getSerializableExtra("childlist");
	  titleTxt=getIntent().getStringExtra("foldername");
	  outputFolderName=getIntent().getStringExtra("outputFolder");
	  
	  setTitle(titleTxt);
	  
	  updateGridView();
  }
  
  @Override
protected void onStart() 
  {
	  super.onStart();
	  isHomePress=true;
  }
  
  @Override
  protected void onPause() 
  {
	  super.onPause();
	  
	  // The dialog is dropped here, and the task's callbacks null-check it, so they never touch a
	  // dialog from a paused screen.
	  if(progressDialog!=null)
		  progressDialog.dismiss();
	  progressDialog=null;
	  
	  // Any pause while armed, such as pressing Home, returns 1234 and closes the screen. The flag
	  // is re-armed afterwards, so only one pause is ever skipped.
	  if(isHomePress)
	  {
		  Intent in=new Intent();
		  setResult(1234,in);
		  finish();
	  }
	  isHomePress=true;
  }
 
  @Override
public boolean onCreateOptionsMenu(Menu menu) 
{
	 MenuInflater inflater = getMenuInflater();
	 inflater.inflate(R.menu.image_childlist_activity_menu, menu);
	 return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	switch(item.getItemId()) 
	{
		case android.R.id.home:
			  finish();
			  break;
		case R.id.cl_cancel:
			  close_but_click();
			  break;
	}
	return true;
}
  
  private void updateGridView() 
  {
	  if(adapter==null)
	  {
		  adapter=new ImageListAdapter(ImageChildListActivity.this);
		  imageList.setAdapter(adapter);
	  }
	  else
	  {
		  adapter.notifyDataSetChanged();
	  }
  }
 
  public void close_but_click()
  {
	  // Clears every flag and removes each bean from selectedImages; the select-all button's tag
	  // is left unchanged.
	  for(ImageListBean bean:allImages)
	  {
		  bean.setSelected(false);
		  selectedImages.remove(bean);
	  }
	  adapter.notifyDataSetChanged();
	  setTitle(titleTxt);
  }
  
  	public void selectAllClicked(View view)
	{
		Button selectAll=(Button)view;
		
		// The tag toggles between 1 and 2: 1 selects all and flips to 2, while 2 deselects all and
		// flips back. setTag stores an Integer, whose toString parses again.
		int tag=Integer.parseInt(selectAll.getTag().toString());
		if(tag==1)
		{
			// Cleared first so beans already tapped are not added twice.
			selectedImages.clear();
			for(ImageListBean bean:allImages)
			{
				bean.setSelected(true);
				selectedImages.add(bean);
			}
			selectAll.setTag(2);
			selectAll.setBackgroundResource(R.drawable.unselect_all_button);
		}
		else
		{
			for(ImageListBean bean:allImages)
			{
				bean.setSelected(false);
				selectedImages.remove(bean);
			}
			selectAll.setTag(1);
			selectAll.setBackgroundResource(R.drawable.select_all_button);
		}
		adapter.notifyDataSetChanged();
		updateTitleTextView();
	}
  	
  	class GridView_itemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id)
		{
			ImageListBean bean=allImages.get(position);
			
			// Updates only the tapped row's indicator instead of rebinding the whole list.
			ImageView indicatorImg=(ImageView)v.findViewById(R.id.indicatorImg);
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
	}
  	
  	public void lockClicked(View view)
	  {
		 // An empty selection does nothing.
		 if(selectedImages.size()>0)
		  {
			  String title="Lock File(s)", action="Lock", msg="You are selected "+selectedImages.size()+" file(s)\nDo you want to Lock?";
			  
			  AlertDialog.Builder builder=new AlertDialog.Builder(ImageChildListActivity.this);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setNegativeButton("Cancel", null);
				builder.setPositiveButton(action, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						new LockingTask().execute();
						// Disarmed so the next pause does not finish the screen while locking
						// runs.
						isHomePress=false;
					}
				});
				builder.create().show();
		  }
	  }
  
  private void updateTitleTextView()
  {
	  if(selectedImages.size()>0)
	  {
		  // For example, three selected beans give "3 item(s) selected"; with none, the folder
		  // title returns.
		  setTitle(selectedImages.size()+" item(s) selected");
	  }
	  else
	  {
		  setTitle(titleTxt);
	  }
  }
  
  public class ImageListAdapter extends BaseAdapter 
	{
			
	    public Activity context;
	    public LayoutInflater inflater;
	    
	    public ImageListAdapter(Activity context) 
	    {
	        super();	 
	        this.context = context;
	        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	 
	    public int getCount() 
	    {
	        return allImages.size();
	    }
	 
	    public Object getItem(int pos) 
	    {
	        return allImages.get(pos);
	    }
	 
	    public long getItemId(int pos) 
	    {
	        // Every row reports id 0.
	        return 0;
	    }
	    
	    
	    private class ViewHolder
	    {
	        TextView title, duration, fileSize;
	        ImageView indicatorImg, imgView;
	    }
	 
	    @SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        ViewHolder holder;
			// Rows are recycled: the holder caches the child views on first inflate and is read
			// back from the tag afterwards.
			if (convertView == null) 
			{
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.videochildlist_items, null);
	            holder.imgView=(ImageView)convertView.findViewById(R.id.imageview1);
	            holder.indicatorImg=(ImageView)convertView.findViewById(R.id.indicatorImg);
	            holder.title=(TextView)convertView.findViewById(R.id.titleTxt);
	            holder.duration=(TextView)convertView.findViewById(R.id.timeTxt);
	            holder.fileSize=(TextView)convertView.findViewById(R.id.filesizeTxt);
	            convertView.setTag(holder);
	        } 
			else 
			{
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			ImageListBean bean=allImages.get(position);
			
			holder.title.setText(bean.getFilename());
			holder.duration.setText(bean.getDuration());
			holder.fileSize.setText(bean.getFilesize());
			
			Common.logI(TAG, "@@@@@@@@@@@ bean.getFolderName()::"+bean.getFolderName());

			// getFolderName is used here as the item's full file path. Its root, the hidden locker
			// folder and getThumbnailpath, appended without a separator, locate the cached
			// thumbnail, which is decoded at full size on the UI thread.
			String rootFolder=GetImageFiles.getFileLocation(bean.getFolderName());
			if(new File(rootFolder+Common.rootFolder+bean.getThumbnailpath()).exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(rootFolder + Common.rootFolder + bean.getThumbnailpath());
				holder.imgView.setImageBitmap(myBitmap);
			}
			else
			{
				// Without a cached thumbnail, only mp4 and 3gp names go to bitmapUtils. Others get
				// a placeholder chosen by the lowercased extension, so "clip.AVI" shows the avi
				// image.
				if (isSupportedVideo(bean.getFolderName()))
				{
					Common.logI(TAG, "@@@@@@@@@@@ true bean.getFolderName()::" + bean.getFolderName());
					bitmapUtils.loadBitmap(ImageChildListActivity.this, bean.getFolderName(), holder.imgView);
				} else {

					if (bean.getFolderName().substring(bean.getFolderName().lastIndexOf(".") + 1, bean.getFolderName().length()).toLowerCase().equals("avi"))
						holder.imgView.setImageResource(R.drawable.placeholder_avi);
					else if (bean.getFolderName().substring(bean.getFolderName().lastIndexOf(".") + 1, bean.getFolderName().length()).toLowerCase().equals("mkv"))
						holder.imgView.setImageResource(R.drawable.placeholder_mkv);
					else if (bean.getFolderName().substring(bean.getFolderName().lastIndexOf(".") + 1, bean.getFolderName().length()).toLowerCase().equals("mpeg4"))
						holder.imgView.setImageResource(R.drawable.placeholder_mpeg);
					else
						holder.imgView.setImageResource(R.drawable.placeholder);
				}
			}
			// Set on every bind, because a recycled row may still show the previous item's state.
			if(bean.isSelected())
				holder.indicatorImg.setVisibility(View.VISIBLE);
			else
				holder.indicatorImg.setVisibility(View.GONE);
			
			return convertView;
	    }
	    
	    private boolean isSupportedVideo(String videofile)
	    {
			return (videofile.endsWith("mp4") || videofile.endsWith("MP4") || videofile.endsWith("3gp") || videofile.endsWith("3GP"));
		}
	}
  
  class LockingTask extends AsyncTask<Void, String, Void>
	{
		int currentValue;
		// the selection that was confirmed; taps while the task runs change only the screen's list
		ArrayList<ImageListBean> selectedImages=new ArrayList<ImageListBean>(ImageChildListActivity.this.selectedImages);
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog=ProgressDialog.show(ImageChildListActivity.this, null, "Loading...");
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			for(int i=0; i<selectedImages.size(); i++)
			{
				publishProgress("Locking "+(i+1)+" of "+selectedImages.size()+" images");
				
				ImageListBean bean=selectedImages.get(i);
				
				ContentValues conval=new ContentValues();
				// The id joins the current milliseconds and the loop index as text: a clock of
				// 5000 and an index of 12 give "500012". It names both the database row and the
				// moved file.
				String id=""+System.currentTimeMillis()+i;
				conval.put("fileid", id);
				conval.put("filepath", outputFolderName);
				conval.put("filename", bean.getFilename());
				conval.put("thumbnailpath", bean.getThumbnailpath());
				conval.put("duration", bean.getDuration());
				conval.put("filesize", bean.getFilesize());
				conval.put("type", "video");
				// The row is inserted before the move and stores outputFolderName as filepath, not
				// the file's new location.
				dbCommunicator.insertvalues(conval, "lockedfiles");
				
				String rootFolder=GetImageFiles.getFileLocation(bean.getFolderName());
				// Moves the file into the hidden locker folder of the root that getFileLocation
				// finds in its path, named only by id; a file that can't be moved stays unlocked
				// and listed, so its row goes again.
				if(!fileUtils.moveFile(bean.getFolderName(), rootFolder+Common.rootFolder+"/"+id))
				{
					dbCommunicator.deleteTableRow("lockedfiles", id);
					continue;
				}
				
				// On SDK 19 and up, the media store row for the original path is deleted per file
				// and failures are ignored. Older versions instead get one ACTION_MEDIA_MOUNTED
				// broadcast after the loop.
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					Common.logI(TAG, "@@@@@@@@@@@@@ above kitkat");
					try
					{
						ImageChildListActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI , MediaStore.Video.Media.DATA + "=?", new String[]{bean.getFolderName()});
					}
					catch(Exception e){}
				}
			}
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				Common.logI(TAG, "@@@@@@@@@@@@@ below kitkat");
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) 
		{
			// The dialog may already be gone if onPause ran.
			if(progressDialog!=null)
				progressDialog.setMessage(values[0]);
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(progressDialog!=null)
				progressDialog.dismiss();
			
			Toast.makeText(ImageChildListActivity.this, "Successfully Locked", Toast.LENGTH_LONG).show();
			Intent in=new Intent();
			// Set before finish so the caller receives 1111 as the lock-completed result.
			setResult(1111,in);
			finish();
		}
	}
}
