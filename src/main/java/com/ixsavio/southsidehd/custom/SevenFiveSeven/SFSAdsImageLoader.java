package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsavio.southsidehd.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

/**
 * Downloads the 757 Dining ad images into SFSConstant.sfscache and shows them. The ad classes ask
 * for a download while an image is missing and show it once the cache holds it.
 */
public class SFSAdsImageLoader {

	private static final String TAG = "SFSAdsImageLoader";

	/**
	 * Urls being downloaded, shared by every loader so a url is fetched only once at a time.
	 */
	private static HashSet<String> queued = new HashSet<String>();

	/**
	 * The activity is not kept; the loader holds no state of its own.
	 */
	public SFSAdsImageLoader(Activity activity) {
	}

	/**
	 * Starts a background download of url unless it is cached or already on its way.
	 */
	public void startDownloadingPhoto(final String url, Activity activity) {
		// The check and the add share one lock, so two callers cannot both start the same url.
		synchronized (queued) {
			if (SFSConstant.sfscache.containsKey(url) || queued.contains(url))
				return;
			queued.add(url);
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// An image that does not decode is not cached, so a later call tries again.
					if (bitmap != null)
						SFSConstant.sfscache.put(url, bitmap);
				} catch (Exception e) {
					Util.logMessage(true, TAG, "Ad image not loaded :: " + url);
				}
				// This also runs after a failure, so the url can be queued again.
				synchronized (queued) {
					queued.remove(url);
				}
			}
		}).start();
	}

	/**
	 * Shows the cached image of url. A bottom ad keeps its own size; a vertical ad is sized to the
	 * height of the list area below the header, its width following the image's proportions.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView, boolean isBottomAd, int headerHeight,
			int mainLayoutHeight) {
		Bitmap bitmap = SFSConstant.sfscache.get(url);
		if (bitmap == null) {
			// Nothing is shown yet; the caller has to call again once the download has landed.
			startDownloadingPhoto(url, activity);
			return;
		}
		imageView.setImageBitmap(bitmap);
		int height = mainLayoutHeight - headerHeight;
		// This skips a non-positive height and keeps the division off zero.
		if (!isBottomAd && height > 0 && bitmap.getHeight() > 0) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (params != null) {
				params.height = height;
				// Integer arithmetic: a height of 600 and a 300x900 image give a width of 200.
				params.width = height * bitmap.getWidth() / bitmap.getHeight();
				imageView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Drops every cached ad image so the next screen downloads them afresh.
	 */
	public static void clearCache() {
		SFSConstant.sfscache.clear();
	}
}
