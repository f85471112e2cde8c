/*
 * Lists the phone's folders that hold videos, found on the same storage roots that GetImageFiles
 * walks, each with its name, its number of videos and the first one's thumbnail. Tapping a folder
 * opens ImageChildListActivity on its videos, to be locked into the locker folder named by the
 * "folder" extra. A child that locked (1111) or was left (1234) closes this screen with the same
 * result, so the caller reloads or unwinds.
 */
package kk.video.imagelocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrozo.gallerylocker.R;

import java.io.File;
import java.util.ArrayList;

import kk.commonutils.BitmapUtils;
import kk.commonutils.Common;
import kk.gallerylock.BaseActivity;
import kk.image.utils.GetImageFiles;
import kk.video.datasources.AllImageListBean;
import kk.video.datasources.ImageListBean;
import kk.video.utils.OpenFilesInDefaultView;

public class ImageListActivity extends BaseActivity
{
	/**
	 * Replaced whole by LoadingTask on the UI thread; grid positions index it.
	 */
	ArrayList<AllImageListBean> allImages = new ArrayList<AllImageListBean>();
	GridView imageGrid;
	ImageView imgNoFiles;
	String outputFolderName;
	/**
	 * Makes each cell's thumbnail in its own background task.
	 */
	BitmapUtils bitmapUtils;
	/**
	 * Used here only to tell video files from others by file type.
	 */
	OpenFilesInDefaultView openFile;
	/**
	 * When true at onPause the screen finishes with result 1234; it is cleared before a child
	 * screen starts.
	 */
	boolean isHomePress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist_hidden_activity);
		imageGrid = (GridView) findViewById(R.id.imageGrid);
		imageGrid.setOnItemClickListener(new GridItemClickListener());
		imgNoFiles = (ImageView) findViewById(R.id.imgNoFiles);
		imgNoFiles.setImageResource(R.drawable.placeholder_no_albums_videos);

		bitmapUtils = new BitmapUtils(this);
		openFile = new OpenFilesInDefaultView();
		setActionBarIconGone();
		// Locker folder from the caller's "folder" extra, passed on to the child as
		// "outputFolder".
		outputFolderName = getIntent().getStringExtra("folder");
		setTitle("Phone Videos");
		new LoadingTask().execute();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		isHomePress = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Still true unless a grid tap cleared it, so leaving the app ends this screen with 1234
		// for the caller.
		if(isHomePress)
		{
			Intent in = new Intent();
			setResult(1234, in);
			finish();
		}
		// Re-armed so a tap's clearing covers only the pause that opening the child causes.
		isHomePress = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Locking (1111) and leaving (1234) both travel up unchanged; other results, such as a
		// back press, keep the list open.
		if(resultCode == 1111 || resultCode == 1234)
		{
			setResult(resultCode, new Intent());
			finish();
		}
	}

	/* Walks the storage roots off the UI thread, keeps the video files and groups them by folder */
	class LoadingTask extends AsyncTask<Void, Void, ArrayList<AllImageListBean>>
	{
		@Override
		protected ArrayList<AllImageListBean> doInBackground(Void... params)
		{
			// An anonymous subclass swaps the file test, so the storage walk keeps files that
			// getFileType rates 2 rather than images.
			GetImageFiles getVideoFiles = new GetImageFiles()
			{
				@Override
				protected boolean isImageFile(String filename)
				{
					return openFile.getFileType(filename) == 2;
				}
			};
			ArrayList<String> files = getVideoFiles.getFileList();
			ArrayList<String> folders = getVideoFiles.getAllFolders();
			ArrayList<AllImageListBean> list = new ArrayList<AllImageListBean>();
			// Folder beans follow the order of folders, so a folder's index is the same in both
			// lists.
			for(String folder : folders)
			{
				AllImageListBean bean = new AllImageListBean();
				bean.setFoldername(new File(folder).getName());
				list.add(bean);
			}
			for(String path : files)
			{
				File file = new File(path);
				ImageListBean bean = new ImageListBean();
				// The folder name field carries the file's full path, which the thumbnail task
				// reads.
				bean.setFolderName(path);
				bean.setFilename(file.getName());
				// Duration and size are read while still off the UI thread; File.length gives
				// bytes, or 0 for a file that has gone.
				bean.setDuration(Common.getVideoDuration(path));
				bean.setFilesize(Common.getReadableFileSize(file.length()));
				// Each video joins the cell at its parent path's index in folders, which has to
				// hold that exact string; /sdcard/Movies/a.mp4 joins Movies.
				list.get(folders.indexOf(file.getParent())).getChildList().add(bean);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<AllImageListBean> result)
		{
			allImages = result;
			imageGrid.setAdapter(new ImageListAdapter(ImageListActivity.this));
			// When no folders are found, the no-albums placeholder shows instead of the grid.
			imgNoFiles.setVisibility(allImages.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	class ImageListAdapter extends BaseAdapter
	{
		public LayoutInflater inflater;

		public ImageListAdapter(Activity context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
				convertView = inflater.inflate(R.layout.videolist_items, null);
			AllImageListBean bean = allImages.get(position);
			((TextView) convertView.findViewById(R.id.folderNameDisplay)).setText(
					bean.getFoldername() + "(" + bean.getChildList().size() + ")");
			// loadBitmap tags the view with this path first, so when a recycled cell is rebound, a
			// thumbnail still finishing for its old folder is dropped.
			bitmapUtils.loadBitmap(ImageListActivity.this, bean.getChildList().get(0).getFolderName(),
					(ImageView) convertView.findViewById(R.id.imageview1));
			return convertView;
		}
	}

	class GridItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Cleared so opening the child does not end this screen at its own pause.
			isHomePress = false;
			AllImageListBean bean = allImages.get(position);
			Intent in = new Intent(ImageListActivity.this, ImageChildListActivity.class);
			// Video beans extend the Serializable image bean, so the list goes as a Serializable
			// extra.
			in.putExtra("childlist", bean.getChildList());
			in.putExtra("foldername", bean.getFoldername());
			in.putExtra("outputFolder", outputFolderName);
			startActivityForResult(in, 0);
		}
	}
}
