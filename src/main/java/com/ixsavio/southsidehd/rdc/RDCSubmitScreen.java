/*
 * Presents the confirmation step of a remote deposit. The title, HTML intro text and button label
 * come from the inherited rdcItem, and tapping the button submits the deposit for the account name
 * and amount passed in the intent extras. The request runs on a background thread and reports back
 * through mHandler, which on success forwards the returned transaction map to
 * RDCTransactionDetailsScreen and finishes. onPause and onResume work together through a
 * MyApplication flag: going to the background broadcasts FinishRDCActivities, and coming back
 * finishes this screen, logging the user off unless the flow was opened from tabs.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RDCSubmitScreen extends RDCBaseActivity implements View.OnClickListener {

	private TextView tvRDCSubmitScreenTopText;
	
	private Bundle extras;
	private AlertMessages alertMessages;
	private LinearLayout llRDCSubmitScreenMainLayout;
	private Button btnRDCSubmitDepositCheque;
	private WebView wvSubmitTopText;
	
	private final String TAG = "RDCSubmitScreen";
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdcsubmitscreen);
	 
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
		tvRDCSubmitScreenTopText = (TextView) findViewById(R.id.tvRDCSubmitScreenTopText);
		llRDCSubmitScreenMainLayout = (LinearLayout) findViewById(R.id.llRDCSubmitScreenMainLayout);
		btnRDCSubmitDepositCheque = (Button) findViewById(R.id.btnRDCSubmitDepositCheque);
		wvSubmitTopText = (WebView) findViewById(R.id.wvRDCSubmitScreenTopText);
		
		// Defaults to false when the extra is absent. It is forwarded to the details screen and
		// decides in onResume whether returning from the background logs the user off.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		
		// Must run before depositCheque calls showCustomProgressDialog.
		prepareCustomProgressDialog();
		
		btnRDCSubmitDepositCheque.setOnClickListener(this);
		
		alertMessages = new AlertMessages(this);
		
		applyScreenGraphicsAndColors();
		
		setWidgetsText();
		
		// Holds the "accountName" and "amount" strings that depositCheque sends, trimmed, from its
		// worker thread.
		extras = getIntent().getExtras();
		
	}
	
	@Override
	protected void onPause() { 
		super.onPause();

		Util.logMessage(false, TAG, "RDCSubmitScreen onPause");
		
		shouldFinishThisInstance = false;
		
		// Only when the whole application is leaving the foreground, not just this screen, the app
		// is marked as backgrounded. Local receivers listening for "FinishRDCActivities" are then
		// told to close.
		if (isApplicationBroughtToBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(true);

			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Util.logMessage(false, TAG, "RDCSubmitScreen onResume");
		
		// The flag set in onPause marks a return from the background. It is cleared first so only
		// one resume acts on it. Unless the flow came from tabs the user is logged off, and in
		// either case this screen finishes.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			
			if (!isRDCFromTabs) {
				logOffUser();
			}
			
			finish();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		shouldFinishThisInstance = false;
		
		Util.logMessage(false, TAG, "RDCSubmitScreen onStop");

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onClick(View view) {
		
		if (view == btnRDCSubmitDepositCheque) {
			
			// Behaviour code "3" (after trimming) persists the terms-accepted flag to path before
			// submitting. If writing fails, the exception is printed and the deposit still goes
			// ahead.
			if (rdcItem.submitScreenBehavior.toString().trim().equals("3")) {
				try {
					RDCParsing.writeRDCTermsAcceptedFlag(path, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			depositCheque();
			
		}
		
	}

	private void depositCheque() {
		
		// When offline, only the network alert is shown; no request is made and no progress dialog
		// appears.
		if (Util.isOnline(this)) {
			showCustomProgressDialog();
			
			Thread sendDepositChequeThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						// Calls the inherited two-argument depositCheque off the main thread. The
						// result map travels in msg.obj with what 0, while a protocol, IO or JSON
						// exception sends what -1.
						HashMap<String, String> transactionDetails = depositCheque(extras.getString("accountName")
							.toString().trim(), extras.getString("amount").toString().trim());
						
						Message msg = new Message();
						msg.obj = transactionDetails;
						msg.what = 0;
						mHandler.sendMessage(msg);
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}
					
				}
			});
			
			sendDepositChequeThread.start();
		} else {
			alertMessages.showNetworkAlert();
		}
		
	}
	
	private void applyScreenGraphicsAndColors() {
		
		llRDCSubmitScreenMainLayout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		tvRDCSubmitScreenTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		// When the double-height setting is "1", the bottom padding is doubled and applied to all
		// four sides. For example, a bottom padding of 12 px becomes 24 px on top, bottom, left
		// and right.
		if (rdcItem.submitDepositButtonDoubleHeight.toString().trim().equals("1")) {
			int padding = btnRDCSubmitDepositCheque.getPaddingBottom();
			padding *= 2;
			btnRDCSubmitDepositCheque.setPadding(padding, padding, padding, padding);
		}
		
	}
	
	private void setWidgetsText() {

		setTitle(rdcItem.submitScreenTitle);
		wvSubmitTopText.loadDataWithBaseURL("file://" + applicationPreferences.getString("Path", "") + "/", rdcItem.submitScreenText, "text/html", "utf-8", null);
		btnRDCSubmitDepositCheque.setText(rdcItem.submitDepositButtonText);
		
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread and may update views and start activities.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// The progress dialog is dismissed for both outcomes before anything else happens.
			if (dialog != null && dialog.isShowing()) {
				dismissCustomProgressDialog();
			}
			
			if (msg.what == 0) {
				
				HashMap<String, String> transactionDetails = (HashMap<String, String>) msg.obj;
				
				if (!transactionDetails.get("transCode").toString().trim().equals("")) {
				}
				
				// The returned map is forwarded unchanged together with isRDCFromTabs. Finishing
				// removes this screen, so back does not return to it.
				Intent intent = new Intent(RDCSubmitScreen.this, RDCTransactionDetailsScreen.class);
				intent.putExtra("isRDCFromTabs", isRDCFromTabs);
				intent.putExtra("transactionDetails", transactionDetails);
	    		startActivity(intent);
	    		finish();
				
			} else if (msg.what == -1) {
				// Every exception path ends here as a network alert, and the user stays on this
				// screen and can tap the button again.
				alertMessages.showNetworkAlert();
			}
			
		}
		
	};
	
}
