/*
 * Shows the phone and email contacts of one location, chosen by the Id extra, in a list under an
 * optional header image. onCreate colours the layout from preferences, picks a header image name
 * from the cached manifest by device class and screen rotation, and shows the local copy or
 * downloads it on a background thread. When the device is online, the activity then runs itself as
 * a Runnable on a worker thread to parse the locations JSON under the stored Path. Both worker
 * threads report back only through the shared handler, which dismisses the progress dialog and
 * updates views on the UI thread using message codes 0, 1 and 2.
 */
package com.ixsavio.southsidehd.location;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.CachedManifestUserData;
import com.ixsavio.southsidehd.model.CallItem;

import java.io.File;

public class PlaceCall extends BaseActivity implements Runnable {
	SharedPreferences applicationPreferences;
	LocationParsing parsing;
	Bundle bundle;
	AlertMessages messages;
	ListView list;
	CallItem[] callData;
	ImageView imgView;
	LinearLayout layoutMain;
	private ProgressDialog pd;
	Thread thread;
	private static final String TAG = "PlaceCall";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callinfo);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		imgFirst =(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		
		messages=new AlertMessages(this);
		list=(ListView)findViewById(R.id.lsvPlaceCallList);
		layoutMain=(LinearLayout)findViewById(R.id.layoutCallinfoMain);
		imgView=(ImageView)findViewById(R.id.imgPlaceCallInfo);
		// The intent must carry extras. The Id string chosen here is the one run later uses to
		// select the location's calls.
		bundle=getIntent().getExtras();
		logMessage(false, TAG,"the id is:"+bundle.getString("Id"));
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		startAnimation();
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		parsing = new LocationParsing();

		try {
			// Any failure while reading the manifest or picking the image is caught below, so the
			// contact list still loads without a header.
			CachedManifestUserData data = Parsing.getDataFromCachedManifest(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
			String topImageName = "";
			
			Display display = getWindowManager().getDefaultDisplay(); 
			int angle = display.getRotation(); 
			// getRotation returns 0 to 3. On a 7-inch tablet, rotations 0 and 2 pick the portrait
			// image and rotations 1 and 3 pick the landscape image.
			if(Util.is7IncheTablet(this)){
				if ( angle == 0 || angle == 2 ) { //0 - portrait display, 2 - upside portrait
					topImageName=data.quick_dial_tablet_portrait_topimage;
				} else if (angle == 1 || angle == 3){ //1 - landscape left , 3 - landscape right
					topImageName=data.quick_dial_tablet_landscape_topimage;
				}
			}else if(Util.isTablet(this)){
				if ( angle == 0 || angle == 2 ) { //0 - portrait display, 2 - upside portrait
					topImageName=data.quick_dial_tablet_landscape_topimage;
				} else if (angle == 1 || angle == 3){ //1 - landscape left , 3 - landscape right
					topImageName=data.quick_dial_tablet_portrait_topimage;
				}
			}else{
				// On phones only portrait rotations set a name, so in landscape topImageName stays
				// empty and no header is shown.
				if ( angle == 0 || angle == 2 ) { //0 - portrait display, 2 - upside portrait
					topImageName=data.quick_dial_mobile_topimage;
				}
			}

			if (!topImageName.equals("")) {
				File file = new File(applicationPreferences.getString("Path", ""), topImageName);
				
				// A copy already saved under Path is shown at once. Otherwise downloadImage
				// fetches it, and setTopImage runs later through handler message 2.
				if (file.exists()) {
					setTopImage(topImageName);
				}else {
					downloadImage(topImageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logMessage(true, TAG,e.toString());
		}
		// When offline, no dialog or parsing thread is started, so the list stays empty and only
		// the network alert appears.
		if(AlertMessages.isOnline(this)){
			// The dialog is indeterminate and cannot be cancelled. It stays up until the handler
			// or onDestroy dismisses it.
			pd = ProgressDialog.show(this, "",getResources().getString(R.string.ProgressDialogData), true, false);
			thread=new Thread(this);
			thread.start();			
		}else{
			messages.showNetworkAlert();
		}
	
	}


	/**
	 * Runs on the worker thread started in onCreate. callData is assigned before message 0 is
	 * posted, so the handler can read it. Any exception posts 1 instead.
	 */
	@Override
	public void run() {
		try {
			callData=parsing.getPlaceCalls(applicationPreferences.getString("Path", "") + "/json/locations/locations.json",bundle.getString("Id"));
			logMessage(false, TAG,"callData"+callData.length);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG,e.toString());
			handler.sendEmptyMessage(1);
		}		
	}



	/**
	 * Created on the UI thread, so handleMessage can touch views. Code 0 means parsing finished,
	 * code 2 means a header image was saved and msg.obj holds its name, and any other code shows
	 * the network alert. The dialog is dismissed first for every code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {		
			if (pd != null && pd.isShowing())
				pd.dismiss();			
			if(msg.what==0){
				// A first item whose CallName is "Fail" means the location has no calls, so a
				// message is shown instead of the list.
				if(callData[0].CallName.equals("Fail")){
					Util.displayMessage(getResources().getString(R.string.PlaceCallNoCall), PlaceCall.this);
				}else{
					fillcallDataInList();
				}				
			}else if(msg.what==2) {
				setTopImage(msg.obj.toString().trim());
			}else{
				messages.showNetworkAlert();
			}
		}
	};


	/**
	 * Reads only the image bounds, without decoding pixels, then sizes the view to the full
	 * display width while keeping the image's aspect ratio. For example, an 800x200 image gives a
	 * widthRatio of 4.0, so on a 1080-pixel-wide display the view becomes 1080x270.
	 */
	private void setTopImage(String nam) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(applicationPreferences.getString("Path", "") + "/" + nam, bmpFactoryOptions);
		float widthRatio = (float)bmpFactoryOptions.outWidth / (float)bmpFactoryOptions.outHeight;	
		int d1 = getWindowManager().getDefaultDisplay().getWidth();
		int d2 = (int) (d1 / widthRatio);
		imgView.getLayoutParams().width = d1;
		imgView.getLayoutParams().height = d2;
		Util.logMessage(false, TAG, "Image path..............."+ applicationPreferences.getString("Path", "") + "/" + nam);
		imgView.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + nam));	
	}


	/**
	 * Builds the URL as BaseUrl plus "/", with "assets/shared/" inserted when the DesignMode
	 * preference is 1. For a name such as top.png, that gives BaseUrl/assets/shared/top.png. The
	 * file is saved under Path. On success, message 2 carries the name; on failure, message 1
	 * shows the network alert.
	 */
	private void downloadImage(final String name){
		new Thread(new Runnable() {

			public void run() {
				boolean designMode=false;
				if(applicationPreferences.getInt("DesignMode", 0)==1)
				{
					designMode=true;
				}
				String fileUrl=applicationPreferences.getString("BaseUrl", "")+"/";
				if(designMode){
					fileUrl=fileUrl+"assets/shared/";
					fileUrl=fileUrl+name;
				}else{
					fileUrl=fileUrl+name;
				}

				Util util=new Util();
				try {
					util.downloadFile(fileUrl, name,applicationPreferences.getString("Path", "")) ;
					Message msg=new Message();
					msg.obj=name;
					msg.what=2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}



	/**
	 * A new adapter is built over the current callData each time this is called.
	 */
	public void fillcallDataInList(){	
		PlaceCallAdapter adapter=new PlaceCallAdapter(this,callData,"PlaceCall");
		list.setAdapter(adapter);
	}


	/**
	 * The animation is restarted on every resume, not just on the first create.
	 */
	protected void onResume() {
		super.onResume();
		startAnimation();
	}


	protected void onStop() {
		super.onStop();		
	}

	/**
	 * The reference is cleared so that a handler message arriving after destruction skips the
	 * dismiss.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

}
