/*
 * Drives DownloadProgress in design mode from an already-fetched summary manifest. It then checks
 * the files the download unpacks, the cached app manifest and the summary backup, and that the
 * flow moves on to ShowDefaultImage and then Main. The preferences and the summary file are
 * prepared first so that DownloadProgress finds them when it is created. PhoenixActivityTest.next
 * waits for each started activity in turn, and TestServer.start runs before anything is fetched
 * over the network.
 */
package com.ixsavio.southsidehd;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressTest {

	@Test
	public void designerDownloadFetchesTheListedFilesThenShowsTheDefaultImageThenTheTabs() throws Exception {
		// Behind the app-status check: the state AppChooserActivity leaves, with the summary fetched
		TestServer.start();
		File path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Phoenix/Media/34");
		String baseUrl = "http://apps.vendor.example/data/12/out/34/v2";
		// Fetches the summary from the server into the app folder under the cached summary name.
		// This is the same state the chooser leaves behind.
		Parsing.makeNewFile(baseUrl + "/android_files.json", path.getPath(), "cachedSummaryManifest.json");
		// commit writes synchronously, so design mode, the ids, the base URL and the folder are
		// all stored before the activity below is built and reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("DesignMode", 1)
				.putString("AccountId", "12").putString("AppId", "34").putString("BaseUrl", baseUrl).putString("Path", path.getPath()).commit();

		// The "Class" extra names the screen the download was started from.
		DownloadProgress progress = Robolectric.buildActivity(DownloadProgress.class,
				new Intent().putExtra("Class", "AppChooser")).setup().get();
		Intent next = PhoenixActivityTest.next(progress);
		assertEquals(ShowDefaultImage.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(path, "tab_home.png").exists());
		assertTrue(new File(path, "tab_item.png").exists()); // mdpi_ file of this screen, prefix dropped
		// The density variant not chosen for this screen is never written, under either name.
		assertFalse(new File(path, "hdpi_tab_item.png").exists());
		assertTrue(new File(path, "default.png").exists());
		// the app manifest as served (with its PIN) became the cached manifest
		assertEquals("4321", new JSONObject(Util.convertStreamToString(new FileInputStream(new File(path, "cachedManifest.json")))).getString("pin"));
		// The summary written before the download becomes the backup, so the backup holds version
		// "2", the one fetched from the server.
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifestBAK.json"));

		// ShowDefaultImage is built from the very intent DownloadProgress started, so it receives
		// that intent's extras.
		next = PhoenixActivityTest.next(Robolectric.buildActivity(ShowDefaultImage.class, next).setup().get());
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}
}
