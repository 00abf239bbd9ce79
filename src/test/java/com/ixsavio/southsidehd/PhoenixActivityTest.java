/*
 * Starts PhoenixActivity twice on a clean app. The first start unpacks the bundled app, refreshes
 * the summary from the server and opens registration. The second start finds the files in place
 * and goes straight to Main. The static next helper waits for whichever activity a screen starts
 * and is shared with the other tests.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoenixActivityTest {

	/**
	 * Polls with AppFiles.waitFor until the activity has started another. The one-element array
	 * lets the lambda hand back what it found, because a lambda can only capture effectively final
	 * locals. getNextStartedActivity consumes the intent it returns, so repeated calls yield
	 * successive starts.
	 */
	static Intent next(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		AppFiles.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstStartUnpacksTheAppAndOpensRegistrationLaterStartsOpenTheTabs() throws Exception {
		TestServer.start();
		Intent intent = next(Robolectric.buildActivity(PhoenixActivity.class).setup().get());
		assertEquals(FirstTimeSetup.class.getName(), intent.getComponent().getClassName());

		// Any activity's context reaches the same default preferences the app wrote.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(Activity.class).get());
		String path = prefs.getString("Path", "");
		assertEquals("34", prefs.getString("AppId", ""));
		assertEquals("Southside", prefs.getString("AppName", "")); // a captured screen is saved as Path/Southside.png
		assertTrue(new File(path, "tab_home.png").exists());
		assertTrue(new File(path, "cachedManifest.json").exists());
		// the summary is refreshed from the server, the shipped one kept as the backup
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifest.json"));
		assertEquals("1", Parsing.getVersion(path + "/cachedSummaryManifestBAK.json"));

		// Clearing the static tab cache makes the second start load the tabs from the unpacked
		// files, so the check on the first tab's text tests what was unpacked.
		BaseActivity.appTabData = null;
		intent = next(Robolectric.buildActivity(PhoenixActivity.class).setup().get());
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		assertEquals("Home", BaseActivity.appTabData.get(0).TabText);
	}
}
