/*
 * Shows an item's position and the user's current position on a map, and can hand a directions
 * request to another app. onCreate applies theme colors from the default shared preferences, shows
 * a progress dialog and asks LocationOptimized for a fix. The fix arrives in
 * onLocationUpdateReceived, which stores it as five-decimal strings and calls showMap. showMap
 * reads the item's coordinates from the intent extras "Latitude" and "Longitude", centers the map
 * there, and adds a SitesOverlay marker for each of the two positions plus a MyLocationOverlay.
 * The directions button does anything only after a fix has filled strLatitude and strLongitude.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;

import java.util.ArrayList;
import java.util.Locale;

public class SFSItemLocation extends BaseMapActivity implements LocationOptimized.RegisterSingleLocationUpdate {
	 private MapView map = null;
	/**
	 * Current position as text, null until onLocationUpdateReceived stores a fix; both the
	 * directions button and showMap depend on these two values.
	 */
	private String strLatitude = null;
	private String strLongitude = null;
	 private LocationOptimized myLocation;
	 private double lat;
	 private double lng;
	 private MyLocationOverlay me=null;
	 /**
	  * Intent extras whose "Latitude" and "Longitude" strings give the item's position; they are
	  * read again on each showMap call and each button click.
	  */
	 private Bundle extras;
	 private static final String TAG = "PlaceLocation";
	 private Button btnDirection;
	 private LinearLayout layoutMain;
	private LinearLayout layoutHeader;
	private TextView txtHead;
	private SharedPreferences applicationPreferences;
	private ProgressDialog pd;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfsitemlocation);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layoutMain = (LinearLayout)findViewById(R.id.layoutSFSItemLocationMain);
		layoutHeader = (LinearLayout)findViewById(R.id.layoutSFSItemLocationHead);
		txtHead = (TextView)findViewById(R.id.txtSFSItemLocation);
		btnDirection = (Button)findViewById(R.id.btnSFSItemLocation);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Theme colors are stored as color strings that Color.parseColor reads, such as "#RRGGBB".
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		map = (MapView)findViewById(R.id.mapSFSItemLocation);
        this.setTitle("Location");
        txtHead.setText("Map");
        extras = getIntent().getExtras();
        
        myLocation = new LocationOptimized(this);
        // Indeterminate, non-cancelable dialog that stays up until onLocationUpdateReceived
        // dismisses it.
        pd = ProgressDialog.show(
				SFSItemLocation.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		// Passes this activity as the RegisterSingleLocationUpdate listener, so the result comes
		// back through onLocationUpdateReceived.
		myLocation.checkForANewBestLocation(this);
		
		btnDirection.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Before the first fix both strings are null, and the click is ignored.
				if(strLatitude == null || strLongitude == null)
				{
					
				}
				else
				{
					// Builds a Google Maps directions query with the current position as the start
					// and the item as the destination, each latitude and longitude joined by an
					// encoded space (%20); ACTION_VIEW lets the system choose a maps app or
					// browser to open it.
					Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + strLatitude + "%20" + strLongitude
							    + "&daddr=" + extras.getString("Latitude") + "%20" + extras.getString("Longitude") + "&hl=en");
							      Util.logMessage(false, TAG, "URI for get directions :: " + "http://maps.google.com/maps?f=d&saddr=" + strLatitude + "%20" + strLongitude
							    		  + "&daddr=" + extras.getString("Latitude") + "%20" + extras.getString("Longitude") + "&hl=en");
							      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							      startActivity(intent);
				}
				
			}
		});
	}
	@Override
	protected boolean isRouteDisplayed() {
		// Tells the map framework that this screen draws no route.
		return false;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns true for the two handled keys: S flips satellite view and Z shows zoom controls;
		// any other key goes to the superclass, whose answer is returned.
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_S) {
			map.setSatellite(!map.isSatellite());
		}
		else if (keyCode == KeyEvent.KEYCODE_Z) {
			map.displayZoomControls(true);
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return(result);
	}

	/** 
	 * Converts latitude/longitude pair to a 
	 * <code>GeoPoint</code>.
	 * @param lat The latitude.
	 * @param lon The longitude.
	 * @return The <code>GeoPoint.</code>
	 */	
	private GeoPoint getPoint(double lat, double lon) {
		// GeoPoint takes integer microdegrees, so each degree value is multiplied by one million
		// and truncated toward zero; for example, -79.25 becomes -79250000.
		return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
	}
	
	/**
	 * Provides any code to execute when the activity is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	//This is the layer class which can create a new layer overlay.
	public class SitesOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
		private Context c;
		
		public SitesOverlay(Drawable marker) {
			// Anchors the marker image at its center.
			super(boundCenter(marker));
		}
		
		public SitesOverlay(Drawable marker, Context context, GeoPoint p) {
			// Anchors the marker's bottom center on the point, so a pin's tip sits on the
			// location; showMap uses this constructor.
			super(boundCenterBottom(marker));
			c=context;
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return(m_overlays.get(i));
		}
		
		@Override
		public int size() {
			return(m_overlays.size());
		}
		
		@Override
		protected boolean onTap(int i) {
			// Consume taps on items without further action.
			return true;
		}
		
		public void addOverlayItem(OverlayItem overlay) {
			m_overlays.add(overlay);
			// populate() must follow every change to the list so the base class re-reads size and
			// createItem; without it the new item is not drawn.
			populate();
		}
	}

	@Override
	public void onLocationUpdateReceived(Location location) {
		// The dialog is dismissed first, whatever the outcome.
		if(pd != null && pd.isShowing())
			{pd.dismiss();}
		
		// A null fix falls back to the best last-known location; if that is also null, the
		// provider message is shown and showMap is not called.
		if(location == null)
		{
			Location newLoc = myLocation.getBestLocationAvailable();
			if(newLoc == null)
			{
				showProviderNotAvailableMessage(SFSItemLocation.this);
			}
			else
			{
				// Locale.US keeps a period as the decimal separator, so Double.parseDouble in
				// showMap and the directions URL can read the value; for example, 40.4406234
				// becomes "40.44062".
				strLatitude = String.format(Locale.US, "%.5f", newLoc.getLatitude());
				strLongitude = String.format(Locale.US, "%.5f", newLoc.getLongitude());
				showMap();
			}
		}
		else
		{
			strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
			strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
			showMap();
		}
	}
	
	/**
	 * Must run only after strLatitude and strLongitude are set, because it parses them. It adds
	 * the item overlay first, then the current-position overlay with a different marker, then the
	 * my-location layer, and appends them on every call.
	 */
	public void showMap()
	{
		Util.logMessage(false, TAG, extras.getString("Latitude"));
		Util.logMessage(false, TAG, extras.getString("Longitude"));
		lat = Double.parseDouble(extras.getString("Latitude"));
       	lng = Double.parseDouble(extras.getString("Longitude"));
       	// Centers on the item, not on the user.
       	map.getController().setCenter(getPoint(lat, lng));
       
       	//Get the icon used to mark the item's location.
       	Drawable marker = getResources().getDrawable(R.drawable.marker);
       	//Create a <code>SitesOverlay</code> to add to the layer.
       	GeoPoint p = getPoint(lat, lng);
       	SitesOverlay itemizedOverlay = new SitesOverlay(marker, SFSItemLocation.this, p);
       	OverlayItem overlayItem = new OverlayItem(p, "Test", "Test");
       	
       	itemizedOverlay.addOverlayItem(overlayItem);
       	map.getOverlays().add(itemizedOverlay);
       	
       	// Reuses lat and lng for the current position, so the item's coordinates are not kept in
       	// fields after this point.
       	lat = Double.parseDouble(strLatitude);
       	lng = Double.parseDouble(strLongitude);
       	marker = getResources().getDrawable(R.drawable.marker1);
       	
       	p = getPoint(lat, lng);
		SitesOverlay itemizedOverlayCurrent = new SitesOverlay(marker, SFSItemLocation.this, p);
		OverlayItem overlayItemCurrent = new OverlayItem(p, "Test", "Test");
		itemizedOverlayCurrent.addOverlayItem(overlayItemCurrent);
		map.getOverlays().add(itemizedOverlayCurrent);
       	
       	me = new MyLocationOverlay(SFSItemLocation.this,map);
		map.getOverlays().add(me);
       	
       	// Zoom is set after the overlays are added, and the built-in controls let the user change
       	// it.
       	map.getController().setZoom(17);
       	map.setBuiltInZoomControls(true);
	}
}
