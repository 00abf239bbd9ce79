/*
 * Turns horizontal scrolling into callbacks: one optional listener gets the new and old offsets on
 * every scroll change.
 */
package com.ixsavio.southsidehd.inventory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells a ScrollViewListener of each scroll, for the thumbnail strip of
 * InventoryVehicleDetails.
 */
public class ObservableScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class handles the change first, so the listener sees the view already at its
		// new position.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null)
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
