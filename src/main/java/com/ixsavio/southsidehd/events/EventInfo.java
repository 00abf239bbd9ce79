/*
 * Shows one event passed in the launching Intent's extras (the keys Events puts in when a row is
 * tapped). It colours the views from shared preferences, formats the start and end timestamps,
 * fills in the place name and address, and loads the event detail into a WebView. The place comes
 * from the inline extras when LocationId is "-1" and is "All Locations" when it is "0". Otherwise
 * it is looked up in locations.json under the "Path" preference. The lookup result is kept in the
 * location field so the map button's listener can later read its coordinates and open
 * PlaceLocation.
 */
package com.ixsavio.southsidehd.events;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.location.PlaceLocation;
import com.ixsavio.southsidehd.model.LocationData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventInfo extends BaseActivity {

	TextView txtTitle, txtTime, txtName, txtAddress, txtDate;
	WebView webView;
	LinearLayout layout, layoutTop;
	Bundle bundle;
	Button btnMap;
	/**
	 * Result of the locations.json lookup. It stays null unless LocationId is a real id and the
	 * lookup returns, and the map button listener reads it again for coordinates.
	 */
	LocationData[] location = null;
	SharedPreferences applicationPreferences;
	private static final String TAG="EventInfo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.eventsinfo);
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = (WebView) findViewById(R.id.webviewEventInfo);
		txtTitle = (TextView) findViewById(R.id.txtEventInfoName);
		txtTime = (TextView) findViewById(R.id.txtEventInfoTime);
		txtName = (TextView) findViewById(R.id.txtEventInfoPlaceName);
		txtAddress = (TextView) findViewById(R.id.txtEventInforAddress);
		txtDate = (TextView) findViewById(R.id.txtEventInfoDate);
		layout = (LinearLayout) findViewById(R.id.layoutEventInfoAddress);
		layoutTop = (LinearLayout) findViewById(R.id.layoutEventInfoTop);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		btnMap = (Button) findViewById(R.id.btnEventInfoMape);
		bundle = this.getIntent().getExtras();
		this.setTitle("Event Item");
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		this.startAnimation();
		// Color.parseColor needs the "GlobalText" and "LightBackgroundColor" preferences to hold a
		// colour string such as "#RRGGBB"; an empty or unparsable value makes it throw.
		txtTitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtTime.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtName.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtAddress.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtDate.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		layoutTop.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		// Util.checkForMaps alone decides whether the map button is shown; while it is GONE the
		// click listener set below can never fire.
		if (Util.checkForMaps()) {
			btnMap.setVisibility(View.VISIBLE);
		} else {
			btnMap.setVisibility(View.GONE);
		}
		txtTitle.setText(bundle.getString("Title"));
		String startDate = bundle.getString("StartDate");
		String endDate = bundle.getString("EndDate");
		
		System.out.println("Start date :: "+startDate);
		System.out.println("End date :: "+endDate);
		try {
			// "HH" is the 24-hour field, matching the stored timestamps. A parse failure skips
			// both date labels, and they stay as laid out.
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dtformate = new SimpleDateFormat(
					"EEEE, MMM d,yyyy");
			Date date = new Date();
			date = (Date) dateformat.parse(startDate);
			Date edate = new Date();
			edate = (Date) dateformat.parse(endDate);
			// Start and end are compared by their long date text, so a start and end on the same
			// calendar day share one date line and a time range. For example, 09:00:00 to 17:30:00
			// on one day shows "From: 9:00 AM To 5:30 PM". Different days put the full start on
			// txtDate and the full end on txtTime.
			if (dtformate.format(date).trim()
					.equals(dtformate.format(edate).trim())) {
				txtDate.setText(dtformate.format(date));
				SimpleDateFormat time = new SimpleDateFormat("h:mm a");
				String strTime = "From: " + time.format(date) + " To "
						+ time.format(edate);
				txtTime.setText(strTime);
			} else {
				SimpleDateFormat time = new SimpleDateFormat("h:mm a");
				txtDate.setText("From: " + dtformate.format(date) + " "
						+ time.format(date));
				txtTime.setText("To: " + dtformate.format(edate) + " "
						+ time.format(edate));
			}
		} catch (Exception e) {
			logMessage(false,TAG, e.toString());
		}

		// LocationId "-1" marks a place given inline in the extras, so its name and address are
		// shown without any lookup.
		if (bundle.getString("LocationId").equals("-1")) {
			txtName.setText(bundle.getString("LocationName"));
			txtAddress.setText(bundle.getString("LocationAddress") + " , "
					+ bundle.getString("LocationCity") + ","
					+ bundle.getString("LocationState"));
		} else {
			if (bundle.getString("LocationId").equals("0")) {
				txtName.setText("All Locations");
				layout.setVisibility(View.GONE);
			} else {
				// Other ids are searched in locations.json under the "Path" preference; an
				// exception there is only printed and leaves location null.
				LocationParsing parsing = new LocationParsing();
				try {
					location = parsing
							.getLocationList(
									applicationPreferences.getString("Path", "")
											+ "/json/locations/locations.json",
									bundle.getString("LocationId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the lookup threw or found no match ("Fail"), the address row is hidden.
				if (location != null && !location[0].Name.equals("Fail")) {
					txtName.setText(location[0].Name);
					txtAddress.setText(location[0].Address + " , "
							+ location[0].City + "," + location[0].State);
				} else {
					layout.setVisibility(View.GONE);
				}
			}
		}
		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					final Bundle bun = new Bundle();
					String strLatitude = null;
					String strLongitude = null;
					String strName = null;
					strName = txtName.getText().toString().trim();
					bun.putString("locationName", strName);
					// A positive id takes the coordinates from the looked-up location, while "-1"
					// and "0" fall back to the LocationLat and LocationLng extras. Any exception
					// raised in this handler is printed, and the click then has no effect.
					if (Integer.parseInt(bundle.getString("LocationId")) > 0) {
						strLatitude = location[0].Latitude;
						strLongitude = location[0].Longitude;
					} else {
						strLatitude = bundle.getString("LocationLat");
						strLongitude = bundle.getString("LocationLng");
					}
					bun.putString("Latitude", strLatitude);
					bun.putString("Longitude", strLongitude);
					if (strLatitude.trim().equalsIgnoreCase("")
							|| strLatitude.trim() == null
							|| strLongitude.trim().equalsIgnoreCase("")
							|| strLongitude.trim() == null) {
						// no coordinates, nothing to show on the map
					} else {
						Intent i = new Intent(EventInfo.this, PlaceLocation.class);
						i.putExtras(bun);
						startActivity(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// JavaScript is enabled for the detail page, and MyWebViewClient keeps followed links
		// inside this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		getWebview(bundle.getString("Detail"));
	}

	/**
	 * Decides how the event's Detail text is shown. A string longer than four characters whose
	 * first four letters are "http" in any case (so "https" too) is loaded as a URL. Anything
	 * else, including strings of four characters or fewer, is rendered as HTML data with a null
	 * base URL.
	 */
	private void getWebview(String str) {
		if (str.length() > 4) {
			String strURLVal = str.substring(0, 4);
			if (strURLVal.equalsIgnoreCase("http")) {
				logMessage(false, TAG,"in the http url");
				webView.loadUrl(str);
			} else {
				try {
					logMessage(false, TAG,"IN the data");
					webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8",
							null);

				} catch (Exception e) {
					logMessage(true,TAG, e.toString());
				}
			}
		} else {
			try {
				webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8",
						null);

			} catch (Exception e) {
				logMessage(true,TAG, e.toString());
			}
		}
	}
	/**
	 * Returning true after loading the URL itself tells the WebView the link is handled, so every
	 * tapped link opens in this same view rather than being handed to another app.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
}
