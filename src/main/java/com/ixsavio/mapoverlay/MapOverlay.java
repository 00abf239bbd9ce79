package com.ixsavio.mapoverlay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.atm.ATMInfoWithMap;
import com.ixsavio.southsidehd.location.PlaceInfoWithMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every ATM or place sent by ATMs or LocationList on one map. The extras are the String
 * arrays Lat, Lng, Name, Add ("Address, City, State") and Id (trailing slots may be null) and
 * Type "ATM" or "Location". A tap on a marker opens a balloon with the name and address; a tap on
 * the balloon opens the ATM or place details.
 */
public class MapOverlay extends BaseMapActivity {

	private MapView mapView;
	private View balloon;
	private String[] lat, lng, name, add, id;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapoverlay);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout layoutMain = (LinearLayout) findViewById(R.id.mainlayout);
		layoutMain.setBackgroundColor(Color.parseColor(PreferenceManager
				.getDefaultSharedPreferences(this).getString("TableBackground", "")));
		mapView = (MapView) findViewById(R.id.mapview);

		// The extras are required, and every array is indexed by the same slot as lat.
		Bundle b = getIntent().getExtras();
		lat = b.getStringArray("Lat");
		lng = b.getStringArray("Lng");
		name = b.getStringArray("Name");
		add = b.getStringArray("Add");
		id = b.getStringArray("Id");
		type = b.getString("Type");

		Drawable marker = getResources().getDrawable(R.drawable.overlaymarker);
		PlacesOverlay overlay = new PlacesOverlay(marker);
		mapView.getOverlays().add(overlay);
		mapView.setBuiltInZoomControls(true);
		// With no marker the map keeps its default centre; getItem(0) would throw on an empty
		// overlay.
		if (overlay.size() > 0) {
			mapView.getController().setCenter(overlay.getItem(0).getPoint());
		}
		mapView.getController().setZoom(12);
	}

	/**
	 * Opens the details of entry i: an ATM by its name and address, a place by its id.
	 */
	private void openDetails(int i) {
		Intent intent;
		// Any type but "ATM" (any case), null included, is treated as a place.
		if ("ATM".equalsIgnoreCase(type)) {
			intent = new Intent(this, ATMInfoWithMap.class);
			intent.putExtra("Name", name[i]);
			intent.putExtra("address", add[i]);
		} else {
			intent = new Intent(this, PlaceInfoWithMap.class);
			intent.putExtra("Id", id[i]);
			intent.putExtra("Name", name[i]);
			intent.putExtra("Latitude", lat[i]);
			intent.putExtra("Longitude", lng[i]);
		}
		startActivity(intent);
	}

	private void showBalloon(final int i, GeoPoint point) {
		// Only one balloon is shown at a time; the previous one is removed first.
		if (balloon != null) {
			mapView.removeView(balloon);
		}
		balloon = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(name[i]);
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(add[i]);
		balloon.findViewById(R.id.balloon_main_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetails(i);
			}
		});
		// Anchored at the marker's point by its bottom centre, so the balloon sits above the
		// marker.
		mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
		mapView.getController().animateTo(point);
	}

	/**
	 * One marker per filled slot; index = the slot in the extras arrays.
	 */
	private class PlacesOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		/**
		 * slots.get(k) is the extras slot of marker k; they differ once a slot is skipped. For lat
		 * {"1", null, "2"}, slots holds [0, 2].
		 */
		private List<Integer> slots = new ArrayList<Integer>();

		public PlacesOverlay(Drawable marker) {
			// boundCenterBottom puts the bottom centre of the marker image on the point.
			super(boundCenterBottom(marker));
			// A null lat gives no markers. lng, name and add must be at least as long as lat.
			for (int i = 0; lat != null && i < lat.length; i++) {
				if (lat[i] == null || lng[i] == null) {
					continue;
				}
				try {
					// GeoPoint takes microdegrees and the cast truncates: 40.7128 becomes
					// 40712800.
					items.add(new OverlayItem(new GeoPoint((int) (Double.parseDouble(lat[i]) * 1E6),
							(int) (Double.parseDouble(lng[i]) * 1E6)), name[i], add[i]));
					// Added only after the item, so a parse failure adds to neither list and both
					// stay aligned.
					slots.add(i);
				} catch (NumberFormatException e) {
					logMessage(true, "MapOverlay", "No position for " + name[i]);
				}
			}
			// Must run after items is filled, since populate reads size() and createItem().
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		protected boolean onTap(int index) {
			showBalloon(slots.get(index), items.get(index).getPoint());
			// true marks the tap as handled.
			return true;
		}
	}
}
