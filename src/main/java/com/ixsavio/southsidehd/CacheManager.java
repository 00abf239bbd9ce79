package com.ixsavio.southsidehd;

import android.content.Context;

/**
 * Empties the application's cache folder at start, for the apps that ask for it.
 */
public class CacheManager {

	private static final String TAG = "CacheManager";
	private Context context;

	public CacheManager(Context context) {
		this.context = context;
	}

	/**
	 * Runs at start. ImageLoader keeps its file cache under this same cache directory.
	 */
	public void init() {
		int deleted = Util.clearCacheFolder(context.getCacheDir());
		Util.logMessage(false, TAG, "Cache cleared, files deleted: " + deleted);
	}
}
