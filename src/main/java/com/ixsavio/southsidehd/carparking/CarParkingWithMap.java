/*
 * Shows the device's current position on a map and lets the user save it as the parked-car spot in
 * shared preferences. It also runs a parking countdown backed by an AlarmManager alarm. onResume
 * shows a progress dialog and asks LocationOptimized for a fix; onLocationUpdateReceived formats
 * the coordinates and calls ShowMapView, which redraws the current-position marker and, while a
 * car is marked, the saved car marker. Choosing hours and minutes in the NumberPicker schedules a
 * wake-up broadcast to TimeBroadCast and starts a one-second Timer whose ticks reach the UI
 * through a Handler. The preference flags carparkedtimer and carparkedhasparked keep timer and
 * parking state across restarts of the activity.
 */
package com.ixsavio.southsidehd.carparking;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class CarParkingWithMap extends BaseMapActivity implements
		LocationOptimized.RegisterSingleLocationUpdate, NumberPicker.NumbePickerListner {

	private MapView mapView;
	private LocationOptimized myLocation;
	/**
	 * Stay empty until the first location fix. Marking a spot and calling ShowMapView both check
	 * for emptiness first, because ShowMapView parses these strings as doubles.
	 */
	private String strLatitude = "", strLongitude = "";
	private LinearLayout layoutHead, layoutBottom, layoutMainHead;
	private MapController mc;
	private ProgressDialog pd;
	private TextView txtTitle, txtHead, txtRemainingTime;
	private SharedPreferences applicationPreferences;
	private Button btnSetTitle, btnTimer, btnMarkLocation , btnHybridMode , btnStandardMode;
	private AlarmManager alarmManager;
	private Intent alarmIntent;
	private PendingIntent alarmPendingIntent;
	private final String TAG = "CarParkingWithMap";
	private Timer alarmTimer;
	private LocalBroadcastManager broadcastManager;
	private DisplayBroadcast displayBroadcast;
	/**
	 * Wall-clock time in milliseconds when the alarm fires. It is set in getSelectedNumber and
	 * read by DisplayBroadcast, and stays 0 if no timer has been picked in this activity instance.
	 */
	private long millis;
	
	/**
	 * Receives the local "DisplayBroadcast" action. It is registered in onCreate and unregistered
	 * in onDestroy, so it only acts while this activity exists.
	 */
	private class DisplayBroadcast extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Releases the wake lock held by TimeBroadCast only when it exists and is still held.
			// It then hands the stored alarm time to aquireLock.
			if (TimeBroadCast.wakeLock != null && TimeBroadCast.wakeLock.isHeld()) {
				TimeBroadCast.wakeLock.release();
			}
			aquireLock(millis);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carparkedwithmap);

		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutHead = (LinearLayout) findViewById(R.id.layoutCarParkedWithMapHead);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutCarParkedWithMapBottom);
		layoutMainHead = (LinearLayout) findViewById(R.id.layoutCarParkedWithMapMainHead);
		btnSetTitle = (Button) findViewById(R.id.btnCarParkedWithMapSetTitle);
		btnTimer = (Button) findViewById(R.id.btnCarParkedWithMapTimer);
		btnMarkLocation = (Button) findViewById(R.id.btnCarParkedWithMapMarkLocation);
		btnStandardMode = (Button) findViewById(R.id.btnCarParkedWithMapStandardView);
		btnHybridMode = (Button) findViewById(R.id.btnCarParkedWithMapHybridView);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		txtTitle = (TextView) findViewById(R.id.txtCarParkedWithMapTitle);
		txtHead = (TextView) findViewById(R.id.txtCarParkWithMapHead);
		txtRemainingTime = (TextView) findViewById(R.id.txtCarParkingWithMapRemainingTime);

		mapView = (MapView) findViewById(R.id.mapViewCarParkedWithMap);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(CarParkingWithMap.this);
		myLocation = new LocationOptimized(CarParkingWithMap.this);

		// Color.parseColor rejects strings it cannot parse, including the empty default. The
		// GlobalText, LightBackgroundColor and Navbar preferences must therefore hold valid colour
		// strings before this activity opens.
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		layoutBottom.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		layoutMainHead.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(CarParkingWithMap.this,TimeBroadCast.class);
		// With no flags an alarm already set with request code 0 keeps its pending broadcast and
		// extras. Cancelling through this same PendingIntent later removes the set alarm.
		alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				0, alarmIntent, 0);

		// The action string must match the one the sender broadcasts, or onReceive never runs.
		IntentFilter filter = new IntentFilter("DisplayBroadcast");
		broadcastManager = LocalBroadcastManager.getInstance(CarParkingWithMap.this);
		displayBroadcast = new DisplayBroadcast();
		broadcastManager.registerReceiver(displayBroadcast, filter);

		startAnimation();
		btnSetTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		btnTimer.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// carparkedtimer set means a countdown is active, so the button offers to cancel
				// it; otherwise it opens the picker to start one.
				if (applicationPreferences.getBoolean("carparkedtimer", false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CarParkingWithMap.this);
					builder.setTitle("Cancel Confirmation");
					builder.setMessage("Are you sure you want to cancel the timer?");
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									btnTimer.setBackgroundResource(R.drawable.timer);
									SharedPreferences.Editor edit = applicationPreferences.edit();
									edit.putBoolean("carparkedtimer", false);
									edit.commit();
									
									// The countdown timer does not survive a restart of the activity
									if (alarmTimer != null) {
										alarmTimer.cancel();
										alarmTimer = null;
									}
									// Cancelling works because this PendingIntent matches the
									// alarm's one: same request code and target component. Intent
									// matching ignores extras, so the Latitude and Longitude added
									// later make no difference.
									alarmManager.cancel(alarmPendingIntent);
									txtRemainingTime.setText("");
									dialog.dismiss();
								}
							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.show();
				} else {
					NumberPicker numberPicker = new NumberPicker(
							CarParkingWithMap.this);
					numberPicker.setNumberPickerListener(CarParkingWithMap.this);
					// Allows at most 23 hours 59 minutes, 1439 minutes in all. Choosing 0 and 0
					// sets the alarm for now, and the first timer tick goes straight to the
					// finished branch.
					numberPicker.setFirstValue(0, 23);
					numberPicker.setSecondValue(0, 59);
					numberPicker.setFirstHeaderText("Hours");
					numberPicker.setSecondHeaderText("Minutes");
					numberPicker.show();
				}
			}
		});

		btnMarkLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label doubles as state: the mark-location text means nothing is
				// saved, anything else means a spot is saved and the click removes it.
				if (btnMarkLocation
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.btnMarkLocation))) {

					// No fix has arrived yet, so there are no coordinates to save.
					if (strLatitude.length() == 0 || strLongitude.length() == 0) {
						showProviderNotAvailableMessage(CarParkingWithMap.this);
						return;
					}
					btnMarkLocation.setText(getResources().getString(
							R.string.btnRemove));

					// carparkedhasparked is what ShowMapView reads to draw the car marker and what
					// onResume reads to choose the button label. The coordinates are stored as the
					// same five-decimal strings held in the fields.
					SharedPreferences.Editor edit = applicationPreferences.edit();
					edit.putBoolean("carparkedisset", true);
					edit.putString("carparkedlatitude", strLatitude);
					edit.putString("carparkedlongitude", strLongitude);
					edit.putBoolean("carparkedhasparked", true);
					edit.commit();
				} else {
					btnMarkLocation.setText(getResources().getString(
							R.string.btnMarkLocation));
					SharedPreferences.Editor edit = applicationPreferences.edit();
					edit.putBoolean("carparkedisset", false);
					edit.putString("carparkedlatitude", "");
					edit.putString("carparkedlongitude", "");
					edit.putBoolean("carparkedhasparked", false);
					edit.commit();
				}
				// Redraws so the car marker appears or disappears at once. It is skipped when no
				// fix exists, since ShowMapView would fail to parse the empty strings.
				if (strLatitude.length() > 0 && strLongitude.length() > 0) {
					ShowMapView();
				}
			}
		});
		
		btnHybridMode.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				btnStandardMode.setBackgroundResource(R.drawable.btnleftup);
				btnHybridMode.setBackgroundResource(R.drawable.btnrightselect);
				
				btnHybridMode.setPadding(10, 10, 10, 10);
				btnStandardMode.setPadding(5, 10, 5, 10);
				
				// Only switches when the map is not already in the requested mode.
				if(!mapView.isSatellite())
				{
					mapView.setSatellite(true);
				}
			}
		});
		
		btnStandardMode.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				btnStandardMode.setBackgroundResource(R.drawable.btnleftselect);
				btnHybridMode.setBackgroundResource(R.drawable.btnrightup);
				
				btnHybridMode.setPadding(10, 10, 10, 10);
				btnStandardMode.setPadding(5, 10, 5, 10);
				
				if(mapView.isSatellite())
				{
					mapView.setSatellite(false);
				}
			}
		});
		
	}

	/**
	 * The space number entered here is only shown in txtTitle; it is not written to preferences,
	 * so it is lost when the activity is recreated.
	 */
	private void showDialog() {
		final Dialog dg = new Dialog(CarParkingWithMap.this);
		dg.setContentView(R.layout.carparkedcustomdialog);

		final EditText edtSpace = (EditText) dg
				.findViewById(R.id.edtCarParkedDialog);

		Button btnOk = (Button) dg.findViewById(R.id.btnCarParkedDialogOk);
		Button btnClose = (Button) dg.findViewById(R.id.btnCarParkedDialogClose);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!edtSpace.getText().toString().trim()
						.equalsIgnoreCase("")) {
					txtTitle.setText(edtSpace.getText().toString());
				} else {
					Util.displayMessage(
							getResources().getString(R.string.msgEnterSpace),
							CarParkingWithMap.this);
				}
				dg.dismiss();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});

		dg.setTitle("Enter Space Number :");
		dg.show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Requires strLatitude and strLongitude to hold parseable numbers. When a car is marked, the
	 * map centres on the saved car spot; otherwise it centres on the current position.
	 */
	public void ShowMapView() {
		// Clears the old overlays first so repeated fixes or mark/remove clicks do not stack
		// duplicate markers.
		if (mapView.getOverlays().size() > 0) {
			mapView.removeAllViews();
			mapView.getOverlays().clear();
			mapView.invalidate();
		}
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = getResources().getDrawable(R.drawable.marker1);
		CarMyItemizedOverlay itemizedOverlay = new CarMyItemizedOverlay(drawable,
				mapView);
		// GeoPoint takes coordinates in microdegrees
		GeoPoint point = new GeoPoint(
				(int) (Double.parseDouble(strLatitude) * 1E6),
				(int) (Double.parseDouble(strLongitude) * 1E6));
		// Example: latitude "45.12345" becomes 45123450 microdegrees. The int cast drops any
		// fraction.
		OverlayItem overlayItem = new OverlayItem(point,
				getResources().getString(R.string.msgCarParkedCurrentLocation),
				"");
		itemizedOverlay.addOverlay(overlayItem);
		itemizedOverlay.setLatitude(strLatitude);
		itemizedOverlay.setLongitude(strLongitude);
		mapOverlays.add(itemizedOverlay);

		// point is reassigned here, so the animateTo below targets the car rather than the current
		// position whenever a car is marked.
		if (applicationPreferences.getBoolean("carparkedhasparked", false)) {
			drawable = getResources().getDrawable(R.drawable.marker);
			itemizedOverlay = new CarMyItemizedOverlay(drawable, mapView);
			point = new GeoPoint((int) (Double.parseDouble(applicationPreferences
					.getString("carparkedlatitude", "")) * 1E6),
					(int) (Double.parseDouble(applicationPreferences.getString(
							"carparkedlongitude", "")) * 1E6));
			overlayItem = new OverlayItem(point, getResources().getString(
					R.string.msgCarParkedYourCar), "");
			itemizedOverlay.addOverlay(overlayItem);
			mapOverlays.add(itemizedOverlay);
		}

		mc = mapView.getController();
		mc.setZoom(16);
		mc.animateTo(point);
		mapView.setBuiltInZoomControls(true);
	}

	@Override
	public void onLocationUpdateReceived(Location newLocation) {
		// Closes the non-cancelable progress dialog opened in onResume, whichever branch follows.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		// A null update falls back to the best location LocationOptimized already knows. Only if
		// that is also null is the provider message shown and the map left unchanged.
		if (newLocation == null) {
			Location location = myLocation.getBestLocationAvailable();
			if (location == null) {
				showProviderNotAvailableMessage(CarParkingWithMap.this);
			} else {
				// Locale.US keeps a dot as the decimal separator so Double.parseDouble can read
				// the string back. Example: 12.3456789 becomes "12.34568".
				strLatitude = String.format(Locale.US, "%.5f", (location.getLatitude()));
				strLongitude = String.format(Locale.US, "%.5f", (location.getLongitude()));
				ShowMapView();
			}
		} else {
			strLatitude = String.format(Locale.US, "%.5f", (newLocation.getLatitude()));
			strLongitude = String.format(Locale.US, "%.5f", (newLocation.getLongitude()));
			ShowMapView();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		// Indeterminate and not cancelable, so it stays up until onLocationUpdateReceived
		// dismisses it.
		pd = ProgressDialog.show(CarParkingWithMap.this, "Fetching Location",
				"Please wait....", true, false);
		myLocation.checkForANewBestLocation(CarParkingWithMap.this);

		// The timer icon follows carparkedtimer, the flag the timer click logic reads.
		if (applicationPreferences.getBoolean("carparkedtimer", false)) {
			btnTimer.setBackgroundResource(R.drawable.timerset);
		} else {
			btnTimer.setBackgroundResource(R.drawable.timer);
		}

		// Restores the mark/remove label from preferences, so the label test in the click handler
		// still matches after a restart.
		if (applicationPreferences.getBoolean("carparkedhasparked", false)) {
			btnMarkLocation.setText(getResources().getString(
					R.string.btnRemove));
		} else {
			btnMarkLocation.setText(getResources().getString(
					R.string.btnMarkLocation));
		}
	}

	@Override
	public void getSelectedNumber(int hours, int minute) {
		final long myTotalSeconds;
		Date d = new Date();
		// Example: 1 hour 30 minutes gives totalMinute 90, millis = now + 5,400,000 and
		// myTotalSeconds = now in seconds + 5400. The int product peaks at 1439 * 60000 =
		// 86,340,000, which fits in an int.
		int totalMinute = (hours * 60) + minute;
		millis = d.getTime() + (totalMinute * 60 * 1000);
		myTotalSeconds = (totalMinute * 60) + (d.getTime() / 1000);

		// These extras go on alarmIntent; alarmPendingIntent is refreshed from it so the fired
		// broadcast carries them.
		alarmIntent.putExtra("Latitude", strLatitude);
		alarmIntent.putExtra("Longitude", strLongitude);
		// FLAG_UPDATE_CURRENT replaces the extras on the existing PendingIntent. The field is
		// reassigned, so a later cancel uses this same PendingIntent.
		alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC_WAKEUP fires at the wall-clock time even when the device is asleep. Setting again
		// with a matching PendingIntent replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, millis, alarmPendingIntent);
		
		// Stops any earlier countdown so only one task updates the display.
		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
		}

		alarmTimer = new Timer();

		// Ticks once a second to update the remaining time display
		alarmTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Date dTemp = new Date();
				// Example: remainingTime 3725 gives hour 1, min 62 - 60 = 2 and sec 3725 - 3720 =
				// 5, shown as 01 : 02 : 05.
				long remainingTime = myTotalSeconds - (dTemp.getTime() / 1000);
				if (remainingTime > 0) {

					int hour = (int) (remainingTime / 3600);
					int min = ((int) (remainingTime / 60)) - (hour * 60);
					int sec = ((int) remainingTime)
							- ((hour * 60 * 60) + (min * 60));

					// what 0 carries the time: arg1 holds hours, arg2 minutes and obj the seconds
					// as a boxed Integer.
					Message message = new Message();
					message.arg1 = hour;
					message.arg2 = min;
					message.obj = sec;
					message.what = 0;

					// The TimerTask runs on the Timer's background thread, so the text update goes
					// through the handler instead of touching the view directly.
					handler.sendMessage(message);
				} else {
					// At zero the task cancels its own Timer, and what 1 resets the icon and
					// clears the text. carparkedtimer is left unchanged here.
					alarmTimer.cancel();
					handler.sendEmptyMessage(1);
				}
			}
		}, 0, 1000);

		SharedPreferences.Editor edit = applicationPreferences.edit();
		edit.putBoolean("carparkedtimer", true);
		edit.commit();

		btnTimer.setBackgroundResource(R.drawable.timerset);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The "00" pattern pads values to two digits, so 5 shows as "05".
				DecimalFormat nft = new DecimalFormat("#00.###");
				nft.setDecimalSeparatorAlwaysShown(false);
				txtRemainingTime.setText("Remaining : ("
						+ nft.format(msg.arg1) + " : " + nft.format(msg.arg2)
						+ " : " + nft.format(Integer.parseInt(msg.obj.toString().trim()))
						+ ")");
			} else if (msg.what == 1) {
				btnTimer.setBackgroundResource(R.drawable.timer);
				txtRemainingTime.setText("");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. Cancelling the Timer stops the ticks, but the
		// AlarmManager alarm stays scheduled.
		broadcastManager.unregisterReceiver(displayBroadcast);
		if (alarmTimer != null)
			alarmTimer.cancel();
		
	}
}
