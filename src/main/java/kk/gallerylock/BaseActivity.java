/*
 * Base activity that replaces the support action bar's title with an inflated custom view whose
 * TextView uses a font loaded from assets. Subclasses set the text through setTitle(String) and
 * may hide the bar or turn on the up and home controls. onCreate must run before the other
 * methods, since they use the actionBar and titleText fields it assigns.
 */
package kk.gallerylock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrozo.gallerylocker.R;

/**
 * Custom Action bar to set handler icon , title and Font type
 * 
 */
public class BaseActivity extends ActionBarActivity {
	ActionBar actionBar;
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a theme that provides an action bar; otherwise getSupportActionBar returns
		// null.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setTitle("");
		View v = LayoutInflater.from(this).inflate(R.layout.titleview, null);
		titleText = (TextView) v.findViewById(R.id.title);
		// The font is loaded from assets on each onCreate; createFromAsset throws if the asset is
		// missing.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"BebasNeue_0.otf");
		titleText.setTypeface(tf, Typeface.NORMAL);
		actionBar.setCustomView(v);
	}

	/**
	 * Overloads Activity.setTitle(CharSequence) with a String version that writes into the custom
	 * view instead of the default title.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	public ActionBar getCurrentActionBar() {

		return actionBar;
	}
	
	public void setHideActionBar(){
		
		actionBar.hide();
	}

	/**
	 * Despite its name, this turns on the up arrow and home icon; only the title and logo stay
	 * off.
	 */
	public void setActionBarIconGone() {
		
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 actionBar.setHomeButtonEnabled(true);
		 
		 actionBar.setDisplayShowHomeEnabled(true);
		 actionBar.setDisplayShowTitleEnabled(false);
		 actionBar.setDisplayUseLogoEnabled(false);
	}

}
