/*
 * Checks push handling end to end. Building Main starts GCMIntentService with a registration
 * intent, and the service sends the device token and ids to the relay. Pushed messages post a
 * notification whose intent opens Messages, or PhoenixActivity when the message has no id. The
 * service works off the test thread, so each step polls with AppFiles.waitFor until the log line
 * or the notification appears. appTabData is cleared first because it is a static cache shared
 * between tests.
 */
package com.ixsavio.southsidehd;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixsavio.southsidehd.messages.Messages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * Returns the JSON body the service logged for the relay's answer, or null until that line has
	 * been logged.
	 */
	private static String relayAnswer() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService"))
			if (item.msg.contains("registration information response :: "))
				return item.msg.substring(item.msg.indexOf(":: ") + 3);
		return null;
	}

	@Test
	public void mainRegistersThePushTokenWithTheRelayAndAMessageOpensMessages() throws Exception {
		AppFiles.install();
		BaseActivity.appTabData = null;
		Robolectric.buildActivity(Main.class).setup();
		// Main starts the registration service while it is being created, and the started intent
		// carries registration_id.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		// buildService(...).create() only creates the service, so the registration intent is
		// handed to onStartCommand by hand.
		service.onStartCommand(registration, 0, 1);
		// the relay answers with what the device registered, which the service logs
		AppFiles.waitFor(() -> relayAnswer() != null);
		JSONObject relay = new JSONObject(relayAnswer());
		assertEquals(registration.getStringExtra("registration_id"), relay.getString("ProviderToken"));
		// CID carries the installed account id and app id joined by a dot, 12 and 34 giving
		// "12.34".
		assertEquals("12.34", relay.getString("CID"));
		assertEquals("device-1", relay.getString("DeviceID"));

		// Each delivery uses its own startId, 2 and then 3, after the registration's 1.
		Intent opened = deliver(service, new Intent().putExtra("message", "Branch closed today").putExtra("messageID", "7"), 2);
		assertEquals(Messages.class.getName(), opened.getComponent().getClassName());
		assertEquals("7", opened.getStringExtra("intentMessageId"));
		// a message without an id opens the app
		opened = deliver(service, new Intent().putExtra("message", "Welcome"), 3);
		assertEquals(PhoenixActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Delivers a pushed message to the service as GCM does; returns what the notification it posts opens. */
	private static Intent deliver(GCMIntentService service, Intent message, int startId) throws Exception {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reference comparison: the wait below ends once a new Notification object is posted under
		// id 0. On the first delivery before is null.
		Notification before = shadowOf(manager).getNotification(0);
		service.onStartCommand(message.setAction(GCMBaseIntentService.ACTION_MESSAGE), 0, startId);
		AppFiles.waitFor(() -> shadowOf(manager).getNotification(0) != before);
		// getSavedIntent unwraps the PendingIntent to the Intent the notification will open.
		return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
	}
}
