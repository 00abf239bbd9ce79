/*
 * Shows a list of localities and two ad areas, loading its data off the UI thread. onCreate styles
 * the screen from preference colors and tracks header and content heights through pre-draw
 * listeners. It then shows a progress dialog and starts run on a worker thread. run fetches the
 * localities, inserts a "Nearest Me" row first and loads the bottom and left ads. It reports
 * success or failure to a UI-thread Handler, which fills the list and starts the ads. Tapping a
 * locality opens SFSHood. "Nearest Me" requests a location fix and, in onLocationUpdateReceived,
 * opens SFSResult with the coordinates.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;
import java.util.Locale;

public class SevenFiveSevenLanding extends SFSBaseActivity implements
		Runnable, LocationOptimized.RegisterSingleLocationUpdate {
	private static final String TAG = "757Landing";
	private ArrayList<SFSGeneralModel> data;

	private ProgressDialog pd;

	/**
	 * Ad lists filled by run on the worker thread and handed to createAd once the Handler gets
	 * message 0.
	 */
	private ArrayList<AdItem> Bottom = null;
	private ArrayList<AdItem> Left = null;

	/**
	 * Coordinates as text with five decimals, sent to SFSResult.
	 */
	String strLatitude = "", strLongitude = "";
	LinearLayout layoutMain, layoutHeader;
	private TextView txtHeader;

	Thread thread;

	LinearLayout llSFSLocalityDisplayLayout;
	ListView list;
	private Handler handler;

	Bundle b;

	AlertMessages messages;

	/**
	 * Kept current by the pre-draw listeners; the values at the time of message 0 are passed to
	 * createAd.
	 */
	private int headerHeight = 0;
	private int displayHeight = 0;

	LocationOptimized myLocation;

	SharedPreferences applicationPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfslocality);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Created in onCreate, so handleMessage runs on the UI thread. Message 0 means the fetch
		// succeeded, and 1 means it threw.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					if (pd.isShowing())
						pd.dismiss();
				}
				if (msg.what == 0) {
					if (data.size() == 0) {

						Util.displayMessage(getResources().getString(
								R.string.SFSNoItemFound),
								SevenFiveSevenLanding.this);
					} else
						fillDataInList();

					// Ads start only after the data arrives, using the heights measured so far.
					createAd(Bottom, Left, headerHeight, displayHeight);
					startAnimation();
				} else
					messages.showNetworkAlert();
			}
		};

		messages = new AlertMessages(this);
		layoutMain = (LinearLayout) findViewById(R.id.layoutSFSLocalityMain);
		layoutHeader = (LinearLayout) findViewById(R.id.layoutSFSLocalityHeader);
		llSFSLocalityDisplayLayout = (LinearLayout) findViewById(R.id.llSFSLocalityDisplayLayout);

		list = (ListView) findViewById(R.id.lsvSFSLocality);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		imgThird = (ImageView) findViewById(R.id.imgVerticleAdFirst);
		imgForth = (ImageView) findViewById(R.id.imgVerticleAdSecond);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		setTitle("Localities");
		txtHeader = (TextView) findViewById(R.id.txtSFSLocalityHead);

		// Color.parseColor throws IllegalArgumentException on a malformed string. These preference
		// keys must therefore hold valid color strings before this screen opens.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		txtHeader.setText("Localities");

		ViewTreeObserver vto = txtHeader.getViewTreeObserver();

		// Returning true lets each draw proceed; the header height is re-read on every pass.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				headerHeight = txtHeader.getMeasuredHeight();
				return true;
			}
		});

		ViewTreeObserver vto1 = llSFSLocalityDisplayLayout
				.getViewTreeObserver();

		// keeps the ad views informed of the current content height
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// setMainLayoutHeight is called only when the height changes, not on every frame.
				if (displayHeight != llSFSLocalityDisplayLayout
						.getMeasuredHeight()) {
					displayHeight = llSFSLocalityDisplayLayout
							.getMeasuredHeight();

					Util.logMessage(false,TAG,
							"On Pre draw of main height :: " + displayHeight);
					setMainLayoutHeight(displayHeight);
				}
				return true;
			}
		});
		// Clearing the cache makes the ads on this screen download again.
		SFSAdsImageLoader.clearCache();

		myLocation = new LocationOptimized(this);

		txtHeader
				.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Util.logMessage(false,TAG, "list item clicked :: "
						+ data.get(position).Name + " id :: "
						+ data.get(position).LocalityID);
				// This matches the row inserted at position 0 by run, which has a name but no
				// LocalityID.
				if (data.get(position).Name.equalsIgnoreCase("Nearest Me")) {

					// The dialog cannot be cancelled; onLocationUpdateReceived dismisses it.
					pd = ProgressDialog.show(SevenFiveSevenLanding.this, "",
							getResources().getString(
									R.string.ProgressDialogData), true, false);
					myLocation
							.checkForANewBestLocation(SevenFiveSevenLanding.this);

				} else {
					Bundle b = new Bundle();
					b.putString("Name", data.get(position).Name);
					b.putString("ID", data.get(position).LocalityID);
					Intent i = new Intent(SevenFiveSevenLanding.this,
							SFSHood.class);
					i.putExtras(b);

					startActivity(i);
				}
			}
		});
		// It stays until the Handler receives either message.
		pd = ProgressDialog.show(this, "",
				getResources().getString(R.string.ProgressDialogData), true,
				false);
		// data stays null until run assigns it; the list has no adapter before then.
		data = null;
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Runs on the worker thread. Any exception from parsing or the network sends message 1, which
	 * shows the network alert.
	 */
	@Override
	public void run() {
		try {
			SFSParsing sfsParsing = new SFSParsing(this);
			data = sfsParsing
					.getLocality("https://cloud.localities.example/Server/SFS/SFSAdapter/Locality");
			SFSGeneralModel sfsGeneralModel = new SFSGeneralModel();
			sfsGeneralModel.setName("Nearest Me");
			// Inserting at index 0 puts "Nearest Me" at the top of the list.
			data.add(0, sfsGeneralModel);
			Bottom = sfsParsing.getBottomAd();
			Left = sfsParsing.getLeftAd();
			// Message 0 is sent only after all three fetches have finished.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true,TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	public void fillDataInList() {
		SFSLocalityAdapter adapter = new SFSLocalityAdapter(this, data);
		list.setAdapter(adapter);
	}

	/**
	 * A null update falls back to the best location already known. If that is also null, a
	 * provider message is shown instead of opening results.
	 */
	@Override
	public void onLocationUpdateReceived(Location newLocation) {

		if (pd != null) {
			if (pd.isShowing())
				pd.dismiss();
		}

		if (newLocation == null) {
			Location location = myLocation.getBestLocationAvailable();
			if (location == null) {
				showProviderNotAvailableMessage(this);
			} else {
				// Locale.US forces a '.' decimal separator whatever the device locale; latitude
				// 12.3456789 becomes "12.34568".
				strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
				strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
				Bundle b = new Bundle();
				b.putString("Latitude", strLatitude);
				b.putString("Longitude", strLongitude);
				b.putString("Key", "NearestMe");
				Intent i = new Intent(this, SFSResult.class);
				i.putExtras(b);
				startActivity(i);
			}
		} else {
			strLatitude = String.format(Locale.US, "%.5f", newLocation.getLatitude());
			strLongitude = String.format(Locale.US, "%.5f", newLocation.getLongitude());

			Bundle b = new Bundle();
			b.putString("Latitude", strLatitude);
			b.putString("Longitude", strLongitude);
			b.putString("Key", "NearestMe");
			Intent i = new Intent(this, SFSResult.class);
			i.putExtras(b);
			startActivity(i);

		}
	}
}
