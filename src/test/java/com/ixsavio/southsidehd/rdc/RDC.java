package com.ixsavio.southsidehd.rdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** Test support for the deposit screens: the RDC settings, log-in, camera and picture. */
final class RDC {
	static final String USER = "jsmith", PASSWORD = "deposit123";

	private RDC() {
	}

	/** The RDC settings as RDCCheckSecurityOption loads them. */
	static void loadSettings() throws Exception {
		// The settings file is read from under the "Path" preference, so the test sees the same
		// cached manifest the screens read.
		String path = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Path", "");
		// rdcItem is static, so every screen built later in the same test uses these settings.
		RDCBaseActivity.rdcItem = RDCParsing.getRDCCredentialsAndSpecifications(path + "/cachedManifest.json");
	}

	/** The title of the latest alert shown ("" while only a progress dialog is up). */
	static String alertTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Both a missing dialog and a missing title give "", so waitFor conditions can call equals
		// without a null check.
		CharSequence t = d == null ? null : shadowOf(d).getTitle();
		return t == null ? "" : t.toString();
	}

	/**
	 * This consumes the intent: a second call returns the next one started, or null when there is
	 * none.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in on the login screen, as the user does; returns once the menu is started. */
	static Intent logIn(String user, String password) throws Exception {
		loadSettings();
		final RDCLoginScreen login = Robolectric.buildActivity(RDCLoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.etRDCLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.etRDCLoginPassword)).setText(password);
		login.findViewById(R.id.btnRDCLoginLogin).performClick();
		// The login reply is awaited. peek leaves the intent in place so next() can still return
		// it.
		AppFiles.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** A device with a back camera. */
	static void camera() {
		// The camera screens need the camera feature and a back-facing camera at id 0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** What CameraOverlayActivity hands back: the cropped picture as JPEG bytes. */
	static Intent picture() {
		Bitmap b = Bitmap.createBitmap(400, 180, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A plain white 400 by 180 JPEG is enough picture for the screens that take it.
		b.compress(Bitmap.CompressFormat.JPEG, 70, out);
		return new Intent().putExtra("imageData", out.toByteArray());
	}
}
