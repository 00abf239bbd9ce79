/*
 * Turns on screen capture in the settings, takes a shot from the tip calculator's capture icon,
 * and uploads it. Uploading before any shot gives a toast asking for one. After the icon click,
 * the shot is a non-empty file whose path is in the started intent. That intent rebuilds the
 * settings screen, whose upload toast reports the file's byte count.
 */
package com.ixsavio.southsidehd.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.misctab.TipCalc;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode gives real bitmap drawing, so the saved shot has content and a non-zero
 * length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureSettingsTest {
	@Test
	public void captureIconSavesTheScreenAndTheShotIsUploaded() throws Exception {
		AppFiles.install();
		ScreenCaptureSettings settings = Robolectric.buildActivity(ScreenCaptureSettings.class, AppFiles.tab("Screen Capture")).setup().get();
		settings.findViewById(R.id.llScreenCaptureSettingsUploadScreen).performClick();
		assertEquals("No Screen shot to upload. Please take a screen shot and try again.", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.tbScreenCaptureSettingsCaptureScreen).performClick();
		// The toggle stores its state as allowScreenShot in the default preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("allowScreenShot", false));

		TipCalc screen = Robolectric.buildActivity(TipCalc.class, AppFiles.tab("Tip Calc")).setup().get();
		// With allowScreenShot on, the capture icon shows on another screen.
		assertEquals(View.VISIBLE, screen.ivScreenCapture.getVisibility());
		screen.ivScreenCapture.performClick();
		Intent shot = shadowOf(screen).getNextStartedActivity();
		File png = new File(shot.getStringExtra("filePath"));
		assertTrue(png.length() > 0);

		ScreenCaptureSettings upload = Robolectric.buildActivity(ScreenCaptureSettings.class, shot).setup().get();
		upload.findViewById(R.id.llScreenCaptureSettingsUploadScreen).performClick();
		AppFiles.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Screen shot uploaded"));
		// The expected byte count is taken from the file itself, so the toast must report exactly
		// the saved size.
		assertEquals("Screen shot uploaded (" + png.length() + " bytes)", ShadowToast.getTextOfLatestToast());
	}
}
