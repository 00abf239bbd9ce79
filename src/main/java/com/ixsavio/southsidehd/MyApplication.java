package com.ixsavio.southsidehd;

import android.app.Application;

/**
 * The application: holds the push sender id and whether the app went to the background.
 */
public class MyApplication extends Application {

	/** The sender id the app registers with for push messages. */
	public static final String GCM_SENDER_ID = "100000000001";

	/**
	 * Not stored anywhere, so every new process starts with false.
	 */
	private boolean applicationInBackground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so the preferences are ready for every
		// screen.
		NitroPreferenceManager.init(this);
	}

	public boolean isApplicationInBackground() {
		return applicationInBackground;
	}

	public void setApplicationInBackground(boolean applicationInBackground) {
		this.applicationInBackground = applicationInBackground;
	}
}
