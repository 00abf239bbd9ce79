/*
 * Opens Setting from the app chooser, flips two toggles and saves with Done, then reopens Setting
 * and clears the cache twice. Toggle values are checked in the default SharedPreferences, and the
 * cache in the folder returned by AppFiles.install.
 */
package com.ixsavio.southsidehd;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void togglesAreSavedOnDoneAndClearCacheEmptiesTheAppFiles() throws Exception {
		File path = AppFiles.install();
		AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
		chooser.findViewById(R.id.btnAppChooserSetting).performClick();
		Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.tglBtnSettingLoading).performClick();
		setting.findViewById(R.id.tglBtnSettingShowScreenCapture).performClick();
		setting.findViewById(R.id.btnSettingDone).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
		// Each getBoolean default is the opposite of the expected value, so the assertion fails if
		// the key was never written.
		assertFalse(prefs.getBoolean("isLoading", true));
		assertTrue(prefs.getBoolean("shouldShowScreenCaptureTab", false));
		// Done saves and then closes the screen.
		assertTrue(setting.isFinishing());

		// A fresh Setting built without an intent: clearing the cache does not depend on how the
		// screen was opened.
		setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.btnSettingClearCache).performClick();
		assertEquals("Cached data cleared", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(path, "cachedManifest.json").exists());
		// The second press finds nothing left and reports that, instead of repeating the clear
		// message.
		setting.findViewById(R.id.btnSettingClearCache).performClick();
		assertEquals("The cache is already empty", ShadowToast.getTextOfLatestToast());
	}
}
