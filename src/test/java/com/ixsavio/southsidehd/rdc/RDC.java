package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TestServer;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.PushNotificationData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** Test set-up for the deposit screens: the app's files and preferences as the start leaves them. */
final class RDC {
	static final String USER = "jsmith", PASSWORD = "deposit123";

	private RDC() {
	}

	/** Path holds the shipped manifest, the preferences name the shipped app; returns the RDC2 tab. */
	static AppTabs setUp() throws Exception {
		TestServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		File path = new File(ctx.getFilesDir(), "app");
		FileUtils.copyInputStreamToFile(ctx.getAssets().open("cachedManifest.json"), new File(path, "cachedManifest.json"));
		PushNotificationData cbs = Parsing.getDataForPushNotification(ctx.getAssets().open("cbs.json"));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Path", path.getPath())
				.putString("AccountId", cbs.accountId).putString("AppId", cbs.appId).putString("appUniqueID", "test-device")
				.putInt("DesignMode", 0).commit();
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		for (AppTabs tab : Util.getTabData(a))
			if (tab.ClassName.equals("RDC2"))
				return tab;
		throw new AssertionError("no RDC2 tab in the shipped manifest");
	}

	/** The RDC settings as RDCCheckSecurityOption loads them. */
	static void loadSettings() throws Exception {
		String path = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Path", "");
		RDCBaseActivity.rdcItem = RDCParsing.getRDCCredentialsAndSpecifications(path + "/cachedManifest.json");
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.call());
	}

	/** The title of the latest alert shown ("" while only a progress dialog is up). */
	static String alertTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence t = d == null ? null : shadowOf(d).getTitle();
		return t == null ? "" : t.toString();
	}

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
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/** A device with a back camera. */
	static void camera() {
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
		b.compress(Bitmap.CompressFormat.JPEG, 70, out);
		return new Intent().putExtra("imageData", out.toByteArray());
	}
}
