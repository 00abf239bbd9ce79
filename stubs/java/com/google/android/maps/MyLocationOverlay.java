/*
 * Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps API v1, not served by any
 * registry): the device's own position and compass layer; it keeps the compass state only.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
