/*
 * Tests the parked-car screens with and without a map. With the map, the test places the device
 * and waits for its overlay. It names the space through a dialog, then marks and unmarks the spot
 * in the default SharedPreferences while the overlay count goes from 1 to 2 and back to 1. It sets
 * a one-minute timer, checks the scheduled RTC_WAKEUP alarm, and hands the alarm's saved Intent to
 * TimeBroadCast. The map-less case checks that a new screen instance shows the timer-set
 * background while carparkedtimer is true.
 */
package com.ixsavio.southsidehd.carparking;

import static com.ixsavio.southsidehd.AppFiles.deviceAt;
import static com.ixsavio.southsidehd.AppFiles.install;
import static com.ixsavio.southsidehd.AppFiles.tab;
import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarParkingWithMapTest {

	/** Picks 0 h 1 min in the timer's NumberPicker. */
	static void setOneMinuteTimer(Button timer) {
		// Opens the picker. One press of the plus button moves the minutes from 0 to 1, and Set
		// applies the value.
		timer.performClick();
		// getLatestDialog returns the dialog shown most recently, so it must be read right after
		// the click that opens the picker.
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btnNPickSecondPlush).performClick();
		picker.findViewById(R.id.btnNPickSet).performClick();
	}

	@Test
	public void CarParkingWithMap() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		deviceAt(host, 36.84690, -76.29120);
		install();
		CarParkingWithMap car = Robolectric.buildActivity(CarParkingWithMap.class, tab("WhereParked")).setup().get();
		final MapView map = (MapView) car.findViewById(R.id.mapViewCarParkedWithMap);
		// One overlay exists before any spot is marked; marking adds a second.
		waitFor(() -> map.getOverlays().size() == 1);
		// The map centres on the device: 36.84690 × 1,000,000 = 36846900 microdegrees.
		assertEquals(36846900, map.getMapCenter().getLatitudeE6());

		car.findViewById(R.id.btnCarParkedWithMapSetTitle).performClick();
		Dialog space = ShadowDialog.getLatestDialog();
		// Pressing OK with an empty space field is refused with the msgEnterSpace toast, so the
		// dialog is opened a second time with text.
		space.findViewById(R.id.btnCarParkedDialogOk).performClick();
		assertEquals(car.getString(R.string.msgEnterSpace), ShadowToast.getTextOfLatestToast());
		car.findViewById(R.id.btnCarParkedWithMapSetTitle).performClick();
		space = ShadowDialog.getLatestDialog();
		((EditText) space.findViewById(R.id.edtCarParkedDialog)).setText("B12");
		space.findViewById(R.id.btnCarParkedDialogOk).performClick();
		assertEquals("B12", ((TextView) car.findViewById(R.id.txtCarParkedWithMapTitle)).getText().toString());

		Button mark = (Button) car.findViewById(R.id.btnCarParkedWithMapMarkLocation);
		mark.performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(car);
		assertTrue(prefs.getBoolean("carparkedhasparked", false));
		// The latitude is stored as a string with five decimals, the same as the value given to
		// deviceAt.
		assertEquals("36.84690", prefs.getString("carparkedlatitude", ""));
		assertEquals(2, map.getOverlays().size());
		// While a spot is marked, the same button reads Remove, and a second click clears the spot
		// and its overlay.
		assertEquals(car.getString(R.string.btnRemove), mark.getText().toString());
		mark.performClick();
		assertFalse(prefs.getBoolean("carparkedhasparked", true));
		assertEquals(1, map.getOverlays().size());

		// The alarm time is checked to lie between before + 60000 ms and now + 60000 ms, which is
		// one minute from when the timer was set.
		long before = System.currentTimeMillis();
		setOneMinuteTimer((Button) car.findViewById(R.id.btnCarParkedWithMapTimer));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) car.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		assertTrue(prefs.getBoolean("carparkedtimer", false));
		final TextView remaining = (TextView) car.findViewById(R.id.txtCarParkingWithMapRemainingTime);
		// The prefix matches any single-digit minute, so both 00 : 01 and 00 : 00 pass while the
		// countdown ticks.
		waitFor(() -> remaining.getText().toString().startsWith("Remaining : (00 : 0"));

		// the alarm goes off: TimeBroadCast clears the timer and posts the expiry notification
		long received = System.nanoTime();
		// getSavedIntent takes the Intent out of the alarm's PendingIntent, so the receiver gets
		// what the alarm would deliver.
		new TimeBroadCast().onReceive(car.getApplicationContext(), shadowOf(alarm.operation).getSavedIntent());
		// 2,000,000,000 ns is 2 s, well under the 4 s wake lock, so a receiver that waits on the
		// lock would fail here.
		assertTrue(System.nanoTime() - received < 2000000000L); // returns at once, not after the wake lock's 4 s
		assertFalse(prefs.getBoolean("carparkedtimer", true));
		assertEquals(1, shadowOf((NotificationManager) car.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}

	@Test
	public void withoutMapTheTimerIconAfterReturningFollowsTheRunningTimer() throws Exception {
		install();
		CarParkingWithoutMap car = Robolectric.buildActivity(CarParkingWithoutMap.class).setup().get();
		Button timer = (Button) car.findViewById(R.id.btnCarParkedWithoutMapTimer);
		setOneMinuteTimer(timer);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(car).getBoolean("carparkedtimer", false));

		// A second instance reads only the stored preferences, so its icon must come from
		// carparkedtimer rather than from the first screen's state.
		CarParkingWithoutMap again = Robolectric.buildActivity(CarParkingWithoutMap.class).setup().get();
		Button timerAgain = (Button) again.findViewById(R.id.btnCarParkedWithoutMapTimer);
		// getCreatedFromResId tells which drawable resource the background was inflated from.
		assertEquals(R.drawable.timerset, shadowOf(timerAgain.getBackground()).getCreatedFromResId());
	}
}
