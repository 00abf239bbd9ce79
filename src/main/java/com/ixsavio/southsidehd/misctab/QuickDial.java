/*
 * Shows a list of quick-dial phone entries read from the cached manifest file, topped by an image
 * chosen by device type and layout orientation. onCreate picks a portrait or landscape layout,
 * shows the top image or starts its download, and, when online, starts a thread whose run() parses
 * the entries for the intent's "Id" extra. Background work reports back through one handler: 0
 * means the entries are parsed, 1 means a failure, and 2 carries a downloaded image name. A
 * configuration change does not reuse this instance; it starts a fresh activity and finishes this
 * one.
 */
package com.ixsavio.southsidehd.misctab;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.location.PlaceCallAdapter;
import com.ixsavio.southsidehd.model.CachedManifestUserData;
import com.ixsavio.southsidehd.model.CallItem;

import java.io.File;

/**
 * This class is used to display quick dial phone call information. Orientation dependent data file has 
 * been loaded. Tablet and Mobile setting is run. so accordingly layout are created in application.
 * PlaceCallAdapter is used to display phone call list in array table.
 * 
 */
public class QuickDial extends BaseActivity implements Runnable{
	
	private static final String TAG="PlaceCall";
	ListView list;
	CallItem[] callData;
	LocationParsing parsing;
	Bundle b;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	LinearLayout layoutMain;
	ImageView imgView;
	private ProgressDialog pd;
	Thread thread;
	/**
	 * Stays -1 when the intent has no "tabId" extra; onConfigurationChanged uses it to pick which
	 * activity to restart.
	 */
	private int tabId = -1;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}
                
		// Get the screen rotation
		Display display = getWindowManager().getDefaultDisplay();
		// Values 0 and 2 are the upright and upside-down rotations, 1 and 3 the sideways ones.
		int rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		boolean isTablet = false;
		boolean isLandscape = false;

		// Set the layout depending on the device type and the screen rotation.
		if (Util.is7IncheTablet(QuickDial.this)) {
			isTablet = true;
			if (rotation == 0 || rotation == 2) {
				// Portrait.
				setContentView(R.layout.callinfo);
			} else if (rotation == 1 || rotation == 3) {
				// Landscape.
				setContentView(R.layout.callinfoland);
				isLandscape = true;
			}
		} else if (Util.isTablet(QuickDial.this)) {
			isTablet = true;
			if (rotation == 0 || rotation == 2) {
				// Portrait.
				setContentView(R.layout.callinfoland);
				isLandscape = true;
			} else if (rotation == 1 || rotation == 3) {
				// Landscape.
				setContentView(R.layout.callinfo);
			}
		} else {
			if (rotation == 0 || rotation == 2) {
				// Portrait.
				setContentView(R.layout.callinfo);
			} else if (rotation == 1 || rotation == 3) {
				// Landscape.
				setContentView(R.layout.callinfoland);
				isLandscape = true;
			}
		}
		
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
           
        messages = new AlertMessages(QuickDial.this);     
        layoutMain=(LinearLayout)findViewById(R.id.layoutCallinfoMain);
        imgView=(ImageView)findViewById(R.id.imgPlaceCallInfo);
        list = (ListView)findViewById(R.id.lsvPlaceCallList);
        imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
        // The extras carry "Id", which selects the entries to parse, and are passed on unchanged
        // when the activity restarts.
        b = getIntent().getExtras();
        logMessage(false,TAG,"the id is:"+b.getString("Id"));
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        list.setDivider(null);
        
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));    
        
        parsing= new LocationParsing();  
        startAnimation();	
        
        try{  
        	// The top image name comes from the manifest field that matches device type and
        	// isLandscape.
        	CachedManifestUserData user=Parsing.getDataFromCachedManifest(applicationPreferences.getString("Path", "")+"/"+"cachedManifest.json");
        	String imageName = "";
        		
        	if (isTablet) {
        		if(isLandscape){
        			imageName = user.quick_dial_tablet_landscape_topimage;
        		}else{
        			imageName = user.quick_dial_tablet_portrait_topimage;
        		}
        	}else{
        		// A phone in landscape leaves imageName empty, so no top image is shown.
        		if(!isLandscape){
        			imageName = user.quick_dial_mobile_topimage;
        		}
        	}
        	
        	// Skips both an empty name and the literal text "null".
        	if(!imageName.trim().equals("") && !imageName.trim().equalsIgnoreCase("null")) {
        		// A file already on disk is shown at once; otherwise it is downloaded and shown
        		// later through handler message 2.
        		File f = new File(applicationPreferences.getString("Path", ""), imageName); 
	           if(f.exists())
	           {
	        	   setTopImage(imageName);	        	   
	           }
	           else
	           {
	        	   downloadImage(imageName);        	   
	           }
        	}
        }
        catch(Exception e){
        	logMessage(true,TAG,e.toString());
        }
        // Offline, no progress dialog or thread is started, the network alert is shown, and the
        // list stays empty.
        if (AlertMessages.isOnline(QuickDial.this)) {
			pd = ProgressDialog.show(QuickDial.this, "",getResources().getString(R.string.ProgressDialogData), true,false);
			thread=new Thread(this);
			thread.start();
		} else {
			messages.showNetworkAlert();
		}	       
    }
    
	@Override
	public void run() { 
		try{  			
			callData=parsing.getDialCalls(applicationPreferences.getString("Path", "")+"/"+"cachedManifest.json", b.getString("Id"));
			
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			logMessage(true,TAG,e.toString());	
			handler.sendEmptyMessage(1);
		}
	}	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(pd!=null && pd.isShowing())
				pd.dismiss();
						
			if(msg.what==0)
			{
				// A first entry named "Fail" signals that no entries were found, so a message is
				// shown instead of the list.
				if(callData[0].CallName.equals("Fail"))
					Util.displayMessage(getResources().getString(R.string.PlaceCallNoCall), QuickDial.this);
				else
					fillcallDataInList();
			}
			else if(msg.what==2){
				// For message 2, obj holds the image name set by downloadImage.
				setTopImage(msg.obj.toString().trim());
			}
			else
				messages.showNetworkAlert();
		}	
	};
	
	// function for image download
	private void downloadImage(final String imageName){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isDebugMode = false;
				// DesignMode 1 inserts "assets/shared/" after BaseUrl; otherwise the name follows
				// BaseUrl directly.
				if(applicationPreferences.getInt("DesignMode", 0) == 1){
					isDebugMode = true;
				}

				String imgPath = applicationPreferences.getString("BaseUrl", "")+ "/";
				if(isDebugMode) {
					imgPath = imgPath + "assets/shared/";
					imgPath = imgPath + imageName;
				}else {			
					imgPath = imgPath +imageName;
				}
				Util util = new Util();
				try {
					util.downloadFile(imgPath, imageName,
							applicationPreferences.getString("Path", ""));
					Message msg = new Message();
					msg.obj = imageName;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download reuses message 1, so the user sees the network alert.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    Intent i;
	    // Without a tab id the same screen restarts with its original extras; with one, Main is
	    // started with that tab id instead.
	    if (tabId == -1) {
	        i = new Intent(QuickDial.this, QuickDial.class);
	        i.putExtras(b);
	    }else{
	    	i = new Intent(this, Main.class);
			i.putExtra("tabId", tabId);
	    }
	    
		// Dismissed before finishing so the dialog does not outlive this activity.
		if (pd != null && pd.isShowing())
			pd.dismiss();
		startActivity(i);
	    finish();
	}
	
	private void setTopImage(String imageName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's dimensions into options without decoding its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(applicationPreferences.getString("Path", "")+"/"+imageName, options);
        float imageWidth = options.outWidth;
        float imageHeight = options.outHeight;
        
        // Keeps the aspect ratio at full screen width; for example, a 1200x400 image gives ratio
        // 3.0, so on a 1080-pixel-wide screen the height is 360.
        float ratio = imageWidth/imageHeight;
        
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = (int) (width/ratio);
        
        imgView.getLayoutParams().width = width;
        imgView.getLayoutParams().height = height;
        Util.logMessage(false, TAG, "Image path..............."+applicationPreferences.getString("Path", "")+"/"+imageName);
        imgView.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+"/"+imageName));
	}
	
	public void fillcallDataInList()
	{
		// Called from the handler only after run() filled callData with entries other than the
		// "Fail" marker.
		PlaceCallAdapter adapter=new PlaceCallAdapter(QuickDial.this,callData,"Dial");
		list.setAdapter(adapter);
	}
	
}
