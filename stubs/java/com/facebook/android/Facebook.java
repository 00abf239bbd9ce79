/*
 * Stand-in for com.facebook.android.Facebook of the old Facebook Android SDK (no Maven artifact).
 * Sign-in is a service: authorize() signs the user in at once with a local session token (saved by
 * SessionStore). Graph requests are real HTTP calls to https://graph.facebook.com/ (the stand-in
 * server in tests). Only the members the app calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Facebook {

	public static final String GRAPH_BASE_URL = "https://graph.facebook.com/";

	private String mAppId;
	private String mAccessToken = null;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	String getAccessToken() {
		return mAccessToken;
	}

	void setAccessToken(String token) {
		mAccessToken = token;
	}

	/** Signs in at once (no Facebook dialog) and keeps the session for later shares. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = mAppId + "-" + Long.toHexString(System.currentTimeMillis());
		SessionStore.save(this, activity);
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	/** Sends one Graph API request and returns the body; a Graph "error" answer throws FacebookError. */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		StringBuilder query = new StringBuilder("format=json");
		if (mAccessToken != null) {
			query.append("&access_token=").append(URLEncoder.encode(mAccessToken, "UTF-8"));
		}
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// Each value is sent as its toString() text. The old SDK sends byte[] values, such as
			// photos, as multipart parts instead.
			if (value != null) {
				query.append('&').append(key).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
		}
		HttpURLConnection conn;
		if ("GET".equals(httpMethod)) {
			conn = (HttpURLConnection) new URL(GRAPH_BASE_URL + graphPath + "?" + query).openConnection();
		} else {
			conn = (HttpURLConnection) new URL(GRAPH_BASE_URL + graphPath).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(query.toString().getBytes("UTF-8"));
			os.close();
		}
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (is != null && (n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		String response = out.toString("UTF-8");
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error")) {
				throw new FacebookError(json.getJSONObject("error").optString("message"));
			}
		} catch (org.json.JSONException e) {
			// not an object: handed on as it is
		}
		return response;
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
