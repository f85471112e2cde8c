/*
 * Dialog that asks three security questions and, when every answer matches exactly, shows the
 * stored password in a separate alert. The constructor inflates the layout, fills the three
 * question labels from the first three beans, wires the buttons and shows itself, so creating the
 * object is enough to display it. The save handler first rejects empty fields, then compares all
 * three answers, then shows the password and dismisses this dialog.
 */
package kk.gallerylock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrozo.gallerylocker.R;

import java.util.ArrayList;

import kk.video.datasources.ForgetPwdBean;

/*
 * To recover the Password with Security Question/Answer
 * 
 */
public class ForgotDialog extends Dialog {

	Context context;
	/**
	 * Must hold at least three entries; indices 0 to 2 pair with the three text fields in order.
	 */
	ArrayList<ForgetPwdBean> beans;
	TextView recovery1, recovery2, recovery3;
	EditText rec1, rec2, rec3;
	/**
	 * The password revealed on success, supplied by the caller.
	 */
	String password;
	Button save, cancel;

	public ForgotDialog(final Context context,
			final ArrayList<ForgetPwdBean> beans, String password) {
		super(context);
		this.beans = beans;
		this.password = password;
		this.context = context;

		setContentView(R.layout.forgot_dialog);
		save = (Button) findViewById(R.id.save_click);
		cancel = (Button) findViewById(R.id.cancel_click);
		rec1 = (EditText) findViewById(R.id.recover_txt1);
		rec2 = (EditText) findViewById(R.id.recover_txt2);
		rec3 = (EditText) findViewById(R.id.recover_txt3);
		// Touching outside the dialog closes it just as Cancel does.
		setCanceledOnTouchOutside(true);
		this.setTitle("Password Recovery");

		recovery1 = (TextView) findViewById(R.id.recovery1);
		recovery1.setText(beans.get(0).getQuestion());

		recovery2 = (TextView) findViewById(R.id.recovery2);
		recovery2.setText(beans.get(1).getQuestion());

		recovery3 = (TextView) findViewById(R.id.recovery3);
		recovery3.setText(beans.get(2).getQuestion());

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotDialog.this.dismiss();
			}
		});

		// Check the answers and show the password when all of them match
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The empty check runs before matching, so a blank field gets its own message
				// rather than a mismatch.
				if (!TextUtils.isEmpty(rec1.getText())
						&& !TextUtils.isEmpty(rec2.getText())
						&& !TextUtils.isEmpty(rec3.getText())) {

					// String.equals is exact and case-sensitive with no trimming, so a trailing
					// space or a different letter case is a mismatch.
					if (rec1.getText().toString()
							.equals(beans.get(0).getAnswer())
							&& rec2.getText().toString()
									.equals(beans.get(1).getAnswer())
							&& rec3.getText().toString()
									.equals(beans.get(2).getAnswer())) {

						// The alert is a separate dialog shown first, so it stays on screen after
						// this one is dismissed.
						showPassword();
						ForgotDialog.this.dismiss();
						Toast.makeText(context, "Saved", Toast.LENGTH_LONG)
								.show();

					} else {
						Toast.makeText(context, "Sorry mismatch",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "Answers should not be Empty",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Showing from the constructor means callers need not call show() themselves.
		show();
	}

	/*
	 * Show Password on Dialog
	 */
	private void showPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message");
		builder.setMessage("Your password is " + password);
		// A null listener means Ok only closes the alert.
		builder.setPositiveButton("Ok", null);
		builder.create().show();
	}
}
