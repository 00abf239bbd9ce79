/*
 * Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps API v1, not served by any
 * registry): draws one marker per item and turns a tap on a marker into onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() - d.getIntrinsicWidth() / 2, 0);
		return d;
	}

	protected static Drawable boundCenter(Drawable d) {
		d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight() / 2, d.getIntrinsicWidth() - d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() - d.getIntrinsicHeight() / 2);
		return d;
	}

	private Rect markerBounds() {
		Rect r = defaultMarker.copyBounds();
		if (r.isEmpty()) {
			r.set(-defaultMarker.getIntrinsicWidth() / 2, -defaultMarker.getIntrinsicHeight(), defaultMarker.getIntrinsicWidth() / 2, 0);
		}
		return r;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// In the shadow pass this stub draws nothing, whereas the Maps v1 ItemizedOverlay also
		// draws the markers' shadows then.
		if (shadow) {
			return;
		}
		Point p = new Point();
		Rect saved = defaultMarker.copyBounds();
		Rect r = markerBounds();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			defaultMarker.setBounds(r.left + p.x, r.top + p.y, r.right + p.x, r.bottom + p.y);
			defaultMarker.draw(canvas);
		}
		defaultMarker.setBounds(saved);
	}

	/** A tap on a marker (topmost first) calls onTap(index). */
	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		Point t = mapView.getProjection().toPixels(tap, null);
		Point p = new Point();
		Rect r = markerBounds();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			if (r.contains(t.x - p.x, t.y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
