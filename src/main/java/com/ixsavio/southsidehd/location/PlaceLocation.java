/*
 * Shows one map point from the "Latitude" and "Longitude" extras, centered at zoom 17 with a
 * marker and a my-location overlay, and offers directions from the user's position. The current
 * position either arrives as "currentLatitude"/"currentLongitude" extras together with "title", or
 * is fetched through LocationOptimized. That class reports back through onLocationUpdateReceived,
 * which stores five-decimal coordinates and posts message 0 or 1 to mHandler. mHandler dismisses
 * the progress dialog and shows the leave-app alert, whose OK opens an external directions URL. A
 * background thread acts as a 30-second timeout that only reports failure if the dialog is still
 * showing.
 */
package com.ixsavio.southsidehd.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceLocation extends BaseMapActivity implements LocationOptimized.RegisterSingleLocationUpdate{
	private static final String TAG = "PlaceLocation";
	private MapView map = null;
	private MyLocationOverlay me = null;
	private double lat, lng;
	private TextView tvTitle;
	private LinearLayout llHeader;
	private Button btnDirections ; 
	/**
	 * Empty text means the current position is unknown; filled from extras or from the location
	 * callback.
	 */
	private String currLat = "", currLng ="";
	/**
	 * Whichever of mHandler or the timeout thread finds this dialog still showing dismisses it and
	 * reports, so normally only one outcome message appears.
	 */
	private ProgressDialog pd;
	private LocationOptimized myLocation;
	/**
	 * Built on the activity's thread, so handleMessage runs on the UI thread even when messages
	 * are posted from a location callback. Message 0 means a lookup finished and 1 means no
	 * provider was available.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(pd != null && pd.isShowing())
				pd.dismiss();
			if(msg.what == 0)
			{
				// Message 0 with no stored coordinates shows the no-place message instead of the
				// alert.
				if(!currLat.equals("") && !currLng.equals(""))
				{
					showAlert();
				}
				else
					Util.displayMessage(getResources().getString(R.string.LocationListNoPlace), PlaceLocation.this);
			}
			else if(msg.what == 1)
			{
				showProviderNotAvailableMessage(PlaceLocation.this);
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.placelocation);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		map = (MapView) findViewById(R.id.map);
		tvTitle = (TextView) (findViewById(R.id.tvPlaceLocationTitle));
		btnDirections = (Button) (findViewById(R.id.btnPlaceLocationDirections));
		llHeader = (LinearLayout) (findViewById(R.id.llPlaceLocationHeader));
		// Bellow is used for ads animation on every screen
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		Bundle extras = getIntent().getExtras();
		Util.logMessage(false, TAG, extras.getString("Latitude"));
		Util.logMessage(false, TAG, extras.getString("Longitude"));
		// Both extras must hold numeric text; parseDouble throws on anything else and the screen
		// fails to open.
		lat = Double.parseDouble(extras.getString("Latitude"));
		lng = Double.parseDouble(extras.getString("Longitude"));
		if(extras.containsKey("locationName"))
			tvTitle.setText("Map of " + extras.getString("locationName").toString().trim());
		// Set after the "locationName" title, so "title" wins when both are present; it also
		// supplies the user's current coordinates.
		if(extras.containsKey("title"))
		{
			tvTitle.setText(extras.getString("title").toString().trim());
			currLat = extras.getString("currentLatitude");
			currLng = extras.getString("currentLongitude");
		}
		SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		MapController c = map.getController();
		c.setCenter(getPoint(lat, lng));
		c.setZoom(17);
		map.setBuiltInZoomControls(true);
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());  
		map.getOverlays().add(new SitesOverlay(marker));
		me = new MyLocationOverlay(this, map);
		map.getOverlays().add(me);
		startAnimation();
		
		btnDirections.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Known current coordinates skip the location lookup and go straight to the alert.
				if(currLat != null && currLng != null && !currLat.toString().trim().equalsIgnoreCase("") && !currLng.toString().trim().equalsIgnoreCase(""))
				{
					mHandler.sendEmptyMessage(0);
				}
				else
				{
					pd = ProgressDialog.show(PlaceLocation.this, "Fetching Your Current Location", "Please Wait....", true, false);
					// A fresh LocationOptimized is created on each tap, and this activity is
					// registered as its callback.
					myLocation = new LocationOptimized(PlaceLocation.this);
					myLocation.checkForANewBestLocation(PlaceLocation.this);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Busy-waits 30 seconds as a timeout, then shows the no-location
							// message on the UI thread, only if no fix has dismissed the dialog.
							long time = System.currentTimeMillis();
							do
							{
								long temp = System.currentTimeMillis();
								if(temp >= (time + 30 * 1000) )
									break;
							}while(true);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(pd != null && pd.isShowing())
									{
										pd.dismiss();
										Util.displayMessage(getResources().getString(R.string.PlaceLocationNoLocation), PlaceLocation.this);
									}
								}
							});
						}
					}).start();
				}
			}
		});
	}

	private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public SitesOverlay(Drawable marker) {
			super(marker);
			this.marker = marker;
			// The overlay holds exactly one item, at the same point the map is centered on.
			items.add(new OverlayItem(getPoint(lat, lng), "UN",
					"United Nations"));
			// populate must follow filling items, since it reads the overlay through size and
			// createItem.
			populate(); 
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (items.get(i));
		}

		@Override
		public void draw(android.graphics.Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// Moves the marker bounds so its bottom center, rather than its top left, sits on the
			// point.
			boundCenterBottom(marker);
		}

		@Override
		public int size() {
			return (items.size());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Returning false leaves touches to the map for panning and zooming.
			return (false); 
		}

		@Override
		protected boolean onTap(int i) {
			// Taps on the marker are consumed with no further action.
			return (true);
		}
	}	

	public void showMap(double latitude, double longitude){
		// Start is the stored current position and destination is the given point, each as
		// latitude and longitude joined by an encoded space.
		Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="+currLat+"%20"+currLng+"&daddr="+latitude+"%20"+longitude+"&hl=en");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	@Override
	public void onPause() {
		super.onPause();
		me.disableCompass();
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// S toggles satellite view and Z shows the zoom controls; both report the key as handled,
		// and other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_S) {
			map.setSatellite(!map.isSatellite());
		} else if (keyCode == KeyEvent.KEYCODE_Z) {
			map.displayZoomControls(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return (result);
	}

	private GeoPoint getPoint(double lat, double lon) {
		// GeoPoint takes integer microdegrees, so 40.5 becomes 40500000; the cast drops any finer
		// fraction.
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	@Override
	public void onLocationUpdateReceived(Location location) {
			// With no fresh fix, the best fix already held is used; if there is none, message 1
			// reports that no provider is available.
			if(location == null)
			{
				Location locationTemp = myLocation.getBestLocationAvailable();
				if(locationTemp == null)
					mHandler.sendEmptyMessage(1);
				else
				{
					// Locale.US keeps a dot as the decimal separator in the URL, so 12.3456789
					// becomes "12.34568".
					currLat = String.format(Locale.US, "%.5f", locationTemp.getLatitude());
					currLng = String.format(Locale.US, "%.5f", locationTemp.getLongitude());
					mHandler.sendEmptyMessage(0);
				}
			}
			else
			{
				currLat = String.format(Locale.US, "%.5f",location.getLatitude());
				currLng = String.format(Locale.US, "%.5f",location.getLongitude());
				mHandler.sendEmptyMessage(0);
			}
	}
	
	/**
	 * OK opens directions to this screen's point and closes the dialog; there is no cancel button.
	 */
	private void showAlert(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Alert!");
		 builder.setMessage("You are now leaving the app. Click OK to proceed.");
		 builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showMap(lat,lng);
				dialog.dismiss();
			}
		 });
		 builder.show();
	}
}
