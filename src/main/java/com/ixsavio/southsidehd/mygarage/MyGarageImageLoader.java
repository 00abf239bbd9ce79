package com.ixsavio.southsidehd.mygarage;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.identities.IdentityImageLoader;

/** Shows the vehicles' photos as IdentityImageLoader shows the identities', kept in Util.myGarageCache. */
public class MyGarageImageLoader extends IdentityImageLoader {

	public MyGarageImageLoader(Activity activity, SharedPreferences applicationPreferences) {
		// The cache passed here is the only thing this subclass changes from IdentityImageLoader.
		super(Util.myGarageCache);
	}
}
