/*
 * Stand-in for com.google.android.maps.Projection (Google Maps API v1, not served by any
 * registry): converts between points and screen pixels of a MapView (Web Mercator, 256 px tiles).
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double scale() {
		return 256.0 * (1 << mapView.zoom);
	}

	private static double mercatorY(double latDeg) {
		double s = Math.sin(Math.toRadians(latDeg));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		double s = scale();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 / 360.0 * s);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 + (mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(c.getLatitudeE6() / 1E6)) * s);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double s = scale();
		double lon = c.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) / s * 360.0;
		double my = mercatorY(c.getLatitudeE6() / 1E6) + (y - mapView.getHeight() / 2.0) / s;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}
}
