/*
 * Lists the ATMs nearest the device's position and lets the user open one ATM's details or plot
 * all of them on a map. onCreate colors the screen from shared preferences, shows a progress
 * dialog and asks LocationOptimized for a position fix. onLocationUpdateReceived turns that fix
 * into five-decimal strings and calls start, which runs the fetch in run on a worker thread
 * alongside a 30-second watchdog thread. Both threads report to handler with code 0 (fetched), 1
 * (exception) or 10 (timeout or failure). On the UI thread, the handler either builds the rows
 * with fillDataInList or shows an alert.
 */
package com.ixsavio.southsidehd.atm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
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

import com.ixsavio.mapoverlay.MapOverlay;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.ATMsData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ATMs extends BaseActivity implements Runnable, LocationOptimized.RegisterSingleLocationUpdate {

	private SharedPreferences applicationPreferences;
	private LinearLayout inflateLayout;
	private LinearLayout layoutHead, layoutMain;
	private final static String TAG = "ATMs";
	private Bundle b;
	/**
	 * Set to null before each fetch and then replaced by the parser's result; a first entry named
	 * "Fail" means no ATMs were found.
	 */
	private ATMsData[] data;
	private AlertMessages messages;
	private ProgressDialog pd;
	/**
	 * Both coordinates stay empty until a location arrives, and start sends no request while
	 * either is empty.
	 */
	private String strLatitude = "";
	private String strLongitude = "";
	private LocationOptimized myLocation;
	private Button btnMap;
	private TextView txtHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atms);
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(ATMs.this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutAtmLocationList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutAtmLocationMain);
		layoutHead = (LinearLayout) findViewById(R.id.layoutATmLocationHeader);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		btnMap = (Button) findViewById(R.id.btnATMLocationMap);

		if (!Util.checkForMaps()) {
			btnMap.setVisibility(View.GONE);
			layoutHead.setVisibility(View.GONE);
		}
		txtHead = (TextView) findViewById(R.id.txtAtmLocationHead);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		setTitle("ATM Locations");

		// Each color preference must hold a string that Color.parseColor accepts, because the
		// empty default would make it throw.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

		// Indeterminate and not cancelable; onLocationUpdateReceived dismisses it when the
		// location callback arrives.
		pd = ProgressDialog.show(this, "Fetching Location", "Please wait....", true, false);

		myLocation = new LocationOptimized(ATMs.this);
		// The result comes back through onLocationUpdateReceived, since this activity implements
		// the callback interface.
		myLocation.checkForANewBestLocation(ATMs.this);

		startAnimation();

		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is plotted while no ATMs have been loaded.
				if (data == null)
					return;
				Bundle b = new Bundle();
				String[] lat = new String[data.length];
				String[] lng = new String[data.length];
				String[] name = new String[data.length];
				String[] add = new String[data.length];
				String[] id = new String[data.length];

				// Entries whose Latitude is the text "null", in any letter case, have no position
				// and are left off the map.
				String isEquals = "null";

				int temp = 0;

				// Kept entries are packed at the front, so temp counts them and the tail slots
				// stay null; for example, three ATMs where the second has no position give lat =
				// {first, third, null}.
				for (int i = 0; i < data.length; i++) {
					if (!data[i].Latitude.equalsIgnoreCase(isEquals)) {
						lat[temp] = data[i].Latitude;
						lng[temp] = data[i].Longitude;
						name[temp] = data[i].Name;
						// The Id array is filled with the ATM name.
						id[temp] = data[i].Name;
						add[temp] = data[i].Address + ", " + data[i].City + ", " + data[i].State;
						temp++;
					}
				}

				b.putStringArray("Lat", lat);
				b.putStringArray("Lng", lng);
				b.putStringArray("Name", name);
				b.putStringArray("Add", add);
				b.putStringArray("Id", id);
				b.putString("Type", "ATM");

				Intent i = new Intent(ATMs.this, MapOverlay.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

	}

	@Override
	public void onLocationUpdateReceived(Location newLocation) {

		Log.i(TAG, "In location receive update :: " + newLocation);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		// A null update falls back to the best location already known, and the provider message is
		// shown only when that is null too.
		if (newLocation == null) {
			Location location = myLocation.getBestLocationAvailable();
			if (location == null) {
				showProviderNotAvailableMessage(ATMs.this);
			} else {

				// Five decimals are kept, so for example 41.123456 becomes "41.12346". Locale.US keeps
				// the decimal point in every locale.
				strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
				strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
				Util.logMessage(false, TAG, "Got Loction that is null " + " " + " Lat:" + strLatitude + " Long:" + strLongitude);
				start();
			}
		} else {
			strLatitude = String.format(Locale.US, "%.5f", newLocation.getLatitude());
			strLongitude = String.format(Locale.US, "%.5f", newLocation.getLongitude());
			Util.logMessage(false, TAG, "Got Loction that is not null. " + " Lat:" + strLatitude + " Long:" + strLongitude);
			start();
		}
	}

	public void start() {
		// Empty coordinates mean no location was stored, so no request is made.
		if (!strLatitude.toString().trim().equalsIgnoreCase("") && !strLongitude.toString().trim().equalsIgnoreCase("")) {
			pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
			// Cleared so that the watchdog below cannot take the previous result for the new one.
			data = null;
			thread = new Thread(this);
			thread.start();

			// Watchdog: reports a failure if no data has arrived within 30 seconds
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					long time = System.currentTimeMillis();
					// Polls without sleeping until 30000 ms have passed or run has stored data; on
					// timeout it sends 10, which the handler treats like a network failure.
					while(true) {
						long temp = System.currentTimeMillis();
						if(temp>=(time + 30000)) {
							thread = null;
							handler.sendEmptyMessage(10);
							return;
						}
						if(data!=null) {
							thread = null;
							// A first entry named "fail" also sends code 10; for any other result,
							// only the message from run reaches the handler.
							if(data[0].Name.equals("fail"))
								handler.sendEmptyMessage(10);
							return;
						}
					}
				}
			}).start();
		} else {
			Util.displayMessage("Could not fetch your current loaction. Please try again later", ATMs.this);
		}
	}

	public void fillDataInList() {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < data.length; i++) {
			View customView = linflater.inflate(R.layout.atminflator, null);
			TextView txtAddress = (TextView) customView.findViewById(R.id.txtAtmAddress);
			TextView txtMilesAway = (TextView) customView.findViewById(R.id.txtAtmMilesAway);
			TextView txtTitle = (TextView) customView.findViewById(R.id.txtAtmTitle);
			TextView txtCityState = (TextView) customView.findViewById(R.id.txtAtmCityStateCode);

			ImageView imgDriDir = (ImageView) customView.findViewById(R.id.imgAtmDrivingDirection);
			ImageView imgTime = (ImageView) customView.findViewById(R.id.imgAtmTime);
			ImageView imgArrow = (ImageView) customView.findViewById(R.id.imgAtmArrow);

			if (!Util.checkForMaps()) {
				imgArrow.setVisibility(View.GONE);
			}

			LinearLayout layout = (LinearLayout) customView.findViewById(R.id.layoutAtmInflator);
			LinearLayout layoutMoreInfo = (LinearLayout) customView.findViewById(R.id.layoutAtmMoreInfo);
			LinearLayout separator = (LinearLayout) customView.findViewById(R.id.layoutAtmInflatorSeparator);

			layoutMoreInfo.setVisibility(View.GONE);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));

			// Rows alternate background colors, with index 0 using EvenRow.
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}

			// Each flag shows its icon only when it is the string "1"; any other value hides the
			// icon.
			if (data[i].Flag_Dri.equals("1")) {
				imgDriDir.setVisibility(View.VISIBLE);
			} else {
				imgDriDir.setVisibility(View.GONE);
			}

			if (data[i].Flag_247.equalsIgnoreCase("1")) {
				imgTime.setVisibility(View.VISIBLE);
			} else {
				imgTime.setVisibility(View.GONE);
			}
			// The tag carries the row index, so the click listener can look up data[ind] for the
			// row that was tapped.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					Intent intent;
					// The same maps check as onCreate picks the detail screen; either screen gets
					// the user's coordinates and the chosen ATMsData.
					if (Util.checkForMaps()) {
						intent = new Intent(ATMs.this, ATMInfoWithMap.class);
					} else {
						intent = new Intent(ATMs.this, ATMInfoWithoutMap.class);
					}
					Bundle b = new Bundle();
					b.putString("lat", strLatitude);
					b.putString("lng", strLongitude);
					intent.putExtra("atmData", data[ind]);
					intent.putExtras(b);
					startActivity(intent);
				}
			});

			txtAddress.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtCityState.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtMilesAway.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

			// "#00.00" pads to at least two integer digits and rounds to two decimals, so "3.456"
			// shows as "03.46 miles"; MilesAway must parse as a double, or the exception stops the
			// list from being built.
			NumberFormat formatter = new DecimalFormat("#00.00");

			txtMilesAway.setText(formatter.format(Double.parseDouble(data[i].MilesAway)) + " miles");
			txtAddress.setText(data[i].Address);
			txtTitle.setText(data[i].Name);
			txtCityState.setText(data[i].City + ", " + data[i].State + " " + data[i].PostCode);

			inflateLayout.addView(customView);
		}
	}

	@Override
	public void run() {
		try {
			// Only when the starting intent sets isProviderLocatorPoint to true are its extras
			// passed to the parser with the coordinates; otherwise the request URL is built from
			// the stored device id, the app id and the coordinates.
			if (getIntent().hasExtra("isProviderLocatorPoint") && getIntent().getBooleanExtra("isProviderLocatorPoint", false)) {
				Bundle b = getIntent().getExtras();
				if(b!=null) {
					data = ATMParsing.getATMLocation(strLatitude, strLongitude,b,"","");
				} else {
					data = ATMParsing.getATMLocation("https://api.vendor.example/api/dispatch.php?method=atmlocator&did=" + applicationPreferences.getString("appUniqueID", "") + "&type=gps&appid=" + applicationPreferences.getString("AppId", "") + "&lat=" + strLatitude + "&long=" + strLongitude,"","");
				}
			} else {
				data = ATMParsing.getATMLocation("https://api.vendor.example/api/dispatch.php?method=atmlocator&did=" + applicationPreferences.getString("appUniqueID", "") + "&type=gps&appid=" + applicationPreferences.getString("AppId", "") + "&lat=" + strLatitude + "&long=" + strLongitude,"","");
				
			}
			// Reached only if fetching and parsing threw nothing; any exception turns into code 1
			// instead.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created along with the activity, so its messages are handled on the UI thread, where dialogs
	 * and views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {
				// Expects the parser to return at least one entry; a first entry named "Fail"
				// leaves the list empty and hides the map button.
				if (data[0].Name.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.ATMNotFound), ATMs.this);
					btnMap.setVisibility(View.GONE);
				} else {
					fillDataInList();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	private Thread thread;
}
