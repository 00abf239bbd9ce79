/*
 * Builds a detail screen for a single location. It reads the record from locations.json under the
 * "Path" preference, using the "Id" extra as the key, and fills the text fields and photo. It then
 * centres a map on the record's coordinates with a single marker and a my-location overlay. Each
 * optional row (call, hours, menu, reservation, schedule service, map and driving directions) is
 * hidden when its data is missing, and the rows still showing are striped. For driving directions,
 * a tap either reuses stored device coordinates or asks LocationOptimized for a fix, which arrives
 * in onLocationUpdateReceived and is handed to the handler. The handler dismisses the progress
 * dialog and opens a confirmation alert that launches a maps URL.
 */
package com.ixsavio.southsidehd.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.foodmenu.FoodMenu;
import com.ixsavio.southsidehd.foodmenu.FoodMenuParsing;
import com.ixsavio.southsidehd.model.CallItem;
import com.ixsavio.southsidehd.model.LocationData;
import com.ixsavio.southsidehd.model.LocationTimeGroup;
import com.ixsavio.southsidehd.model.OpenTableItem;
import com.ixsavio.southsidehd.service.ServiceScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceInfoWithMap extends BaseMapActivity implements
		LocationOptimized.RegisterSingleLocationUpdate {
	/**
	 * Row labels. Each is recoloured from the "GlobalText" preference in onCreate.
	 */
	TextView txtName, txtAddress, txtCityState, txtMap, txtHours, txtCall,
			txtDriDire, txtMenu, txtReservation, txtScheduleService;
	ImageView imgPlace;
	LinearLayout llCall, llHours, llMap, llMenu, llReservation;
	LinearLayout llMain, llBack, llDrivingDirection, llScheduleService;
	SharedPreferences applicationPreferences;
	/**
	 * Extras of the starting intent. The map and call listeners add keys to this same bundle
	 * before passing it on, so those keys stay in it for later taps.
	 */
	Bundle b;
	LocationParsing parsing;
	/**
	 * Rows still visible, in display order. The check methods remove hidden rows so that the
	 * striping loop at the end of onCreate colours only what is shown.
	 */
	private ArrayList<LinearLayout> layoutList;
	private LocationData location;
	OpenTableItem openTableItem;
	/**
	 * Device coordinates as text, empty until a fix arrives. Their emptiness decides whether the
	 * driving-directions tap fetches a location or goes straight to the handler.
	 */
	String strLatitude = "", strLongitude = "";
	AlertMessages messages;
	private ProgressDialog pd;
	LocationOptimized myLocation;
	Thread thread;
	/**
	 * Destination coordinates, parsed in ShowMapView. SitesOverlay and onResume reuse them.
	 */
	double lat;
	double lng;
	private MapView map = null;
	private MyLocationOverlay me = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeinformwithmap);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		txtName = (TextView) findViewById(R.id.txtPlaceInfoWithMapName);
		txtAddress = (TextView) findViewById(R.id.txtPlaceInfoWithMapAddress);
		txtCityState = (TextView) findViewById(R.id.txtPlaceInfoWithMapCityState);
		txtMap = (TextView) findViewById(R.id.txtPlaceInfoWithMapMap);
		txtMenu = (TextView) findViewById(R.id.txtPlaceInfoWithMapMenu);
		txtHours = (TextView) findViewById(R.id.txtPlaceInfoWithMapHours);
		txtCall = (TextView) findViewById(R.id.txtPlaceInfoWithMapCall);
		txtReservation = (TextView) findViewById(R.id.txtPlaceInfoWithMapReservation);
		txtDriDire = (TextView) findViewById(R.id.txtPlaceInfoWithMapDrivingDirection);
		txtScheduleService = (TextView) findViewById(R.id.txtPlaceInfoWithMapScheduleService);

		imgPlace = (ImageView) findViewById(R.id.imgPlaceInfoWithMapPhoto);

		map = (MapView) findViewById(R.id.mapPlaceInfoWithMap);

		llHours = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapHours);
		llCall = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapCall);
		llMap = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapMap);
		llMenu = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapMenu);

		llMain = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapMain);
		llReservation = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapReservation);
		llBack = (LinearLayout) findViewById(R.id.layoutBackPlaceInfoWithMapItem);
		llDrivingDirection = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapDrivingDirection);
		llScheduleService = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithMapScheduleService);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, including
		// the empty default, so each colour preference must already hold a colour string such as
		// "#RRGGBB".
		txtName.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtAddress.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtCityState.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtMap.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtHours.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtCall.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtDriDire.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtMenu.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtReservation.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));

		txtScheduleService.setTextColor(Color
				.parseColor(applicationPreferences.getString(
						"GlobalText", "")));

		llBack.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Separator", "")));

		llMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));

		b = this.getIntent().getExtras();

		layoutList = new ArrayList<LinearLayout>();

		layoutList.add(llHours);
		layoutList.add(llCall);
		layoutList.add(llMap);
		layoutList.add(llMenu);
		layoutList.add(llReservation);
		layoutList.add(llDrivingDirection);
		layoutList.add(llScheduleService);

		parsing = new LocationParsing();
		// The location must load before ShowMapView and the check methods run, because all of them
		// read its fields.
		location = parsing.getLocation(applicationPreferences.getString(
				"Path", "")
				+ "/json/locations/locations.json", b.getString("Id"));

		setTitle(location.Name);

		txtName.setText(location.Name);
		txtAddress.setText(location.Address);
		txtCityState.setText(location.City + ", " + location.State + " "
				+ location.PostalCode);

		ShowMapView();

		startAnimation();

		String image = location.Icon.toString().trim();
		// An icon value that is empty or the literal text "null" falls back to the placeholder
		// image. Otherwise the icon path is resolved relative to the "Path" directory.
		if (image.equalsIgnoreCase("null") || image.equals("") || image == null) {
			imgPlace.setBackgroundResource(R.drawable.imagenotfound);
		} else {
			imgPlace.setBackgroundDrawable(Drawable
					.createFromPath(applicationPreferences.getString(
							"Path", "")
							+ "/" + location.Icon));
		}

		llHours.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(PlaceInfoWithMap.this,
						PlaceTimeGroups.class);
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		llMap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(PlaceInfoWithMap.this,
						PlaceLocation.class);
				// These keys are written into the shared bundle b, so they are also present when
				// the same bundle is later passed to other screens.
				b.putString("Latitude", location.Latitude);
				b.putString("Longitude", location.Longitude);
				b.putString("currentLatitude", strLatitude);
				b.putString("currentLongitude", strLongitude);
				b.putString("title", location.Name);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		llReservation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String url;
				// Tablets get the reservation's tablet URL. The openTableItem used here is loaded
				// by checkForReservation.
				if (Util.isTablet(PlaceInfoWithMap.this)) {
					url = openTableItem.Tablet_Url;
				} else {
					url = openTableItem.Url;
				}

				// This new local bundle shadows the field b, so the web page screen receives only
				// these three keys.
				Bundle b = new Bundle();
				b.putString("Url", url);
				b.putString("ClassName", "PlaceInfo");
				b.putBoolean("AllowLandScape", false);
				Intent i = new Intent(PlaceInfoWithMap.this,
						WebPageDisplay.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

		llDrivingDirection.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no stored coordinates, the tap starts a location request and shows a
				// non-cancelable progress dialog. Once coordinates are stored, later taps skip
				// straight to handler message 0.
				if (strLatitude.toString().trim().equalsIgnoreCase("")
						|| strLongitude.toString().trim().equalsIgnoreCase("")) {
					pd = ProgressDialog.show(PlaceInfoWithMap.this, "",
							getResources().getString(
									R.string.ProgressDialogData), true, false);

					myLocation = new LocationOptimized(PlaceInfoWithMap.this);
					myLocation
							.checkForANewBestLocation(PlaceInfoWithMap.this);

					// gives up after 30 seconds without a location fix
					new Thread(new Runnable() {

						@Override
						public void run() {
							long time = System.currentTimeMillis();
							long temp;
							// The loop spins on the clock rather than sleeping, and runs the full
							// 30000 ms even if a fix arrives earlier.
							do {
								temp = System.currentTimeMillis();
							} while (temp < (time + 30000));
							// The dialog may already have been dismissed by handler when a fix
							// arrived, so the message is shown, on the UI thread, only while it
							// is still showing.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
										Util.displayMessage(
												getResources().getString(
														R.string.PlaceLocationNoLocation),
												PlaceInfoWithMap.this);
									}
								}
							});
						}
					}).start();

				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});

		llCall.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(PlaceInfoWithMap.this,
						PlaceCall.class);
				b.putString("Key", "Place");
				intent.putExtras(b);
				startActivity(intent);

			}
		});

		llMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				// Because the local b shadows the field, the outer class reference is needed to
				// read the "Id" extra.
				b.putString("LocationID", PlaceInfoWithMap.this.b.getString("Id"));
				b.putString("LocationName", location.Name);

				Intent i = new Intent(PlaceInfoWithMap.this, FoodMenu.class);
				i.putExtras(b);
				startActivity(i);
			}
		});

		llScheduleService.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(PlaceInfoWithMap.this,
						ServiceScreen.class);
				i.putExtra("placeInfoLocationName", location.Name.toString()
						.trim());
				startActivity(i);
			}
		});

		checkForCall();
		checkForHours();
		checkForMenu();
		checkForReservation();
		checkForScheduleService();

		checkForMapAndDrivingDirections();

		// Striping follows positions in the filtered list. For example, if the call row was
		// removed, the order becomes hours (0, even), map (1, odd), menu (2, even), and so on.
		for (int i = 0; i < layoutList.size(); i++) {
			if (i % 2 == 0) {
				layoutList.get(i).setBackgroundColor(
						Color.parseColor(applicationPreferences.getString(
								"EvenRow", "")));
			} else {
				layoutList.get(i).setBackgroundColor(
						Color.parseColor(applicationPreferences.getString(
								"OddRow", "")));
			}
		}
	}

	/**
	 * The maps URL takes the stored device coordinates as the start and the given coordinates as
	 * the destination, each pair joined by "%20", an encoded space.
	 */
	public void showMap(String lat, String lng) {
		Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="
				+ strLatitude + "%20" + strLongitude + "&daddr=" + lat + "%20"
				+ lng + "&hl=en");
		Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	public void onLocationUpdateReceived(Location newLocation) {
		if (newLocation == null) {
			Location location = myLocation.getBestLocationAvailable();
			if (location == null) {
				handler.sendEmptyMessage(1);

			} else {
				strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
				strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
				handler.sendEmptyMessage(0);
			}
		} else {
			strLatitude = String.format(Locale.US, "%.5f", newLocation.getLatitude());
			strLongitude = String.format(Locale.US, "%.5f", newLocation.getLongitude());
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Double.parseDouble throws NumberFormatException unless Latitude and Longitude hold numeric
	 * text. The parsed values are stored in the lat and lng fields before the overlay reads them.
	 */
	public void ShowMapView() {
		Bundle b = this.getIntent().getExtras();
		lat = Double.parseDouble(location.Latitude);
		lng = Double.parseDouble(location.Longitude);

		MapController mc = map.getController();
		mc.setCenter(getPoint(lat, lng));
		mc.setZoom(17);

		map.setBuiltInZoomControls(true);

		Drawable marker = getResources().getDrawable(R.drawable.marker);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		// The marker overlay goes on first and the my-location overlay second, so the device
		// position is layered above the place marker.
		map.getOverlays().add(new SitesOverlay(marker));

		me = new MyLocationOverlay(this, map);
		map.getOverlays().add(me);
	}

	/**
	 * An overlay holding exactly one item at the destination point. Touch and tap handling are
	 * overridden so the marker does nothing when pressed.
	 */
	private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public SitesOverlay(Drawable marker) {
			super(marker);

			this.marker = marker;

			items.add(new OverlayItem(getPoint(lat, lng), "UN", "United Nations"));

			// populate() must run after the items list is filled, because ItemizedOverlay builds
			// its items by calling size and createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (items.get(i));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the
			// geographic point.
			boundCenterBottom(marker);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Returning false leaves touch events to the map, so panning and zooming keep working
			// over the marker.
			return (false);
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the map animates back to the destination and the compass is enabled.
		// onPause disables the compass, keeping the two calls paired.
		map.getController().animateTo(getPoint(lat, lng));
		me.enableCompass();
	}

	@Override
	public void onPause() {
		super.onPause();
		me.disableCompass();
	}

	private GeoPoint getPoint(double lat, double lon) {
		// Converts degrees to the integer microdegrees that GeoPoint uses, truncating toward zero.
		// For example, 41.5 becomes 41500000 and -87.6543219 becomes -87654321.
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	private void checkForCall() {
		// A showContacts value of "0" hides the row without parsing anything. Otherwise the row is
		// hidden when the first parsed call entry is named "Fail".
		if (location.showContacts.toString().trim().equals("0")) {
			layoutList.remove(llCall);
			llCall.setVisibility(View.GONE);
		} else {
			CallItem[] callData = null;
			try {
				callData = parsing.getPlaceCalls(applicationPreferences
						.getString("Path", "")
						+ "/json/locations/locations.json", b.getString("Id"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (callData[0].CallName.equals("Fail")) {
				layoutList.remove(llCall);
				llCall.setVisibility(View.GONE);
			}

		}
	}

	private void checkForHours() {
		// Uses the same scheme as checkForCall. A showHours value of "0", or a first time group
		// named "Fail", hides the hours row.
		if (location.showHours.toString().trim().equals("0")) {
			layoutList.remove(llHours);
			llHours.setVisibility(View.GONE);
		} else {
			LocationTimeGroup[] data = null;
			try {
				data = parsing.getPlaceTimeGroups(applicationPreferences
						.getString("Path", "")
						+ "/json/locations/locations.json", b.getString("Id"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (data[0].TimeGroupsName.equals("Fail")) {
				layoutList.remove(llHours);
				llHours.setVisibility(View.GONE);
			}

		}
	}

	private void checkForReservation() {

		try {
			// The reservation data comes from cachedManifest.json, not locations.json. A
			// LocationID of "Fail" means this location has none.
			openTableItem = LocationParsing.getOpenTableData(
					applicationPreferences.getString("Path", "")
							+ "/cachedManifest.json", b.getString("Id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (openTableItem.LocationID.equals("Fail")) {
			layoutList.remove(llReservation);
			llReservation.setVisibility(View.GONE);
		}
	}

	private void checkForScheduleService() {
		// Without a service email, only the schedule row is hidden. With one, the
		// driving-directions row is hidden and the map row's label takes over its wording.
		// Removing a row that is already gone from layoutList changes nothing.
		if (location.ServiceEmail == null
				|| location.ServiceEmail.toString().trim()
						.equalsIgnoreCase("")
				|| location.ServiceEmail.toString().trim()
						.equalsIgnoreCase("null")) {
			layoutList.remove(llScheduleService);
			llScheduleService.setVisibility(View.GONE);
		} else {
			txtMap.setText("Map & Driving Directions");
			layoutList.remove(llDrivingDirection);
			llDrivingDirection.setVisibility(View.GONE);
		}
	}

	private void checkForMenu() {

		// The parser returns the locations that have a menu. The row stays only when one of their
		// IDs matches the "Id" extra, compared without regard to case.
		ArrayList<LocationData> data = FoodMenuParsing.getLocationForMenu(
				applicationPreferences.getString("Path", "")
						+ "/json/menu/menu.json",
				applicationPreferences.getString("Path", "")
						+ "/json/locations/locations.json");
		boolean isMenu = false;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).LocationID.equalsIgnoreCase(b.getString("Id"))) {
				isMenu = true;
				llMenu.setVisibility(View.VISIBLE);
				break;
			}
		}

		if (!isMenu) {
			layoutList.remove(llMenu);
			llMenu.setVisibility(View.GONE);
		}
	}

	private void checkForMapAndDrivingDirections() {
		// This runs after checkForScheduleService, so a showMapsDrivingDirections value of "0"
		// hides both rows even when the schedule-service branch relabelled the map row.
		if (location.showMapsDrivingDirections.toString().trim().equals("0")) {
			layoutList.remove(llMap);
			llMap.setVisibility(View.GONE);
			layoutList.remove(llDrivingDirection);
			llDrivingDirection.setVisibility(View.GONE);
		}
	}

	/**
	 * Created during the activity's construction with no Looper argument, so messages run on the
	 * thread that created it. Every message first dismisses any showing progress dialog. Message 0
	 * continues to the alert when coordinates exist, and 1 reports that no provider is available.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			if (msg.what == 0) {
				if (!strLatitude.equals("") && !strLongitude.equals("")) {
					showAlert();
				} else {
					Util.displayMessage(
							getResources()
									.getString(R.string.LocationListNoPlace),
							PlaceInfoWithMap.this);
				}
			} else if (msg.what == 1) {
				showProviderNotAvailableMessage(PlaceInfoWithMap.this);
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	/**
	 * On OK, the destination comes from the "Latitude" and "Longitude" keys of the field bundle b.
	 * Within this class, only the map row's listener writes those keys.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert!");
		builder.setMessage("You are now leaving the app. Click OK to proceed.");
		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showMap(b.getString("Latitude"),
								b.getString("Longitude"));
						dialog.dismiss();
					}
				});

		builder.show();
	}

}
