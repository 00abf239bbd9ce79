package com.ixsavio.southsidehd.specialscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.ixsavio.southsidehd.Util;

import java.io.File;

/**
 * Loads the gallery thumbnails of the specials from the Path folder off the UI thread. A file not
 * there yet is downloaded first, the same way SpecialScreen fetches its images. Thumbnails are kept
 * in Util.specialScreenCache under "thumb_" plus the path ("main_" is the full images' key).
 */
public class SpecialScreenImageLoader {
	private static final String TAG = "SpecialScreenImageLoader";
	private static final int THUMB_SIZE = 150;
	private SharedPreferences applicationPreferences;

	public SpecialScreenImageLoader(Activity activity) {
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	public void DisplayImage(final String path, final Activity activity, final ImageView imageView) {
		Bitmap cached = Util.specialScreenCache.get("thumb_" + path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadBitmap(path);
				if (bitmap == null)
					return;
				Util.specialScreenCache.put("thumb_" + path, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The view may have been recycled for another special meanwhile.
						if (path.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private Bitmap loadBitmap(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				String fileUrl = applicationPreferences.getString("BaseUrl", "") + "/";
				if (applicationPreferences.getInt("DesignMode", 0) == 1)
					fileUrl += "assets/shared/";
				new Util().downloadFile(fileUrl + file.getName(), file.getName(), file.getParent());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int scale = 1;
			while (options.outWidth / (scale * 2) >= THUMB_SIZE && options.outHeight / (scale * 2) >= THUMB_SIZE)
				scale *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			return null;
		}
	}
}
