/*
 * Tests the QR scan tab by faking the scanner round trip. scan() presses the Scan button, checks
 * the scanner intent, hands a SCAN_RESULT back and returns whatever the screen starts next. Plain
 * addresses and JSON codes with a type and url go either to the web page display or to the video
 * player. The player is closed either by completion or by its Close button, and text that is
 * neither form raises an alert. The first two tests switch the camera feature on through the
 * package manager shadow; the third leaves it off and expects Scan disabled.
 */
package com.ixsavio.southsidehd.qrscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
	/**
	 * These two addresses are expected to route differently: PAGE to the web page display and CLIP
	 * to the player.
	 */
	private static final String PAGE = "https://media.example/media/specials.html";
	private static final String CLIP = "https://media.example/media/welcome.mp4";

	/** Presses Scan and hands the scanner's result back; returns what the screen starts then. */
	private static Intent scan(QRScanActivity activity, String text) {
		activity.findViewById(R.id.btnQRcodeScane).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// The scanner is started with the zxing SCAN action, and its reply is delivered with
		// RESULT_OK.
		assertEquals("com.google.zxing.client.android.SCAN", capture.getAction());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		// This is null if the screen started nothing after handling the result.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void scanOpensPagesAndPlaysMediaThenReturnsToTheScanner() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppFiles.install();
		QRScanActivity qr = Robolectric.buildActivity(QRScanActivity.class, AppFiles.tab("QRScan")).setup().get();
		Intent page = scan(qr, PAGE);
		assertEquals(WebPageDisplay.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGE, page.getStringExtra("Url"));

		Intent media = scan(qr, CLIP);
		assertEquals(PlayVideo.class.getName(), media.getComponent().getClassName());
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, media).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vdoView));
		assertEquals(CLIP, video.getVideoURIString());
		// Calling the completion listener by hand simulates the end of the clip; the player then
		// finishes and starts the scanner again.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		// The scanner reopened after playing has no tab extras and still opens pages.
		QRScanActivity again = Robolectric.buildActivity(QRScanActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
		assertEquals(PAGE, scan(again, PAGE).getStringExtra("Url"));
	}

	@Test
	public void jsonCodesAreReadAndOtherTextIsRejected() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppFiles.install();
		QRScanActivity qr = Robolectric.buildActivity(QRScanActivity.class, AppFiles.tab("QRScan")).setup().get();
		// JSON type 2 opens the page with ScalePage false; the default of true passed to
		// getBooleanExtra makes the check fail if the extra is absent.
		Intent page = scan(qr, "{\"type\":\"2\",\"url\":\"" + PAGE + "\"}");
		assertEquals(PAGE, page.getStringExtra("Url"));
		assertFalse(page.getBooleanExtra("ScalePage", true));
		// JSON type 3 opens the clip in the player.
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, scan(qr, "{\"type\":\"3\",\"url\":\"" + CLIP + "\"}"))
				.setup().get();
		assertEquals(CLIP, shadowOf((VideoView) player.findViewById(R.id.vdoView)).getVideoURIString());
		// Close stops the clip and leaves the player.
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN stamped with the current uptime is enough for Close to finish the
		// player.
		player.findViewById(R.id.btnVideoClose).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(player.isFinishing());

		scan(qr, "not a code");
		// The rejection is read from the latest alert dialog, not from the intent scan() returns.
		assertEquals("This is not valid string",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutCameraTheScanButtonIsOff() throws Exception {
		// The camera feature is not set in this test, so the screen reports that no camera was
		// detected and disables Scan.
		AppFiles.install();
		QRScanActivity qr = Robolectric.buildActivity(QRScanActivity.class, AppFiles.tab("QRScan")).setup().get();
		assertFalse(qr.findViewById(R.id.btnQRcodeScane).isEnabled());
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("No camera detected"));
	}
}
