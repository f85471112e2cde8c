/*
 * Lets the user replace the stored PIN using the same code-built twelve-key pad as the login
 * screen: the old PIN must be entered first, then the new one twice. indicator tracks the step, 1
 * while the old PIN is awaited and 2 once it has matched. validateLogin, run from ButtonClick on
 * OK, moves between the steps and finally rewrites logininfo. The lifecycle methods use
 * isHomePress so that any pause not preceded by the back key finishes the screen with result code
 * 1234.
 */
package kk.gallerylock;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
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
import java.util.Date;

import kk.commonutils.DBCommunicator;

public class PasswordChangeActivity extends Activity {

	DisplayMetrics metrics;
	String password;
	RelativeLayout keyContainer;
	EditText editPwd;
	TextView txtDisplay;
	int[] numbers = new int[] { R.drawable.one_button, R.drawable.two_button,
			R.drawable.three_button, R.drawable.four_button,
			R.drawable.five_button, R.drawable.six_button,
			R.drawable.seven_button, R.drawable.eight_button,
			R.drawable.nine_button, R.drawable.backspace_button,
			R.drawable.zero_button, R.drawable.ok_button };

	int butWidth;
	int butHeight;
	int spaceValue;
	int tagValues;
	String passwordEntries;

	DBCommunicator dbcom;
	String password1;
	/**
	 * True unless the back key was just pressed; onPause uses it to tell a back press from any
	 * other way of leaving.
	 */
	boolean isHomePress;

	/**
	 * Step of the change: 1 while the old PIN is awaited, 2 after it matched; it is only ever
	 * incremented once, so it never returns to 1.
	 */
	int indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change_activity);

		keyContainer = (RelativeLayout) findViewById(R.id.keyContainer);
		editPwd = (EditText) findViewById(R.id.editPwd);
		txtDisplay = (TextView) findViewById(R.id.txtDisplay);

		dbcom = new DBCommunicator(this);

		metrics = getResources().getDisplayMetrics();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		spaceValue = 0;
		
		// Same sizing as the login screen: values 1 and 2 fit four keys across, 3 to 5 fit 3.5,
		// and spaceValue stays 0 for any other value.
		String dpiIndicator = getResources().getString(R.string.dpi_indicator);
		if (dpiIndicator.equals("1") || dpiIndicator.equals("2")) {
			spaceValue = 3;
			butWidth = (int) (displayMetrics.widthPixels / 4f);
			butHeight = getHeightWithRatio(butWidth);
			
		} else if (dpiIndicator.equals("3")) {
			spaceValue = 4;
			butWidth = (int) (displayMetrics.widthPixels / 3.5f);
			butHeight = getHeightWithRatio(butWidth);
			
		} else if (dpiIndicator.equals("4")) {
			butWidth = (int) (displayMetrics.widthPixels / 3.5f);
			butHeight = getHeightWithRatio(butWidth);
			spaceValue = 4;
		}
		else if(dpiIndicator.equals("5"))
		{
			butWidth=(int)(displayMetrics.widthPixels/3.5f);
			butHeight=getHeightWithRatio(butWidth);	
			spaceValue=4;
		}

		passwordEntries = "";
		tagValues = 1;
		createKeys();

		// Fills password from the first logininfo row; the old-PIN check in validateLogin compares
		// against it.
		getPasswordFromDB();
		txtDisplay.setText("Enter old-password");

		indicator = 1;

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Re-armed each time the screen starts, so a back press affects only the pause that
		// follows it.
		isHomePress=true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Any pause without a preceding back press, including the one that follows finish in
		// validateLogin, sets result 1234 for the caller and closes the screen.
		if(isHomePress)
		{
			Intent in=new Intent();
			setResult(1234, in);
			finish();
		}
		isHomePress=true;
	}

	@Override
	public void onBackPressed() 
	{
		// Clearing the flag before finish makes the following onPause skip setResult, so the
		// caller gets no 1234 result.
		isHomePress=false;
		finish();
	}

	/**** This method get the password from data-base @return true if record
	 * exist
	 */
	private boolean getPasswordFromDB() 
	{
		SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
		Cursor cur = null;
		boolean state = false;
		try 
		{
			cur = db.rawQuery("select * from logininfo", null);
			if (cur.getCount() > 0) 
			{
				cur.moveToFirst();
				password = cur.getString(0);
				state = true;
			}
			cur.close();
			db.close();
		} catch (Exception e) 
		{
			Log.i("Error", e.toString());
		}
		return state;
	}

	/* Create the numbers */
	private void createKeys() 
	{
		for (int x = 0; x < 4; x++) 
		{
			for (int y = 0; y < 3; y++) 
			{
				// Same layout as the login pad; e.g. row 1, column 0 with 270x202 keys and a
				// 3-pixel gap sits at left 3 and top 202 + 2*3 = 208.
				int xpos = ((butWidth * y) + ((y + 1) * spaceValue));
				int ypos = ((butHeight * x) + ((x + 1) * spaceValue));
				createButton(xpos, ypos, x + "," + y);
			}
		}
	}

	/* Create the buttons */
	private void createButton(int x, int y, String val) 
	{
		Button button = new Button(this);
		button.setTag(tagValues);
		// The tag both selects the key image and tells ButtonClick which action the key performs.
		button.setBackgroundResource(numbers[tagValues - 1]);

		button.setOnClickListener(new ButtonClick());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				butWidth, butHeight);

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
			int buttonTag = Integer.parseInt(v.getTag().toString());
			switch (buttonTag) 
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
				// Digits are capped at 8; a further digit only fades the field and returns early.
				if (passwordEntries.length() >= 8) 
				{
					Animation animation;
					animation = AnimationUtils.loadAnimation(
							getApplicationContext(), android.R.anim.fade_in);
					editPwd.startAnimation(animation);
					return;
				} else if (buttonTag == 11) 
				{
					passwordEntries = passwordEntries + "0";
					break;
				} else 
				{
					passwordEntries = passwordEntries + buttonTag;
					break;
				}
			case 10:
				if (passwordEntries.length() > 0)
					passwordEntries = passwordEntries.substring(0,
							passwordEntries.length() - 1);

				break;
			case 12:
				// Short entries are dropped; the creation prompt is restored only in step 2, while
				// step 1 keeps the old-password prompt.
				if (passwordEntries.length() <= 3)
				{
					passwordEntries = "";
					editPwd.setText(passwordEntries);
					if (indicator == 2)
					{
						txtDisplay.setText("Create Password [Length 4-8]");
					}
					break;
				} else if (passwordEntries.length() > 8) 
				{
					Animation animation;
					animation = AnimationUtils.loadAnimation(
							getApplicationContext(), android.R.anim.fade_in);
					editPwd.startAnimation(animation);
					return;
				} else 
				{
					validateLogin();
				}
			}
			editPwd.setText(passwordEntries);
		}
	}

	private void validateLogin() 
	{
		// The old PIN is checked only in step 1; in step 2 the stored value no longer decides
		// anything.
		if (password.equals(passwordEntries) && indicator == 1) 
		{
			indicator++;
			txtDisplay.setText("Enter new-password [Length 4-8]");
			passwordEntries = "";
			editPwd.setText(passwordEntries);
		}
		else if(indicator == 2)
		{
			// The first new entry is held in password1; the next valid OK compares against it.
			if (TextUtils.isEmpty(password1)) 
			{
				password1 = passwordEntries;
				passwordEntries = "";
				editPwd.setText(passwordEntries);
				txtDisplay.setText("Re-Enter Password");
			} else 
			{
				if (password1.equals(passwordEntries)) 
				{
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
					// Clears logininfo through deleteTable, then inserts the new PIN with the save
					// time formatted in the default locale.
					dbcom.deleteTable("logininfo");       
					ContentValues cv = new ContentValues();
					cv.put("password", passwordEntries);		
					cv.put("datetxt", currentDateTimeString);		
					dbcom.insertvalues(cv, "logininfo");    

					Toast.makeText(this, "Password Saved", Toast.LENGTH_LONG).show();
					finish();
				} 
				else 
				{
					Toast.makeText(this, "Incorrect", Toast.LENGTH_LONG).show();
					// A mismatch restarts step 2 from the first new entry; indicator stays 2, so
					// the old PIN is not asked for again.
					password1 = "";
					passwordEntries = "";
					editPwd.setText(passwordEntries);
					txtDisplay.setText("Enter new-password");
				}
			}
		}
		else
		{
			// Reached only in step 1 with a wrong old PIN; the entry is cleared and the user may
			// try again with no attempt limit.
			passwordEntries = "";
			editPwd.setText(passwordEntries);
			txtDisplay.setText("Enter old-password");
		}
	}

	/**** This method get the relative height @param newWidth(int)
	 * @return newHeight(int)
	 */
	private int getHeightWithRatio(int newWidth) 
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.one, o);
		int originalWidth = o.outWidth;
		int originalHeight = o.outHeight;

		// Keeps the key image's aspect ratio; e.g. a 200x150 image and width 308 give 150/200*308
		// = 231.
		int newHeight = (int) (originalHeight / (float) originalWidth * newWidth);
		return newHeight;
	}
}
