/*
 * Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps API v1, not served by any
 * registry): the device's own position and compass layer; it draws nothing here.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/**
	 * This is always true here. The library returns false when the device has no compass.
	 */
	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
