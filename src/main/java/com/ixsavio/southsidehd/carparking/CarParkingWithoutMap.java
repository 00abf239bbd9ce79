/*
 * Lets the user label a parking space and run a countdown for it, without a map. The hours and
 * minutes chosen in NumberPicker arrive in getSelectedNumber. That method schedules a one-shot
 * AlarmManager broadcast to TimeBroadCast and starts a one-second Timer whose ticks go through the
 * handler, which redraws the remaining time on the UI thread. The shared preference
 * "carparkedtimer" records whether a timer is running: getSelectedNumber sets it, the cancel
 * dialog and TimeBroadCast clear it, and onResume and the timer button read it. When the alarm
 * fires, TimeBroadCast sends a local "DisplayBroadcast", which DisplayBroadcast handles while this
 * activity exists.
 */
package com.ixsavio.southsidehd.carparking;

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

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the picker listener so that the picker's Set button calls back into
 * getSelectedNumber.
 */
public class CarParkingWithoutMap extends BaseActivity implements
		NumberPicker.NumbePickerListner {

	/**
	 * Head layout of Layout
	 */
	private LinearLayout layoutHead;
	/**
	 * Head text view on header of screen
	 */
	private TextView txtHead;
	/**
	 * Button for entering the space number
	 */
	private Button btnSetTitle;
	/**
	 * Textview for show space number;
	 */
	private TextView txtTitle;
	/**
	 * Button for set timer
	 */
	private Button btnTimer;
	/**
	 * Layout for header navigation
	 */
	private LinearLayout layoutMainHead;
	/**
	 * Layout for bottom space
	 */
	private LinearLayout layoutBottom;
	private SharedPreferences applicationPreferences;
	private ProgressDialog pd;
	private final String TAG = "CarParkingWithoutMap";

	/**
	 * Shows "Remaining : (hh : mm : ss)" while a countdown runs; it is emptied on cancel or on
	 * expiry.
	 */
	private TextView txtRemainingTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carparkedwithoutmap);
		// Adds the inherited ivScreenCapture view on top of the inflated layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutHead = (LinearLayout) findViewById(R.id.layoutCarParkedWithoutMapHead);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutCarParkedWithoutMapBottom);
		layoutMainHead = (LinearLayout) findViewById(R.id.layoutCarParkedWithoutMapHead);
		btnSetTitle = (Button) findViewById(R.id.btnCarParkedWithoutMapSetTitle);
		btnTimer = (Button) findViewById(R.id.btnCarParkedWithoutMapTimer);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		txtTitle = (TextView) findViewById(R.id.txtCarParkedWithoutMapTitle);
		txtHead = (TextView) findViewById(R.id.txtCarParkWithoutMapHead);
		txtRemainingTime = (TextView) findViewById(R.id.txtCarParkingWithoutMapRemainingTime);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// GlobalText, LightBackgroundColor and Navbar must already hold color strings that
		// Color.parseColor accepts, otherwise parseColor throws IllegalArgumentException.
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		layoutBottom.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutMainHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, TimeBroadCast.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means only one parking alarm exists at a time; a
		// new timer replaces the previous alarm.
		alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
		
        IntentFilter filter = new IntentFilter("DisplayBroadcast");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        displayBroadcast = new DisplayBroadcast();
        // Registered here and unregistered in onDestroy, so expiry notices reach this screen only
        // while the activity exists.
        broadcastManager.registerReceiver(displayBroadcast, filter);
        
		startAnimation();
		
		btnSetTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		btnTimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// A running timer turns this button into a cancel action; otherwise it opens the
				// hours and minutes picker.
				if (applicationPreferences
						.getBoolean("carparkedtimer", false)) {

					AlertDialog.Builder builder = new AlertDialog.Builder(CarParkingWithoutMap.this);
					builder.setTitle("Cancel Confirmation");
					builder.setMessage("Are you sure you want to cancel the timer?");
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									btnTimer.setBackgroundResource(R.drawable.timer);
									SharedPreferences.Editor edit = applicationPreferences
											.edit();
									edit.putBoolean("carparkedtimer", false);
									edit.commit();
									if (alarmTimer != null) {
										alarmTimer.cancel();
									}
									alarmTimer = null;
									// Cancels the pending alarm by matching the PendingIntent
									// built in onCreate, so TimeBroadCast will not fire for it.
									alarmManager.cancel(alarmPendingIntent);
									txtRemainingTime.setText("");
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				} else {
					NumberPicker numberPicker = new NumberPicker(
							CarParkingWithoutMap.this);
					numberPicker
							.setNumberPickerListener(CarParkingWithoutMap.this);
					// The ranges give 0–23 hours and 0–59 minutes. Picking 0 and 0 schedules the
					// alarm for the current time, and the first timer tick already finds no time
					// left.
					numberPicker.setFirstValue(0, 23);
					numberPicker.setSecondValue(0, 59);
					numberPicker.setFirstHeaderText("Hours");
					numberPicker.setSecondHeaderText("Minutes");
					numberPicker.show();
				}
			}
		});
	}
	
	private void showDialog(){
		final Dialog dg = new Dialog(this);
		dg.setContentView(R.layout.carparkedcustomdialog);
		final EditText edtSpace = (EditText) dg.findViewById(R.id.edtCarParkedDialog);
		Button btnOk = (Button) dg.findViewById(R.id.btnCarParkedDialogOk);
		Button btnClose = (Button) dg.findViewById(R.id.btnCarParkedDialogClose);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Whitespace-only input shows msgEnterSpace and keeps the old title. The dialog
				// closes in both cases, and the title gets the untrimmed input.
				if(!edtSpace.getText().toString().trim().equalsIgnoreCase("")){
					txtTitle.setText(edtSpace.getText().toString());
				}
				else {
					Util.displayMessage(getResources().getString(R.string.msgEnterSpace), CarParkingWithoutMap.this);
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
	protected void onResume() {
		super.onResume();
		// The icon follows "carparkedtimer", the flag the timer click logic reads.
		if (applicationPreferences.getBoolean("carparkedtimer", false)) {
			btnTimer.setBackgroundResource(R.drawable.timerset);
		} else {
			btnTimer.setBackgroundResource(R.drawable.timer);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the Timer stops here. The AlarmManager alarm and the "carparkedtimer" flag remain,
		// so TimeBroadCast still fires after this screen is gone.
		broadcastManager.unregisterReceiver(displayBroadcast);
		if(alarmTimer != null)
			alarmTimer.cancel();
	}
	/**
     * Local broadcast manager used to register the display receiver
     */
    private LocalBroadcastManager broadcastManager;
	/**
     * Receiver that acquires the screen lock when the parking timer expires
     */
    private DisplayBroadcast displayBroadcast;
    /**
     * Alarm time in epoch milliseconds from the last getSelectedNumber call, passed to aquireLock
     * when the expiry broadcast arrives; it stays 0 until a timer is set in this instance.
     */
    private long millis;
	@Override
	public void getSelectedNumber(int hours, int minute) {
		Date d = new Date();
		// For 1 hour 30 minutes, totalMinute is 90, the alarm time is now + 5,400,000 ms, and
		// myTotalSeconds is now in seconds + 5400.
		int totalMinute = ((hours * 60) + minute);
		long miliseconds = d.getTime()
				+ (((long) (totalMinute * 60)) * 1000);
		final long myTotalSeconds = (totalMinute*60)
				+ (long)(d.getTime()/1000);
		alarmIntent.putExtra("Latitude", "");
		alarmIntent.putExtra("Longitude", "");
		// RTC_WAKEUP fires at that wall-clock time even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, miliseconds, alarmPendingIntent);
		millis = miliseconds;
		// Any older Timer is stopped first, so only one countdown posts to the handler.
		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
		}
		alarmTimer = new Timer();
		alarmTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Date dTemp = new Date();
				// Remaining seconds are recomputed from the clock on every tick, so a late tick
				// does not make the display drift.
				long remainingTime = myTotalSeconds - (long) (dTemp.getTime()/1000);
				
				if(remainingTime > 0){
					// Example: remainingTime 3725 gives hour 1, min 62 - 60 = 2 and sec 3725 -
					// 3720 = 5.
					int hour = (int) (remainingTime /3600);
					int min = (int) (remainingTime /60)-(hour*60);
					int sec = (int) remainingTime-((hour*(60*60))+(min*60));
					
					// The task runs on the Timer's own thread, so the values go to the handler,
					// which touches the views on the main thread that created it.
					Message message = new Message();
					message.arg1 = (int) hour;
					message.arg2 = (int) min;
					message.obj = (int) sec;
					message.what = 0;
					handler.sendMessage(message);
				}
				else{
					// Expiry stops the countdown and asks the handler to reset the button and
					// text. The flag is cleared by TimeBroadCast, not here.
					alarmTimer.cancel();
					handler.sendEmptyMessage(1);
				}
				
			}
		}, 0, 1000);
		SharedPreferences.Editor edit = applicationPreferences.edit();
		// Set after scheduling so that onResume and the timer button treat the timer as running.
		edit.putBoolean("carparkedtimer", true);
		edit.commit();
		btnTimer.setBackgroundResource(R.drawable.timerset);
	}
	/**
	 * Timer that updates the remaining parking time every second
	 */
	private Timer alarmTimer;
	private AlarmManager alarmManager;

	private Intent alarmIntent;
	private PendingIntent alarmPendingIntent;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// The pattern pads each value to two digits, so 1, 2 and 5 display as "Remaining :
				// (01 : 02 : 05)".
				DecimalFormat nft = new DecimalFormat("#00.###");
				nft.setDecimalSeparatorAlwaysShown(false);
				txtRemainingTime.setText("Remaining : ("+nft.format(msg.arg1)+" : "+nft.format(msg.arg2)+" : "+nft.format(Integer.parseInt(msg.obj.toString().trim()))+")");
			}
			else if(msg.what == 1){
				btnTimer.setBackgroundResource(R.drawable.timer);
				txtRemainingTime.setText("");
			}
		};
	};
	private class DisplayBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Releases the lock that TimeBroadCast acquired before calling aquireLock with the
			// alarm time.
			if(TimeBroadCast.wakeLock!=null && TimeBroadCast.wakeLock.isHeld()) {
				TimeBroadCast.wakeLock.release();
			}
			aquireLock(millis);
		}
		
	}
}
