/*
 * Lists the locations that have a food menu, read from JSON files on the device. onCreate sets the
 * title, header image and background, shows a progress dialog and starts a worker thread. run
 * combines the menu and location files into a list and posts message 0 or 1 to the handler. The
 * handler runs on the UI thread and shows a no-place message for an empty list, builds one row per
 * location, or shows a network alert. Tapping a row opens FoodMenu for that location, and rotation
 * re-runs setImage.
 */
package com.ixsavio.southsidehd.foodmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FoodMenuTopImage;
import com.ixsavio.southsidehd.model.LocationData;

import java.util.ArrayList;

public class MenuLocations extends BaseActivity implements Runnable {

	private static final String TAG = "MenuLocations";
	/**
	 * Assigned by run on the worker thread; an empty list means there is no location to show.
	 */
	ArrayList<LocationData> data;
	Thread thread;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	Bundle extras;
	ImageView imgFoodMenu;
	FoodMenuTopImage images;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodmenulayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutFoodMenuList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutFoodMenuMain);
		imgFoodMenu = (ImageView) findViewById(R.id.imgFoodMenuMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Locations");
		startAnimation();
		// Mode 2 picks landscape images and mode 1 portrait ones, based on the orientation at
		// creation time.
		if (Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
			setImage(2);
		} else {
			setImage(1);
		}
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.ProgressDialogData), true, false);
		// Reset before the worker starts; run assigns it only on success, and the handler reads it
		// only after message 0.
		data = null;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Touches no views and reports only through the handler: 0 after data is assigned, 1 with the
	 * stack trace logged on any exception.
	 */
	public void run() {
		try {
			// Both files are read from under the stored Path: the menu file is passed first and
			// the locations file second.
			data = FoodMenuParsing.getLocationForMenu(
					applicationPreferences.getString("Path", "")
							+ "/json/menu/menu.json", applicationPreferences
							.getString("Path", "") + "/json/locations/locations.json");
			handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			logMessage(true, TAG, Log.getStackTraceString(ex));
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			if (msg.what == 0) {

				// An empty list shows the no-place message instead of a blank screen.
				if (data.size() == 0) {
					Util.displayMessage(
							getResources().getString(
									R.string.LocationListNoPlace),
							MenuLocations.this);
				} else {
					fillDataInList();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	/**
	 * Inflates one row per location into layoutFoodMenuList, in list order, with alternating
	 * colours and a tap listener.
	 */
	public void fillDataInList() {

		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < data.size(); i++) {
			View customView = linflater.inflate(R.layout.menuinflate, null);
			TextView txtMenu = (TextView) customView
					.findViewById(R.id.txtMenu);
			LinearLayout layout = (LinearLayout) customView
					.findViewById(R.id.llMenuInflate);
			LinearLayout seperator = (LinearLayout) customView
					.findViewById(R.id.layoutMenuSeparator);
			seperator.setBackgroundColor(Color.parseColor(applicationPreferences
					.getString("Separator", "")));
			// Row 0 takes EvenRow, row 1 takes OddRow, row 2 takes EvenRow again, and so on.
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}

			// The tag holds the row index, which the listener uses to look up its location in
			// data.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					// This local Bundle hides the extras field; it passes only LocationID and
					// LocationName to FoodMenu.
					Bundle extras = new Bundle();
					extras.putString("LocationID", data.get(ind).LocationID);
					extras.putString("LocationName", data.get(ind).Name);
					Intent i = new Intent(MenuLocations.this, FoodMenu.class);
					i.putExtras(extras);
					startActivity(i);
				}
			});

			txtMenu.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtMenu.setText(data.get(i).Name);
			inflateLayout.addView(customView);
		}
	}

	/**
	 * Uses only the general images from the cached manifest, with no per-section lookup. Tablets
	 * read the Tablet_ fields and phones the TopImage fields. A name that is empty or "null", or
	 * any exception, hides the view. Button.GONE is the View.GONE constant that Button inherits.
	 */
	private void setImage(int mode) {

		try {
			images = FoodMenuParsing.getImages(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
			if (Util.isTablet(this)) {
				if (mode == 1) {
					if (images.Tablet_Potrait.equalsIgnoreCase("") || images.Tablet_Potrait.equalsIgnoreCase("null")) {
						imgFoodMenu.setVisibility(Button.GONE);
					} else {
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+ "/" + images.Tablet_Potrait));
					}
				} else if (mode == 2) {
					if (images.Tablet_LandScape.equalsIgnoreCase("") || images.Tablet_LandScape.equalsIgnoreCase("null")) {
						imgFoodMenu.setVisibility(Button.GONE);
					} else {
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+ "/" + images.Tablet_LandScape));
					}
				}
			} else {
				if (mode == 1) {
					if (images.TopImage.equalsIgnoreCase("") || images.TopImage.equalsIgnoreCase("null")) {
						imgFoodMenu.setVisibility(Button.GONE);
					} else {
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+ "/" + images.TopImage));
					}
				} else if (mode == 2) {
					if (images.TopImage_LandScape.equalsIgnoreCase("") || images.TopImage_LandScape.equalsIgnoreCase("null")) {
						imgFoodMenu.setVisibility(Button.GONE);
					} else {
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "")+ "/" + images.TopImage_LandScape));
					}
				}
			}
		} catch (Exception ex) {
			imgFoodMenu.setVisibility(Button.GONE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Util.logMessage(false, "MenuLocations", "in the config change"); 
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setImage(2); 
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setImage(1);
		}
	}

}
