package com.NMS;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the vendor's analytics library (com.NMS.AnalyticsManager), which no registry
 * serves. It only logs each event the app records.
 */
public class AnalyticsManager {

	public static final String ActionApplicationStarted = "ApplicationStarted";
	public static final String ActionApplicationInstall = "ApplicationInstall";
	public static final String ActionAdvertisementSelected = "AdvertisementSelected";
	public static final String ActionClickOccurred = "ClickOccurred";
	public static final String ActionSpecialSelected = "SpecialSelected";
	public static final String ActionPushNotificationOpened = "PushNotificationOpened";

	public static void recordAnalytics(SharedPreferences preferences, String action, String label) {
		Log.i("AnalyticsManager", action + ": " + label + " (app " + preferences.getString("AppId", "") + ")");
	}
}
