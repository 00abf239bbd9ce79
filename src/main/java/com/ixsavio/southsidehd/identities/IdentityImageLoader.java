package com.ixsavio.southsidehd.identities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;

import com.ixsavio.southsidehd.Util;

/**
 * Shows the identities' photos, which are files on the device, off the UI thread. Decoded
 * thumbnails are kept in Util.identityCache by path; a view gets its bitmap only while its tag
 * is still that path.
 */
public class IdentityImageLoader {
	private static final int THUMB_SIZE = 150;

	/**
	 * Every read and write synchronizes on this map, because loader threads fill it.
	 */
	private final HashMap<String, Bitmap> cache;

	public IdentityImageLoader(Activity activity, SharedPreferences applicationPreferences) {
		// The activity and preferences are not used; every loader built this way shares
		// Util.identityCache.
		this(Util.identityCache);
	}

	protected IdentityImageLoader(HashMap<String, Bitmap> cache) {
		this.cache = cache;
	}

	public void DisplayImage(final String path, final Activity activity, final ImageView imageView) {
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(path);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// A cache miss starts a thread per call. Two misses on one path decode it twice, and the
		// last put wins.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadBitmap(path);
				// A file that does not decode is not cached and leaves the view as it was.
				if (bitmap == null)
					return;
				synchronized (cache) {
					cache.put(path, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The caller must tag the view with path first. A view whose tag has since
						// moved to another path does not get this bitmap.
						if (path.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/** Decodes the file at path, scaled down by a power of two to about THUMB_SIZE. */
	protected Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are read here. An unreadable file leaves them negative, so the scale
		// stays 1 and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// For a 1200x800 file the scale is 4, giving 300x200. The shorter side stays at least
		// THUMB_SIZE.
		while (options.outWidth / (scale * 2) >= THUMB_SIZE && options.outHeight / (scale * 2) >= THUMB_SIZE)
			scale *= 2;
		// Fresh options turn inJustDecodeBounds off again, so pixels are decoded.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
