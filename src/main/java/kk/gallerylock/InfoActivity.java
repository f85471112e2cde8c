/*
 * Shows how the app is used.
 */
package kk.gallerylock;

import android.app.Activity;
import android.os.Bundle;

import com.norrozo.gallerylocker.R;

/**
 * Extends plain Activity and overrides no pause handling, so unlike the locker screens it stays
 * open when the user leaves.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
	}
}
