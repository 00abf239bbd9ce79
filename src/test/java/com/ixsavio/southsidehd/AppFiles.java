package com.ixsavio.southsidehd;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the start and shell jobs: lays out the shipped app as PhoenixActivity leaves it
 * (media and manifests in Path, ids and BaseUrl from cbs.json).
 */
final class AppFiles {
	private AppFiles() {
	}

	static File install() throws Exception {
		TestServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		File path = new File(ctx.getFilesDir(), "Phoenix/Media/34");
		path.mkdirs();
		Util util = new Util();
		util.unzip(ctx.getAssets().open("media.zip"), path.getPath(), ctx, "mdpi_");
		util.copyFile(ctx.getAssets().open("cachedManifest.json"), path.getPath(), "cachedManifest.json");
		util.copyFile(ctx.getAssets().open("cachedSummaryManifest.json"), path.getPath(), "cachedSummaryManifest.json");
		util.copyFile(ctx.getAssets().open("cachedSummaryManifest.json"), path.getPath(), "cachedSummaryManifestBAK.json");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Path", path.getPath()).putString("AccountId", "12")
				.putString("AppId", "34").putString("appUniqueID", "device-1").putInt("DesignMode", 0)
				.putString("BaseUrl", Parsing.getDataFromCbs(ctx.getAssets().open("cbs.json")).CDNBaseURL).commit();
		return path;
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
