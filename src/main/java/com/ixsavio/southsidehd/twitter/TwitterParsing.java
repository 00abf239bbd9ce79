/*
 * Fetches a user timeline as a JSON array over a URL connection and maps each element to a record
 * of screen name, creation date, text and profile image URL. It also reads the Twitter account
 * name from a cached manifest file. Both methods log any failure and then throw a new Exception
 * that carries no message or cause.
 */
package com.ixsavio.southsidehd.twitter;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.TwitterData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterParsing {
	private static final String TAG = "TwitterParsing";

	public static TwitterData[] getTwitt(String path) throws Exception {
		// Placeholder result: when the array is empty, this single record named "Fail" is
		// returned, and callers test for that name.
		TwitterData[] data = { new TwitterData("Fail", "", "", "") };
		try {

			Util.logMessage(false, TAG, "Path is :" + path);

			URL url = new URL(path);

			Util.logMessage(false, TAG, "String Url: " + url);
			URLConnection connection = url.openConnection();
			String jstring = Util.convertStreamToString(connection.getInputStream());

			JSONArray jarray = new JSONArray(jstring);

			if (jarray.length() > 0) {

				data = new TwitterData[jarray.length()];

				for (int i = 0; i < jarray.length(); i++) {
					// The name and image come from the nested user object, while the date and text
					// come from the tweet object itself.
					JSONObject json = jarray.getJSONObject(i).getJSONObject("user");

					TwitterData group = new TwitterData(json.getString("screen_name"), jarray.getJSONObject(i)
							.getString("created_at"), jarray.getJSONObject(i).getString("text"), json
							.getString("profile_image_url"));

					data[i] = group;
				}

			}

			return data;
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// mark the result as failed
			data[0].Name = "Fail";
			// Callers receive only a bare Exception; the original error is only written to the
			// log.
			throw new Exception();
		}
	}

	public static String getDataFromCachedManifest(String path) throws Exception {

		try {
			File f = new File(path);
			InputStream is = new FileInputStream(f);

			String jstring = Util.convertStreamToString(is);

			JSONObject jo = new JSONObject(jstring);
			// A manifest without "twitterAccount" throws here, which the caller then sees as the
			// bare Exception.
			String twitterName = jo.getString("twitterAccount");
			return twitterName;
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			throw new Exception();
		}

	}

}
