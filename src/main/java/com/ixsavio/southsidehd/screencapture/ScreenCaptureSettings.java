/*
 * Shows and stores the screen-capture setting, displays a captured image passed in by path, and
 * uploads it on request. The toggle writes the "allowScreenShot" preference and shows or hides the
 * instructions. A "filePath" extra fills imagePath, which onClick checks before uploadScreenShot
 * starts a worker thread. That thread reports back through mHandler, which dismisses the progress
 * dialog and shows the server's message.
 */
package com.ixsavio.southsidehd.screencapture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.client.ClientProtocolException;

public class ScreenCaptureSettings extends BaseActivity implements
		View.OnClickListener {
	private ToggleButton tbScreenCaptureSettingsCaptureScreen;
	private TextView tvScreenCaptureSettingsTitle;
	private LinearLayout llScreenCaptureSettingsHeader,
			llScreenCaptureSettingsScreenCaptureInstructions,
			llScreenCaptureSettingsMainLayout, llScreenCaptureSettingsUploadScreen;
	private ImageView ivScreenCaptureSettingsCapturedScreen;
	private SharedPreferences applicationPreferences;
	/**
	 * This stays empty unless onCreate received a non-blank "filePath" extra, and onClick uses
	 * that emptiness to decide whether an upload can start.
	 */
	private String imagePath = "";
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screencapturesettings);

		ivScreenCapture
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		tbScreenCaptureSettingsCaptureScreen = (ToggleButton) findViewById(R.id.tbScreenCaptureSettingsCaptureScreen);
		tvScreenCaptureSettingsTitle = (TextView) findViewById(R.id.tvScreenCaptureSettingsTitle);
		llScreenCaptureSettingsUploadScreen = (LinearLayout) findViewById(R.id.llScreenCaptureSettingsUploadScreen);
		llScreenCaptureSettingsHeader = (LinearLayout) findViewById(R.id.llScreenCaptureSettingsHeader);
		llScreenCaptureSettingsScreenCaptureInstructions = (LinearLayout) findViewById(R.id.llScreenCaptureSettingsScreenCaptureInstructions);
		llScreenCaptureSettingsMainLayout = (LinearLayout) findViewById(R.id.llScreenCaptureSettingsMainLayout);
		ivScreenCaptureSettingsCapturedScreen = (ImageView) findViewById(R.id.ivScreenCaptureSettingsCapturedScreen);

		// Inserted first in the instructions layout, so it is hidden along with that layout and is
		// also toggled directly by the listener.
		llScreenCaptureSettingsScreenCaptureInstructions.addView(
				ivScreenCapture, 0);

		llScreenCaptureSettingsUploadScreen.setOnClickListener(this);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Header, background and title colours come from stored colour strings, which
		// Color.parseColor must be able to parse.
		llScreenCaptureSettingsHeader.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));
		llScreenCaptureSettingsMainLayout
				.setBackgroundColor(Color.parseColor(applicationPreferences
						.getString("LightBackgroundColor", "")));
		tvScreenCaptureSettingsTitle.setTextColor(Color
				.parseColor(applicationPreferences.getString("Title", "")));

		// The state is restored before the listener is attached at the end of onCreate, so this
		// setChecked does not trigger a preference write.
		if (applicationPreferences.getBoolean("allowScreenShot", false)) {
			tbScreenCaptureSettingsCaptureScreen.setChecked(true);
			llScreenCaptureSettingsScreenCaptureInstructions
					.setVisibility(View.VISIBLE);
		} else {
			tbScreenCaptureSettingsCaptureScreen.setChecked(false);
			llScreenCaptureSettingsScreenCaptureInstructions
					.setVisibility(View.GONE);
		}

		final Intent i = getIntent();
		// The extra counts only when it is present, non-null and not blank after trimming. The
		// image is shown and its absolute path is kept for the upload.
		if (i.hasExtra("filePath") && i.getStringExtra("filePath") != null
				&& !i.getStringExtra("filePath").toString().trim()
						.equalsIgnoreCase("")) {
			File file = new File(i.getStringExtra("filePath").toString().trim());
			ivScreenCaptureSettingsCapturedScreen.setImageURI(Uri
					.fromFile(file));
			ivScreenCaptureSettingsCapturedScreen.setVisibility(View.VISIBLE);
			imagePath = file.getAbsolutePath().toString().trim();
		} else {
			// INVISIBLE rather than GONE keeps the image's space in the layout.
			ivScreenCaptureSettingsCapturedScreen.setVisibility(View.INVISIBLE);
		}

		tbScreenCaptureSettingsCaptureScreen
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is committed at once, keeping the stored flag, the
						// instructions' visibility and ivScreenCapture's visibility in step.
						SharedPreferences.Editor editor = applicationPreferences
								.edit();
						if (isChecked) {
							llScreenCaptureSettingsScreenCaptureInstructions
									.setVisibility(View.VISIBLE);
							ivScreenCapture.setVisibility(View.VISIBLE);
							editor.putBoolean("allowScreenShot", true);
						} else {
							llScreenCaptureSettingsScreenCaptureInstructions
									.setVisibility(View.GONE);
							ivScreenCapture.setVisibility(View.GONE);
							editor.putBoolean("allowScreenShot", false);
						}
						editor.commit();
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v == llScreenCaptureSettingsUploadScreen) {
			if (imagePath.toString().trim().equalsIgnoreCase("")) {
				Util.displayMessage(
						"No Screen shot to upload. Please take a screen shot and try again.",
						ScreenCaptureSettings.this);
			} else {
				uploadScreenShot();
			}
		}
	}

	private void uploadScreenShot() {
		// Without a connection, no dialog or thread is started and only a network alert is shown.
		if (Util.isOnline(ScreenCaptureSettings.this)) {
			pd = ProgressDialog.show(ScreenCaptureSettings.this,
					"Uploading Screen Shot", "Please wait....");
			// The request runs off the UI thread. Its outcome reaches mHandler with what 0
			// carrying the response text, or -1 after a protocol or I/O failure.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					HttpRequest httpRequest = new HttpRequest();
					try {
						String response = httpRequest.uploadScreenShot(
								applicationPreferences.getString("AccountId",
										""), "AndroidPhone", imagePath);

						Message msg = new Message();
						msg.obj = response;
						msg.what = 0;// Success
						mHandler.sendMessage(msg);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);// Error
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);// Error
					}
				}
			});
			thread.start();
		} else {
			AlertMessages alertMessages = new AlertMessages(
					ScreenCaptureSettings.this);
			alertMessages.showNetworkAlert();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every result first dismisses the progress dialog, and only what 0 shows anything
			// further.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				// Response has the form "status|message"
				StringTokenizer st = new StringTokenizer(msg.obj.toString()
						.trim(), "|");
				// Only a response that splits into exactly two tokens is shown, and only its
				// second part. For example, "1|Uploaded" displays "Uploaded", while a response
				// with no "|" or with three parts shows nothing.
				if (st.countTokens() == 2) {
					st.nextToken();
					String message = st.nextToken();
					Util.displayMessage(message.toString().trim(),
							ScreenCaptureSettings.this);
				}
				break;
			}
		};
	};

}
