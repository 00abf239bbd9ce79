/*
 * Hosts two web views, one for a "new" inventory URL and one for a "pre-owned" URL, each with its
 * own back, forward and refresh bar, plus a pair of tab buttons to switch between them. onCreate
 * reads both URLs from the intent, configures both views the same way, loads only the first usable
 * one, and defers the other until its tab is first tapped, tracked by isNew and isPre. A single
 * shared ProgressDialog covers loading: the chrome clients post message 1 to show it and message 0
 * at full progress, and the handler's message 0 path also redraws the arrow icons of both bars.
 * Geolocation requests are granted only to origins matching one of the two URLs.
 */
package com.ixsavio.southsidehd.inventory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class InventoryWebView extends BaseActivity{
	WebView webviewNew;
	WebView webViewPre;
	int temp=0;
	
	/**
	 * The one loading dialog shared by both web views; null means none is showing, which the
	 * handler and the progress callbacks both rely on.
	 */
	public ProgressDialog pd = null;
	private static String TAG = "WebPageDisplay";
	
	Bundle bundle;
	String newurl;
	String preurl;
	Button btnNewBack;
	Button btnNewForward;
	Button btnNewRefresh;
	Button btnPreBack;
	Button btnPreForward;
	Button btnPreRefresh;
	Button btnNew;
	Button btnPre;
	LinearLayout layoutNewWV;
	LinearLayout layoutPreWV;
	LinearLayout layoutNew;
	LinearLayout layoutPre;
	LinearLayout layoutInvType;
		
	/**
	 * Set once the matching view has been given its URL, so each view is loaded from its URL at
	 * most once; later navigation happens inside the view.
	 */
	boolean isNew=false;
	boolean isPre=false;
	
	/**
	 * Counts how many of the two URLs are usable, from 0 to 2; it decides below whether the tab
	 * bar is shown.
	 */
	int showButton = 0;
	
	SharedPreferences applicationPreferences;
	
	/**
	 * Messages are handled on the thread that created the activity, the UI thread, so dialog and
	 * button changes happen there.
	 */
	Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{

			// Message 0 ends a load: the dialog is dismissed and cleared, and both bars' arrows
			// are redrawn from the views' history; the arrows change only when a dialog existed.
			if (msg.what == 0)
			{

				if (pd != null)
				{
				  if (pd.isShowing())
				  {
					  pd.dismiss();
				  }
				  pd = null;
				  setArrowsNew();
				  setArrowsPre();
				}
			}
			if (msg.what == 1)
			{

				// Message 1 shows the dialog only when none exists and the activity is not
				// finishing, so no dialog is opened for a closing screen.
				if (pd == null)
                {
					if(!isFinishing())
					{
						pd = ProgressDialog.show(InventoryWebView.this, "", "Page is loading.....");
					}
				}

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventorywebview);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
	    imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
	    webviewNew = (WebView) findViewById(R.id.webviewNewDisplay);
		webViewPre = (WebView) findViewById(R.id.webviewPreDisplay);
		
		btnNewBack = (Button) findViewById(R.id.btnWebViewNewBack);
		btnNewForward = (Button) findViewById(R.id.btnWebViewNewForward);
		btnNewRefresh = (Button) findViewById(R.id.btnWebViewNewRefresh);
		
		btnPreBack = (Button) findViewById(R.id.btnWebViewPreBack);
		btnPreForward = (Button) findViewById(R.id.btnWebViewPreForward);
		btnPreRefresh = (Button) findViewById(R.id.btnWebViewPreRefresh);
		
		btnNew = (Button) findViewById(R.id.btnInvWVNew);
		btnPre = (Button) findViewById(R.id.btnInvWVPreOwned);
		
		layoutNewWV = (LinearLayout) findViewById(R.id.layoutWebViewNew);
		layoutPreWV = (LinearLayout) findViewById(R.id.layoutWebViewPre);
		layoutNew = (LinearLayout) findViewById(R.id.layoutWebViewNewNavigation);
		layoutPre = (LinearLayout) findViewById(R.id.layoutWebViewPreNavigation);
		layoutInvType = (LinearLayout) findViewById(R.id.layoutInventoryType);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
		// "LightBackgroundColor" must already hold a valid color.
		layoutNew.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutPre.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));

		
		layoutInvType.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		
		// All bars and web containers start hidden; the URL checks below reveal only what has a
		// URL.
		layoutNew.setVisibility(View.GONE);
		layoutPre.setVisibility(View.GONE);
		layoutNewWV.setVisibility(View.GONE);
		layoutPreWV.setVisibility(View.GONE);
		startAnimation();
		
		bundle = getIntent().getExtras();
		// Both extras are trimmed at once, so the intent must carry both keys.
		newurl = bundle.getString("NewUrl").trim();
		preurl = bundle.getString("PreUrl").trim();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
		// The dialog is shown before any load starts; if no URL is usable it is closed by the
		// message sent when showButton is 0.
		pd = ProgressDialog.show(this, "", "Page is loading.....");
		    
		 WebSettings webSettings = webviewNew.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportZoom(true);
	        webSettings.setGeolocationEnabled(true);
	        webSettings.setAllowFileAccess(true);
	        webSettings.setLoadsImagesAutomatically(true);
	        webSettings.setSavePassword(false);
	        webSettings.setSaveFormData(false);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        webviewNew.requestFocus(View.FOCUS_DOWN);
		    // A touch down or up gives the view focus if it lacks it; returning false leaves the
		    // event for the WebView to scroll and click as usual.
		    webviewNew.setOnTouchListener(new View.OnTouchListener()
		    {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) 
		            {
		                case MotionEvent.ACTION_DOWN:
		                case MotionEvent.ACTION_UP:
		                    if (!v.hasFocus()) {
		                        v.requestFocus();
		                    }
		                    break;
		            }
		            return false;
		        }
		    });
		    
		    webviewNew.setWebViewClient(new MyWebViewClient());
			webviewNew.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) 
				{
					// pd is null after every finished load, so the first progress report of the
					// next page brings the dialog back.
					if(pd== null)
					{
						handler.sendEmptyMessage(1);
					}
					// Only exactly 100 counts as finished; message 0 then closes the dialog and
					// updates the arrows.
					if (newProgress == 100) 
					{
						logMessage(false, TAG, "Progress is :" + newProgress);
						handler.sendEmptyMessage(0);
					}
				}
				
				public void onGeolocationPermissionsShowPrompt(String origin,
		                GeolocationPermissions.Callback callback) {
		            // The answer comes from isInventoryOrigin on every request, and the final
		            // false asks WebView not to remember it.
		            super.onGeolocationPermissionsShowPrompt(origin, callback);
		            //Grant location access to the inventory pages without prompting each time
		            callback.invoke(origin, isInventoryOrigin(origin), false);
		        }
			});
			
			// The pre-owned view gets the same settings, touch handling and clients as the new
			// view.
			WebSettings webSettingspre = webViewPre.getSettings();
			webSettingspre.setJavaScriptEnabled(true);
			webSettingspre.setSupportZoom(true);
			webSettingspre.setGeolocationEnabled(true);
			webSettingspre.setAllowFileAccess(true);
			webSettingspre.setLoadsImagesAutomatically(true);
			webSettingspre.setSavePassword(false);
			webSettingspre.setSaveFormData(false);
			webSettingspre.setJavaScriptCanOpenWindowsAutomatically(true);
			webViewPre.requestFocus(View.FOCUS_DOWN);
			webViewPre.setOnTouchListener(new View.OnTouchListener()
		    {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()) 
		            {
		                case MotionEvent.ACTION_DOWN:
		                case MotionEvent.ACTION_UP:
		                    if (!v.hasFocus()) {
		                        v.requestFocus();
		                    }
		                    break;
		            }
		            return false;
		        }
		    });
			webViewPre.setWebViewClient(new MyWebViewClient()); 
			webViewPre.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) 
				{
					if(pd== null)
					{
						handler.sendEmptyMessage(1);
					}
					if (newProgress == 100) 
					{
						logMessage(false, TAG, "Progress is :" + newProgress);
						handler.sendEmptyMessage(0);
					}
				}
				public void onGeolocationPermissionsShowPrompt(String origin,
		                GeolocationPermissions.Callback callback) {
		            super.onGeolocationPermissionsShowPrompt(origin, callback);
		            //Grant location access to the inventory pages without prompting each time
		            callback.invoke(origin, isInventoryOrigin(origin), false);
		        }
			});
			
			
			String title ="";
			
			// When both URLs are usable, New wins: it is loaded and selected while the pre-owned
			// view waits for its tab; the text "null" counts as no URL. Example: NewUrl "" and
			// PreUrl "inv/pre.html" hide btnNew, give showButton 1 and title "Pre-Owned", and load
			// the pre-owned view.
			if (newurl!=null && !newurl.equals("") && !newurl.equalsIgnoreCase("null")){
				showButton = showButton+1;
				title = "New";
				isNew=true;
				btnNew.setBackgroundResource(R.drawable.btnblank);
				btnPre.setBackgroundResource(R.drawable.btnblankunselected);
				
				getWebviewNew(newurl);
				layoutNewWV.setVisibility(View.VISIBLE);
				

			}
			else{
						
		    	btnNew.setVisibility(View.GONE);
		    	
		    }
			
			// title ends as the label of the last usable URL, but it is only used when exactly one
			// URL exists.
			if (!preurl.equals("") && !preurl.equals("") && !preurl.equalsIgnoreCase("null")){
				showButton = showButton+1;
				  title = "Pre-Owned";
				  if(!isNew){
					  isPre=true;
					  btnNew.setBackgroundResource(R.drawable.btnblankunselected);
						btnPre.setBackgroundResource(R.drawable.btnblank);
						
						
					 
					  getWebviewPre(preurl);
					  layoutPreWV.setVisibility(View.VISIBLE);
				  }
				

			}
			else{
		    	btnPre.setVisibility(View.GONE);
		    	
		    }
			
			// With one URL its label becomes the activity title and the tab bar is hidden; with
			// two, the tab bar stays to switch views.
			if(showButton==1){
				setTitle(title);
				layoutInvType.setVisibility(View.GONE);
			}
			else if(showButton==0){
				// No page will load to reach 100, so message 0 is sent here to close the dialog
				// opened in onCreate.
				handler.sendEmptyMessage(0);
			}
		    
			
			
		    
			// After a tab's first tap only visibility changes, so returning to a tab keeps the
			// page the user had reached.
			btnNew.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutNewWV.setVisibility(View.VISIBLE);
					layoutPreWV.setVisibility(View.GONE);
					
					btnNew.setBackgroundResource(R.drawable.btnblank);
					btnPre.setBackgroundResource(R.drawable.btnblankunselected);
					if(!isNew){
						isNew=true;
						
						getWebviewNew(newurl);
						
					}
				}
			});
			
			btnPre.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutPreWV.setVisibility(View.VISIBLE);
					layoutNewWV.setVisibility(View.GONE);
					btnNew.setBackgroundResource(R.drawable.btnblankunselected);
					btnPre.setBackgroundResource(R.drawable.btnblank);
					
					if(!isPre){
						isPre=true;
						
						getWebviewPre(preurl);
					}
					
				}
			});
			
			btnNewBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webviewNew.canGoBack()){
						webviewNew.goBack();						
					}					
				}
			});
			btnNewForward.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webviewNew.canGoForward()){
						webviewNew.goForward();
					}
				}
			});
			btnNewRefresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 // The reload drawable marks a refresh in progress; setArrowsNew puts
					 // reload_white back once the handler sees the load finish.
					 btnNewRefresh.setBackgroundResource(R.drawable.reload);
					webviewNew.reload();
				}
			});
			
			btnPreBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webViewPre.canGoBack()){
						webViewPre.goBack();						
					}
				}
			});
			btnPreForward.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webViewPre.canGoForward()){
						webViewPre.goForward();
					}
				}
			});
			btnPreRefresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            btnPreRefresh.setBackgroundResource(R.drawable.reload);
		            webViewPre.reload();
				}
			});
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		logMessage(false, TAG, "In the pause");
	  
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume lets the system choose the screen orientation again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
	
	    
	}
	
	private void getWebviewNew(String url) {
		 
		logMessage(false, TAG, "In the get View " + url);
		if(url.length()>4){
			if(url.substring(0, 4).equalsIgnoreCase("http")){
				logMessage(false, TAG,"in the http url"+url);
				layoutNew.setVisibility(View.VISIBLE);
				
				webviewNew.loadUrl(url);
			}
			else{
				try{
					layoutNew.setVisibility(View.GONE);
					webviewNew.loadUrl("file://" + applicationPreferences.getString("Path", "")+"/"+url);
				}
				catch(Exception e){
					logMessage(true, TAG,Log.getStackTraceString(e));
				}
			}
		}
		else{
			try{
				layoutNew.setVisibility(View.GONE);
				webviewNew.loadUrl("file://" + applicationPreferences.getString("Path", "")+"/"+url);
			}
			catch(Exception e){
				logMessage(true, TAG,Log.getStackTraceString(e));
			}
		}
		
	}
	
	
	/**
	 * Same rules as getWebviewNew, applied to the pre-owned view and its navigation bar.
	 */
	private void getWebviewPre(String url) {
		logMessage(false, TAG, "In the get View " + url);
		if(url.length()>4){
			if(url.substring(0, 4).equalsIgnoreCase("http")){
				logMessage(false, TAG,"in the http url"+url);
				layoutPre.setVisibility(View.VISIBLE);
				
				webViewPre.loadUrl(url);
			}
			else{
				try{
					layoutPre.setVisibility(View.GONE);
					webViewPre.loadUrl("file://" + applicationPreferences.getString("Path", "")+"/"+url);
				}
				catch(Exception e){
					logMessage(true, TAG,Log.getStackTraceString(e));
				}
			}
		}
		else{
			try{
				layoutPre.setVisibility(View.GONE);
				webViewPre.loadUrl("file://" + applicationPreferences.getString("Path", "")+"/"+url);
			}
			catch(Exception e){
				logMessage(true, TAG,Log.getStackTraceString(e));
			}
		}
		
	}
	
	/**
	 * True when origin matches either configured URL; this is the grant passed to the geolocation
	 * callbacks.
	 */
	private boolean isInventoryOrigin(String origin) {
		return matchesOrigin(origin, newurl) || matchesOrigin(origin, preurl);
	}
	
	/**
	 * Missing or "null" URLs never match. A URL classed as a local file, by the same
	 * four-character "http" test as getWebviewNew, matches any file-scheme origin; an http URL
	 * matches only when both hosts are present and equal ignoring case, so hosts differing only in
	 * letter case match while scheme and port are never compared.
	 */
	private boolean matchesOrigin(String origin, String url) {
		if (origin == null || url == null || url.equals("") || url.equalsIgnoreCase("null")) {
			return false;
		}
		Uri originUri = Uri.parse(origin);
		if (url.length() <= 4 || !url.substring(0, 4).equalsIgnoreCase("http")) {
			return "file".equalsIgnoreCase(originUri.getScheme());
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(originUri.getHost());
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    // Closes and clears the shared dialog so none stays up while stopped; the next progress
	    // callback creates a fresh one.
	    if (pd != null)
	    {
	        if (pd.isShowing())
	        {
	            pd.dismiss();
	        }
	        pd = null;
	    }
	}
	/**
	 * Keeps every link inside the web view that raised it.
	 */
	class MyWebViewClient extends WebViewClient {
		 
        Context context;
      
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {   
        	view.loadUrl(url);
        	return true;
        }
      public void onGeolocationPermissionsShowPrompt(
                String origin, GeolocationPermissions.Callback callback) 
        {   	
        	 logMessage(true, TAG,"geolocationpermissionprompt requested");
        	 callback.invoke(origin, isInventoryOrigin(origin), false);
            
        }
      
    };
    /**
     * White arrows mean the view can move that way and plain ones mean it cannot; refresh goes
     * back to reload_white. It runs for both views at every load end, even the hidden one.
     */
    private void setArrowsNew(){
    	
    		btnNewRefresh.setBackgroundResource(R.drawable.reload_white);
    	if(webviewNew.canGoBack()){
    		btnNewBack.setBackgroundResource(R.drawable.leftarrow_white);
    	}
    	else{
    		btnNewBack.setBackgroundResource(R.drawable.leftarrow);
	    }
	    if(webviewNew.canGoForward())
	    {
	    	btnNewForward.setBackgroundResource(R.drawable.rightarrow_white);
	    }
	    else
	    {
	    	btnNewForward.setBackgroundResource(R.drawable.rightarrow);
	    }
	   
	}
    
    /**
     * Same as setArrowsNew, for the pre-owned view and its bar.
     */
    private void setArrowsPre(){
    	
		btnPreRefresh.setBackgroundResource(R.drawable.reload_white);
	if(webViewPre.canGoBack()){
		btnPreBack.setBackgroundResource(R.drawable.leftarrow_white);
	}
	else{
		btnPreBack.setBackgroundResource(R.drawable.leftarrow);
    }
    if(webViewPre.canGoForward())
    {
    	btnPreForward.setBackgroundResource(R.drawable.rightarrow_white);
    }
    else
    {
    	btnPreForward.setBackgroundResource(R.drawable.rightarrow);
    }
   
}
	
}
