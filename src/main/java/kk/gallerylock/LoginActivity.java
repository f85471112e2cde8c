/*
 * Shows a lock screen with a twelve-key numeric pad built in code. It either checks the entered
 * PIN against the one stored in the logininfo table or, when that table has no row, takes a new
 * PIN twice and saves it. onCreate sizes the keys from the screen width, lays them out through
 * createKeys and createButton, then reads the stored password and the recovery questions. Each key
 * press goes to ButtonClick, which edits passwordEntries and calls validateLogin on OK. A correct
 * or newly saved PIN opens GalleryMainActivity and finishes this screen, while three or more wrong
 * tries offer recovery through ForgotDialog when questions exist.
 */
package kk.gallerylock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import kk.commonutils.DBCommunicator;
import kk.image.utils.GetImageFiles;
import kk.video.datasources.ForgetPwdBean;

public class LoginActivity extends Activity {

	DisplayMetrics metrics;
	String password;

	RelativeLayout keyContainer;
	EditText editPwd;
	TextView txtDisplay,appNameDisplay;
	/**
	 * Key backgrounds in row-major order of the pad; createButton picks entry tagValues-1, so tag
	 * 10 is backspace, 11 is zero and 12 is OK, matching the cases in ButtonClick.
	 */
	int[] numbers = new int[] { R.drawable.one_button,
			R.drawable.two_button, R.drawable.three_button, 
			R.drawable.four_button, R.drawable.five_button, R.drawable.six_button,
			R.drawable.seven_button, R.drawable.eight_button, R.drawable.nine_button,
			R.drawable.backspace_button, R.drawable.zero_button, R.drawable.ok_button };

	int butWidth;
	int butHeight;
	int spaceValue;
	/**
	 * tagValues is the next tag to hand out while keys are built, starting at 1; noOfAttempt
	 * counts wrong PINs since onCreate and is only ever incremented afterwards.
	 */
	int tagValues,noOfAttempt;
	/**
	 * Digits typed so far, at most 8 of them; cleared after each OK that fails or moves on to the
	 * next step.
	 */
	String passwordEntries;
	/**
	 * True when a stored password exists, so OK compares against password instead of running the
	 * create-and-confirm steps.
	 */
	boolean isPasswordCreated;
	DBCommunicator dbcom;
	/**
	 * First entry of a new PIN, held until the second entry is compared with it; null or empty
	 * means the first entry is still awaited.
	 */
	String password1;
	ArrayList<ForgetPwdBean> beans;
	Button infoButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		keyContainer = (RelativeLayout)findViewById(R.id.keyContainer);
		editPwd=(EditText)findViewById(R.id.editPwd);
		txtDisplay=(TextView)findViewById(R.id.txtDisplay);
		appNameDisplay=(TextView)findViewById(R.id.appNameDisplay);
		infoButton=(Button)findViewById(R.id.infoButton);
		Typeface tf=Typeface.createFromAsset(getAssets(), "BebasNeue_0.otf"); 
		appNameDisplay.setTypeface(tf, Typeface.NORMAL);

		dbcom=new DBCommunicator(this);
		
		metrics=getResources().getDisplayMetrics();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Gap in pixels between keys and before the first key; stays 0 when the dpi_indicator
		// resource holds none of the values tested below.
		spaceValue=0;
		
		// Values 1 and 2 fit four key widths across the screen, the others 3.5; for example a
		// 1080-pixel-wide screen gives 270-pixel keys in the first case and 1080/3.5 = 308.57,
		// truncated to 308, in the others.
		String dpiIndicator=getResources().getString(R.string.dpi_indicator);
		if(dpiIndicator.equals("1") || dpiIndicator.equals("2"))
		{
			spaceValue=3;
			butWidth=(int)(displayMetrics.widthPixels/4f);
			butHeight=getHeightWithRatio(butWidth);			
		}
		else if(dpiIndicator.equals("3"))
		{
			spaceValue=4;
			butWidth=(int)(displayMetrics.widthPixels/3.5f);
			butHeight=getHeightWithRatio(butWidth);	
		}
		else if(dpiIndicator.equals("4"))
		{
			butWidth=(int)(displayMetrics.widthPixels/3.5f);
			butHeight=getHeightWithRatio(butWidth);	
			spaceValue=4;
		}
		else if(dpiIndicator.equals("5"))
		{
			butWidth=(int)(displayMetrics.widthPixels/3.5f);
			butHeight=getHeightWithRatio(butWidth);	
			spaceValue=4;
		}
		
		passwordEntries="";
		// Must be set before createKeys, because createButton reads tagValues to pick each key's
		// tag and image and then increments it.
		tagValues=1;
		noOfAttempt=0;
		createKeys();
		
		// A row in logininfo, or a read error, puts the screen in check mode; otherwise the first
		// valid OK starts creating a PIN.
		if(getPasswordFromDB())
		{
			txtDisplay.setText("Enter password");
			isPasswordCreated=true;
		}
		else
		{
			txtDisplay.setText("Create Password [Length 4-8]");
			isPasswordCreated=false;
		}
		// Loaded once here; an empty list keeps validateLogin from ever offering recovery.
		beans=getForgotPwdData();
		
		// Raised to the top of its parent's z-order after all keys have been added.
		infoButton.bringToFront();
		GetImageFiles.createParentDirectories();
	}
	
	private int getDPIValue(int px)
	{
		int ret = (int) (px/metrics.density + 0.5);
		return ret;
	}
	
	public void info_but_click(View v)
	{		
		Intent i=new Intent(this, InfoActivity.class);
		startActivity(i);
	}
	
	public void more_apps_but_click(View v)
	{
		// Opens a store search; if no activity handles the market scheme, the toast is shown
		// instead of the exception escaping.
		Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://search?q=pub:Example Publisher"));
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try 
		{
			startActivity(localIntent);
		} catch (ActivityNotFoundException ex) 
		{
			Toast.makeText(this, "Sorry, couldn't find a Play Store", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**** This method get the password from data-base
	 * @return true if record exist
	 */
	private boolean getPasswordFromDB()
	{
		// Reads column 0 of the first row into password; any further rows are ignored.
		SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
		Cursor cur = null;
		boolean state=false;
		try
		{
			cur=db.rawQuery("select * from logininfo", null);		        
			if (cur.getCount()>0) 
			{
				cur.moveToFirst();
				password=cur.getString(0);
				state=true;
			}
			cur.close();
			db.close();
		}
		catch (Exception e) 
		{
			// a password that can't be read is still there: no new one may be created
			state=true;
			Log.i("Error", e.toString());
		}
		return state;
	}
	
	/**** This method is used to get the forgot password questions data
	 * @return list
	 */
	private ArrayList<ForgetPwdBean> getForgotPwdData()
	{
		ArrayList<ForgetPwdBean>list=new ArrayList<ForgetPwdBean>();
		list.clear();
		SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
		Cursor cur = null;
		try
		{
			// Each row becomes one ForgetPwdBean with column 0 as question and column 1 as answer;
			// on a read error the rows gathered so far are returned, so the caller never gets
			// null.
			cur=db.rawQuery("select * from passwordrecovery", null);		        
			if (cur.getCount()>0) 
			{	
				cur.moveToFirst();
				do
				{
					ForgetPwdBean bean=new ForgetPwdBean();
					bean.setQuestion(cur.getString(0));
					bean.setAnswer(cur.getString(1));
					list.add(bean);	
				}while(cur.moveToNext());
			}
			cur.close();
			db.close();
		}
		catch (Exception e) 
		{
			Log.i("Error", e.toString());
		}
		return list;
	}
	
	/*Create the numbers*/
	private void createKeys()
	{
		for(int x=0;x<4;x++)
		{
			for(int y=0;y<3;y++)
			{
				// Row x and column y give the key's top-left corner; with 270-pixel keys and a
				// 3-pixel gap the third column (y=2) starts at 270*2 + 3*3 = 549, and each row
				// steps down by butHeight plus the gap.
				int xpos = ((butWidth*y) +((y+1)*spaceValue));
				int ypos = ((butHeight*x) +((x+1)*spaceValue));
				createButton(xpos, ypos, x+","+y);
			}
		}
	}
	
	/*Create the buttons*/
	private void createButton(int x,int y,String val)
	{
		// Keys are placed absolutely through margins in the RelativeLayout; each gets the current
		// tagValues as its tag, which ButtonClick parses back to decide the action.
		Button button = new Button(this);
		button.setTag(tagValues);
		button.setBackgroundResource(numbers[tagValues-1]);

		button.setOnClickListener(new ButtonClick());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				butWidth,
				butHeight);
		
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		button.setLayoutParams(layoutParams);
		keyContainer.addView(button);
		tagValues++;
	}
	
	/* Tags 1-9 are digits, 10 is backspace, 11 is zero and 12 is OK */
	class ButtonClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// The tag is the Integer set in createButton; parsing its text turns it back into a
			// value from 1 to 12.
			int buttonTag = Integer.parseInt(v.getTag().toString());
			switch(buttonTag)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 11:
					// A ninth digit is refused with a fade on the field and an early return, so
					// the field text is left unchanged.
					if(passwordEntries.length()>=8)
					{
						Animation animation;
						animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
						editPwd.startAnimation(animation);
						return;
					}
					else if(buttonTag==11)
					{
						// Tag 11 is the zero key, so it appends 0 rather than its tag number.
						passwordEntries = passwordEntries+"0";
						break;
					}
					else
					{
						passwordEntries = passwordEntries+buttonTag;
						break;
					}
				case 10:
					// Backspace on an empty entry does nothing.
					if(passwordEntries.length()>0)
						passwordEntries = passwordEntries.substring(0, passwordEntries.length()-1);
					
					break;
				case 12:
					// Fewer than four digits are discarded on OK; in create mode the creation
					// prompt is shown again.
					if(passwordEntries.length()<=3)
					{
						passwordEntries="";
						editPwd.setText(passwordEntries);
						if(!isPasswordCreated)
						{
							txtDisplay.setText("Create Password [Length 4-8]");
						}
						break;
					}
					else if(passwordEntries.length()>8)
					{
						Animation animation;
						animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
						editPwd.startAnimation(animation);
						return;
					}
					else
					{
						validateLogin();
					}
			}
			// Reached after every handled key except the refused ones, so the field shows
			// passwordEntries, including the empty value validateLogin may leave.
			editPwd.setText(passwordEntries);
		}
	}

	private void validateLogin() 
	{
		// Three outcomes: check against the stored PIN, take the first entry of a new PIN, or
		// compare the second entry with the first.
		if(isPasswordCreated)
		{
			if(passwordEntries.equals(password))
			{
				Intent intent = new Intent(this, GalleryMainActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				passwordEntries="";
				editPwd.setText(passwordEntries);
				noOfAttempt++;
				txtDisplay.setText("Wrong Password");
				// From the third wrong PIN on, every further miss shows the recovery prompt again,
				// but only when recovery questions were loaded.
				if(noOfAttempt>=3 && beans.size()!=0)
				{
					showWarningMessage();
				}
			}
		}
		else if(TextUtils.isEmpty(password1))
		{
			password1=passwordEntries;
			passwordEntries="";
			editPwd.setText(passwordEntries);
			txtDisplay.setText("Re-Enter Password");
		}
		else
		{
			if(password1.equals(passwordEntries))
			{
				// deleteTable runs before the insert of the new PIN; the save time is stored as
				// text in the default locale's date-time format.
				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
				dbcom.deleteTable("logininfo");       
				ContentValues cv=new ContentValues();
				cv.put("password", passwordEntries);		
				cv.put("datetxt", currentDateTimeString);		
				dbcom.insertvalues(cv, "logininfo"); 
				
				Toast.makeText(this, "Password Saved", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, GalleryMainActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Toast.makeText(this, "Incorrect", Toast.LENGTH_LONG).show();
				// A mismatch drops both entries, so creation restarts from the first entry.
				password1="";
				passwordEntries="";
				editPwd.setText(passwordEntries);
				txtDisplay.setText("Create Password [Length 4-8]");
			}
		}
	}
	
	/**** This method get the relative height
	 * @param newWidth(int)
	 * @return newHeight(int)
	 */
	private int getHeightWithRatio(int newWidth)
	{
		// inJustDecodeBounds reads only the drawable's size without building a bitmap; its ratio
		// then scales the width, e.g. a 200x150 image and width 270 give 150/200*270 = 202.5,
		// truncated to 202.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.one, o);
		int originalWidth = o.outWidth;
		int originalHeight = o.outHeight;

		int newHeight = (int) (originalHeight / (float) originalWidth * newWidth);
		return newHeight;
	}
	
	/**** This method pops dialog box
	 */
	private void showWarningMessage()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Help");
		alertDialog.setMessage("Are you forgot your password? Do you want password recovery?");
		// Yes passes the loaded questions and the stored password to ForgotDialog; No has no
		// listener and just closes the dialog.
		alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{				
							new ForgotDialog(LoginActivity.this, beans,password);
						}
					});

			alertDialog.setNegativeButton("No",null);
			alertDialog.create();
			alertDialog.show();
	}
	
	public void securenote_link_click(View v)
	{
		// Same store-launch pattern as more_apps_but_click, but opening the details page of the
		// package named here.
		String myPackageName = "com.example.securenote";
		Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id="+myPackageName));
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try 
		{
			startActivity(localIntent);
		} catch (ActivityNotFoundException ex) 
		{
			Toast.makeText(this, "Sorry, couldn't find a Play Store", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void imagelocker_link_click(View v)
	{
		// Same store-launch pattern, opening the details page of this package.
		String myPackageName = "com.example.imagelocker";
		Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id="+myPackageName));
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try 
		{
			startActivity(localIntent);
		} catch (ActivityNotFoundException ex) 
		{
			Toast.makeText(this, "Sorry, couldn't find a Play Store", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void filemanager_link_click(View v)
	{
		// Same store-launch pattern, opening the details page of this package.
		String myPackageName = "com.example.filemanager";
		Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id="+myPackageName));
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try 
		{
			startActivity(localIntent);
		} catch (ActivityNotFoundException ex) 
		{
			Toast.makeText(this, "Sorry, couldn't find a Play Store", Toast.LENGTH_SHORT).show();
		}
	}
}
