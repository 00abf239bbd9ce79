/*
 * Covers WebPageDisplay: loading a remote page with its toolbar, and handling phone, mail, map and
 * tab-target links. It also covers fetching a missing local page, a shake that sends the debug
 * log, the one-time warning for web banking, and closing the RDC help on a local broadcast. Each
 * test installs the app with AppFiles.install and opens the screen through open. open keeps the
 * activity in the screen field, which click and the assertions then read.
 */
package com.ixsavio.southsidehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.misctab.PrayerRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class WebPageDisplayTest {
	/**
	 * The activity last built by open; click reads its started activities.
	 */
	private WebPageDisplay screen;

	private WebView open(Intent intent) {
		screen = Robolectric.buildActivity(WebPageDisplay.class, intent).setup().get();
		// The WebView is added at runtime as the first child of this layout, so it is fetched by
		// position.
		return (WebView) ((LinearLayout) screen.findViewById(R.id.ll_webviewDisplay1_firstWebview)).getChildAt(0);
	}

	private Intent click(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Every link must be claimed by the app's client (true) rather than loaded in the view;
		// what it starts, if anything, is returned.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void remotePageWithToolbarPhoneMailAndTabLinks() throws Exception {
		AppFiles.install();
		WebView web = open(AppFiles.tab("Web"));
		assertEquals("http://web.example/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutWebViewNavigation).getVisibility());
		screen.findViewById(R.id.btnWebViewRefresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Back only navigates when the view reports it can go back, so the shadow is told so
		// first.
		shadowOf(web).setCanGoBack(true);
		screen.findViewById(R.id.btnWebViewBack).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		Intent dial = click(web, "tel:5550100");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		Intent mail = click(web, "mailto:help@bank.example");
		assertEquals("help@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// A geo: link is handed out as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, click(web, "geo:0,0?q=Main+Street").getAction());
		// the page's <a href="http://none" target="Prayer Request"> opens that tab (beyond the tab bar)
		assertEquals(PrayerRequest.class.getName(), click(web, "http://none/").getComponent().getClassName());
	}

	@Test
	public void missingLocalPageIsFetchedAndItsTabLinkSwitchesTab() throws Exception {
		File path = AppFiles.install();
		assertTrue(new File(path, "home.html").delete()); // as an update that drops it leaves the folder
		final WebView web = open(AppFiles.tab("Home"));
		// The missing page is fetched in the background, so the test waits until the view has
		// loaded something.
		AppFiles.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("file://" + path + "/home.html", shadowOf(web).getLastLoadedUrl());
		// A non-empty file shows the page was downloaded back into the folder before being loaded
		// from it.
		assertTrue(new File(path, "home.html").length() > 0);

		// target "Messages" is the third tab of the bar: Main is asked to switch to it
		assertNull(click(web, "http://none/"));
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("tab_id", broadcast.getAction());
		// 2 is the zero-based index of the third tab.
		assertEquals(2, broadcast.getIntExtra("WEB_TAB_ID", -1));
	}

	@Test
	public void shakingTheAboutPageSendsTheDebugLog() throws Exception {
		File path = AppFiles.install();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager shadow = shadowOf(sensors);
		// The accelerometer must exist before the screen opens, since the screen looks for it when
		// created.
		shadow.addSensor(accelerometer);
		open(AppFiles.tab("About"));
		// The installed about page has the app version filled in.
		assertTrue(new String(Files.readAllBytes(new File(path, "about.html").toPath()), StandardCharsets.UTF_8).contains("Application version: 1.0"));
		// Sends three readings with a strong sideways acceleration; the screen then writes
		// writeLog.cbs and starts a send intent whose text mentions cachedManifest.json.
		for (int i = 0; i < 3; i++)
			shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 25, 0, 9.8f }).build());
		assertTrue(new File(path, "writeLog.cbs").exists());
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("cachedManifest.json"));
	}

	@Test
	public void webOnlineBankingShowsItsWarningOnce() throws Exception {
		File manifest = new File(AppFiles.install(), "cachedManifest.json");
		String json = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
		// the web login instead of the native one
		Files.write(manifest.toPath(), json.replace("\"mobileBankingType\": 1", "\"mobileBankingType\": 0").getBytes(StandardCharsets.UTF_8));
		open(AppFiles.tab("Online Banking"));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("Never share your password. The bank will never ask for it.", shadowOf(warning).getMessage().toString());
		warning.dismiss();
		// On the second opening the warning is not shown again; the latest dialog is the progress
		// dialog of the page load.
		open(AppFiles.tab("Online Banking"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void rdcHelpGuideClosesWhenRdcFinishes() throws Exception {
		AppFiles.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageDisplay.class);
		// The Url extra holds markup itself, which the screen loads as data with a base URL rather
		// than as an address.
		intent.putExtra("Url", "<html><body>How to deposit a check</body></html>");
		intent.putExtra("ClassName", "RDCMenuScreen");
		WebView web = open(intent);
		assertEquals("<html><body>How to deposit a check</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("FinishRDCActivities"));
		// Idling the main looper delivers the local broadcast, so its receiver has run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
