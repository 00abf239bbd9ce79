/*
 * Activity listing video categories. onCreate picks a portrait or landscape layout from the device
 * class and display rotation, and shows a top banner image from local storage, downloading it
 * first if it is missing. It then starts a worker thread that parses the categories JSON under the
 * BaseUrl preference. The worker threads report to one main-thread handler: 0 means categories are
 * loaded, 2 means a banner download finished and 1 means a failure. Each category becomes a
 * tappable row that opens VideoList, a configuration change relaunches the screen, and onDestroy
 * blocks late results.
 */
package com.ixsavio.southsidehd.videos;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class VideoCategories extends BaseActivity implements Runnable {

	VedioAudioCateItem[] data;
	Thread thread;

	VedioAudioTopImages images;

	private ProgressDialog pd;
	/**
	 * Set in onDestroy; the handler checks it so results that arrive late do not touch a finished
	 * activity.
	 */
	private boolean destroyed;

	private static final String TAG = "Video Category";
	LinearLayout inflateLayout, layoutMain;
	ImageView imgTop;

	AlertMessages messages;

	SharedPreferences applicationPreferences;

	Bundle b;

	/**
	 * Stays -1 unless the launching intent carries "tabId"; onConfigurationChanged uses it to
	 * choose which activity to relaunch.
	 */
	private int tabId=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i=getIntent();
		if(i.hasExtra("tabId"))
			tabId=i.getIntExtra("tabId", -1);
		// Variable for holding the calculation result of orientation and device
		int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		boolean isTablet;
		Display display = getWindowManager().getDefaultDisplay();
		
		// Variable for holding the current rotation of the device
		int orientation = display.getRotation();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		// The 7-inch check runs before the general tablet check. 7-inch tablets and phones treat
		// rotations 0 and 2 as portrait, while the other tablet branch treats them as landscape.
		if (Util.is7IncheTablet(this)) {
			isTablet = true;
	        //7" Tablet - Portrait style layout in natural rotation
			if (orientation == 0 || orientation == 2) {	 
				setContentView(R.layout.videocategory);// set Layout here
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
			} else if (orientation == 1 || orientation == 3) {
				setContentView(R.layout.videocategoryland);// set Layout here
				screenOrientation =  Configuration.ORIENTATION_LANDSCAPE;
			}
		}else if (Util.isTablet(this)) {
			isTablet = true;
	        // 10" Tablet
			if (orientation == 0 || orientation == 2) {
				setContentView(R.layout.videocategoryland);// set Layout here
				screenOrientation =  Configuration.ORIENTATION_LANDSCAPE;
			}else if (orientation == 1 || orientation == 3) {
				setContentView(R.layout.videocategory);// set Layout here
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
			}

		} else{
			isTablet = false;
			// Mobile device
			if (orientation == 0 || orientation == 2) {
				setContentView(R.layout.videocategory);// set Layout here
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
			}else if (orientation == 1 || orientation == 3) {
				setContentView(R.layout.videocategoryland);// set Layout here
				screenOrientation =  Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		inflateLayout = (LinearLayout) findViewById(R.id.layoutVideoCateList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutVideoCateMain);
		imgTop = (ImageView) findViewById(R.id.imgVideoCateImage);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		setTitle("Videos");// set Title text here
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));

		images = VideoParsing.getImages(applicationPreferences.getString("Path", "") + "/cachedManifest.json");

		String topImageName = "";
		// Landscape phones get no banner: topImageName stays empty and the block below is skipped.
		if ( screenOrientation == Configuration.ORIENTATION_PORTRAIT
				&& isTablet)
			topImageName = images.Tablet_Potrait;
		else if (isTablet)
			topImageName = images.Tablet_LandScape;
		else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
			topImageName = images.TopImage;

		// Skips both an empty name and the literal text "null".
		if (!topImageName.equals("") && !topImageName.trim().equalsIgnoreCase("null")) {
			File f = new File(applicationPreferences.getString("Path", ""), topImageName);

			// A file already in the Path directory is shown at once. Otherwise it is downloaded on
			// a background thread, and message 2 shows it later.
			if (f.exists()) {
				setTopImage(topImageName);
			} else {
				downloadImage(topImageName);
			}
		}
		startAnimation();
		pd = ProgressDialog.show(VideoCategories.this, "", getResources().getString(R.string.ProgressDialogData), true,
				false);
		// data is cleared before the worker starts, and the worker assigns it before sending
		// message 0.
		data = null;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {

			data = VideoParsing.getVideoCate(applicationPreferences.getString("BaseUrl", "") + "/videos.json");
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy, any messages still arriving are dropped, so the dismissed dialog
			// and old views are left alone.
			if (destroyed)
				return;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (msg.what == 0) {
				// A first entry whose ID is "Fail" is reported as no videos found instead of being
				// listed.
				if (data[0].ID.equals("Fail")) {

					Util.displayMessage(getResources().getString(R.string.NovideoFound), VideoCategories.this);

				} else {
					fillDataInList();
				}
			} else if (msg.what == 2) {
				// msg.obj carries the file name that downloadImage saved.
				setTopImage(msg.obj.toString().trim());

			} else {
				// Message 1 comes from either the category fetch or the banner download, so a
				// failed banner download also shows the network alert.
				messages.showNetworkAlert();
			}
		}
	};

	private void setTopImage(String topImageName) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the width and height are read and no bitmap is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(applicationPreferences.getString("Path", "") + "/" + topImageName, options);
		float aspectRatio = (float) options.outWidth / (float) options.outHeight;

		// scale the image to the screen width, keeping its aspect ratio
		int width = this.getWindowManager().getDefaultDisplay().getWidth();

		// The image is scaled to the full screen width and keeps its shape. For example, a
		// 1200x400 file gives a ratio of 3.0, and on an 800-pixel-wide screen the height becomes
		// 266.
		int height = (int) (width / aspectRatio);
		imgTop.getLayoutParams().width = width;
		imgTop.getLayoutParams().height = height;

		Util.logMessage(false, TAG, "Image path..............." + applicationPreferences.getString("Path", "") + "/"
				+ topImageName);
		imgTop.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/"
				+ topImageName));
	}

	private void downloadImage(final String name) {
		Util.logMessage(false, TAG, "Downloading Top Image.............");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// When DesignMode is 1, the file is fetched from BaseUrl/assets/shared/name;
				// otherwise it comes from BaseUrl/name.
				boolean designMode = applicationPreferences.getInt("DesignMode", 0) == 1;

				String fileUrl = applicationPreferences.getString("BaseUrl", "") + "/";
				if (designMode) {
					fileUrl += "assets/shared/";
					fileUrl += name;
				} else {
					fileUrl += name;
				}
				Util util = new Util();
				try {
					// The file is saved under the same name in the Path directory, which is where
					// the exists check and setTopImage look for it.
					util.downloadFile(fileUrl, name, applicationPreferences.getString("Path", ""));
					Message msg = new Message();
					msg.obj = name;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void fillDataInList() {

		LayoutInflater linflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One row is inflated per category and appended to whatever inflateLayout already holds.
		for (int i = 0; i < data.length; i++) {

			View customView = linflater.inflate(R.layout.videoitme, null);
			final TextView txtLink = (TextView) customView.findViewById(R.id.txtVideo);

			final LinearLayout layout = (LinearLayout) customView.findViewById(R.id.llVideoInflate);

			final LinearLayout separator = (LinearLayout) customView.findViewById(R.id.layoutVideoSeparator);

			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			if (i % 2 == 0) {

				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {

				int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			// The row index is stored as the view's tag so the click listener can read it back and
			// find the tapped category.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					Bundle b = new Bundle();
					// Only the category ID is passed, under the key "ID", to VideoList.
					b.putString("ID", data[ind].ID);
					Intent i = new Intent(VideoCategories.this, VideoList.class);
					i.putExtras(b);
					startActivity(i);

				}

			});
			txtLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtLink.setText(data[i].Name);

			inflateLayout.addView(customView);
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Intent i=null;
		if(tabId==-1){
			i=new Intent(this,VideoCategories.class);
		}else{
			i=new Intent(this,Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		finish();
	     
	} 

	@Override
	protected void onDestroy() {
		// The flag is set before pending messages are cleared, so a message posted between the two
		// steps is still ignored by the handler.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}

}
