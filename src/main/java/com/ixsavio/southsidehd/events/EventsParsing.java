/*
 * Keeps a cached copy of the event calendar in the events folder under the "Path" preference and
 * parses it. createEventsFile builds a file name per hour. When that file is missing, or an hour
 * has passed since the "eventtime" preference, it calls createFile, which wipes the folder and
 * downloads into it through Parsing.makeNewFile. getEvents turns a saved file into EventsData
 * entries. Events calls createEventsFile in onResume and then getEvents on its worker thread.
 */
package com.ixsavio.southsidehd.events;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.EventsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsParsing {
	private static final String TAG = "EventParsing";

	public static void createEventsFile(Activity context) {
		/********************************************
		 * create a file to store events
		 * 
		 *****************************************/
		final SharedPreferences applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final AlertMessages messages = new AlertMessages(context);
		String FileName = null;
		File file = new File(applicationPreferences.getString("Path", "")
				+ "/json/events");
		file.mkdirs();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1, and Calendar.HOUR is the 0 to 11 hour within
		// AM or PM. So month index 2 at 3 o'clock gives a name like "events3_<day>_<year>_3.json".
		FileName = "events" + (calendar.get(Calendar.MONTH) + 1) + "_"
				+ calendar.get(Calendar.DATE) + "_"
				+ calendar.get(Calendar.YEAR) + "_"
				+ calendar.get(Calendar.HOUR) + ".json";
		File locat = new File(applicationPreferences.getString("Path", "")
				+ "/json/events/" + FileName);
		// createFile catches its own exceptions, so "eventtime" is stored here even when the
		// download did not succeed.
		if (!locat.exists()) {
			try {
				createFile(file, context, FileName);
				SharedPreferences.Editor edit = applicationPreferences.edit();
				Date date = new Date();
				edit.putLong("eventtime", date.getTime());
				edit.commit();
			} catch (Exception e) {
				Util.logMessage(true,TAG,Log.getStackTraceString(e));
				messages.showNetworkAlert();
			}
		} else {
			// check data at every one hour.
			long oldtime = applicationPreferences.getLong("eventtime", 0)
					+ 3600000;
			Date date = new Date();
			long curtime = date.getTime();
			// For example, an "eventtime" of 10:00:00 makes oldtime 11:00:00. A call at 10:59
			// keeps the file, and one at 11:00 or later downloads again. With no stored time the
			// default 0 forces a download.
			if (curtime >= oldtime) {
				createFile(file, context, FileName);
				SharedPreferences.Editor edit = applicationPreferences.edit();
				Date date1 = new Date();
				edit.putLong("eventtime", date1.getTime());
				edit.commit();
			}
		}
	}

	public static void createFile(File file, Activity context, String FileName) {
		/*****************************************************
		 * store data from url
		 *****************************************************/
		final SharedPreferences applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final AlertMessages messages = new AlertMessages(context);
		try {
			// Delete the directory and create a new one to store the events file
			Util.deleteDirectory(file);
			File eventsDir = new File(applicationPreferences
					.getString("Path", "") + "/json/events");
			eventsDir.mkdirs();
			Util.logMessage(false, TAG, "The directory is created :");
			Parsing.makeNewFile(
					"https://cloud.apphost.example/api/dispatch.php?method=eventcalendar&did="
							+ applicationPreferences.getString("appUniqueID",
									"") + "&accountid="
							+ applicationPreferences.getString("AccountId", "")
							+ "&appid="
							+ applicationPreferences.getString("AppId", ""),
					applicationPreferences.getString("Path", "")
							+ "/json/events", FileName);
		} catch (Exception e) {
			Util.logMessage(true,TAG,Log.getStackTraceString(e));
			messages.showNetworkAlert();
		}
	}

	public static EventsData[] getEvents(String path) throws Exception {

		/*****************************
		 * parse the json file to get information
		 ***********************************/
		EventsData[] data = new EventsData[1];
		// This one-entry "Fail" array is what callers get when the Events array is empty; Events
		// treats that title as "no events found".
		data[0] = new EventsData("Fail", "", "", "", "", "", "", "", "", "",
				"", "", "");
		try {
			Util.logMessage(false, TAG,"Path is :" + path);
			File source = new File(path);
			InputStream is = new FileInputStream(source);
			String jstring = Util.convertStreamToString(is);
			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray = jsonObject.getJSONArray("Events");
			if (jarray.length() > 0) {
				data = new EventsData[jarray.length()];
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject json = jarray.getJSONObject(i);
					// Every listed key must be present in every event object; a missing one makes
					// getString throw, which ends in the catch below.
					EventsData group = new EventsData(
							json.getString("title"),
							json.getString("startDate"),
							json.getString("endDate"),
							json.getString("allDay"),
							json.getString("locationID"),
							json.getString("detail"),
							json.getString("locationName"),
							json.getString("locationAddress"),
							json.getString("locationCity"),
							json.getString("locationState"),
							json.getString("locationPhone"),
							json.getString("locationLat"),
							json.getString("locationLng"));

					data[i] = group;
				}
			}
			return data;
		} catch (Exception e) {
			// Any read or parse failure is logged and rethrown as a plain Exception, so Events.run
			// reports it as message 1 and a network alert.
			Util.logMessage(true, TAG, e.toString());
			data[0].Title = "Fail";
			throw new Exception();
		}
	}
}
