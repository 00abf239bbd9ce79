/*
 * Placeholder screen that loads RDC credentials and specifications from the cached manifest on a
 * worker thread while a progress dialog shows, then opens the login or PIN screen. The worker
 * reports through mHandler with 0 for a parsed item, -2 for a null result and -1 for an I/O or
 * JSON error. The handler runs on the main thread, dismisses the dialog, then navigates or alerts.
 * When started from tabs, the dialog and navigation go through RDCGroupActivity.group, whose
 * content view is swapped. Otherwise it starts a normal activity and finishes. onPause marks the
 * app as backgrounded and broadcasts FinishRDCActivities; onResume consumes that mark by logging
 * the user off and finishing.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.IOException;

import org.json.JSONException;

public class RDCCheckSecurityOption extends RDCBaseActivity {

	private final String TAG = "RDCCheckSecurityOption";
	private AlertMessages alertMessages;
	/**
	 * Shown before the worker starts and dismissed by mHandler whatever the outcome code.
	 */
	private ProgressDialog pd;
	/**
	 * Context the progress dialog attaches to: the tab group activity when embedded, this activity
	 * otherwise.
	 */
	private Activity currentInstance;

	/*******************************************************************************
	 * Method Name		: onCreate
	 * Description		: Set the content view and define the references for variables
	 *******************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeholder);

		alertMessages = new AlertMessages(this);

		LinearLayout llMain = (LinearLayout) findViewById(R.id.llPlaceHolderMain);

		Intent i = getIntent();

		// tabId keeps its inherited value unless the intent carries one; -1 applies only when the
		// extra exists but is not an int.
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}
		
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		
		// In tab mode RDCGroupActivity.group must already be set, because the dialog and every
		// later view swap use it.
		if (isRDCFromTabs) {
			currentInstance = RDCGroupActivity.group;
		} else {
			currentInstance = this;
		}

		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		
		// Returns at once; the result arrives later as a message to mHandler.
		fetchRDCCredentialsAndSpecifications();

	}

	/*******************************************************************************
	 * Method Name		: onPause
	 * Description		: Sends a broadcast to finish the RDC activities if application brought to background
	 *******************************************************************************/    
	
	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, TAG + " onPause");
		shouldFinishThisInstance = false;
		
		// Only when the whole app leaves the foreground: the background mark is set and
		// FinishRDCActivities goes out as a local broadcast within this process.
		if ( isApplicationBroughtToBackground() ) {
			((MyApplication) getApplication()).setApplicationInBackground(true);
			
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}  
	
	/*******************************************************************************
	 * Method Name		: onResume
	 * Description		: If application went into background logs off the user and finishes
	 *******************************************************************************/
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, TAG + " onResume");
		if (isRDCFromTabs) {
			shouldFinishThisInstance = false;
			isInActivityGroup = true;
		}
		// Consumes the mark set in onPause: clearing it first means it is handled once, then the
		// user is logged off and this screen closes.
		if ( ((MyApplication) getApplication()).isApplicationInBackground() ) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			logOffUser();
			finish();
		}
	}
	
	/*******************************************************************************
	 * Method Name		: onStop
	 * Description		: This is the overridden method from super class
	 *******************************************************************************/	
	
	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, TAG + " onStop");
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*******************************************************************************
	 * Method Name		: fetchRDCCredentialsAndSpecifications
	 * Description		: Used to fetch RDC Credentials and Specs
	 *******************************************************************************/
	
	private void fetchRDCCredentialsAndSpecifications() {
		// Indeterminate and not cancelable, so the user waits until mHandler dismisses it.
		pd = ProgressDialog.show(currentInstance, "Loading Data", "Please wait....", true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// rdcItem is written on this worker thread and read by
					// navigateToSuitableActivity only after message 0 reaches the main thread.
					rdcItem = RDCParsing.getRDCCredentialsAndSpecifications(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
					if (rdcItem != null) {
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(-2);
					}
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

	/*******************************************************************************
	 * Method Name		: navigateToSuitableActivity
	 * Description		: Used to fetch RDC preferences and show accordingly
	 *******************************************************************************/
	
	private void navigateToSuitableActivity() {
		// Routes on securityOption after trimming: 0 or 1 open RDCLoginScreen. Option 2 opens
		// RDCPinCodeScreen only when credentials are remembered and the stored PIN is non-blank,
		// and RDCLoginScreen otherwise. Any other value starts nothing. For example, option 1
		// shows login even if a PIN is stored.
		if (isRDCFromTabs) {
			Intent intent = new Intent();
			intent.putExtra("isRDCFromTabs", isRDCFromTabs);
			intent.putExtra("tabId", tabId);
			intent.putExtra("isChangeLogin", getIntent().getBooleanExtra("isChangeLogin", false));
			// In tab mode an isChangeLogin request forces the login screen whatever the option
			// value.
			if (rdcItem.securityOption.toString().trim().equals("0") || rdcItem.securityOption.toString().trim().equals("1") || getIntent().getBooleanExtra("isChangeLogin", false)) {

				intent.setClass(this, RDCLoginScreen.class);
				// Starts the screen inside the group's local activity manager under a fixed id and
				// swaps in its decor view; this placeholder is not finished here.
				View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCLoginScreen", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				RDCGroupActivity.group.replaceView(view);

			} else if (rdcItem.securityOption.toString().trim().equalsIgnoreCase("2")) {

				if (!RDCParsing.getRDCShouldRemebmerCredentails(path)) {
					intent.setClass(this, RDCLoginScreen.class);
					View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCLoginScreen", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					RDCGroupActivity.group.replaceView(view);
				} else {
					if (RDCParsing.getRDCLoginPin(path).toString().trim().equalsIgnoreCase("")) {
						intent.setClass(this, RDCLoginScreen.class);
						View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCLoginScreen", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						RDCGroupActivity.group.replaceView(view);
					} else {
						intent.setClass(this, RDCPinCodeScreen.class);
						View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCPinCodeScreen", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						RDCGroupActivity.group.replaceView(view);
					}

				}
			}
		} else {
			// Standalone mode ignores isChangeLogin and finishes after starting the next screen,
			// so Back skips this placeholder; an unknown option neither navigates nor finishes.
			if (rdcItem.securityOption.toString().trim().equals("0") || rdcItem.securityOption.toString().trim().equals("1")) {

				startActivity(new Intent(this, RDCLoginScreen.class));
				finish();
			} else if (rdcItem.securityOption.toString().trim().equalsIgnoreCase("2")) {

				if (!RDCParsing.getRDCShouldRemebmerCredentails(path)) {
					startActivity(new Intent(this, RDCLoginScreen.class));
				} else {
					if (RDCParsing.getRDCLoginPin(path).toString().trim().equalsIgnoreCase("")) {
						startActivity(new Intent(this, RDCLoginScreen.class));
					} else {
						startActivity(new Intent(this, RDCPinCodeScreen.class));
					}

				}
				finish();
			}
		}
	}

	/*******************************************************************************
	 * Method Name		: mHandler
	 * Description		: Handles messages from thread
	 *******************************************************************************/
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// Only 0 navigates. -1 shows the network alert and -2 an "RDC Not Available" message,
			// and in both cases this placeholder stays open.
			if (msg.what == 0) {
				navigateToSuitableActivity();
			} else if (msg.what == -1) {
				alertMessages.showNetworkAlert();
			} else if (msg.what == -2) {
				Util.displayMessage("RDC Not Available", RDCCheckSecurityOption.this);
			}
		}
	};
}
