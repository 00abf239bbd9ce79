/*
 * Shows a remote page, an inline HTML string or a cached local HTML file in an embedded WebView,
 * and layers a second WebView on top for pages opened through window.open or through links
 * containing "nitro". onCreate reads the intent extras into b, configures the first view and its
 * toolbar, then hands the "Url" extra to getWebview, which picks inline HTML, a remote load, a
 * local file or a background download. A Handler carries progress and download results from the
 * chrome client and the download thread back to the UI thread, where it shows or hides the
 * progress dialog and refreshes the arrow buttons. Link maps built by Util.fillLinks are published
 * to Util.tempLinksStore, which shouldOverrideUrlLoading uses to rewrite clicked URLs before
 * routing them. On the RDC menu screen, a local broadcast receiver and the onPause/onResume pair
 * log the user out once the app returns from the background.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.CachedSummaryManifestData;
import com.ixsavio.southsidehd.rdc.RDCBaseActivity;
import com.ixsavio.southsidehd.rdc.RDCLoginScreen;
import com.ixsavio.southsidehd.rdc.RDCParsing;
import com.ixsavio.southsidehd.rdc.RDCPinCodeScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

// Uses two webviews so that popups can open over the first one
public class WebPageDisplay extends BaseActivity {
	private static String TAG = "WebPageDisplay";
	SharedPreferences applicationPreferences;
	/**
	 * Holds the launching intent's extras; it is read throughout (ClassName, Url, ShowToolbar,
	 * IsAbout) and is re-sent unchanged when onCompletion restarts the screen.
	 */
	Bundle b;
	ArrayList<AppTabs> data;
	/**
	 * webViewSecond stays null until a popup or a "nitro" link creates it, and the close button
	 * destroys it and sets it back to null.
	 */
	WebView webviewFirst,webViewSecond;
	LinearLayout layout;
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	Button btnBack,btnForward,btnRefresh;
	private Button btn_webviewdisplay1_close;
	private LinearLayout ll_webviewDisplay1_secondWebview,ll_webviewDisplay1_close_window,ll_webviewDisplay1_firstWebview,mainLayout;
	FrameLayout flWebViewContainer;
	int temp=0;
	int index=0;
	
	/**
	 * Set by onShowCustomView; onKeyDown invokes it on Back so the WebView is told the fullscreen
	 * view has gone.
	 */
	public CustomViewCallback mCustomViewCallback=null;
	/**
	 * A null pd means no progress dialog is tracked; onProgressChanged only asks for a new one
	 * while it is null.
	 */
	private ProgressDialog pd=null;
	/**
	 * Becomes true once getWebview takes the local-file branch; from then on setArrows shows the
	 * toolbar only while the first view has back history.
	 */
	private boolean isHtml=false;
	/**
	 * True while the online banking warning dialog is open; startPD shows no progress dialog
	 * during that time.
	 */
	private boolean isWarn=false;
	/**
	 * Decides whether Back, Forward and Refresh act on the overlay view or on the first view.
	 */
	private boolean isSecondViewVisible=false,isRDCHelpGuide=false; 
	/**
	 * Cleared in onPause before this instance broadcasts FinishRDCActivities, so its own receiver
	 * ignores that broadcast.
	 */
	private boolean shouldFinishWebPageDisplayInstance=true;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Link map for the page currently shown; each successful fill is copied into
	 * Util.tempLinksStore for use by shouldOverrideUrlLoading.
	 */
	private   HashMap<String, String> linksStore=new HashMap<String, String>();
	
	/**
	 * Message codes: 0 dismisses the progress dialog and refreshes the arrows, 1 shows a dialog if
	 * none exists, 2 dismisses the dialog and loads the file named in msg.obj; background threads
	 * post here because they must not touch views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what==0){
				if(pd!=null){
					if(pd.isShowing()){
						// pd is set to null and the arrows are refreshed only when the dialog was
						// actually showing.
						pd.dismiss();
						pd=null;
						setArrows();
						
					}
				}
			}
			if(msg.what==1){
				// The null check keeps repeated progress updates from stacking dialogs, and the
				// finishing check avoids showing a dialog on a closing activity.
				if(pd==null && !WebPageDisplay.this.isFinishing()){
					startPD();
				}
			}
			if(msg.what==2) {
				if(pd!=null){
					if(pd.isShowing())
						pd.dismiss();
				}
				
				// msg.obj holds the file name that downloadFile just saved; since the file now
				// exists on disk, getWebview takes its local-file branch this time.
				getWebview(msg.obj.toString().trim());
			}
		}
	};
		/**
		 * Builds the screen from the intent extras; the extras must contain "ClassName" and "Url",
		 * since both are read without a presence check.
		 */
		@SuppressWarnings("deprecation")
		@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		b=getIntent().getExtras();
		// Clears the link map left by an earlier page so that stale mappings cannot rewrite links
		// on this one.
		if(Util.tempLinksStore!=null)
			Util.tempLinksStore.clear();
		// Shake-to-report is wired only for the About screen; onResume re-registers the listener
		// and onStop unregisters it.
		if(b.containsKey("IsAbout") && b.getBoolean("IsAbout")){
			mSensorListener=new ShakeEventListener();
			mSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
			mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
				
				@Override
				public void onShake() {
					// The marker file is created in the app's Path directory, and Util.writeDebug
					// is switched on only when that file is newly created; an IOException is just
					// printed.
					File file=new File(applicationPreferences.getString("Path", "")+"/writeLog.cbs");
					if (!file.exists()) {
						try
						{
							file.createNewFile();
							Util.writeDebug="true";
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
					// Detaching the callback means one shake sends one email for this activity
					// instance, even though the sensor listener stays registered.
					mSensorListener.setOnShakeListener(null);
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		            String[] aEmailList = { "debug@devteam.example" };
		            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,aEmailList);  
		            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Debug Log File from "+applicationPreferences.getString("AccountId", "")+":"+applicationPreferences.getString("AppId", ""));
		            StringBuilder messageBody = new StringBuilder("Attached is debug file.\r\n");
		            File appDir=new File(applicationPreferences.getString("Path", ""));
		            File[] files=appDir.listFiles();
		            // Lists files up to three levels deep: the top directory, its subfolders, and
		            // their subfolders, with anything deeper ignored; each line holds absolute
		            // path, size in bytes and last-modified time.
		            for (int i = 0; i < files.length; i++) {
					File curFile=files[i];
					if(curFile.isFile()){
						Date lastMod = new Date(curFile.lastModified());
						messageBody.append(curFile.getAbsolutePath()+" "+curFile.length()+" "+lastMod.toString()+"\r\n");
					}
					else if(curFile.isDirectory()){
						File[] currFiles=curFile.listFiles();
						for (int j = 0; j < currFiles.length; j++) {
							File curFileTwo=currFiles[j];
							if(curFileTwo.isFile()){
								Date lastMod = new Date(curFileTwo.lastModified());
								messageBody.append(curFileTwo.getAbsolutePath()+" "+curFileTwo.length()+" "+lastMod.toString()+"\r\n");
							}
							else if(curFileTwo.isDirectory()){
								File[] currFilesTwo=curFileTwo.listFiles();
								for (int k = 0; k < currFilesTwo.length; k++) {
									File curFileThre=currFilesTwo[k];
									if(curFileThre.isFile()){
										Date lastMod = new Date(curFileThre.lastModified());
										messageBody.append(curFileThre.getAbsolutePath()+" "+curFileThre.length()+" "+lastMod.toString()+"\r\n");
									}
								
								}
							}
						}
					}
				}
		            emailIntent.setType("plain/text");
		            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody.toString());
		            startActivity(emailIntent);
				}
			});
			
		}
		setContentView(R.layout.webviewdisplay1);
		addContentView(ivScreenCapture,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
		flWebViewContainer=(FrameLayout)findViewById(R.id.flWebViewDisplayWebViewContainer);
		ll_webviewDisplay1_secondWebview=(LinearLayout)findViewById(R.id.ll_webviewDisplay1_secondWebview);
		ll_webviewDisplay1_close_window=(LinearLayout)findViewById(R.id.ll_webviewDisplay1_close_window);
		ll_webviewDisplay1_firstWebview=(LinearLayout)findViewById(R.id.ll_webviewDisplay1_firstWebview);
		btn_webviewdisplay1_close=(Button)findViewById(R.id.btn_webviewdisplay1_close);
		// The first WebView is created in code and added with weight 1 so it fills the space the
		// navigation bar leaves.
		webviewFirst=new WebView(this);
		LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		webviewFirst.setLayoutParams(param);
		ll_webviewDisplay1_firstWebview.addView(webviewFirst);
		webviewFirst.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		btnBack=(Button)findViewById(R.id.btnWebViewBack);
		btnForward=(Button)findViewById(R.id.btnWebViewForward);
		btnRefresh=(Button)findViewById(R.id.btnWebViewRefresh);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		layout=(LinearLayout)findViewById(R.id.layoutWebViewNavigation);
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The toolbar takes its tint from the LightBackgroundColor preference and starts hidden;
		// getWebview and setArrows decide later whether to show it.
		layout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layout.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if(b.containsKey("IsAbout") && b.getBoolean("IsAbout")){
			imgFirst.setVisibility(View.GONE);
			imgSecond.setVisibility(View.GONE);
		}
		if(b.containsKey("HideToolbarPermanently") && b.getBoolean("HideToolbarPermanently")){
			layout.setVisibility(View.GONE);
		}
		//registers a receiver for RDC automatic logut feature 
		if(b.getString("ClassName").trim().equalsIgnoreCase("RDCMenuScreen")){
			// Marks this instance as the RDC help screen, which turns on the logout handling in
			// onPause, onResume and onDestroy.
			isRDCHelpGuide=true;
			final IntentFilter filter = new IntentFilter("FinishRDCActivities");
			broadcastManager=LocalBroadcastManager.getInstance(this);
			mFinishActivityReceiver=new FinishActivityReceiver();
			broadcastManager.registerReceiver(mFinishActivityReceiver, filter);
			
		}
		// The progress dialog is shown before any load starts; handler message 0 at 100% progress
		// dismisses it.
		startAnimation();
		startPD();
		
		if(b.getString("ClassName").equalsIgnoreCase("OnlineBanking"))
		{
			// Element 0 is either "Fail" or a mode, and element 1 is the warning text; mode "1"
			// checks onlinewarningonce, mode "2" checks onlinewarning, and both modes set
			// onlinewarning once the dialog is shown.
			ArrayList<String> str= Parsing.getOnlineBankingWarning(applicationPreferences.getString("Path", "")+"/cachedManifest.json");
			if(!str.get(0).equalsIgnoreCase("Fail"))
			{
				if(str.get(0).toString().equals("1"))
				{
					if(!applicationPreferences.getBoolean("onlinewarningonce", false))
					{
						Editor edit=applicationPreferences.edit();
						edit.putString("showOnlineBankingWarning", str.get(0).toString());
						showDailog(str.get(1).toString());
						edit.putBoolean("onlinewarningonce", true);
						edit.putBoolean("onlinewarning", true);
						// Further startPD calls skip the progress dialog until the user presses
						// OK, which clears isWarn.
						isWarn=true;
						edit.commit();
					}
				}
				else if(str.get(0).toString().equals("2"))
				{
					if(!applicationPreferences.getBoolean("onlinewarning", false))
					{
						Editor edit=applicationPreferences.edit();
						edit.putString("showOnlineBankingWarning", str.get(0).toString());
						showDailog(str.get(1).toString());
						edit.putBoolean("onlinewarning", true);
						isWarn=true;
						edit.commit();
					}
				}
			}
		}
		// JavaScript window opening plus multiple-window support is what makes WebView call
		// onCreateWindow for popups; form data and passwords are not saved.
		final WebSettings webSettings =webviewFirst.getSettings();
		webSettings.setJavaScriptEnabled(true); 	
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webviewFirst.setInitialScale(1);
		webviewFirst.requestFocus(View.FOCUS_DOWN);
		
		// Requests focus on touch down and up so text fields in the page can take keyboard input;
		// returning false lets the WebView still handle the touch.
		webviewFirst.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
			 switch (event.getAction()) {
			 case MotionEvent.ACTION_DOWN:
			 case MotionEvent.ACTION_UP:
			    if (!view.hasFocus()) {
			        view.requestFocus();
			    }
			    break;
			} 
			return false;
			}
			});
		webviewFirst.setWebViewClient(new MyWebViewClientFirst(true));
		webviewFirst.setWebChromeClient(new InredisChromeClient(this));
		data=Util.getTabData(WebPageDisplay.this);
		getWebview(b.getString("Url"));
		// Back, Forward and Refresh act on whichever view is on top, as recorded by
		// isSecondViewVisible.
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSecondViewVisible){
					if(webViewSecond.canGoBack()){
						webViewSecond.goBack();
					}
				}else{
					if(webviewFirst.canGoBack()){
						webviewFirst.goBack();
					}
				}
			}
		});
		btnForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSecondViewVisible){
					if(webViewSecond.canGoForward())
						webViewSecond.goForward();
				}else{
					if(webviewFirst.canGoForward()){
						webviewFirst.goForward();
					}
				}
			}
		});
		btnRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reload icon is swapped back to reload_white by setArrows once handler
				// message 0 arrives.
				btnRefresh.setBackgroundResource(R.drawable.reload);
				if(isSecondViewVisible){
					webViewSecond.reload();
				}else{
					webviewFirst.reload();
				}
			}
		});
		// Hides the overlay, then destroys and drops the second view; the next popup or "nitro"
		// link builds a fresh one.
		btn_webviewdisplay1_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_webviewDisplay1_close_window.setVisibility(View.GONE);
				ll_webviewDisplay1_secondWebview.setVisibility(View.GONE);
				isSecondViewVisible=false;
				webViewSecond.destroy();
				webViewSecond=null;
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		logMessage(false, TAG, "WebPageDisplay onPause");
		//In case of the RDC Help Screen, this controls whether the secondary instance of the WebPageDisplay is to be killed or not
		if(isRDCHelpGuide && isApplicationBroughtToBackground()){
			((MyApplication) getApplication()).setApplicationInBackground(true);
			// The help screen sends FinishRDCActivities to close the other RDC screens but keeps
			// itself alive so onResume can route the user to log in again.
			shouldFinishWebPageDisplayInstance=false;
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		logMessage(false, TAG, "WebPageDisplay onResume");
		// Pairs with the unregister in onStop so the shake sensor runs only while the screen is
		// visible.
		if (mSensorListener!=null) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
		}
		// The application-level background flag is cleared before logout so that other screens do
		// not act on it a second time.
		if(isRDCHelpGuide && ((MyApplication) getApplication()).isApplicationInBackground()){
			((MyApplication) getApplication()).setApplicationInBackground(false);
			logOffRDCUser();
			finish();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only registered for the RDC help screen, so unregistering is limited to
		// that case.
		if(isRDCHelpGuide &&
				broadcastManager!=null){
			broadcastManager.unregisterReceiver(mFinishActivityReceiver);
		}
	}
	//Method to check the if the given url is local filepath or htttp web url and make it load in the web view
	private void getWebview(String url)
	{logMessage(false, TAG, "In the get View "+url);
		if(b.getString("ClassName").trim().equalsIgnoreCase("RDCMenuScreen")){
			//The URl will contain the actual content in HTML format for this case.
			webviewFirst.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			webviewFirst.loadDataWithBaseURL("file://"+applicationPreferences.getString("Path", "")+"/", url, "text/html", "utf-8", null);
		
		}else
		{
			// Values of four characters or fewer skip the http and download checks and are loaded
			// straight from Path as a local file.
			if(url.trim().length()>4)
			{
				if (url.contains("home_")) {
					Log.i("FLICKERBUG", "In WebPageDisplay trying to load: " + url);
					Log.i("FLICKERBUG", "Current path from prefs: " + applicationPreferences.getString("Path", ""));
				}
				// Remote pages show the toolbar; OnlineBanking shows it only when the ShowToolbar
				// extra is true.
				if(url.trim().startsWith("http://")||url.trim().startsWith("https://"))
				{
					logMessage(false, TAG, "in the http url"+url);
						if(b.getString("ClassName").equalsIgnoreCase("OnlineBanking"))
						{
							if(b.getBoolean("ShowToolbar"))
								layout.setVisibility(View.VISIBLE);
							else
								layout.setVisibility(View.GONE);
						}
						else
						{
							layout.setVisibility(View.VISIBLE);
						}
					
				
					webviewFirst.loadUrl(url);
					// The boolean tells fillLinks whether its argument is a remote URL (true) or a
					// file path (false).
					linksStore=Util.fillLinks(url, true);
					if (linksStore.size() > 0) {
						// A copy is published, so the later linksStore.clear() in
						// onProgressChanged leaves Util.tempLinksStore intact.
						Util.tempLinksStore=(HashMap<String, String>) linksStore.clone();
					}
				}else
				{
					
					try {
						// History, form data and cache are cleared and caching is turned off so a
						// local file that has been replaced on disk is not shown from cache.
						isHtml=true;
						layout.setVisibility(View.GONE);
						webviewFirst.clearHistory();
						webviewFirst.clearFormData();
						webviewFirst.clearCache(true);
						webviewFirst.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						File file=new File(applicationPreferences.getString("Path", "")+"/"+url);
						// An empty or missing file is fetched in the background; handler message 2
						// then re-enters getWebview with the same name.
						if(file.exists() && file.length()>0){
							webviewFirst.loadUrl("file://"+applicationPreferences.getString("Path", "")+"/"+url);
							linksStore=Util.fillLinks(applicationPreferences.getString("Path", "")+"/"+url, false);
							if (linksStore.size() > 0) {
								Util.tempLinksStore=linksStore;
							}
							
						}else
						{
							downloadFile(url);
						}
					} catch (Exception e) 
					{logMessage(true, TAG, Log.getStackTraceString(e));
						
					}
				}
			}else
			{
				try {
					// Short names are loaded from Path without an existence check or a download
					// attempt.
					layout.setVisibility(View.GONE);
					webviewFirst.loadUrl("file://"+applicationPreferences.getString("Path", "")+"/"+url);
					linksStore=Util.fillLinks(applicationPreferences.getString("Path", "")+"/"+url, false);
					if (linksStore.size() > 0) {
						Util.tempLinksStore=linksStore;
					}
				} catch (Exception e) 
				{
					logMessage(true, TAG, Log.getStackTraceString(e));
				}
				
			}
		}
	}
	
	/**
	 * Replaces any visible dialog with a non-cancelable one, then on a worker thread downloads the
	 * manifest entry whose Name matches url, ignoring case, and reports back through the handler.
	 */
	private void downloadFile(final String url) {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		pd=ProgressDialog.show(WebPageDisplay.this, "", getResources().getString(R.string.RetrieveData), true, false);
		new Thread(new Runnable() {

			public void run() {
				boolean designMode=false;
				try {
					
					if (applicationPreferences.getInt("DesignMode", 0) == 1) {
						designMode = true;
					}
					// Looks up the "file" entries in cachedSummaryManifest.json; only the first
					// entry whose name matches is downloaded.
					CachedSummaryManifestData refObj[] = Parsing
							.getFilesFromCacheSummaryManifest(applicationPreferences
									.getString("Path", "")
									+ "/cachedSummaryManifest.json", "file");
					Util u = new Util();
					for (int i = 0; i < refObj.length; i++) {
						if(refObj[i].Name.toString().trim().equalsIgnoreCase(url)){
							// Example: with BaseUrl B, Name page.html and baseDir d, design mode
							// gives B/assets/d/page.html and normal mode gives B/page.html.
							String downloadUrl = applicationPreferences.getString("BaseUrl", "") + "/";
							if (designMode) {
								downloadUrl += "assets/";
								downloadUrl += refObj[i].baseDir + "/";
								downloadUrl += refObj[i].Name;
							} else {
								downloadUrl += refObj[i].Name;
							}
							
							u.downloadFile(downloadUrl, refObj[i].Name, applicationPreferences.getString("Path", ""));
							break;
						}
					}
					// Success is judged by a non-empty file on disk, so a failed download or a
					// name with no manifest entry ends in message 0, which only dismisses the
					// dialog.
					File downloaded=new File(applicationPreferences.getString("Path", "")+"/"+url);
					if (downloaded.exists() && downloaded.length()>0) {
						Message msg=new Message();
						msg.obj=url;
						msg.what=2;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	@Override
	protected void onStop() {
		if (mSensorListener!=null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onStop();
		// Dismissing here keeps a dialog from outliving the visible activity.
		if (pd!=null) {
			if(pd.isShowing()){
				pd.dismiss();
				pd=null;
			}
		}
	}
	
	/**
	 * Refreshes toolbar state from the first view's history only; when the ShowToolbar extra is
	 * present, it overrides the visibility chosen by the isHtml checks above it.
	 */
	private  void  setArrows(){
		
		btnRefresh.setBackgroundResource(R.drawable.reload_white);
		if(webviewFirst.canGoBack()){
			if(isHtml){
				layout.setVisibility(View.VISIBLE);
			}
			btnBack.setBackgroundResource(R.drawable.leftarrow_white);
		}else{
			if(isHtml){
				layout.setVisibility(View.GONE);
			}
			btnBack.setBackgroundResource(R.drawable.leftarrow);
		}
		if(webviewFirst.canGoForward()){
			btnForward.setBackgroundResource(R.drawable.rightarrow_white);
		}
		else{
			btnForward.setBackgroundResource(R.drawable.rightarrow);
		}
		if(b.containsKey("ShowToolbar")){
			if(b.getBoolean("ShowToolbar"))
				layout.setVisibility(View.VISIBLE);
			else
				layout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Chrome client shared by both views; it creates popup windows, plays fullscreen video, drives
	 * the progress dialog and asks about geolocation.
	 */
	public class InredisChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
		private FrameLayout mCustomViewContainer;
		private VideoView mCustomVideoView;
		private WebPageDisplay interfazWeb;

		public InredisChromeClient(WebPageDisplay iwi) {
			interfazWeb = iwi;
		}

		
		/*
		 * any window.open commands from the intermediate webpages will make it open a second one over the current 
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) 

		{
			// Creates the overlay WebView for window.open with the same settings as the first
			// view; removeAllViews means a new popup replaces any earlier one.
			Util.logMessage(false, TAG, "On Create Window.................");
			webViewSecond=new WebView(WebPageDisplay.this);
			ll_webviewDisplay1_secondWebview.removeAllViews();
			ll_webviewDisplay1_secondWebview.addView(webViewSecond, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			WebSettings webSettings=webViewSecond.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webViewSecond.setInitialScale(1);
			webViewSecond.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webViewSecond.setWebViewClient(new MyWebViewClientSecond());
			webViewSecond.setWebChromeClient(new InredisChromeClient(WebPageDisplay.this));
			// The new view must be placed in the transport before sendToTarget, which tells
			// WebView to load the new window's content into it.
			WebView.WebViewTransport transport=(WebView.WebViewTransport)resultMsg.obj;
			transport.setWebView(webViewSecond);
			resultMsg.sendToTarget();
			webViewSecond.requestFocus();
			ll_webviewDisplay1_secondWebview.setVisibility(View.VISIBLE);
			ll_webviewDisplay1_close_window.setVisibility(View.VISIBLE);
			return true;
		}
		/**
		 * Only handles a FrameLayout whose focused child is a VideoView; in that case it becomes
		 * the whole content view and playback starts.
		 */
		@Override
		public void onShowCustomView(View view,  WebChromeClient.CustomViewCallback callback) 
		{

			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback = callback;

				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					// The normal layout is not put back when the video ends; onCompletion restarts
					// the screen instead.
					interfazWeb.setContentView(mCustomViewContainer);
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();
				}
			}
		}

		/**
		 * Acts only when a video is being shown; it removes the video and tells the WebView the
		 * custom view is gone.
		 */
		@Override
		public void onHideCustomView() 
		{    
			if(mCustomVideoView!=null){
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);
				mCustomVideoView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden(); 
			}
		}


		/**
		 * Stops playback, hides the video, then starts a new instance with the same extras and
		 * finishes this one, since the original layout was replaced.
		 */
		public void onCompletion(MediaPlayer mp) 
		{
			//Restarts this screen with the same extras once the video has finished
			if(mp!=null)
				{
					if(mp.isPlaying())
					{
						mp.stop();	
					}
				}
				mCustomViewContainer.setVisibility(View.GONE);
				onHideCustomView();	

				Intent i=new Intent(WebPageDisplay.this,WebPageDisplay.class);
				i.putExtras(b);
				startActivity(i);
				finish();
		}

		/**
		 * Returning false lets MediaPlayer go on to call onCompletion, so a playback error also
		 * restarts the screen after showing the two error codes.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{
			Toast.makeText(getBaseContext(), what+" :"+extra, Toast.LENGTH_LONG).show();
			return false;
		}
		
		/**
		 * Asks for a progress dialog while none exists; at 100% it rebuilds the link map for the
		 * page that finished and sends message 0.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			if(pd==null)
			{
				handler.sendEmptyMessage(1);
			}
			if(newProgress==100)
			{
				logMessage(false, TAG, "Progress in chrome is :"+newProgress+"url is :"+view.getUrl());
				if(view.getUrl()!=null)
				{
					linksStore.clear();
					if (view.getUrl().trim().startsWith("file://")) {
						String url=view.getUrl().replace("file://", "");
						
						linksStore=Util.fillLinks(url.trim(), false);
					}else
					{
						linksStore=Util.fillLinks(view.getUrl(), true);
					}
					if (linksStore.size() > 0) {
						Util.tempLinksStore=(HashMap<String, String>) linksStore.clone();
					}
					
				}
				
				handler.sendEmptyMessage(0);
			}
		}
		/**
		 * OK grants the origin location access and Cancel denies it; the last argument false means
		 * WebView does not keep the choice.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			AlertDialog.Builder build=new AlertDialog.Builder(WebPageDisplay.this);
			build.setMessage("Allow " + origin + " to use your location?");
			build.setPositiveButton(getResources().getString(R.string.BtnOk), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			});
			build.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			build.setCancelable(false);
			build.show();
		}
	}
	/**
	 * Client for the first view: it retries failed home pages, injects the bundled script after
	 * each load and routes clicked links.
	 */
	class MyWebViewClientFirst extends WebViewClient {

		Context context;
		int errorTryCount = 0;

		boolean captureErrors = false;
		public MyWebViewClientFirst(boolean captureErrors) {
			this.captureErrors = captureErrors;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Example: a home_ URL that keeps failing is reloaded at counts 1 and 2, and at count
			// 3 the count resets to 0 with no reload; a finished page also resets it.
			errorTryCount++;
			Log.e("MyWebViewClient", "The following url failed to load trying again:"+failingUrl);
			if (failingUrl.contains("home_") && errorTryCount<3) {
				view.loadUrl(failingUrl);
	    	}
			else
			{
				errorTryCount = 0;
			}

	    }

		@Override
		public void onPageFinished(WebView view, String url) {
			// Lines of test.js are joined without newlines and wrapped as "javascript:(...)()", so
			// the asset must hold a single function expression without line comments.
			AssetManager am=getAssets();
			String jscontent="";
			try {
				InputStream is=am.open("test.js");
				InputStreamReader isr=new InputStreamReader(is);
				BufferedReader br=new BufferedReader(isr);
				String s="";
				while((s=br.readLine())!=null)
				{
					jscontent+=s;
				}
				is.close();
			} catch (Exception e) {}
			// While the overlay is flagged, the script goes to the overlay instead and the flag is
			// cleared, so the toolbar buttons target the first view again.
			if (isSecondViewVisible) {
				webViewSecond.loadUrl("javascript:("+jscontent+")()");
				isSecondViewVisible=false;
			}
			else 
			{
				view.loadUrl("javascript:("+jscontent+")()");
			}
			errorTryCount = 0;
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Maps the URL through the shared link table, then routes it to the overlay, the same
			// view, the dialer, email, an external viewer or a tab.
			String myAlternativeURL = "nitro";
			String mainUrl = url;
			Util.logMessage(false, TAG, "URL shouldOverrideUrlLoading................."+url);
			if (Util.tempLinksStore!=null) {
				for (int i = 0; i < Util.tempLinksStore.size(); i++) {
					if (Util.tempLinksStore.containsKey(url.substring(0, url.length()-1))) {
						url=Util.tempLinksStore.get(url.substring(0, url.length()-1));
						break;
					}
				}
			}
			// Any URL containing "nitro" opens in a new overlay view instead of the first view.
			if (url.contains(myAlternativeURL)) {
				ll_webviewDisplay1_secondWebview.setVisibility(View.VISIBLE);
				ll_webviewDisplay1_close_window.setVisibility(View.VISIBLE);
				StringTokenizer tokenizer=new StringTokenizer(url, ":");
				String prefix=tokenizer.nextToken();
				String webUrl=tokenizer.nextToken();
				if(prefix.equalsIgnoreCase("nitro"))
					url="http:"+webUrl;
				else if(prefix.equalsIgnoreCase("nitros"))
					url="https:"+webUrl;
				webViewSecond=new WebView(WebPageDisplay.this);
				ll_webviewDisplay1_secondWebview.removeAllViews();
				ll_webviewDisplay1_secondWebview.addView(webViewSecond, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				WebSettings webSettings=webViewSecond.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setGeolocationEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setLoadsImagesAutomatically(true);
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				webSettings.setDomStorageEnabled(true);
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setSupportMultipleWindows(true);
				webViewSecond.setInitialScale(1);
				webViewSecond.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// Set before loading so Back, Forward and Refresh act on the new overlay.
				isSecondViewVisible=true;
				webViewSecond.setWebViewClient(new MyWebViewClientSecond());
				webViewSecond.setWebChromeClient(new InredisChromeClient(WebPageDisplay.this));
				webViewSecond.loadUrl(url);
				webViewSecond.requestFocus();
				return true;
			} else {
				// Plain web links are loaded in the same view and the event is consumed.
				if(url.trim().startsWith("http://")||url.trim().startsWith("https://")){
					//Load with the normal webview for general URLs
					view.loadUrl(url);
					return true;
				} else if(url.startsWith("tel:")){
					// A missing dialer app is ignored.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}else if(url.startsWith("mailto:")){
					//Getting the email address from the url
					String str=url.replaceFirst("mailto:", "").trim();
					//opens the email intent to fill up the receiver address 
					Intent intent=new Intent(android.content.Intent.ACTION_SEND);
					// The address after "mailto:" becomes the recipient of a send intent.
					intent.setType("plain/text").putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { str });
					startActivity(intent);
					return true;
				
				}else if(url.startsWith("geo:") || url.startsWith("rdc:")){
					// geo: and rdc: links are opened by an external app
					Log.i(TAG, "URL Contains rdc.........."+url);
					// geo: and rdc: links are handed to an external app.
					Intent searchAddress = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(searchAddress);
					return true;
				} else if(url.length()>0 && mainUrl.equals("http://none/")){
					Log.i(TAG, "URL Contains TARGET.........."+url);
					for (int i = 0; i < data.size(); i++) 
					{
						AppTabs obj=data.get(i);
						if (obj.ClassName.equalsIgnoreCase(url) || obj.TabText.equalsIgnoreCase(url)) {
							TabUtil tUtil=new TabUtil();
							Intent tIntent=tUtil.getIntent(WebPageDisplay.this, data.get(i), false);
							if (tIntent!=null) {
								AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionClickOccurred, data.get(i).TabText);		
								// Example: on a phone the first four tabs (indexes 0 to 3) are
								// switched by broadcasting "tab_id" with the index, and index 5
								// starts its activity directly; on tablets the limit is eight.
								int maxTabs = 4;
								if (Util.isTablet(WebPageDisplay.this) || Util.is7IncheTablet(WebPageDisplay.this)) {
									maxTabs = 8;
								}
								if (i > (maxTabs - 1)) {
									startActivity(tIntent);
								} else {
									Intent tabIntent=new Intent("tab_id");
									tabIntent.putExtra("WEB_TAB_ID", i);
									WebPageDisplay.this.sendBroadcast(tabIntent);
								}
							}
							break;
						}
					}
					return true;
				}
			}
			return false;
		}
		/**
		 * Any SSL error cancels the load, so pages with certificate problems do not open.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
		
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			logMessage(true, TAG, "geolocationpermissionprompt requested");
			callback.invoke(origin, true, false);
		}
		
	}
	/**
	 * Client for the overlay view: it routes http(s), tel:, mailto:, geo: and rdc: links as the
	 * first view does, but uses no link table, "nitro" handling or tab mapping.
	 */
	private class MyWebViewClientSecond extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean overrided=false;
			
			if (url.trim().startsWith("http://")||url.trim().startsWith("https://")) {
				view.loadUrl(url);
				overrided=true;
			}else if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				overrided=true;
			}else if(url.startsWith("mailto:")){
				//Getting the email address from the url
				String str=url.replaceFirst("mailto:", "").trim();
				//opens the email intent to fill up the receiver address 
				Intent intent=new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("plain/text").putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { str });
				startActivity(intent);
				overrided=true;
			}else if(url.startsWith("geo:") || url.startsWith("rdc:")){
				// geo: and rdc: links are opened by an external app
				Log.i(TAG, "URL Contains rdc.........."+url);
				Intent searchAddress = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(searchAddress);
				overrided=true;
			}
			return overrided;
		}
	}
	
/**
 * Shows the online banking warning; pressing OK clears isWarn so progress dialogs can appear
 * again.
 */
private void showDailog(String message) 
{		
		AlertDialog.Builder build=new AlertDialog.Builder(this);
		build.setMessage(message);
		build.setPositiveButton(getResources().getString(R.string.BtnOk),new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				isWarn=false;
				dialog.dismiss();
			}
		});
		build.setTitle("Warning");
		build.show();
		
	}
/**
 * Dismisses any visible dialog first, so only one progress dialog is tracked in pd.
 */
public void startPD()
{
	if(!isWarn)
	{
		if (pd!=null) {
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
		pd=ProgressDialog.show(WebPageDisplay.this, "", getResources().getString(R.string.ProgressDialogPage));
	}
}
/**
 * With a fullscreen video open, Back first tells the WebView the custom view is hidden, then the
 * default Back handling runs.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{		
	if(keyCode==KeyEvent.KEYCODE_BACK && mCustomViewCallback!=null)
	{
		mCustomViewCallback.onCustomViewHidden();
	}
	return super.onKeyDown(keyCode, event);
}

/**
 * This method is to call the RDC log out of the application.
 * Served for the RDC automatic log out feature 
 */
private void logOffRDCUser(){
	// Routes the user after a background return: no remembered credentials or securityOption "1"
	// lead to the login screen, and "2" leads to the PIN screen only when a PIN is stored; any
	// other case opens no screen.
	String path="";
	path=PreferenceManager.getDefaultSharedPreferences(this).getString("Path", "")+"/rdc/rdcLogin.json";
	//Check whether remember credentials checkbox has been checked by the user
	if(!RDCParsing.getRDCShouldRemebmerCredentails(path)){
		//log out the user out
		Intent i = new Intent(this, RDCLoginScreen.class);
		startActivity(i);
	}else{
		if(RDCBaseActivity.rdcItem.securityOption.toString().trim().equals("1")){
			//move the user to the rdc log in page
			Intent i = new Intent(this, RDCLoginScreen.class);
			startActivity(i);
		}else if(RDCBaseActivity.rdcItem.securityOption.toString().trim().equals("2")){
			//A stored PIN sends the user to the pin code screen
			if(!RDCParsing.getRDCLoginPin(path).toString().trim().equalsIgnoreCase("")){
				Intent i = new Intent(this, RDCPinCodeScreen.class);
				startActivity(i);
			}
		}
	}
	
}
/**
 * Registered only for the RDC help screen and unregistered in onDestroy.
 */
private  FinishActivityReceiver mFinishActivityReceiver;
private final class FinishActivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//finish this activity when received intent
		if(shouldFinishWebPageDisplayInstance){
			finish();	
		}
		
	}
}

}
