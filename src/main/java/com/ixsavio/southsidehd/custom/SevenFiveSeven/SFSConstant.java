/*
 * Holds the base URL that the requests here build on, plus a static string-keyed bitmap cache
 * shared process-wide.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SFSConstant {

	public static final String BASE_URL_NITRO = "https://cloud.appserver.example/AppServer/SFS/SFSAdapter/";
	
	public static HashMap<String, Bitmap> sfscache = new HashMap<String, Bitmap>();
}
