/*
 * The main screen after the PIN: two tabs, Images and Videos, each showing its fragment of locker
 * folders. The menu adds a folder on the shown tab, changes the password and sets the three
 * password recovery questions that ForgotDialog asks. A pause while isHomePress is true (the user
 * left the app) finishes the screen, so the PIN is asked again; the fragments clear the flag
 * before they start a child screen, and a child that answers 1234 closes this screen too.
 */
package kk.gallerylock;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kk.commonutils.DBCommunicator;

public class GalleryMainActivity extends BaseActivity {

	boolean isHomePress;
	ImageFragment imageFragment;
	VideoFragment videoFragment;
	DBCommunicator dbcom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_main_activity);
		setTitle(getString(R.string.app_name));

		// Every screen that shows pictures is reached from here, so the loader is set up here once.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
		dbcom = new DBCommunicator(this);

		imageFragment = new ImageFragment();
		videoFragment = new VideoFragment();
		ActionBar actionBar = getCurrentActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Images")
				.setTabListener(new TabListener(imageFragment)));
		actionBar.addTab(actionBar.newTab().setText("Videos")
				.setTabListener(new TabListener(videoFragment)));
	}

	@Override
	protected void onStart() {
		super.onStart();
		isHomePress = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isHomePress) {
			finish();
		}
		isHomePress = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen closed because the user left the app.
		if (resultCode == 1234) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gallery_main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_folder:
			if (getCurrentActionBar().getSelectedNavigationIndex() == 0)
				imageFragment.addNewFolderClick();
			else
				videoFragment.addNewFolderClick();
			break;
		case R.id.change_password:
			isHomePress = false;
			startActivityForResult(new Intent(this, PasswordChangeActivity.class), 0);
			break;
		case R.id.password_recovery:
			showRecoveryDialog();
			break;
		}
		return true;
	}

	/*
	 * Asks the three recovery questions and replaces the stored answers with the typed ones
	 */
	private void showRecoveryDialog() {
		final String[] questions = getResources().getStringArray(R.array.recovery_questions);
		int[] questionIds = { R.id.recovery1, R.id.recovery2, R.id.recovery3 };
		int[] answerIds = { R.id.recover_txt1, R.id.recover_txt2, R.id.recover_txt3 };

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.forgot_dialog);
		dialog.setTitle("Password Recovery");
		final EditText[] answers = new EditText[questions.length];
		for (int i = 0; i < questions.length; i++) {
			((TextView) dialog.findViewById(questionIds[i])).setText(questions[i]);
			answers[i] = (EditText) dialog.findViewById(answerIds[i]);
		}

		dialog.findViewById(R.id.cancel_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.save_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (EditText answer : answers) {
					if (TextUtils.isEmpty(answer.getText())) {
						Toast.makeText(GalleryMainActivity.this, "Answers should not be Empty",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				dbcom.deleteTable("passwordrecovery");
				for (int i = 0; i < questions.length; i++) {
					ContentValues cv = new ContentValues();
					cv.put("question", questions[i]);
					cv.put("answer", answers[i].getText().toString());
					dbcom.insertvalues(cv, "passwordrecovery");
				}
				Toast.makeText(GalleryMainActivity.this, "Saved", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/* Shows the tab's fragment in the container */
	class TabListener implements ActionBar.TabListener {
		Fragment fragment;

		TabListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.replace(R.id.container, fragment);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
