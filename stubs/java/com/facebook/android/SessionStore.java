/*
 * Stand-in for the SessionStore helper of the old Facebook SDK samples: keeps the signed-in session
 * token in the app's preferences.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String KEY = "facebook-session";

	static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Only the token is kept here. The SDK sample also keeps its expiry.
		session.setAccessToken(savedSession.getString("access_token", null));
		return session.isSessionValid();
	}
}
