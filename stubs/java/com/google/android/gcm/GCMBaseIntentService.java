package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm), which no
 * registry serves. It hands the registration and the messages delivered to the service to the app's
 * callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** A recoverable error would be retried; this stand-in never reports one. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** The registration that GCMRegistrar.register delivers, or a pushed message. */
	@Override
	protected void onHandleIntent(Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		// Unlike the library, error and unregistration intents never reach onError or
		// onUnregistered here.
		if (ACTION_REGISTRATION.equals(intent.getAction()) && registrationId != null) {
			GCMRegistrar.setRegistrationId(getApplicationContext(), registrationId);
			onRegistered(getApplicationContext(), registrationId);
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(getApplicationContext(), intent);
		}
	}
}
