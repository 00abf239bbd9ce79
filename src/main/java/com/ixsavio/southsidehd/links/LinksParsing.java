/*
 * Reads a JSON file from disk and turns its "links" array into LinksData entries. It keeps only
 * entries whose displayOn is "1" or matches the given category, ignoring case. Failure is reported
 * in the returned list instead of being thrown: an empty array or any exception gives a single
 * entry with name and URL "Fail".
 */
package com.ixsavio.southsidehd.links;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.LinksData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinksParsing {

	private static final String TAG = "LinksParsing";

	public static ArrayList<LinksData> getLinks(String inPath, String category) throws Exception {

		ArrayList<LinksData> data = new ArrayList<LinksData>();
		try {
			File f = new File(inPath);
			Util.logMessage(false, TAG, "the path is :" + inPath);

			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			JSONObject json = new JSONObject(jstring);
			JSONArray jarray = null;
			jarray = json.getJSONArray("links");
			// A non-empty array whose entries all fail the displayOn filter returns an empty list,
			// not a Fail entry.
			if (jarray.length() > 0) {
				for (int k = 0; k < jarray.length(); k++) {
					JSONObject link = jarray.getJSONObject(k);
					if (link.getString("displayOn").equalsIgnoreCase("1") || link.getString("displayOn").equalsIgnoreCase(category)) {
						LinksData lnk= new LinksData(link.getString("linkName"), link.getString("linkUrl"));
						data.add(lnk);
					}
				}
			} else {
				LinksData lnk = new LinksData("Fail", "Fail");
				data.add(lnk);
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			LinksData lnk = new LinksData("Fail", "Fail");
			data.add(lnk);
		}
		return data;
	}

}
