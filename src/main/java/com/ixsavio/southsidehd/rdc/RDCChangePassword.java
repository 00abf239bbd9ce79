/*
 * Lets the user change their account password. A click on the button hides the keyboard, and
 * checkfields checks the three inputs against the stored, decrypted password and the length and
 * match rules, then changePassword sends the request on a worker thread. The worker stores the raw
 * reply in the response field and posts 0 to mHandler, or -1 on a network exception. The handler
 * runs on the main thread, closes the progress dialogs and passes the reply through checkStatus to
 * showAlert. The screen closes only after a "Success" message and a tap on OK.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.Crypto;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class RDCChangePassword extends RDCBaseActivity implements
		View.OnClickListener {

	private LinearLayout llRDCChangePassowrdMain, llRDCChangePassowrdHeaderLayout;
	private ImageView ivRDCChangePassowrdTopImage;
	private EditText etRDCChangePassowrdCurrentPassword,
			etRDCChangePassowrdNewPassword, etRDCChangePassowrdReNewPassword;
	private Button btnRDCChangePasswordChangePassword;
	private TextView tvRDCChangePassowrdCurrentPassword,
			tvRDCChangePassowrdNewPassword, tvRDCChangePassowrdReNewPassword,
			tvRDCChangePasswordTitle;
	/**
	 * Indeterminate progress dialog shown while the request runs and dismissed by mHandler.
	 */
	private ProgressDialog pd;
	/**
	 * Written by the worker thread before it posts 0 and read by mHandler; null there counts as a
	 * network failure.
	 */
	private String response = null;
	/**
	 * Holds the encrypted stored password and is also passed to the request.
	 */
	private SharedPreferences appPreference;
	private AlertMessages alertMessages;

	/**
	 * Created while the activity is built, so handleMessage runs on the main thread where dialogs
	 * and alerts may be touched. Code 0 means the call returned, and -1 means it threw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing())
				pd.dismiss();

			// The inherited dialog is closed through the base-class helper whenever it is showing.
			if (dialog != null && dialog.isShowing())
				dismissCustomProgressDialog();

			if (msg.what == 0) {
				if (response != null)
					checkStatus();
				else
					alertMessages.showNetworkAlert();
			} else if (msg.what == -1) {
				alertMessages.showNetworkAlert();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdcchangepasswordscreen);

		appPreference = PreferenceManager.getDefaultSharedPreferences(this);
		tvRDCChangePassowrdNewPassword = (TextView) findViewById(R.id.tvRDCChangePassowrdNewPassword);
		tvRDCChangePassowrdReNewPassword = (TextView) findViewById(R.id.tvRDCChangePassowrdReNewPassword);
		tvRDCChangePasswordTitle = (TextView) findViewById(R.id.tvRDCChangePasswordTitle);
		tvRDCChangePassowrdCurrentPassword = (TextView) findViewById(R.id.tvRDCChangePassowrdCurrentPassword);
		llRDCChangePassowrdHeaderLayout = (LinearLayout) findViewById(R.id.llRDCChangePassowrdHeaderLayout);
		llRDCChangePassowrdMain = (LinearLayout) findViewById(R.id.llRDCChangePassowrdMain);
		ivRDCChangePassowrdTopImage = (ImageView) findViewById(R.id.ivRDCChangePassowrdTopImage);
		etRDCChangePassowrdReNewPassword = (EditText) findViewById(R.id.etRDCChangePassowrdReNewPassword);
		etRDCChangePassowrdNewPassword = (EditText) findViewById(R.id.etRDCChangePassowrdNewPassword);
		etRDCChangePassowrdCurrentPassword = (EditText) findViewById(R.id.etRDCChangePassowrdCurrentPassword);
		btnRDCChangePasswordChangePassword = (Button) findViewById(R.id.btnRDCChangePasswordChangePassword);
		btnRDCChangePasswordChangePassword.setOnClickListener(this);

		alertMessages = new AlertMessages(this);

		applyScreenGraphicsAndColors();

		// The flag is trimmed and compared to "1" ignoring case. Any other value hides the image
		// with GONE, so it also takes no layout space.
		if (rdcItem.showTopImageMenuScreen.toString().trim()
				.equalsIgnoreCase("1")) {
			setTopImage(ivRDCChangePassowrdTopImage);
		} else {
			ivRDCChangePassowrdTopImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnRDCChangePasswordChangePassword) {
			dismissKeyboard();
			checkfields();
		}
	}

	/**
	 * Each stored value must be a colour string that Color.parseColor accepts, such as "#RRGGBB",
	 * or the call throws IllegalArgumentException.
	 */
	private void applyScreenGraphicsAndColors() {

		llRDCChangePassowrdMain.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"LightBackgroundColor", "")));

		llRDCChangePassowrdHeaderLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));

		tvRDCChangePassowrdCurrentPassword.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCChangePassowrdNewPassword.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCChangePassowrdReNewPassword.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
	}

	/**
	 * The checks run in order, and the first one that fails shows its message and stops. Only when
	 * all pass is the request sent.
	 */
	private void checkfields() {

		// The password stored at login is encrypted with the key of the credential file.
		String currentPassword = "";
		// If decryption throws, the stored value stays blank. Because the next check requires a
		// non-empty entry, the current-password check then fails.
		try {
			currentPassword = Crypto.decrypt(encryptionKey, appPreference.getString("rdcAccountPassword", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One message covers both a blank and a wrong current password.
		if (etRDCChangePassowrdCurrentPassword.getText().toString().length() > 0
				&& currentPassword
						.equals(
								etRDCChangePassowrdCurrentPassword.getText()
										.toString())) {

			// The length rule uses the trimmed text. For example, "abc1234" with spaces around it
			// has a trimmed length of 7 and is rejected, although untrimmed text is what gets
			// compared and sent.
			if (etRDCChangePassowrdNewPassword.getText().toString()
					.length() > 0
					&& isPasswordOfValidLength()) {

				if (etRDCChangePassowrdReNewPassword.getText()
						.toString().length() > 0) {
					// The match is exact and case-sensitive on the untrimmed text, so "Secret12"
					// and "secret12" do not match.
					if (etRDCChangePassowrdNewPassword
							.getText()
							.toString()
							.equals(etRDCChangePassowrdReNewPassword
									.getText().toString())) {

						changePassword(); // calling change password

					} else {
						Util.displayMessage(getResources().getString(
								R.string.rdc_signup_password_match),
								RDCChangePassword.this);
					}
				} else {
					Util.displayMessage(getResources().getString(
							R.string.rdc_change_re_password_blank),
							RDCChangePassword.this);
				}

			} else {
				Util.displayMessage(getResources().getString(
						R.string.rdc_change_password_length),
						RDCChangePassword.this);
			}

		} else {
			Util.displayMessage(getResources().getString(
					R.string.rdc_change_current_password_blank),
					RDCChangePassword.this);
		}
	}

	private void changePassword() {

		// The last argument makes the dialog non-cancelable, so the user cannot start a second
		// request until mHandler dismisses it.
		pd = ProgressDialog.show(this, "", "Please wait....", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://rdc-service.example/Server/RDC/DepositRDC/UserPassword";
				HttpRequest httpRequest = new HttpRequest();

				try {
					// The reply is stored before message 0 is posted, so the handler sees it when
					// it runs.
					response = httpRequest.rdcChangePassword(url,
							etRDCChangePassowrdCurrentPassword.getText()
									.toString(), etRDCChangePassowrdNewPassword
									.getText().toString(), appPreference);

					mHandler.sendEmptyMessage(0);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				} catch (IOException e) {

					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private void checkStatus() {

		try {
			// If the reply is not valid JSON, the error is only printed and no alert appears.
			JSONObject object = new JSONObject(response);
			showAlert(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showAlert(final JSONObject object) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so OK is the only way to close the alert.
			builder.setCancelable(false);
			// The server's message becomes the title. Only "Success", in any case, adds the
			// confirmation text.
			builder.setTitle(object.getString("message"));

			if (object.getString("message").equalsIgnoreCase("Success")) {
				builder.setMessage("Your password successfully changed.");
			}

			builder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							try {
								// The message is read again here. Any result other than "Success"
								// keeps the screen open so the user can retry.
								if (object.getString("message")
										.equalsIgnoreCase("Success")) {
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			builder.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dismissKeyboard() {

		// The keyboard is hidden through whichever field has focus. If none has focus, nothing
		// happens.
		if (etRDCChangePassowrdCurrentPassword.hasFocus()) {

			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							etRDCChangePassowrdCurrentPassword
									.getWindowToken(), 0);
		} else if (etRDCChangePassowrdNewPassword.hasFocus()) {

			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(etRDCChangePassowrdNewPassword
							.getWindowToken(), 0);
		} else if (etRDCChangePassowrdReNewPassword.hasFocus()) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(etRDCChangePassowrdReNewPassword
							.getWindowToken(), 0);
		}
	}

	private boolean isPasswordOfValidLength() {
		// Both bounds are inclusive, so 8 and 20 characters pass, while 7 or 21 fail.
		if (etRDCChangePassowrdNewPassword.getText().toString().trim()
				.length() >= 8
				&& etRDCChangePassowrdNewPassword.getText().toString().trim()
						.length() <= 20) {

			return true;
		}
		return false;
	}

}
