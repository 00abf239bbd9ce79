package com.ixsavio.southsidehd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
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

import com.ixsavio.southsidehd.carparking.CarParkingWithoutMap;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.Manifest2Data;
import com.ixsavio.southsidehd.screencapture.ScreenCaptureSettings;
import com.ixsavio.southsidehd.screencapture.ScreenShot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the base activity. This activity will be subclassed to add more 
 * features.
 */

public class BaseActivity extends Activity{

	/*
	 * appTabData list contains the data of all the tabbars 
	 */
	public static ArrayList<AppTabs> appTabData;
	
	/*
	 * Shared preference 
	 */
	SharedPreferences applicationPreferences;

	/*
	 * This class TAG used for logging the messages.
	 */
	private final String TAG = "BaseActivity";
	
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

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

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
				ScreenShot screenShot = new ScreenShot(BaseActivity.this);
				File f;
				FileOutputStream fos;
				try {
					/*get the bitmap and write it to the app path*/
					Bitmap bitmap = screenShot.snap();
					// The file lands in the stored app path and is named after the trimmed app
					// name, so each capture overwrites the previous one.
					f = new File(applicationPreferences.getString("Path", ""), applicationPreferences.getString("AppName", "").toString().trim()+".png");
					fos = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					
					Intent i = new Intent(BaseActivity.this, ScreenCaptureSettings.class);
					i.putExtra("filePath", f.getAbsolutePath().toString().trim());
					ivScreenCapture.setVisibility(View.VISIBLE);
					startActivity(i);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseActivity.this);
				}catch (Exception e) {
					e.printStackTrace();
					/*Any other exception means the screen shot functionality is not supported,
					 * so the user gets a message.*/
					Util.showFunctionNotSupportedDialog(BaseActivity.this);
				}
			}
		});
	}
	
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
		/*
		 * If the app path is set and the ad images exist, 
		 * start the ad animation
		 */
		if(!applicationPreferences.getString("Path", "").equalsIgnoreCase("")){
			if(imgFirst != null && imgSecond != null){
				AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, Util.getOrientation(this));			
			}
		}
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);       
        // While the screen is off the window turns it on, shows above the keyguard and keeps it
        // on; once it is on, only the keyguard and keep-on flags are cleared, so the turn-on flag
        // stays set.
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
			logMessage(true, TAG, "userActivity not permitted " + e.toString());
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
	 * Before the android_files json file gets downloaded, the existing 
	 * cachedSummaryManifest.json is copied to cachedSummaryManifestBAK.json. 
	 * The downloaded file is then saved as cachedSummaryManifest.json.
	 * 
	 * The backup is used to read the old version number.
	 *  
	 */
	protected void updateManifestFile(){
		Util util = new Util();
		try{

			/*Backup the old file*/
			String path = applicationPreferences.getString("Path", "")+"/cachedSummaryManifest.json";
			File file = new File(path); 
			InputStream is = new FileInputStream(file);
			if(util.copyFile(is, applicationPreferences.getString("Path", ""), "cachedSummaryManifestBAK.json")){
				Util.logMessage(false, "BaseActivity", "Succesfully made a backup of Path: "+path);
			}else{
				Util.logMessage(false, "BaseActivity", "Failed to make a backup of Path: "+path);
			}	  

			/*
			 * start downloading the new android_files.json file as cachedSummaryManifest.json
			 */
			logMessage(false,"BaseActivity", "About to downlaod android_files.json, base url is :"+applicationPreferences.getString("BaseUrl", ""));
			Parsing.makeNewFile(applicationPreferences.getString("BaseUrl", "")+ "/android_files.json", applicationPreferences.getString("Path", ""), "cachedSummaryManifest.json");
		}catch (Exception e) {
			logMessage(true,TAG, "Error creating cachedSummaryManifestBAK.json "+e.toString());
		}
	}

	/**
	 * This method will be invoked when active is getting destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(wl_cpu != null && wl_cpu.isHeld()){
			wl_cpu.release();
		}
		if(kl != null){
			kl.reenableKeyguard();
		}

	}

	/**
	 * This method will be called when we bring the applications to front.
	 * 
	 * When online, we download the file as cachedSummaryManifest.json, 
	 * check the status and compare the version number with the backup 
	 * for an update.
	 * 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if(AlertMessages.isOnline(getApplicationContext())){

			Manifest2Data manifeastData = null;

			// The manifest is refreshed before it is read below; if that step fails, the old
			// cached file is read instead.
			updateManifestFile();

			try {
				/*Read the new downloaded data(from cachedSummaryManifest file) and 
				 * set into manifestData. this data includes version number,status etc*/
				manifeastData = Parsing.readTheDataFromCachedSummaryMani(applicationPreferences.getString("Path", "")+"/cachedSummaryManifest.json");
				Util.logMessage(false, "BaseActivity", "the status :"+manifeastData.Status);
				Util.logMessage(false, "BaseActivity", "the version :"+manifeastData.Version);
			} catch (Exception e) {
				Util.logMessage(true, TAG, e.toString());
			}

			// manifeastData stays null when reading or parsing failed, and then no status message
			// or update is shown.
			if(manifeastData != null) {
				/*check if app has not been published yet*/
				if(manifeastData.Status == -1){
					/*Show the message to the user that app has not been published yet*/
					Util.displayMessage(getResources().getString(R.string.NotPublish), BaseActivity.this);
				}
				/*Check whether the app is suspended or not*/
				else if(manifeastData.Status == 3){

					/*Show msg to the user that the app is suspended*/
					Util.displayMessage(getResources().getString(R.string.NotLicence), BaseActivity.this);
				}
				/*Check if their is any change in version number*/
				else if(manifeastData.Status == 2){
					/*Read the stored version number and compare it with the new downloaded one*/

					String oldVersionNumber = "";
					/*
					 * Read the version number of  cachedSummaryManifestBAK.json
					 */
					try {
						oldVersionNumber = Parsing.getVersion(applicationPreferences.getString("Path", "")+"/cachedSummaryManifestBAK.json");
						Util.logMessage(false, "BaseActivity", "the backup version is :"+oldVersionNumber);
					} catch (Exception e) {
						Util.logMessage(true, TAG, e.toString());

					}
					/*
					 * If Old version number is not equal to newly downloaded
					 * (new version number is always being stored in cachedSummaryManifest.json file)
					 */
					if(!manifeastData.Version.equals(oldVersionNumber)){
						/*Check what is the update type*/
						/*(0 -> ask the user) or (1 -> update right away)*/
						Util.logMessage(false, "BaseActivity", "in the version condition");

						// UpdateType "0" asks the user through the dialog listener; "1" starts the
						// download screen at once and finishes this activity; other values do
						// nothing.
						if(manifeastData.UpdateType.equals("0")){

							/*Show msg to the user that the new version is available*/
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getResources().getString(R.string.ForUpdate))
							.setPositiveButton(getResources().getString(R.string.BtnYes), dialog)
							.setNegativeButton(getResources().getString(R.string.BtnNo), dialog);
							builder.setTitle("");
							builder.show();

						}else if(manifeastData.UpdateType.equals("1")){
							Intent i=new Intent(BaseActivity.this,DownloadProgress.class);
							Bundle b = new Bundle();
							b.putString("Class", "Main");
							i.putExtras(b);
							startActivity(i);
							finish();
						}
					}
				}

			}
		}
	}

	/**
	 * This method starts the ad move animation 
	 */
	public void startAnimation(){
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, Util.getOrientation(BaseActivity.this));
	}

	/**
	 * Depending on the configuration change we start animation
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new orientation is passed directly, because here it may differ from what the
		// activity reported before the change.
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, newConfig.orientation);
	}
	protected ImageView imgFirst;
	protected ImageView imgSecond;

	/**
	 * Handles the update dialog: yes starts the download progress screen,
	 * no just dismisses the dialog.
	 * 
	 */
	DialogInterface.OnClickListener dialog=new DialogInterface.OnClickListener() {

		// Only the yes button opens the download screen; unlike the immediate update, this
		// activity is not finished.
		public void onClick(DialogInterface dg, int which) {
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				dg.dismiss();
				Intent i=new Intent(BaseActivity.this,DownloadProgress.class);
				Bundle b = new Bundle();
				b.putString("Class", "Main");
				i.putExtras(b);
				startActivity(i);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dg.dismiss();			
				break;
			}
		}
	};



	/**
	 * This method stores the parked screen time, and if the screen is off 
	 * wakes the phone (WAKE_LOCK) and launches the carparkingwithoutmap activity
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
		if(wl_cpu != null && wl_cpu.isHeld()){
			wl_cpu.release();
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

		// The full wake lock is let go right after the activity is started; ON_AFTER_RELEASE keeps
		// the screen lit a while longer, but the partial CPU lock stays held until the activity is
		// destroyed.
		if(wl != null && wl.isHeld()){
			wl.release();				
		}

	}

	/**
	 * Starts CarParkingWithoutMap, reusing the existing instance when it is already on top of a
	 * task and opening a new task otherwise.
	 */
	public void turnScreenOn(){
		Intent i = new Intent(BaseActivity.this, CarParkingWithoutMap.class);
		if(isServiceRunning()){
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//All the activities on top of the task will be killed.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//If an instance of the activity is already running, That instance will be placed on top.New instance won't get created.
		}else{
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Creates new task
		}

		startActivity(i);
	}

	/**
	 * This method will be used to check if the app is being brought to background 
	 * by user explicitly by home button or back key.
	 * @return true if the top activity belongs to another package
	 */
	public boolean isApplicationBroughtToBackground() {

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is looked at; an empty list is reported as not in
		// background.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/*Check whether CarParkingWithoutMap is the top activity of any running task*/
	private boolean isServiceRunning(){
		boolean status = false;
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(Integer.MAX_VALUE);

		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{com.ixsavio.southsidehd/com.ixsavio.southsidehd.carparking.CarParkingWithoutMap}")) {
				return true;
			}
		}

		return status;
	}
}
