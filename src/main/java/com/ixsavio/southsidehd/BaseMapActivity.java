package com.ixsavio.southsidehd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.maps.MapActivity;
import com.ixsavio.southsidehd.carparking.CarParkingWithMap;
import com.ixsavio.southsidehd.screencapture.ScreenCaptureSettings;
import com.ixsavio.southsidehd.screencapture.ScreenShot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * This is the base map activity. This activity will extends from MapActivity and 
 * will be subclassed to add more features.
 */
public class BaseMapActivity extends MapActivity {

	/*
	 * Shared preference 
	 */
	SharedPreferences applicationPreferences;
	
	/*
	 * Imageview for screen capture option
	 */
	public ImageView ivScreenCapture; 
	
	/*
	 * WakeLock and CPU lock to keep the phone on
	 */
	private PowerManager.WakeLock wl;
	private PowerManager.WakeLock wl_cpu;
	private KeyguardManager.KeyguardLock kl;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		/*
		 * Initializing the iv screen capture object
		 */
		ivScreenCapture = new ImageView(this);
		ivScreenCapture.setImageResource(R.drawable.settinggarage);
		ivScreenCapture.setOnClickListener(new View.OnClickListener(){

			// The icon is hidden before the snapshot so it does not appear in the image, and shown
			// again only on success before opening the settings screen.
			public void onClick(View v) {
				/*Hide the icon*/
				ivScreenCapture.setVisibility(View.GONE);
				/*Take screen shot here*/
				ScreenShot screenShot = new ScreenShot(BaseMapActivity.this);
				File f;
				FileOutputStream fos;
				try {
					/*get the bitmap and write it to the app path*/
					Bitmap bitmap = screenShot.snap();
					f = new File(applicationPreferences.getString("Path", ""), applicationPreferences.getString("AppName", "").toString().trim()+".png");
					fos = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					
					Intent i = new Intent(BaseMapActivity.this, ScreenCaptureSettings.class);
					i.putExtra("filePath", f.getAbsolutePath().toString().trim());
					ivScreenCapture.setVisibility(View.VISIBLE);
					startActivity(i);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseMapActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseMapActivity.this);
				}catch (Exception e) {
					e.printStackTrace();
					/*Any other exception means the screen shot functionality is not supported,
					 * so the user gets a message.*/
					Util.showFunctionNotSupportedDialog(BaseMapActivity.this);
				}
			}
		});
	}

	/**
	 * No route is displayed by default; derived activities 
	 * may override this.
	 * 
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/**
	 * This method will be called when we need to show some messages in the log cat.
	 * 
	 * @param TAG
	 * @param message
	 * 
	 */
	protected void logMessage(final boolean error, final String TAG, final String message){
		logMessage(error, TAG, message, null);
	}

	/**
	 * This method will be used in showing the messages in the log cat.
	 * 
	 * @param TAG
	 * @param message
	 * @param exception possible exception (this parameter is optional)
	 * 
	 */	
	protected void logMessage(final boolean error, final String TAG, final String message, final Exception exception){
		Util.logMessage(error, TAG, message, exception);
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// Unlike BaseActivity, the animation starts with no check on the path or the images, so a
		// subclass must have set imgFirst and imgSecond before resuming.
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, Util.getOrientation(this));
	
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);       
        // While the screen is off the window turns it on and shows above the keyguard; once it is
        // on, the keyguard and keep-on flags are cleared.
        if(!pm.isScreenOn()){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        					 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
		/*Since android phones goes to the sleep mode if they have no activity
		 * on screen, the following API updates the screen activity 
		 * so that phone screen won't get off.
		 * */
		try {
			pm.userActivity(SystemClock.uptimeMillis(), false);
		} catch (SecurityException e) {
			logMessage(true, "BaseMapActivity", "userActivity not permitted " + e.toString());
		}
		
		/*When on resume, based on the flag which got read from shared preferences
		 * we need to show the screen capture image*/
		if(applicationPreferences.getBoolean("allowScreenShot", false)){
			ivScreenCapture.setVisibility(View.VISIBLE);
		}else{
			ivScreenCapture.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This method starts the ad move animation 
	 */
	public void startAnimation(){
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, Util.getOrientation(BaseMapActivity.this));
	}
		
	protected ImageView imgFirst;
	protected ImageView imgSecond;

	/**
	 * This method will be used in showing the alert message when any of 
	 * the network providers are not available.
	 * 
	 * @param activity the activity that gets finished when the alert is dismissed
	 * 
	 */
	public void showProviderNotAvailableMessage(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Location Provider Alert");
		builder.setMessage("We are unable to trace your current location. There are no location providers available right now. Please enable network provider and gps provider and try again later.");
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});			
		builder.show();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(kl != null){
			kl.reenableKeyguard();
		}
	}

	/**
	 * Depending on the configuration change we start animation
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, newConfig.orientation);
	}
	
	/**
	 * This method stores the parked screen time, and if the screen is off 
	 * wakes the phone (WAKE_LOCK) and launches the carparkingwithmap activity
	 * 
	 * @param milliseconds
	 */
	public void aquireLock(long milliseconds) {
		Util.parkedScreenMillis = milliseconds;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);       
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		/*Above objects are initialized*/

		/*If someone has the lock, then release it*/
		if(wl != null && wl.isHeld()){
			wl.release();				
		}
		/*Acquire the locks only while the screen is off*/

		if(!pm.isScreenOn()){
			wl = pm.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP 
					| PowerManager.FULL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "MyLock");

			wl.acquire();

			wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
			wl_cpu.acquire();

			if(kl == null){
				kl = km.newKeyguardLock("TAG");
			}
			kl.disableKeyguard();

			turnScreenOn();
		}

		// The full wake lock and the partial CPU lock are released right after the map parking
		// screen is started.
		if(wl != null && wl.isHeld()){
			wl.release();				
		}
		if(wl_cpu != null && wl_cpu.isHeld()){
			wl_cpu.release();
		}

	}

	/**
	 * Starts CarParkingWithMap, reusing the instance already on top of a task, or opening a new
	 * task otherwise.
	 */
	public void turnScreenOn(){
		Intent i = new Intent(BaseMapActivity.this, CarParkingWithMap.class);
		if(isServiceRunning()){
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//All the activities on top of the task will be killed.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//If an instance of the activity is already running, That instance will be placed on top.New instance won't get created.
		}else{
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Creates new task
		}

		startActivity(i);
	}
	
	/*Check whether CarParkingWithMap is the top activity of any running task*/
	private boolean isServiceRunning(){
		boolean status = false;
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(Integer.MAX_VALUE);

		for (int i = 0; i < taskList.size(); i++) {
			// The match uses the flattened component string, so a package or class rename makes
			// this always return false.
			if (taskList.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{com.ixsavio.southsidehd/com.ixsavio.southsidehd.carparking.CarParkingWithMap}")) {
				return true;
			}
		}

		return status;
	}
}
