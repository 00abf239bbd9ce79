/*
 * Runs the sign-in screen for the remote deposit feature, either as a standalone activity or
 * hosted inside RDCGroupActivity when opened from a tab. A Login or Sign Up tap records which
 * button was pressed, shows a progress dialog and starts the inherited GPS radius check with
 * mHandler. That handler turns the radius result into a login request, a move to the sign-up
 * screen or a locked-message screen. A successful login stores encrypted credentials, registers
 * the user for push notifications on a background thread and opens RDCMenuScreen. The
 * remember-credentials toggle and the security option decide whether saved data is prefilled and
 * whether the user is sent to RDCPinCodeScreen.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.Crypto;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RDCUserDetailsModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Activity that handles both login and sign-up; the Handler is the single place where background
 * and GPS results come back to the UI thread.
 */
public class RDCLoginScreen extends RDCBaseActivity implements View.OnClickListener {

	
	//Views...
	private LinearLayout llMain;
	private LinearLayout llRDCLoginToggleButtonLayout;
	
	
	private EditText etRDCLoginUserName;
	private EditText etRDCLoginPassword;
		
	
	private ToggleButton tbRDCLoginRememberCredentials;
	
	
	private TextView tvRDCLoginTopText;
	private TextView tvRDCLoginUserName;
	private TextView tvRDCLoginPassword;
	private TextView tvRDCLoginBottomText;
	private TextView tvRDCLoginRememberCredentialsText;
	
	private Button btnRDCLoginLogin;
	private Button btnRDCLoginSignUp;
	
	private ProgressDialog pd;
	
	private ImageView ivTopImage;
	private ImageView ivRegulationLogo;
	
	//Variables...
	private String pin = "";
	/**
	 * Set to "login" or "signUp" in onClick and read later in performActionBasedOnRadiusCheck, so
	 * the radius result knows which action to resume.
	 */
	private String clickedButtonName = "";
	/**
	 * Guards the toggle listener: while false, a programmatic setChecked(true) records the
	 * remember flag without redirecting to the pin screen; the listener then resets it to true.
	 */
	private boolean shouldStartActivity = true;
	/**
	 * Mirrors the toggle state; also filled from the intent when coming back from the pin screen,
	 * and written to the login file with the credentials.
	 */
	private boolean shouldRememberCredentials = false;
	/**
	 * Passed through to RDCPinCodeScreen unchanged; this class only forwards it.
	 */
	private boolean isChangeLogin = false;
	
	/**
	 * Context used for dialogs and toasts: the hosting RDCGroupActivity when in tabs, since
	 * dialogs need the visible window, otherwise this activity.
	 */
	private Activity currentInstance;
	
	private SharedPreferences appPreference;
	
	private AlertMessages alertMessages;
	
	//User related classes
	public static RDCUserDetailsModel userDetails; 
	
	final private String TAG =  "RDCLoginScreen";
	
	
	/**
	 * Order matters here: views are looked up first, then intent data is extracted before any view
	 * is filled, and the toggle listener is attached last so that no listener fires while the
	 * screen is being set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcloginscreen);

		// Adds the inherited ivScreenCapture view over the inflated layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		appPreference = PreferenceManager.getDefaultSharedPreferences(this);
		
		//get view references...
		tbRDCLoginRememberCredentials = (ToggleButton)findViewById(R.id.tbRDCLoginRememberCredentials);
		tvRDCLoginPassword = (TextView)findViewById(R.id.tvRDCLoginPassword);
		tvRDCLoginTopText = (TextView)findViewById(R.id.tvRDCLoginTopText);
		tvRDCLoginUserName = (TextView)findViewById(R.id.tvRDCLoginUserName);
		tvRDCLoginBottomText = (TextView)findViewById(R.id.tvRDCLoginBottomText);
		tvRDCLoginRememberCredentialsText = (TextView)findViewById(R.id.tvRDCLoginRememberCredentialsText);
		
		llRDCLoginToggleButtonLayout = (LinearLayout)findViewById(R.id.llRDCLoginToggleButtonLayout);
		llMain = (LinearLayout)findViewById(R.id.llRDCLoginScreenMainLayout);
		
		etRDCLoginUserName = (EditText)findViewById(R.id.etRDCLoginUserName);
		etRDCLoginPassword = (EditText)findViewById(R.id.etRDCLoginPassword);
		
		btnRDCLoginSignUp = (Button)findViewById(R.id.btnRDCLoginSignup);
		
		btnRDCLoginLogin = (Button)findViewById(R.id.btnRDCLoginLogin);
	
		ivTopImage = (ImageView)findViewById(R.id.ivRDCLoginLoginImage);
		
		ivRegulationLogo = (ImageView)findViewById(R.id.ivRegulationLogo);
		
		Intent i =  getIntent();
		
		// tabId keeps its inherited value when the extra is absent; onConfigurationChanged treats
		// -1 as not opened from a tab.
		if(i.hasExtra("tabId")){
			tabId =  i.getIntExtra("tabId", -1);
		}
		
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		
		// Dialog owner and progress dialog both follow the tab flag, so the two branches below
		// must stay consistent.
		if(isRDCFromTabs){
			
			currentInstance = RDCGroupActivity.group;
			
		}else{
			
			currentInstance = this;
		}
		
		if(isRDCFromTabs){
			
			prepareCustomProgressDialog(RDCGroupActivity.group);
			
		}else{
			
			prepareCustomProgressDialog();
		}
		
		//add listeners to views..
		btnRDCLoginLogin.setOnClickListener(this);
		btnRDCLoginSignUp.setOnClickListener(this);
		
		alertMessages = new AlertMessages(this);
		
		//call initialization methods...
		applyScreenGraphicsAndColors();
			
		setEditTextProperties();
			
		// Reset before onResume runs setViewsAndDataBasedOnSecurityOptions, which may clear it
		// again for option 2.
		shouldStartActivity = true;
		
		//extract data passed from the pin code screen...
		extractDataFromIntent();
		
		// Only the exact string "1" (case-insensitive, trimmed) shows the top image; any other
		// value hides it.
		if(rdcItem.showTopImageLoginScreen.toString().trim().equalsIgnoreCase("1")){
			
			setTopImage(ivTopImage);
			
		}else{
			
			ivTopImage.setVisibility(View.GONE);
		}
		
		
		setDataInViews();
		
		// Attached after setDataInViews so that it is in place before onResume may call
		// setChecked(true).
		setToggleButtonEventListener();
		
		// Keeps the soft keyboard closed when the screen opens even though edit texts may be
		// prefilled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	/**
	 * Rebuilds the screen instead of adapting it: without a tab it restarts itself; inside the
	 * group it replaces the group's view with a fresh instance; with a tab but not from tabs it
	 * returns to Main on that tab.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		if(tabId == -1){
			
			Intent i = new Intent(this,RDCLoginScreen.class);
			startActivity(i);
			finish();
			
		}else{
			
			if(isRDCFromTabs){
				
				Intent i = new Intent().setClass(this,RDCLoginScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				// FLAG_ACTIVITY_CLEAR_TOP makes the local activity manager reuse the
				// "RDCLoginScreen" id instead of stacking a second copy.
				View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCLoginScreen", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				RDCGroupActivity.group.replaceView(view);
				
			}else{
				
				// tabId is passed so Main can reopen the same tab after the restart.
				Intent i = new Intent(this,Main.class);
				i.putExtra("tabId", tabId);
				startActivity(i);
				finish();
			}
		}
		
	}
	
	/**
	 * Clears the inherited finish flag and, when the whole app moved to the background, marks that
	 * on MyApplication and broadcasts "FinishRDCActivities" locally so listening RDC screens can
	 * close.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		Util.logMessage(false, TAG, "RDCLoginScreen onPause");
		shouldFinishThisInstance =  false;
		
		if(isApplicationBroughtToBackground()){
			((MyApplication)getApplication()).setApplicationInBackground(true);
			
			 LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
	         localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}
	
	/**
	 * Security-based view setup runs on every resume, not only on creation, so prefilled user name
	 * and toggle state are refreshed after returning from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Util.logMessage(false, TAG, "RDCLoginScreen onResume");
		
		setViewsAndDataBasedOnSecurityOptions();
		
		if(isRDCFromTabs){
			
			shouldFinishThisInstance = false;
			isInActivityGroup = true;
		}
		
		// The background flag set in onPause is consumed here; a standalone screen then logs the
		// user off and closes, while a tab-hosted one stays open.
		if(((MyApplication)getApplication()).isApplicationInBackground()){
			
			((MyApplication)getApplication()).setApplicationInBackground(false);
			
			if(!isRDCFromTabs){
				
				logOffUser();
				finish();
			}
		}
		    
	}
	
	/**
	 * Clears the inherited finish flag on every stop, the same as onPause.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		shouldFinishThisInstance = false;
		
		Util.logMessage(false, TAG, "RDCLoginScreen onStop");
	}
	
	/**
	 * Both buttons share the same flow: after validation, a progress dialog is shown and the GPS
	 * radius check reports back through mHandler, which decides what to do using
	 * clickedButtonName.
	 */
	@Override
	public void onClick(View v) {

		if(v == btnRDCLoginLogin){
			
			clickedButtonName = "login";
			
			// Keyboard is hidden before validation so toasts and dialogs are not covered.
			dismissKeyboard();
			
			if(checkValidations()){
				
				// pd is not cancelable; mHandler dismisses it on whatever message arrives next.
				pd = ProgressDialog.show(currentInstance, "", "Please wait....", true, false);
				checkUseGPSRadiusDetection(mHandler);
				
			}
			
		}else if(v == btnRDCLoginSignUp){
			
			clickedButtonName = "signUp";
			
			// Sign-up skips field validation and only checks app mode and version compatibility.
			if(!isAppModeAndAppVersionCompatible()){
				
				alertMessages.showVersionUpgradeNeeded();
				
			}else{
				
				pd = ProgressDialog.show(currentInstance, "", "Please wait....", true, false);
				checkUseGPSRadiusDetection(mHandler);
			}
			
		}
		
	}
	
	/*********** 	PRIVATE METHODS  ***************/
	
	/**
	 * Method writeRDCLoginJson: writes the details of the login
	 * The username, password and pin are encrypted using the encryption key.
	 */
	private void writeRDCLoginJson(){
		
		// The rdc folder under the stored "Path" is created through TabUtil when it does not
		// exist, before writing rdcLogin.json into it.
		File file = new File(applicationPreferences.getString("Path","") + "/rdc");
		
		if(!file.exists()){
			
			TabUtil tabUtil = new TabUtil();
			tabUtil.createRDCLoginFile(this);
		}
		
		String path = applicationPreferences.getString("Path","") + "/rdc/rdcLogin.json";
		
		try {
			
			// User name and password are trimmed before encryption; pin stays as set by
			// extractDataFromIntent and is empty unless the intent carried one.
			String encryptedUserName = Crypto.encrypt(encryptionKey,etRDCLoginUserName.getText().toString().trim());
			String encryptedPassword = Crypto.encrypt(encryptionKey,etRDCLoginPassword.getText().toString().trim());
			String encryptedPIN = Crypto.encrypt(encryptionKey, pin);
			RDCParsing.writeRDCLoginCredentials(path, encryptedUserName, encryptedPassword, encryptedPIN, shouldRememberCredentials);
			
		} catch (JSONException e) {

			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// Both fields are cleared whether or not writing succeeded, so callers must read the field
		// text before calling this method.
		etRDCLoginPassword.setText("");
		etRDCLoginUserName.setText("");
		
	}
	
	
	
	/**
	 * Registers the device and user for push notifications on a new thread, so the network call
	 * never blocks the UI; failures are only logged.
	 */
	private void postToPushUserTag() {
	      
		new Thread(new Runnable() {
			
            @Override
            public void run() 
            {

                // User name comes from stored login data at the inherited path, not from the edit
                // texts, which writeRDCLoginJson has already cleared.
                String userName = RDCParsing.getRDCUserName(path);
                String url = "https://push.example/PushServer/Push/PushRegister";
                HttpRequest httpRequest = new HttpRequest();
                
                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                String gcmPushRegistrationToken = GCMRegistrar.getRegistrationId(RDCLoginScreen.this);
                
                String nitroPushAPIKey = null;
                
                // Two fixed package names get a fixed CID and client key; every other build
                // derives both from preferences and bundled assets.
                if(getApplicationContext().getPackageName().toString().trim().equals("com.ixsavio.phoenix")){
                	
                	nameValuePair.add(new BasicNameValuePair("CID","0.1"));
                	nitroPushAPIKey = "PUSH_CLIENT_API_KEY_1";
                	
                }else if(getApplicationContext().getPackageName().toString().trim().equals("com.crashbangstudios.appviewer")){
                	
                	nameValuePair.add(new BasicNameValuePair("CID","0.0"));
                	nitroPushAPIKey = "PUSH_CLIENT_API_KEY_2";
                	
                }else{
                	
                	// CID is "AccountId.AppId" from preferences, for example AccountId "12" and
                	// AppId "7" give "12.7".
                	String cid = applicationPreferences.getString("AccountId", "") + "." + applicationPreferences.getString("AppId", "");
                	nameValuePair.add(new BasicNameValuePair("CID",cid));
                	
                	 try {
                		 
                		 Util.logMessage(false, "RDCLoginScreen", "in the startPushNotification");
                		 
                		 // Client key is read from the bundled cbs.json asset; if reading or
                		 // parsing fails, the key stays null and is still sent.
                		 nitroPushAPIKey = Parsing.getDataForPushNotification(RDCLoginScreen.this.getAssets().open("cbs.json")).NitroPushClientAPIKey;
                		 
                	 } catch (Exception e) {
                		 
                		 e.printStackTrace();
                	 } 
                } 
                
                // Six form fields go out in total: CID plus the five added here.
                nameValuePair.add(new BasicNameValuePair("ProviderToken",gcmPushRegistrationToken));
                nameValuePair.add(new BasicNameValuePair("DeviceType","Android"));
                nameValuePair.add(new BasicNameValuePair("UserIdentifier",userName));
                nameValuePair.add(new BasicNameValuePair("ClientToken",nitroPushAPIKey));
                nameValuePair.add(new BasicNameValuePair("DeviceID",applicationPreferences.getString("appUniqueID", "")));
                
                try 
                {
                    // Response is only logged; nothing on the screen depends on the result.
                    String response = httpRequest.postData(url, nameValuePair);
                    Util.logMessage(false, TAG, "Updating NitroPush with registration information" + response);
                }
                catch (Exception e) 
                {
                    e.printStackTrace();
                    Util.logMessage(false, TAG, "Error registering on NitroPush Server " + e.toString());
                }

            }
        }).start();
    }
	
	/**
	 * If the activity is called from PincodeActivity then extract the data
	 * from the intent.
	 */
	private void extractDataFromIntent(){
		
		Intent i =  getIntent();
		
		// Data is read only when a "pin" extra exists; the pin screen is then expected to also
		// send "userName" and "password", which are dereferenced without a check.
		if(i.hasExtra("pin")){
			
			pin = i.getStringExtra("pin").toString().trim();
			
			etRDCLoginUserName.setText(i.getStringExtra("userName").toString().trim());
			etRDCLoginPassword.setText(i.getStringExtra("password").toString().trim());
			
			// Falls back to the current field value when the extra is missing.
			shouldRememberCredentials = i.getBooleanExtra("shouldRememberCredentials", shouldRememberCredentials);
			
		}
		
		if(i.hasExtra("isChangeLogin")){
			
			isChangeLogin = i.getBooleanExtra("isChangeLogin", false);
		}
		
	}
	
	/**
	 * Method setDataInViews: sets the initial data in the RDCLoginScreen views
	 */
	private void setDataInViews(){
		
		// All labels and button texts come from the inherited rdcItem configuration; text fields
		// are trimmed, the title and button texts are not.
		setTitle(rdcItem.loginScreenTitle);
		
		tvRDCLoginTopText.setText(rdcItem.loginScreenTopText.toString().trim());
		
		tvRDCLoginBottomText.setText(rdcItem.loginScreenBottomText.toString().trim());
		
		tvRDCLoginUserName.setText(rdcItem.loginLabel.toString().trim());
		
		tvRDCLoginPassword.setText(rdcItem.passwordLabel.toString().trim());
		
		btnRDCLoginLogin.setText(rdcItem.loginScreenButtonText);
		
		btnRDCLoginSignUp.setText(rdcItem.loginScreenSignupButtonText);
		
	}
	
	/**
	 * Method setEditTextProperties: sets some properties for the edittext views
	 */
	private void setEditTextProperties(){
		
		// ORs the flags into the existing input type so the class bits set in the layout are kept
		// while suggestions are turned off.
		etRDCLoginUserName.setInputType(etRDCLoginUserName.getInputType()
	            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
	            | InputType.TYPE_TEXT_VARIATION_FILTER);
	}
	
	/**
	 * Method requestLogin: this method is used to send a login request to the provided
	 * login url. The response is then parsed and the result is stored in the RDCUserDetailsModel 
	 * object
	 */
	private void requestLogin(){
		
		   // When offline, only the network alert is shown and no dialog remains open, since pd
		   // was already dismissed by mHandler before this runs.
		   if(Util.isOnline(this)){
			   
	    	   dismissKeyboard();
	           showCustomProgressDialog();
	           // Request runs off the UI thread; the result is handed back to mHandler as message
	           // 0 for a parsed response or -1 for a caught failure.
	           new Thread(new Runnable(){
		    	   
				public void run(){
					
					HttpRequest httpRequest = new HttpRequest();
					
					try {
						
						// Credentials are trimmed and sent together with the stored AccountId and
						// AppId to the configured rdcURL.
						String response = httpRequest.rdcLoginRequestUsingHeaders(rdcItem.rdcURL.toString().trim(), etRDCLoginUserName.getText().toString().trim(), etRDCLoginPassword.getText().toString().trim(),applicationPreferences.getString("AccountId", "").toString().trim(),applicationPreferences.getString("AppId", "").toString().trim());
						
						// Result goes into the static userDetails so that mHandler, and other
						// screens reading the static field, see it.
						userDetails = RDCParsing.parseUserDetailsJsonString(response);
						
						mHandler.sendEmptyMessage(0);
						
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
	           }).start();
	       }else{
	    	   
	    	   alertMessages.showNetworkAlert();
	       }
	}
	
	/**
	 * Runs on the UI thread and serves two producers: requestLogin sends 0 or -1, and the GPS
	 * radius check started with this handler drives 1, 2 and 3.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Both progress dialogs are closed first, whatever the message, so no branch below
			// leaves a spinner open.
			if(pd != null){
				if(pd.isShowing()){
					pd.dismiss();
				}
			}
			
			if(dialog != null){
				if(dialog.isShowing()){
					dismissCustomProgressDialog();
				}
			}
			
			// A login counts as successful only when the parsed user has at least one added
			// account; an empty or null list falls to the error branch.
			if(msg.what == 0){
				
				if((userDetails.getAddedAccountsList() != null) && (userDetails.getAddedAccountsList().size() > 0)){
					
					SharedPreferences.Editor editor  = appPreference.edit();
					
					// Kept encrypted, with the key of the credential file.
					try {
						// Untrimmed field text is stored here, while writeRDCLoginJson stores
						// trimmed text; both use the same encryptionKey.
						editor.putString("rdcAccountName", Crypto.encrypt(encryptionKey, etRDCLoginUserName.getText().toString()));
						editor.putString("rdcAccountPassword", Crypto.encrypt(encryptionKey, etRDCLoginPassword.getText().toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					editor.commit();
					
					// Must follow the preference writes above, because it clears both edit texts.
					writeRDCLoginJson();
					
					// Called after writeRDCLoginJson so the user name it reads from stored login
					// data is already present.
					postToPushUserTag();
					
					Intent i =  new Intent(RDCLoginScreen.this,RDCMenuScreen.class);
					i.putExtra("isRDCFromTabs", isRDCFromTabs);
					startActivity(i);
					
					// Inside the tab group this screen is kept so the group can still host it;
					// standalone it closes after opening the menu.
					if(!isRDCFromTabs){
						
						finish();
					}
					
				}else{
					
					// Status "301" shows the server message under the invalid-account title; any
					// other code shows code and message, for example "500" and "Busy" give
					// "500\nBusy".
					if(userDetails.getStatusCode().toString().trim().equals("301")){
						
						showInvalidAccountAlert(userDetails.getMessage().toString().trim());
						
					}else{
						
						showLoginErrorAlert(userDetails.getStatusCode() + "\n" + userDetails.getMessage().toString().trim());
					}
					
					
				}
				
			}else if(msg.what == 1){
				
				// Message 1 carries "latitude" and "longitude" doubles; checkPresenceWithinRadius
				// updates the inherited isDeviceWithinGPSRadius before the action runs.
				Bundle bundle = msg.getData();
				
				checkPresenceWithinRadius(bundle.getDouble("latitude"),bundle.getDouble("longitude"));
	    		
	    		performActionBasedOnRadiusCheck();
	    		
			}else if(msg.what == 2){
				
				// GPS unavailable: action "1" treats the device as outside the radius and leads to
				// the locked screen; any other value lets the user through.
				if(rdcItem.limit_GPSNotAvailableAction.toString().trim().equals("1")){
		    		
		    		isDeviceWithinGPSRadius = false;
		    		
		    	}else{
		    		
		    		isDeviceWithinGPSRadius = true;
		    	}
	    		
	    		performActionBasedOnRadiusCheck();
	    		
			}else if(msg.what == 3){
				
				// Message 3 acts on isDeviceWithinGPSRadius as it already stands, without a new
				// position.
				performActionBasedOnRadiusCheck();
				
			}else if(msg.what == -1){
				
				// -1 comes from any caught protocol, IO or JSON failure in requestLogin, so all
				// three show the same network alert.
				alertMessages.showNetworkAlert();
			}
		}
	};
	
	/**
	 * Method setViewsAndDataBasedOnSecurityOptions: sets views based on the related security option
	 * in the configuration file.
	 * 
	 * If the security option is 0, then the "Remember Password" toggle button is hidden.
	 * If the security option is 1, then the "Remember Password" toggle button is visible, but the pin code part is not
	 * requested.
	 * If the security option is 2, then the "Remember Password" toggle button is visible and when the user checks the toggle button
	 * then it is redirected to the RDCPinCodeScreen.
	 */
	private void setViewsAndDataBasedOnSecurityOptions(){
		
		// Any option other than "0" or "1" takes the last branch, the one described as option 2.
		if(rdcItem.securityOption.toString().trim().equalsIgnoreCase("0")){  //Don't show the remember password toggle button
			
			llRDCLoginToggleButtonLayout.setVisibility(View.GONE);
			
		}else if(rdcItem.securityOption.toString().trim().equalsIgnoreCase("1")){ //Show remember password toggle button
			
			// The user name is prefilled only when the stored remember flag is set and the stored
			// name is not empty.
			if(RDCParsing.getRDCShouldRemebmerCredentails(path)){
				
				String userName = RDCParsing.getRDCUserName(path).toString().trim();
				
				if(!userName.equals("")){
					
					etRDCLoginUserName.setText(userName);
				}
			}
			
			
			
			// Checking the toggle fires its listener, which sets shouldRememberCredentials; with
			// option "1" it never redirects, because the redirect needs option "2".
			if(RDCParsing.getRDCShouldRemebmerCredentails(path)){
				
				tbRDCLoginRememberCredentials.setChecked(true);
				
			}
			
		}else{  //Show the remember password toggle button and redirect to pin code screen
			
			// Coming back from the pin screen with remember on, shouldStartActivity is cleared
			// first so that setChecked(true) below does not send the user straight back to the pin
			// screen.
			if(shouldRememberCredentials){
				
				shouldStartActivity = false;
				tbRDCLoginRememberCredentials.setChecked(true);
			}
		}
		
	}
	
	/**
	 * Method performActionBasedOnRadiusCheck: This method performs the specified action based on 
	 * the radius status. If the user is within the specified radius, then he is allowed to sign up/ login 
	 * else he is redirected to RDCLockedMessageScreen 
	 */
	private void performActionBasedOnRadiusCheck(){
		
		// Inside the radius the stored button name picks the action; a name other than "login" or
		// "signUp" does nothing.
		if(isDeviceWithinGPSRadius){
    		
    		if(clickedButtonName.toString().trim().equalsIgnoreCase("login")){
    			
    			requestLogin();
    			
    		}else if(clickedButtonName.toString().trim().equalsIgnoreCase("signUp")){
    			
    			Intent i = new Intent(RDCLoginScreen.this,RDCSignUpScreen.class);
    			i.putExtra("isRDCFromTabs", isRDCFromTabs);
    			startActivity(i);
    			
    			if(!isRDCFromTabs){
    				
    				finish();
    			}
    		}
    		
    	}else{
			
			// Outside the radius the locked screen opens with reason "BeyondRadius", and this
			// screen stays open underneath.
			Intent i = new Intent(RDCLoginScreen.this,RDCLockedMessageScreen.class);
			i.putExtra("lockReason", "BeyondRadius");
			startActivity(i);
		}
	}
	
	/**
	 * Method applyScreenGraphicsAndColors: sets the background color, regulation logo
	 * and text color for the views based on the client config file.
	 */
	private void applyScreenGraphicsAndColors(){
		
		// Colors come from preferences and go through Color.parseColor, which throws on strings it
		// cannot parse, so these keys must hold valid color strings such as "#RRGGBB".
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "").toString().trim()));
		tvRDCLoginRememberCredentialsText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "").toString().trim()));
		
		tvRDCLoginTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "").toString().trim()));
		tvRDCLoginBottomText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "").toString().trim()));
		tvRDCLoginPassword.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "").toString().trim()));
		tvRDCLoginUserName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "").toString().trim()));
		
		// Only the two recognised logo types set an image; any other value leaves the layout's
		// image unchanged.
		if(RDCParsing.getRegulationLogoType().equalsIgnoreCase("NCUA")) {
			
			ivRegulationLogo.setImageResource(R.drawable.ncua);
			
		} else if(RDCParsing.getRegulationLogoType().equalsIgnoreCase("FDIC")) {
			
			ivRegulationLogo.setImageResource(R.drawable.fdic);

		}
	}
	
	/**
	 * Method setToggleButtonEventListener: Add event listeners to the "remember password" toggle button.
	 * If the option is 2 and the user has checked the toggle button on, then redirect to the RDCPinCodeScreen
	 */
	private void setToggleButtonEventListener(){
		
		// Every change updates shouldRememberCredentials; the pin-screen redirect happens only on
		// a user-driven check with option "2".
		tbRDCLoginRememberCredentials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				shouldRememberCredentials = isChecked;
				
				// With shouldStartActivity false, the change is a programmatic restore from
				// setViewsAndDataBasedOnSecurityOptions, so the redirect is skipped.
				if(shouldStartActivity){
				
					if(isChecked && rdcItem.securityOption.toString().trim().equalsIgnoreCase("2")){  //switch on the redirect to the pin screen
						
						hideSoftKeyboard();
						
						Intent i = new Intent(RDCLoginScreen.this,RDCPinCodeScreen.class);
						
						// Current field text and flags are handed over so the pin screen can
						// return them, which extractDataFromIntent then reads back.
						i.putExtra("userName", etRDCLoginUserName.getText().toString().trim());
						i.putExtra("password",etRDCLoginPassword.getText().toString().trim());
						i.putExtra("shouldRememberCredentials", shouldRememberCredentials);
						
						i.putExtra("isChangeLogin",isChangeLogin);
						
						// In tabs the pin screen replaces this view inside RDCGroupActivity;
						// standalone it is started and this activity finishes.
						if(isRDCFromTabs){
							
							i.putExtra("isRDCFromTabs", isRDCFromTabs);
							i.putExtra("tabId", tabId);
							View view = RDCGroupActivity.group.getLocalActivityManager().startActivity("RDCPinCodeScreen", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
							RDCGroupActivity.group.replaceView(view);
							
						}else{
							
							startActivity(i);
							RDCLoginScreen.this.finish();
						}
					}
				}
				
				// Re-arms the redirect after one suppressed change, so later user taps behave
				// normally.
				if(!shouldStartActivity){
					
					shouldStartActivity = true;
				}
			}
		});
	}
	
	/**
	 * Method checkValidations: Checks if the user input is valid or not.
	 * @return true or false
	 */
	private boolean checkValidations(){
		
		// Checks run in order and stop at the first failure: empty user name, then empty password,
		// both after trimming, then app version compatibility.
		boolean isValid = false;
		
		if(etRDCLoginUserName.getText().toString().trim().equalsIgnoreCase("")){
			
			Toast.makeText(currentInstance, "Please enter the user name.", Toast.LENGTH_SHORT).show();
			
		}else if(etRDCLoginPassword.getText().toString().trim().equalsIgnoreCase("")){
			
			Toast.makeText(currentInstance, "Please enter the password.", Toast.LENGTH_SHORT).show();
			
		}else{
			
			// Version incompatibility shows the upgrade alert instead of a toast, and no request
			// is made.
			if(!isAppModeAndAppVersionCompatible()){
				
				alertMessages.showVersionUpgradeNeeded();
				
			}else{
				
				isValid = true;		
			}
		}
		
		return isValid;
	}
	
	/**
	 * Method dismissKeyboard: Dismiss the soft keyboard
	 */
	private void dismissKeyboard(){
		
		// Hides the keyboard only when one of the two fields has focus; otherwise it does nothing.
		if(etRDCLoginUserName.hasFocus()){
			
			InputMethodManager inputManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(etRDCLoginUserName.getWindowToken(), 0);
			
		}else if(etRDCLoginPassword.hasFocus()){
			
			
			InputMethodManager inputManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(etRDCLoginPassword.getWindowToken(), 0);
		}
		
	}
	
	/**
	 * Method hideSoftKeyboard:Hide the soft keyboard from the screen
	 */
	private void hideSoftKeyboard(){
		
		// Unlike dismissKeyboard, this also hides the keyboard when neither field has focus, by
		// asking with both fields' window tokens.
		if(etRDCLoginUserName.hasFocus()){
			
			InputMethodManager inputManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(etRDCLoginUserName.getWindowToken(), 0);
			
		}else if(etRDCLoginPassword.hasFocus()){
			
			
			InputMethodManager inputManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(etRDCLoginPassword.getWindowToken(), 0);

		}else {
			
			// Either field's token works because both share the activity window; calling with each
			// covers both cases.
			InputMethodManager inputManager = (InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.hideSoftInputFromWindow(etRDCLoginPassword.getWindowToken(), 0);
	                
	               inputManager =	(InputMethodManager)
	                getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputManager.hideSoftInputFromWindow(etRDCLoginUserName.getWindowToken(), 0);
		}
		
	}
	
	/**
	 * Built on currentInstance so the dialog shows over the group when in tabs; the title comes
	 * from a string resource.
	 */
	private void showInvalidAccountAlert(String message){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(currentInstance);
		builder.setTitle(getResources().getString(R.string.InvalidAccountTitle));
		builder.setMessage(message);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	
	/**
	 * Same dialog shape as showInvalidAccountAlert with a fixed "Error" title; used for any
	 * non-"301" failure status.
	 */
	private void showLoginErrorAlert(String message){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(currentInstance);
		builder.setTitle("Error");
		builder.setMessage(message);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
}
