/*
 * Shows the list of audio categories under a themed top banner and opens AudioList for the tapped
 * category. onCreate picks a layout by device class and display rotation. It reads the banner name
 * from the cached manifest through AudioParsing.getImages, then shows the banner from local
 * storage or downloads it first. Category data is fetched on a worker thread in run(). Both that
 * thread and the banner download report to the shared handler by message code (0 data ready, 1
 * failure, 2 banner saved), and the handler does all view work. A configuration change restarts
 * the screen instead of rebuilding views in place.
 */
package com.ixsavio.southsidehd.audio;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.VedioAudioCateItem;
import com.ixsavio.southsidehd.model.VedioAudioTopImages;

import java.io.File;

public class AudioCategories extends BaseActivity implements Runnable{
	
	/**
	 * Category array filled by run() on the worker thread and read by the handler and the click
	 * listeners; null until the fetch returns.
	 */
	VedioAudioCateItem[] data;
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	ImageView imgTop;
	VedioAudioTopImages images;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	private static final String TAG = "Audio Category";
	Bundle b;
	private ProgressDialog pd;
	Thread thread;
	/**
	 * -1 means no tab id arrived in the intent; otherwise onConfigurationChanged relaunches Main
	 * on this tab.
	 */
	private int tabId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
        if(i.hasExtra("tabId")){
        	tabId = i.getIntExtra("tabId", -1);
        }
	    
		boolean isTablet = false;
		boolean isPortrate = false;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The layout depends on both device class and rotation: 7-inch tablets and phones take
		// audiocategoryland at 90 and 270 degrees, while other tablets take it at 0 and 180.
		// isPortrate is set true whenever audiocategoryland is chosen, and it decides the banner
		// variant below.
		if(Util.is7IncheTablet(this)) {
			isTablet = true;
			switch(rotation) { 
			case Surface.ROTATION_0:
				//Tablet portrate mode
				setContentView(R.layout.audiocategory);
				isPortrate = false;
				break;
			case Surface.ROTATION_90:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
				break;
			case Surface.ROTATION_180:
				setContentView(R.layout.audiocategory);
				isPortrate = false;
				break;
			case Surface.ROTATION_270:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
			}
		} else if(Util.isTablet(this)) {
			isTablet = true;
			switch(rotation) { 
			case Surface.ROTATION_0:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
				break;
			case Surface.ROTATION_90:
				setContentView(R.layout.audiocategory);
				isPortrate = false;
				break;
			case Surface.ROTATION_180:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
				break;
			case Surface.ROTATION_270:
				setContentView(R.layout.audiocategory);
				isPortrate = false;
			}
		}
		else {
			switch(rotation) { 
			case Surface.ROTATION_0:
				setContentView(R.layout.audiocategory);
				isPortrate = false;
				break;
			case Surface.ROTATION_90:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
				break;
			case Surface.ROTATION_180:
				setContentView(R.layout.audiocategory);
				isPortrate = false;
				break;
			case Surface.ROTATION_270:
				setContentView(R.layout.audiocategoryland);
				isPortrate = true;
			}
		}
		// Added after setContentView so it sits on top of whichever layout was chosen.
		addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutAudioCateList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutAudioCateMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		imgTop = (ImageView) findViewById(R.id.imgAudioCateImage);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Audio");
		
		// Colors come from preferences as strings, and Color.parseColor throws on an empty or
		// malformed value, so these keys must hold valid colors before this screen opens.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		
		images = AudioParsing.getImages(applicationPreferences.getString("Path", "")+"/cachedManifest.json");
		String topImageName="";		
		// Tablets use Tablet_LandScape when isPortrate is true and Tablet_Potrait otherwise.
		// Phones use TopImage only when isPortrate is false, so a phone at 90 or 270 degrees shows
		// no banner.
		if(isTablet){
			if(isPortrate){
				topImageName = images.Tablet_LandScape;
			} else{
				topImageName = images.Tablet_Potrait;
			}
		}else{
			if(!isPortrate)
			topImageName= images.TopImage;
		}
		
		// An empty name, or the literal text null, means the manifest names no banner.
		if(topImageName.equals("") || topImageName.trim().equalsIgnoreCase("null")){
			// DO NOTHING
		} 
		else {
			// Banners are cached under the Path directory. A cached file is shown at once; a
			// missing one is downloaded and shown when the handler gets message 2.
			File f = new File(applicationPreferences.getString("Path", ""),topImageName);
			if(f.exists()){
				setTopImage(topImageName);
    		} else {
    			downloadImage(topImageName);
    		}
		}
		
	    //Start Animation
	    startAnimation();
	  //====================================================================
				//PROGRESS DIALOG AND THREAD
				data = null;
				// The dialog cannot be cancelled and stays up until the handler receives its first
				// message.
				pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true,false);
				thread = new Thread (this); 
				thread.start();     
	}
	
	@Override
	public void run() {
		try{
			// This runs off the UI thread, so it only stores the result and signals the handler,
			// which touches the views.
			data =  AudioParsing.getAudioCate(applicationPreferences.getString("BaseUrl", "")+"/audio.json");
			handler.sendEmptyMessage(0);
		} catch(Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread. Every
	 * message dismisses the progress dialog, including message 2 from the banner download. Message
	 * 1 from a failed download also shows the network alert.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd!= null && pd.isShowing()) {
					 pd.dismiss();
				 }
			 if(msg.what==0) { 
				 // On an empty, failed or category-less response getAudioCate returns a first item
				 // whose ID is Fail, so data[0] exists whenever message 0 arrives.
				 if(data[0].ID.equals("Fail")){
					 Util.displayMessage(getResources().getString(R.string.NoAudioFound), AudioCategories.this);
				 } else{
					 fillDataInList();
				 }
			 } else if (msg.what==2) {
				 setTopImage(msg.obj.toString().trim());
			 } else {
				 messages.showNetworkAlert();
			 }
            }
     };

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
     	super.onConfigurationChanged(newConfig);
     	Intent i;
     	// Restarting makes onCreate run again and pick the layout and banner for the new rotation.
     	// When the screen was opened from a tab, Main is relaunched with the same tabId instead.
     	if(this.tabId==-1){
     		i = new Intent(this, AudioCategories.class);      	
     	}
     	else{
     		i = new Intent(this, Main.class);
     		i.putExtra("tabId", tabId);
     	}  	
     	startActivity(i);
     	finish(); 
     }	
   
	private void setTopImage(String topImageName) {
		// Decodes only the bounds to get the image size without loading pixels, then sizes the
		// view to full screen width at the same aspect ratio. Example: a 1000x250 image gives a
		// ratio of 4.0, so on a 720-pixel-wide screen the view becomes 720x180.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(applicationPreferences.getString("Path", "")+"/"+topImageName, options);
		float aspectRatio = (float)options.outWidth/(float)options.outHeight;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = (int)(width/aspectRatio);
		imgTop.getLayoutParams().width = width;
		imgTop.getLayoutParams().height = height;
		Util.logMessage(false, TAG, "Image path..............."+applicationPreferences.getString("Path", "")+"/"+topImageName);
		// The full image is loaded here from the same cached path.
		imgTop.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+"/"+topImageName));
	}

	public void fillDataInList() {
		LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows alternate EvenRow and OddRow colors by index, with index 0 taking EvenRow.
		for (int i = 0; i<data.length;i++)
		{
			
			View customView = linflater.inflate(R.layout.audioitme, null);
			TextView txtLink = (TextView) customView.findViewById(R.id.txtAudio);
			LinearLayout layout = (LinearLayout) customView.findViewById(R.id.llAudioInflate);
			LinearLayout separator = (LinearLayout) customView.findViewById(R.id.layoutAudioSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			if(i%2==0)
	    	{
	    		int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
	    		layout.setBackgroundColor(colorcode);
	     	}
	    	else
	    	{
	    		int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
	    		layout.setBackgroundColor(colorcode);
	    	}
			// The tag stores the row index so the listener can map a tap back to its entry in
			// data.
			layout.setTag(i);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					Bundle b = new Bundle();
					// AudioList uses this ID to filter audios by categoryid.
					b.putString("ID", data[ind].ID);
					
					Intent i = new Intent(AudioCategories.this, AudioList.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			txtLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	    	txtLink.setText(data[i].Name);
	    	inflateLayout.addView(customView);
		}
	}
	
	private void downloadImage(final String name){
		Util.logMessage(false, TAG, "Downloading Top Image.............");
		final Thread newsThread = new Thread(new Runnable() {
			public void run() {


				boolean designMode = false;
				// DesignMode 1 fetches from BaseUrl/assets/shared/ plus the name; any other value
				// fetches from BaseUrl/ plus the name.
				if(applicationPreferences.getInt("DesignMode", 0) == 1)
					designMode = true;

				String fileUrl = applicationPreferences.getString("BaseUrl", "")+"/";
				if(designMode)
					fileUrl += "assets/shared/"+name;
				else
					fileUrl += name;


				Util util = new Util();

				try {
					// The file is saved under Path with the same name, which is where setTopImage
					// reads it from.
					util.downloadFile(fileUrl, name, applicationPreferences.getString("Path", ""));
					Message msg = new Message();
					msg.obj = name;
					// Message 2 carries the name so the handler can show the banner on the UI
					// thread.
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		});
		newsThread.start();
	}
}
