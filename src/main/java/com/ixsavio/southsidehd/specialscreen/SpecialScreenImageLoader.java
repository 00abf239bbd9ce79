package com.ixsavio.southsidehd.specialscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.identities.IdentityImageLoader;

import java.io.File;

/**
 * Loads the gallery thumbnails of the specials from the Path folder as IdentityImageLoader loads the
 * identities' photos, kept in Util.specialScreenCache by path. A file not there yet is downloaded
 * first, the same way SpecialScreen fetches its images.
 */
public class SpecialScreenImageLoader extends IdentityImageLoader {
	private static final String TAG = "SpecialScreenImageLoader";
	private SharedPreferences applicationPreferences;

	public SpecialScreenImageLoader(Activity activity) {
		super(Util.specialScreenCache);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	@Override
	protected Bitmap loadBitmap(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				// The URL is BaseUrl, then "/", then "assets/shared/" when DesignMode is 1, then
				// the file's name.
				String fileUrl = applicationPreferences.getString("BaseUrl", "") + "/";
				if (applicationPreferences.getInt("DesignMode", 0) == 1)
					fileUrl += "assets/shared/";
				// Passed the file's name and folder, so that super.loadBitmap can then read path.
				new Util().downloadFile(fileUrl + file.getName(), file.getName(), file.getParent());
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// A failed download gives no bitmap.
			return null;
		}
		// A file already there is never fetched again.
		return super.loadBitmap(path);
	}
}
