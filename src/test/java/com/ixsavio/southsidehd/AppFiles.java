package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.CBSApp;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: lays out the shipped app as PhoenixActivity leaves it (media and manifests in Path, ids, BaseUrl and
 * DesignMode from cbs.json, the theme stored as the tabs are read), builds a tab's intent through TabUtil, places the
 * device and waits on workers.
 */
public final class AppFiles {
	private AppFiles() {
	}

	public static File install() throws Exception {
		TestServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		CBSApp cbs = Parsing.getDataFromCbs(ctx.getAssets().open("cbs.json"));
		// The media folder is Phoenix/Media/ plus the AppID under the app's files dir.
		File path = new File(ctx.getFilesDir(), "Phoenix/Media/" + cbs.AppID);
		path.mkdirs();
		Util util = new Util();
		util.unzip(ctx.getAssets().open("media.zip"), path.getPath(), ctx, "mdpi_");
		util.copyFile(ctx.getAssets().open("cachedManifest.json"), path.getPath(), "cachedManifest.json");
		util.copyFile(ctx.getAssets().open("cachedSummaryManifest.json"), path.getPath(), "cachedSummaryManifest.json");
		// The backup summary manifest starts as a copy of the same asset.
		util.copyFile(ctx.getAssets().open("cachedSummaryManifest.json"), path.getPath(), "cachedSummaryManifestBAK.json");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Path", path.getPath()).putString("AccountId", "" + cbs.AccountID)
				.putString("AppId", "" + cbs.AppID).putString("appUniqueID", "device-1").putInt("DesignMode", cbs.DesignMode)
				.putString("BaseUrl", cbs.CDNBaseURL).commit();
		// Read once here on a throwaway activity; tab() reads the tabs again.
		Util.getTabData(Robolectric.buildActivity(Activity.class).setup().get());
		return path;
	}

	/** The intent TabUtil builds, as Main does, for the manifest's tab with this ClassName or TabText. */
	public static Intent tab(String name) throws Exception {
		return tab(name, true);
	}

	/** isRDCFromTabs false: as the More list and the pages open a tab (RDC2 then goes through TabUtil.getRDCIntent). */
	public static Intent tab(String name, boolean isRDCFromTabs) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (AppTabs tab : Util.getTabData(activity))
			if (tab.ClassName.equalsIgnoreCase(name) || tab.TabText.equals(name))
				return new TabUtil().getIntent(activity, tab, isRDCFromTabs);
		throw new AssertionError("no tab " + name + " in the manifest");
	}

	/** The last known GPS fix, which LocationOptimized hands on after its (shortened) timer. */
	public static void deviceAt(Context c, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// Made only for what its constructor starts; the second argument is the shortened timer.
		new LocationOptimized(c, 10);
	}

	/** Runs the main looper until the condition holds (worker threads post their results there), at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 600 rounds of 25 ms is 15 s of sleeping; the idling adds to the real time.
		for (int i = 0; i < 600; i++) {
			// Idles before checking, so a condition met by posts already queued returns without
			// sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static int rows(Activity activity, int listId) {
		// Counts direct children; for a ListView that is the rows laid out, not the adapter's
		// count.
		return ((ViewGroup) activity.findViewById(listId)).getChildCount();
	}

	/** Clicks the clickable row layout (id rowId) of list row i. */
	public static void clickRow(Activity activity, int listId, int i, int rowId) {
		((ViewGroup) activity.findViewById(listId)).getChildAt(i).findViewById(rowId).performClick();
	}
}
