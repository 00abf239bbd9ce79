package com.ixsavio.southsidehd.inventory;

import android.app.Activity;

import com.ixsavio.southsidehd.ImageLoader;

/**
 * Loads the vehicle thumbnails of InventoryVehicleDetails from their feed URLs, through the app's
 * ImageLoader and its caches.
 */
public class InventoryImageLoader extends ImageLoader {

	/**
	 * This has no behaviour of its own; it is ImageLoader under this name.
	 */
	public InventoryImageLoader(Activity activity) {
		super(activity);
	}
}
