package com.ixsavio.southsidehd.carparking;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Marks the current position or the parked car on the car parking map. A tap on a marker shows
 * its title in a MapOverlayView balloon; a tap on the balloon asks maps for the way from the
 * current position (set through setLatitude/setLongitude, shared by all markers) to the marker.
 */
public class CarMyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * These are static, so every instance shares the current position. They stay "" until set.
	 */
	private static String latitude = "";
	private static String longitude = "";
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private MapView mapView;
	private Drawable marker;

	public CarMyItemizedOverlay(Drawable marker, MapView mapView) {
		// boundCenterBottom puts the marker's bottom centre on the item's point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mapView = mapView;
		// populate() must follow every change to the list, or the map reads a stale size and
		// items.
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	public void setLatitude(String latitude) {
		CarMyItemizedOverlay.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		CarMyItemizedOverlay.longitude = longitude;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = overlays.get(index);
		// E6 values are microdegrees, so 40712800 becomes "40.7128".
		MapOverlayView balloon = new MapOverlayView(mapView.getContext(), marker.getIntrinsicHeight(), latitude, longitude,
				String.valueOf(item.getPoint().getLatitudeE6() / 1E6), String.valueOf(item.getPoint().getLongitudeE6() / 1E6));
		balloon.setData(item);
		// Clearing the map's views first keeps only one balloon on screen at a time.
		mapView.removeAllViews();
		mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		// Returning true consumes the tap.
		return true;
	}
}
