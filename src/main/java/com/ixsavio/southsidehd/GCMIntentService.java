/*
 * Handles push callbacks from the Google Cloud Messaging client library through
 * GCMBaseIntentService. onMessage turns each incoming message into a notification. That
 * notification opens Messages with the message id when a usable id arrives, or PhoenixActivity
 * otherwise. onRegistered sends the new registration token to a relay push server with a client
 * id, client key and the stored device id. The id and key come from the package name or from the
 * bundled cbs.json asset. Errors, recoverable errors and unregistration are only logged.
 */
package com.ixsavio.southsidehd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixsavio.southsidehd.messages.Messages;
import com.ixsavio.southsidehd.model.PushNotificationData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The base class uses this sender id when registering the device for push.
		super(MyApplication.GCM_SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "onError. Error Id : " + errorId);
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {

		String message = intent.getStringExtra("message");
		String messageId = intent.getStringExtra("messageID");
		Log.i(TAG, "onMessage. Message : " + message);
		Util.logMessage(false, TAG, "Message Id " +messageId);
		// An id counts only when it is non-null, not blank after trimming and not the text "null"
		// in any case, so "NULL" takes the generic branch.
		if(messageId!=null && !messageId.toString().trim().equals("") &&!messageId.toString().trim().equalsIgnoreCase("null")){
			// notifies user
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(icon, message, when);

			String title = ctx.getString(R.string.app_name);
			Intent notificationIntent = new Intent(ctx, Messages.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Messages reads the id from the "intentMessageId" extra.
			notificationIntent.putExtra("intentMessageId", messageId);
			
			// A fresh action makes each intent differ from earlier ones under Intent.filterEquals,
			// so every PendingIntent carries its own extras.
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			
			// set intent so it does not start a new activity
			int uniquePendingIntentRequestCode = (int) (System.currentTimeMillis() & 0xfffffff);
			PendingIntent intent1 = PendingIntent.getActivity(ctx, uniquePendingIntentRequestCode, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(ctx, title, message, intent1);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Both branches use notification id 0, so each new push replaces the previous
			// notification.
			notificationManager.notify(0, notification);
		}else{
			// notifies user
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
			// The ticker falls back to an empty string when no message arrives; the title and
			// content still receive the raw message.
			String tickerText = "";
			if(message !=null)
				tickerText =message;
			NotificationManager notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(icon, tickerText, when);
			
			String title = ctx.getString(R.string.app_name);
			// The generic branch opens PhoenixActivity with no extras.
			Intent notificationIntent = new Intent(ctx, PhoenixActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			
			
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			// set intent so it does not start a new activity
			int uniquePendingIntentRequestCode = (int) (System.currentTimeMillis() & 0xfffffff);
			PendingIntent intent1 = PendingIntent.getActivity(ctx, uniquePendingIntentRequestCode, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification.setLatestEventInfo(ctx, title, message, intent1);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
		}
	}

	@Override
	protected void onRegistered(Context ctx, String gcmPushRegistrationToken) {
		Log.i(TAG, "onRegistered. Registration Id : " + gcmPushRegistrationToken);
		
		Util.logMessage(false,TAG, "REGISTERING DEVICE TOKEN WITH RELAY");
		
		SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		PushNotificationData pushData = null;
		try {
			// The asset values are used only for packages without a hard-coded id and key below.
			pushData = Parsing.getDataForPushNotification(ctx.getAssets().open("cbs.json"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String url = "https://push.appvendor.example/PushServer/RelayPush/PushRegister";
		
		HttpRequest httpRequest = new HttpRequest();
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		String nitroPushAPIKey;
		// Two package names get fixed CID and key constants; any other builds CID as
		// "accountId.appId", e.g. account 12 and app 34 give "12.34".
		if(getApplicationContext().getPackageName().toString().trim().equals("com.ixsavio.phoenix") )
		{
			nameValuePair.add(new BasicNameValuePair("CID", "0.1"));
			nitroPushAPIKey = "PHOENIX_PUSH_API_KEY";	
		}else if(getApplicationContext().getPackageName().toString().trim().equals("com.crashbangstudios.appviewer")){
			nameValuePair.add(new BasicNameValuePair("CID", "0.0"));
			nitroPushAPIKey = "APPVIEWER_PUSH_API_KEY";
		}else{
			String cid = pushData.accountId.toString()+"."+pushData.appId.toString();
			nameValuePair.add(new BasicNameValuePair("CID",cid ));
			nitroPushAPIKey = pushData.NitroPushClientAPIKey;
		}
		nameValuePair.add(new BasicNameValuePair("ProviderToken", gcmPushRegistrationToken));
		nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
		nameValuePair.add(new BasicNameValuePair("ClientToken", nitroPushAPIKey));
		
		// The appUniqueID preference is sent as the device id, or an empty string if it was never
		// stored.
		String DeviceId = applicationPreferences.getString("appUniqueID", "");
		nameValuePair.add(new BasicNameValuePair("DeviceID", DeviceId));
		try {
			// The response is only logged, and a failure here is logged without a retry.
			String response = httpRequest.postData(url, nameValuePair);
			Util.logMessage(false,TAG, "Updating RelayPush with registration information response :: " +response);
		} catch (Exception e) {
			e.printStackTrace();
			Util.logMessage(false,TAG, "Error registering on RelayPush Server "+e.toString());
		}
	}

	@Override
	protected void onUnregistered(Context ctx, String regId) {
		Log.i(TAG, "onUnregistered. Registration Id : " + regId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "onRecoverableError. Error Id : " + errorId);
		// The base class result decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}
	
}
