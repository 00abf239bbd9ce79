/*
 * Reads a JSON file from local storage and pulls out either the list of special (advertisement)
 * entries or a flag saying whether the first special is chosen at random. The two methods share no
 * state and each opens the file itself. Both catch every exception and only log it, so a caller
 * gets an empty or partly filled list, or false, instead of an error.
 */
package com.ixsavio.southsidehd.specialscreen;

import android.util.Log;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialScreenParsing {

	private static final String TAG = "SpecialScreenParsing";

	public static ArrayList<AdItem> getAdevertise(String path) {
		/*
		 * Return Advertise images and time of advertised image
		 */

		ArrayList<AdItem> data = new ArrayList<AdItem>();
		try {
			File f = new File(path);

			InputStream is = new FileInputStream(f);

			String jstring = Util.convertStreamToString(is);

			JSONObject jsonObject = new JSONObject(jstring);
			Util.logMessage(false, TAG, "Advertise Json String :" + jstring);
			// optJSONArray gives null when the key is absent or is not an array, so a file without
			// "specials" yields an empty list instead of throwing.
			if (jsonObject.optJSONArray("specials") != null) {

				JSONArray jarray = jsonObject.getJSONArray("specials");

				if (jarray.length() > 0) {
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject item = jarray.getJSONObject(i);
						// All seven keys must be present in each item; a missing one throws and
						// ends the loop, and the items already added stay in the returned list.
						AdItem adItem = new AdItem(item.getInt("displaySeconds"), item.getString("action"),
								item.getString("mobile_landscape"), item.getString("mobile_portrait"),
								item.getString("tablet_landscape"), item.getString("tablet_portrait"),
								item.getString("id"));
						data.add(adItem);
					}
				}
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
		}
		return data;
	}

	public static boolean getAdvertiseStyle(String path) {

		boolean isRandom = false;
		try {
			File f = new File(path);

			InputStream is = new FileInputStream(f);

			String jstring = Util.convertStreamToString(is);

			JSONObject jsonObject = new JSONObject(jstring);

			// Only the text "1", in any case, gives true; any other value, or a missing key that
			// throws, leaves the default false.
			isRandom = jsonObject.getString("specialsRandomlyChooseFirstSpecial").equalsIgnoreCase("1") ? true : false;

		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
		}
		return isRandom;

	}
}
