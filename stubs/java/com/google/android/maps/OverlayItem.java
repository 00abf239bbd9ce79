/*
 * Stand-in for com.google.android.maps.OverlayItem (Google Maps API v1, not served by any
 * registry): one marked point with a title.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint mPoint;
	private final String mTitle;

	/**
	 * The snippet is not kept, unlike the library.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
