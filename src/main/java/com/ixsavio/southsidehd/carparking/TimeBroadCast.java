/*
 * Runs when the parking alarm fires and replaces any held wake lock with a new one that turns the
 * screen on. It clears the "carparkedtimer" flag and posts a "Parking Expired." notification that
 * opens AppChooserActivity with the intent's Latitude and Longitude extras. It then sends the
 * local "DisplayBroadcast" to CarParkingWithoutMap. The static wakeLock is shared with that
 * activity's receiver, which may release it early; otherwise a background thread releases it about
 * four seconds later.
 */
package com.ixsavio.southsidehd.carparking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.ixsavio.southsidehd.AppChooserActivity;
import com.ixsavio.southsidehd.R;

/**
 * Broad cast receiver to receive the broad cast for showing the notification
 * when the parking timer expires.
 * 
 */
public class TimeBroadCast extends BroadcastReceiver {
	/**
	 * Static so that a later broadcast and the activity's receiver can release the lock an earlier
	 * onReceive acquired.
	 */
	public static PowerManager.WakeLock wakeLock;
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Releasing the previous lock first keeps an older lock from staying held after the field
		// is overwritten.
		if(TimeBroadCast.wakeLock!=null && TimeBroadCast.wakeLock.isHeld()) {
			TimeBroadCast.wakeLock.release();
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE,
				"ParkedScreenTAG");
		// Acquired with no timeout; it is released only by the delayed thread below or by
		// CarParkingWithoutMap.DisplayBroadcast.
		wakeLock.acquire();
		
		extras = new Bundle();
		extras.putString("Latitude", intent.getStringExtra("Latitude"));
		extras.putString("Longitude", intent.getStringExtra("Longitude"));
		SharedPreferences.Editor edit = applicationPreferences.edit();
		// Cleared so that the timer button shows the unset icon and opens the picker on its next
		// click.
		edit.putBoolean("carparkedtimer",
				false);
		edit.commit();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = "Phoenix";
		long when = System.currentTimeMillis();
		CharSequence contentTitle = "Parking Expired.";
		CharSequence contentText = "Your parking timer has expired.";
		Intent nIntent = new Intent(context, AppChooserActivity.class).putExtras(extras);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				nIntent, 0);
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(new Intent("DisplayBroadcast"));
		// The fixed id 0 makes a new expiry replace an earlier notification instead of adding
		// another.
		mNotificationManager.notify(0, notification);
		
		// The wait runs on a thread of its own, so onReceive returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//Keep the wake lock for a short while after showing the notification
					Thread.sleep(4000);
					// Reads the static field, so if another broadcast replaced the lock within
					// these four seconds, the newer lock is the one released.
					if(wakeLock!=null && wakeLock.isHeld()) {
						wakeLock.release();
					}
				} catch (InterruptedException e) {
					if(wakeLock!=null && wakeLock.isHeld()) {
						wakeLock.release();
					}
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	Bundle extras;
}
