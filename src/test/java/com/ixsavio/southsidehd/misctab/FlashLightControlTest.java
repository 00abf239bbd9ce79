/*
 * Checks the flashlight screen. With camera and flash features, each button press switches the
 * camera's flash mode between torch and off; without them, the button is disabled.
 */
package com.ixsavio.southsidehd.misctab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashLightControlTest {
	@Test
	public void torchTurnsOnAndOffThroughTheFlashMode() throws Exception {
		AppFiles.install();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The features are set before the activity is built, so its setup sees them.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		FlashLightControl screen = Robolectric.buildActivity(FlashLightControl.class, AppFiles.tab("Flashlight")).setup().get();
		// The activity's private camera field is read by reflection so the test can inspect its
		// parameters.
		Camera camera = ReflectionHelpers.getField(screen, "cam");
		// Only off and torch are offered as supported flash modes.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		// The first press turns the torch on, and the second turns it back off.
		screen.findViewById(R.id.btnFlashLight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		screen.findViewById(R.id.btnFlashLight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void withoutFlashTheButtonIsDisabled() throws Exception {
		AppFiles.install();
		// No camera features are set here, so the button stays disabled.
		FlashLightControl screen = Robolectric.buildActivity(FlashLightControl.class, AppFiles.tab("Flashlight")).setup().get();
		assertFalse(screen.findViewById(R.id.btnFlashLight).isEnabled());
	}
}
