/*
 * Shows the RDC beta screen. It picks a layout from the device class and rotation, then parses
 * credentials and specifications from a cached manifest on a worker thread while a progress dialog
 * is shown. The worker reports back through a Handler on the UI thread, which fills the header
 * image and web view once the parsed item, shared in the rdcItem field, is non-null. A long press
 * on the image opens a beta code dialog. A matching code is saved to a file and leads to the
 * security option screen. Inside a tab group, RDCGroupActivity.group swaps views through its local
 * activity manager; otherwise activities are started and this one finished.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

public class RDCBetaScreen extends RDCBaseActivity implements
		View.OnLongClickListener {

	private final String TAG = "RDCBetaScreen";
	private WebView wvRDCBetaScreenDisplay;
	private ImageView ivRDCBetaScreenImage;
	private ProgressDialog pd;
	private Activity currentInstance;
	private AlertMessages alertMessages;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. The worker sends 0 when parsing gave a non-null item; any other value only
	 * dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {
				// setting top image
				setTopImage(ivRDCBetaScreenImage);

				// setting data in web view
				setWebView();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When the extra is absent, tabId keeps its inherited value, and onConfigurationChanged
		// treats -1 as a standalone launch.
		Intent i = getIntent();
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}

		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs",
				isRDCFromTabs);

		// In tab mode, dialogs and alert messages are built on the group activity rather than on
		// this embedded child.
		if (isRDCFromTabs) {
			currentInstance = RDCGroupActivity.group;
		} else {
			currentInstance = RDCBetaScreen.this;
		}

		Display display = getWindowManager().getDefaultDisplay();
		int rotationIndex = display.getRotation();

		// Seven-inch tablets and phones use the land layout at 90 or 270 degrees, while other
		// tablets use it at 0 or 180. For example, a larger tablet at ROTATION_0 gets
		// rdcbetascreenland.
		if (Util.is7IncheTablet(this)) {
			if (rotationIndex == Surface.ROTATION_90
					|| rotationIndex == Surface.ROTATION_270) {
				setContentView(R.layout.rdcbetascreenland);
			} else if (rotationIndex == Surface.ROTATION_0
					|| rotationIndex == Surface.ROTATION_180) {
				setContentView(R.layout.rdcbetascreen);
			}
		} else if (Util.isTablet(this)) {

			if (rotationIndex == Surface.ROTATION_90
					|| rotationIndex == Surface.ROTATION_270) {
				setContentView(R.layout.rdcbetascreen);
			} else if (rotationIndex == Surface.ROTATION_0
					|| rotationIndex == Surface.ROTATION_180) {
				setContentView(R.layout.rdcbetascreenland);
			}
		} else {
			if (rotationIndex == Surface.ROTATION_90
					|| rotationIndex == Surface.ROTATION_270) {
				setContentView(R.layout.rdcbetascreenland);
			} else if (rotationIndex == Surface.ROTATION_0
					|| rotationIndex == Surface.ROTATION_180) {
				setContentView(R.layout.rdcbetascreen);
			}
		}

		// ivScreenCapture comes from the base class and is layered over the layout, so this has to
		// follow setContentView.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		isBetaScreen = true;

		wvRDCBetaScreenDisplay = (WebView) findViewById(R.id.wvRDCBetaScreenDisplay);
		ivRDCBetaScreenImage = (ImageView) findViewById(R.id.ivRDCBetaScreenImage);

		alertMessages = new AlertMessages(currentInstance);

		ivRDCBetaScreenImage.setOnLongClickListener(this);

		// Runs after the views are looked up, because the Handler writes into them when parsing
		// finishes.
		fetchRDCCredentialsAndSpecifications();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Rotation rebuilds the screen so that onCreate chooses the layout for the new rotation.
		// With tabId -1 the screen restarts with no extras. In tab mode the group view is replaced
		// under the id RDCBetaScreen. Otherwise Main is started with the tab id.
		if (tabId == -1) {
			Intent i = new Intent(RDCBetaScreen.this, RDCBetaScreen.class);
			startActivity(i);
			finish();
		} else {

			if (isRDCFromTabs) {
				Intent i = new Intent().setClass(RDCBetaScreen.this,
						RDCBetaScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				View view = RDCGroupActivity.group
						.getLocalActivityManager()
						.startActivity("RDCBetaScreen",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);
			} else {

				Intent i = new Intent(RDCBetaScreen.this, Main.class);
				i.putExtra("tabId", tabId);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "RDCBetaScreen onPause");

		shouldFinishThisInstance = false;

		// On going to the background, the application flag is set and a local FinishRDCActivities
		// broadcast is sent so that open RDC screens close. onResume reads the flag back.
		if (isApplicationBroughtToBackground()) {

			((MyApplication) this.getApplication())
					.setApplicationInBackground(true);
			// Broadcast the Intent FinishRDCActivities to finish all
			// existing RDC screens.
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
					.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent(
					"FinishRDCActivities"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Util.logMessage(false, TAG, "RDCBetaScreen onResume");

		if (isRDCFromTabs) {
			shouldFinishThisInstance = false;
			isInActivityGroup = true;
		}

		// On return from the background, the flag is cleared and the RDC flow restarts from
		// TabUtil.getRDCIntent. Inside the group, that intent is started under the id
		// RDCFirstActivity.
		if (((MyApplication) this.getApplication())
				.isApplicationInBackground()) {
			((MyApplication) this.getApplication())
					.setApplicationInBackground(false);

			Intent i = TabUtil.getRDCIntent(this);

			if (isRDCFromTabs) {

				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);

				View view = RDCGroupActivity.group
						.getLocalActivityManager()
						.startActivity("RDCFirstActivity",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);

			} else {
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		shouldFinishThisInstance = false;

		Util.logMessage(false, TAG, "RDCBetaScreen onStop");
	}

	@Override
	public boolean onLongClick(View v) {

		if (v == ivRDCBetaScreenImage) {
			showBetaCodeDialog();
		}

		// Consumes every long press, whatever the view, so no click follows it.
		return true;
	}

	private void fetchRDCCredentialsAndSpecifications() {
		// Indeterminate and not cancelable, so it stays until the Handler dismisses it.
		pd = ProgressDialog.show(currentInstance, "Loading Data",
				"Please wait....", true, false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// The path is the Path preference plus /cachedManifest.json. rdcItem is
					// written on this thread and read on the UI thread only after the message
					// arrives.
					rdcItem = RDCParsing
							.getRDCCredentialsAndSpecifications(applicationPreferences
									.getString("Path", "")
									+ "/cachedManifest.json");

					if (rdcItem != null)
						mHandler.sendEmptyMessage(0);
					else
						mHandler.sendEmptyMessage(-1);

				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private void setWebView() {

		// The base URL is the Path directory with a trailing slash, so relative references inside
		// betaText resolve against files in that directory.
		wvRDCBetaScreenDisplay.loadDataWithBaseURL("file://"
				+ applicationPreferences.getString("Path", "") + "/",
				rdcItem.betaText, "text/html", "utf-8", null);
	}

	private void showBetaCodeDialog() {

		final Dialog dialog = new Dialog(currentInstance);
		dialog.setContentView(R.layout.rdcbetascrendialog);
		dialog.setTitle("Enter Beta Code");

		final EditText etSpace;
		Button btnOk, btnClose;

		etSpace = (EditText) dialog
				.findViewById(R.id.edtRDCBetaScreenDialog);
		btnOk = (Button) dialog.findViewById(R.id.btnRDCBetaScreenDialogOk);
		btnClose = (Button) dialog
				.findViewById(R.id.btnRDCBetaScreenDialogClose);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((InputMethodManager) RDCBetaScreen.this
						.getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(etSpace.getWindowToken(), 0);
				// The dialog closes before the code is checked, so a wrong code just closes it
				// with no message.
				dialog.dismiss();

				// Trimmed and compared ignoring case, so " abc " matches "ABC". If the manifest
				// failed to load, rdcItem is null and no code is accepted.
				String betaCode = etSpace.getText().toString().trim();

				if (rdcItem != null
						&& betaCode.equalsIgnoreCase(rdcItem.betaCode)) {

					// The code is stored as RDCBetaCode in the Path directory. If the write throws
					// IOException, it is printed and navigation is skipped.
					File file = new File(
							applicationPreferences.getString("Path", ""),
							"RDCBetaCode");

					try {
						FileUtils.writeStringToFile(file, betaCode);

						// In tab mode, the check screen replaces this view under the id
						// CheckSecurityOptionScreen. Standalone, it is started as a new activity
						// and this one finishes.
						if (isRDCFromTabs) {
							Intent i = new Intent().setClass(
									RDCBetaScreen.this,
									RDCCheckSecurityOption.class);
							i.putExtra("isRDCFromTabs", isRDCFromTabs);
							i.putExtra("tabId", tabId);

							View view = RDCGroupActivity.group
									.getLocalActivityManager()
									.startActivity(
											"CheckSecurityOptionScreen",
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView();
							RDCGroupActivity.group.replaceView(view);
						} else {
							Intent i = new Intent().setClass(
									RDCBetaScreen.this,
									RDCCheckSecurityOption.class);
							startActivity(i);
							finish();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) RDCBetaScreen.this
						.getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(etSpace.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		// After the dialog is shown, the soft keyboard is toggled so the code can be typed. Both
		// buttons hide it again using the field's window token.
		dialog.show();

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(2, 1);
	}
}
