/*
 * Turns JSON news feeds into model objects: getNewsData reads a local file whose top-level object
 * holds a "News" array and returns one NewsData per entry, while getNewsInfo downloads one article
 * object from a URL and returns a NewsInfoData. Both start from a placeholder whose id is "Fail",
 * log any error through Util.logMessage and then throw a bare Exception, so a caller only receives
 * a result when parsing succeeded.
 */
package com.ixsavio.southsidehd.news;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.NewsData;
import com.ixsavio.southsidehd.model.NewsInfoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParsing {

	private static final String TAG = "NewsParsing";

	/**
	 * @param url
	 * @return news list
	 * @throws Exception
	 */
	public static ArrayList<NewsData> getNewsData(String url) throws Exception {

		ArrayList<NewsData> items = new ArrayList<NewsData>();

		NewsData newsInfo = null;

		// The list starts with a one-element placeholder; if the "News" array is empty it is
		// returned as is, so callers get one entry with id "Fail" rather than an empty list.
		newsInfo = new NewsData("Fail", "", "", "", "", "");

		items.add(0, newsInfo);

		try {

			String strJson = null;
			Util.logMessage(false, "NewsParsing", "Path is :" + url);
			File file = new File(url);
			FileInputStream inputStream = null;
			inputStream = new FileInputStream(file);
			strJson = Util.convertStreamToString(inputStream);

			JSONObject jsonObj = new JSONObject(strJson);
			JSONArray jsonArry = jsonObj.getJSONArray("News");
			if (jsonArry.length() > 0) {
				// The placeholder is dropped only once real entries exist, so a feed of three
				// items yields exactly three NewsData.
				items.clear();
				for (int i = 0; i < jsonArry.length(); i++) {
					JSONObject jsonObject = jsonArry.getJSONObject(i);

					// getString throws when any of the six keys is absent, so one incomplete entry
					// fails the whole call.
					newsInfo = new NewsData(jsonObject.getString("id"), jsonObject.getString("title"), jsonObject.getString("date"), jsonObject.getString("summary"), jsonObject.getString("icon"), jsonObject.getString("showDate"));

					items.add(newsInfo);

				}
			}
		} catch (Exception e) {
			Util.logMessage(true, "NewsParsing", e.toString());

			items.get(0).NewsID = "Fail";

			throw new Exception();
		}

		return items;
	}

	public static NewsInfoData getNewsInfo(String url) throws Exception {
		NewsInfoData newsInfoData = new NewsInfoData("Fail", "", "", "", "", "");
		try {

			URL m_url = new URL(url);
			String strJson = null;
			Util.logMessage(false, "NewsParsing", "get new info String Url: " + m_url);
			URLConnection connection = m_url.openConnection();
			strJson = Util.convertStreamToString(connection.getInputStream());
			Util.logMessage(false, "NewsParsing", strJson);
			JSONObject jsonArry = new JSONObject(strJson);

			String ReplyToAddress = "";
			// isNull is true for both a missing key and a JSON null, so replyToAddress is the only
			// optional field and defaults to an empty string.
			if (!jsonArry.isNull("replyToAddress")) {
				ReplyToAddress = jsonArry.getString("replyToAddress");
			}
			newsInfoData = new NewsInfoData(jsonArry.getString("id"), jsonArry.getString("title"), jsonArry.getString("date"), jsonArry.getString("body"), ReplyToAddress, jsonArry.getString("showDate"));

		} catch (Exception e) {
			Util.logMessage(true, "NewsParsing", e.toString());

			newsInfoData.ID = "Fail";

			// The thrown Exception has no message or cause; the details survive only in the log
			// line above.
			throw new Exception();
		}

		return newsInfoData;

	}

}
