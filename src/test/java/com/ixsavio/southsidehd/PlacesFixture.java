package com.ixsavio.southsidehd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.CBSApp;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The state the app's start leaves (as PhoenixActivity unpacks it), a device position, and waiting on workers. */
public final class PlacesFixture {

	private PlacesFixture() {
	}

	/** Path, ids and BaseUrl from cbs.json, the shipped manifests copied to Path; returns the phone's tabs. */
	public static List<AppTabs> start(Activity a) throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		CBSApp cbs = Parsing.getDataFromCbs(a.getAssets().open("cbs.json"));
		File path = new File(a.getFilesDir(), "app");
		path.mkdirs();
		prefs.edit().putString("Path", path.getPath()).putString("AccountId", "" + cbs.AccountID)
				.putString("AppId", "" + cbs.AppID).putString("BaseUrl", cbs.CDNBaseURL).commit();
		Util util = new Util();
		util.copyFile(a.getAssets().open("cachedManifest.json"), path.getPath(), "cachedManifest.json");
		util.copyFile(a.getAssets().open("cachedSummaryManifest.json"), path.getPath(), "cachedSummaryManifest.json");
		util.copyFile(new FileInputStream(new File(path, "cachedSummaryManifest.json")), path.getPath(), "cachedSummaryManifestBAK.json");
		TestServer.start();
		return Parsing.getTabsFromCachedManifest(path + "/cachedManifest.json", "2", a);
	}

	public static AppTabs tab(List<AppTabs> tabs, String className) {
		for (AppTabs t : tabs) {
			if (t.ClassName.equalsIgnoreCase(className)) {
				return t;
			}
		}
		throw new AssertionError("no tab " + className + " in the shipped manifest");
	}

	/** The last known GPS fix, which LocationOptimized hands on after its (shortened) timer. */
	public static void deviceAt(Context c, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		new LocationOptimized(c, 10);
	}

	/** Runs the main looper until the condition holds (workers post to it), at most 15 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
