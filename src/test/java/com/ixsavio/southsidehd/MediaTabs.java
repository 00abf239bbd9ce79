package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the media and forms tabs: lays out the app's files as PhoenixActivity does (shipped manifests
 * in Path, BaseUrl from the shipped cbs.json) and builds a tab's intent through TabUtil.getIntent.
 */
public final class MediaTabs {
	private MediaTabs() {
	}

	public static Intent tabIntent(String className) throws Exception {
		TestServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		File path = new File(ctx.getFilesDir(), "Phoenix/Media/app");
		path.mkdirs();
		copyAsset(ctx, "cachedManifest.json", new File(path, "cachedManifest.json"));
		copyAsset(ctx, "cachedSummaryManifest.json", new File(path, "cachedSummaryManifest.json"));
		copyAsset(ctx, "cachedSummaryManifest.json", new File(path, "cachedSummaryManifestBAK.json"));
		InputStream cbs = ctx.getAssets().open("cbs.json");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Path", path.getAbsolutePath())
				.putString("BaseUrl", Parsing.getDataFromCbs(cbs).CDNBaseURL).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<AppTabs> tabs = Util.getTabData(activity);
		for (AppTabs tab : tabs)
			if (tab.ClassName.equalsIgnoreCase(className))
				return new TabUtil().getIntent(activity, tab, true);
		throw new AssertionError("no " + className + " tab in the shipped manifest");
	}

	private static void copyAsset(Context ctx, String name, File to) throws Exception {
		InputStream in = ctx.getAssets().open(name);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static int rows(Activity activity, int listId) {
		return ((ViewGroup) activity.findViewById(listId)).getChildCount();
	}

	/** Clicks the clickable row layout (id rowId) of list row i. */
	public static void clickRow(Activity activity, int listId, int i, int rowId) {
		View row = ((ViewGroup) activity.findViewById(listId)).getChildAt(i);
		row.findViewById(rowId).performClick();
	}
}
