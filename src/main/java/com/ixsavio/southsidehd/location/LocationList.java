/*
 * Shows the locations read from a local locations.json file. onCreate themes the screen from
 * preference colors, shows a non-cancelable progress dialog and starts a background thread. That
 * thread's run() parses the file and signals the handler with 0 on success or 1 on failure. The
 * handler, on the UI thread, then reports that there are no places, opens the detail screen
 * directly when there is exactly one place, or fills the list through LocationListAdapter. The
 * data array is shared by the worker thread, the handler and the map button.
 */
package com.ixsavio.southsidehd.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.mapoverlay.MapOverlay;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.LocationData;

public class LocationList extends BaseActivity implements Runnable {

	Thread thread;
	/**
	 * Created with the default constructor while the activity is constructed, so it is bound to
	 * the main thread's looper and can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0)

			{
				// data[0] is read before any length check, so this branch relies on run() having
				// stored at least one entry. A first entry named Fail means no place was found.
				if (data[0].Name.equals("Fail")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Util.displayMessage(getResources().getString(
							R.string.LocationListNoPlace), LocationList.this);
					btnMap.setVisibility(View.GONE);
				} else if (data.length == 1) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Bundle b = new Bundle();
					logMessage(false, TAG, "the data is :"
							+ data[0].LocationID);
					b.putString("Id", data[0].LocationID);
					b.putString("Name", data[0].Name);
					b.putString("Icon", data[0].Icon);
					b.putString("Address", data[0].Address);
					b.putString("CityState", data[0].City + ", "
							+ data[0].State + ", " + data[0].PostalCode);
					b.putString("Latitude", data[0].Latitude);
					b.putString("Longitude", data[0].Longitude);
					b.putString("showMapsDrivingDirections",
							data[0].showMapsDrivingDirections);
					b.putString("showContacts", data[0].showContacts);
					b.putString("showHours", data[0].showHours);

					Intent i = new Intent(LocationList.this,
							PlaceInfoWithMap.class);
					i.putExtras(b);
					startActivity(i);
					LocationList.this.finish();
				} else {
					fillDataInList();
					if (pd != null && pd.isShowing())
						pd.dismiss();
				}
			} else {
				// Any message other than 0 comes from the exception path in run().
				btnMap.setVisibility(View.GONE);
				if (pd != null && pd.isShowing())
					pd.dismiss();
				messages.showNetworkAlert();
			}

		}

	};

	LinearLayout inflateLayout;
	ListView locationList;
	LocationData data[];
	LocationParsing parsing;
	AlertMessages messages;
	private ProgressDialog pd;
	SharedPreferences applicationPreferences;
	LinearLayout layoutMain;
	LinearLayout layoutHead;
	TextView txtHead;
	Button btnMap;
	private static final String TAG = "LocationList";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inflateLayout = (LinearLayout) findViewById(R.id.layoutLocationList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutLocationMain);
		layoutHead = (LinearLayout) findViewById(R.id.layoutLocationHeader);
		txtHead = (TextView) findViewById(R.id.txtLocationsHead);
		btnMap = (Button) findViewById(R.id.btnLocationMap);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		locationList = (ListView) findViewById(R.id.lsvLocationList);

		if (!Util.checkForMaps()) {
			btnMap.setVisibility(View.GONE);
		}
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(LocationList.this
						.getApplicationContext());
		layoutMain.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString(
						"TableBackground", "")));
		layoutHead.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString("Navbar", "")));
		txtHead.setTextColor(Color
				.parseColor(this.applicationPreferences.getString("GlobalText",
						"")));
		parsing = new LocationParsing();
		startAnimation();
		locationList.setDivider(null);
		messages = new AlertMessages(LocationList.this);
		// The final false makes the dialog non-cancelable, so the user waits until the handler
		// dismisses it.
		pd = ProgressDialog.show(LocationList.this, "", getResources()
				.getString(R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();
		btnMap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				// The arrays are sized to hold every location but filled only with those whose
				// Latitude is not the string "null". temp packs them from index 0; e.g. 3
				// locations where the second lacks coordinates fill indexes 0 and 1 and leave
				// index 2 null.
				String lat[] = new String[data.length];
				String lng[] = new String[data.length];
				String name[] = new String[data.length];
				String add[] = new String[data.length];
				String id[] = new String[data.length];
				int temp = 0;
				for (int i = 0; i < data.length; i++) {
					if (!data[i].Latitude.equalsIgnoreCase("null")) {

						id[temp] = data[i].LocationID;
						lat[temp] = data[i].Latitude;
						lng[temp] = data[i].Longitude;
						name[temp] = data[i].Name;
						add[temp] = data[i].Address + ", " + data[i].City
								+ ", " + data[i].State;
						temp++;
					}
				}

				b.putStringArray("Lat", lat);
				b.putStringArray("Lng", lng);
				b.putStringArray("Name", name);
				b.putStringArray("Add", add);
				b.putStringArray("Id", id);
				b.putString("Type", "Location");
				Intent i = new Intent(LocationList.this, MapOverlay.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	public void run() {
		try {
			// Runs on the worker thread. The file sits under the directory stored in the Path
			// preference, and the second argument is passed empty.
			data = parsing.getLocationList(applicationPreferences.getString(
					"Path", "")
					+ "/json/locations/locations.json", "");
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(1);
		}

	}

	public void fillDataInList() {
		// Called only from the handler's multi-location branch, after run() has set data.
		LocationListAdapter adapter = new LocationListAdapter(this, data);
		locationList.setAdapter(adapter);
	}

}
