/*
 * Base activity for the RDC screens, holding shared preferences, the static rdcItem configuration,
 * an inactivity timer, and receivers that close or restart the flow. onCreate loads preferences,
 * builds the login JSON path and encryptionKey, and registers a local "FinishRDCActivities"
 * receiver and a screen on/off receiver; onDestroy unregisters both. A 20-minute timer starts in
 * onResume, restarts on each user interaction and is cancelled in onPause. When it expires or the
 * screen turns on, subclasses' isRDCFromTabs, isBetaScreen and isInActivityGroup decide whether to
 * restart the entry screen, finish, or log off. Other helpers gate by framework version, check GPS
 * radius limits, submit deposits and show a progress dialog.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.RDCLimitRadiusModel;
import com.ixsavio.southsidehd.model.RDCModel;
import com.ixsavio.southsidehd.rdc.customprogressdialog.CustomProgressDialogRDC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RDCBaseActivity extends BaseActivity {

	public static final String RDC_LOCK_REASON = "lockReason";
	public static final String RDC_LOCK_FOR_DEVICE_ROOTED = "DeviceRooted";
	public static final String RDC_LOCK_FOR_BEYOND_RADIUS = "BeyondRadius";

	public static final String CHECK_FRONT_VIEW_TAG = "FrontImage";
	public static final String CHECK_BACK_VIEW_TAG = "BackImage";

	public static final String RDC_DECRYPTION_KEY = "RDC_DECRYPTION_KEY_PLACEHOLDER";
	/**
	 * Static and shared by all screens; rebuilt in each onCreate as AccountId and AppId joined by
	 * a dot.
	 */
	public static String encryptionKey;

	private CustomProgressDialogRDC customProgressDialog;
	protected Dialog dialog;

	protected SharedPreferences applicationPreferences;
	/**
	 * Static and shared across screens; the methods here dereference it, so it must be set before
	 * they run.
	 */
	public static RDCModel rdcItem;
	protected String path;

	private FinishActivityReceiver mFinishActivityReceiver;
	private LocalBroadcastManager broadcastManager;
	
	private ScreenReceiver screenReceiver;
	
	protected boolean isDeviceWithinGPSRadius = false;
	/**
	 * shouldFinishThisInstance starts true, so the finish broadcast and screen-off close a screen
	 * unless it clears the flag.
	 */
	protected boolean shouldFinishThisInstance = true, isBetaScreen = false, isInActivityGroup = false, isRDCFromTabs = false;
	protected int tabId = -1;

	private CountDownTimer countDownTimer;
	private Handler mHandler;
	private final String TAG = "RDCBaseActivity";
	private LocationOptimized locationOptimized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Location of the stored RDC login JSON, which RDCParsing reads for the user name,
		// password, PIN and remember setting.
		path = applicationPreferences.getString("Path", "") + "/rdc/rdcLogin.json";
		encryptionKey = applicationPreferences.getString("AccountId", "") + "." + applicationPreferences.getString("AppId", "");
		
		IntentFilter filter = new IntentFilter("FinishRDCActivities");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		mFinishActivityReceiver = new FinishActivityReceiver();
		broadcastManager.registerReceiver(mFinishActivityReceiver, filter);
		
		final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenReceiver();
		// Registered on the context rather than through LocalBroadcastManager because screen
		// on/off are system broadcasts.
		registerReceiver(screenReceiver, screenFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(countDownTimer != null) {
			// Calling start on an existing timer restarts the countdown from the full duration.
			countDownTimer.start();
		}else {
			initializeCountDownTimer();
			countDownTimer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(mFinishActivityReceiver);
		unregisterReceiver(screenReceiver);
		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		countDownTimer.cancel();
		// Nulled so onResume builds a fresh timer.
		countDownTimer = null;
	}

	@Override
	public void onUserInteraction() {
		// Every touch or key restarts the full window; cancel comes first so no old countdown
		// keeps running.
		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.start();
		}else {
			initializeCountDownTimer();
			countDownTimer.start();
		}
	}

	/* 
	 * Get the top image based on the orientation (landscape or portrait)
	 */
	private String getTopImageBasedOnOrientation() {

		String topImage = "";
		// Anything other than landscape is treated as portrait
		int mode = Util.getOrientation(this) == 2 ? 2 : 1;

		// Phones in landscape get an empty name, so setTopImage clears the image.
		if(Util.isTablet(this)) {
			if(mode == 1) {
				topImage = rdcItem.tablet_portait_topimage;
			}else if(mode == 2) {
				topImage = rdcItem.tablet_landscape_topimage;
			}
		}else {
			if(mode == 1) {
				topImage = rdcItem.topimage;
			}else if(mode == 2) {
				topImage = "";
			}
		}
		return topImage;
	}

	/*
	 * Set the top image to the sent imageview
	 */
	protected void setTopImage(ImageView ivTopImage) {

		String topImage = getTopImageBasedOnOrientation();

		// An empty name or the literal text "null" clears the image.
		if(topImage.toString().trim().equalsIgnoreCase("") || topImage.toString().trim().equalsIgnoreCase("null")) {
			ivTopImage.setImageBitmap(null);
		}else {
			// The file is resolved under the Path preference; createFromPath yields null when it
			// can't be loaded, which also clears the image.
			Drawable drawable = Drawable.createFromPath(applicationPreferences.getString("Path", "")+"/"+topImage.toString().trim());
			float drawableAspectRatio;
			if(drawable != null) {
				drawableAspectRatio = (float) drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight();
				setImageViewDimensions(drawableAspectRatio, ivTopImage);
				ivTopImage.setImageDrawable(drawable);

			}else {
				ivTopImage.setImageBitmap(null);
			}
		}
	}

	protected boolean isAppModeAndAppVersionCompatible() {

		//Check if the project is in designer mode. If designer mode, allow the rdc screen to be launched
		if(applicationPreferences.getInt("DesignMode", 0) == 1) {
			return true;
		}else {
			//Check cbs revision series &version and business model revision series &version
			try {
				String cbsJsonFrameworkVersion = Parsing.getFrameworkVersionFromCBS(getAssets().open("cbs.json"));

				// The CBS version must have at least four dot-separated parts; only the first four
				// are read.
				StringTokenizer stCBSJson = new StringTokenizer(cbsJsonFrameworkVersion, ".");
				int cbsJsonSeries = Integer.parseInt(stCBSJson.nextToken().toString().trim());
				int cbsJsonMajor = Integer.parseInt(stCBSJson.nextToken().toString().trim());
				int cbsJsonMinor = Integer.parseInt(stCBSJson.nextToken().toString().trim());
				int cbsJsonBuild = Integer.parseInt(stCBSJson.nextToken().toString().trim());

				int rdcSeries = Integer.parseInt(rdcItem.minAndroidVersionSeries.toString().trim());
				int rdcMajor = Integer.parseInt(rdcItem.minAndroidVersionMajor.toString().trim());
				int rdcMinor = Integer.parseInt(rdcItem.minAndroidVersionMinor.toString().trim());
				int rdcBuild = Integer.parseInt(rdcItem.minAndroidVersionBuild.toString().trim());

				// This returns false when the version is lower than the required minimum, compared
				// part by part from series to build.
				// Parse and I/O errors fall through to true.
				if(cbsJsonSeries != rdcSeries ? cbsJsonSeries < rdcSeries
						: cbsJsonMajor != rdcMajor ? cbsJsonMajor < rdcMajor
						: cbsJsonMinor != rdcMinor ? cbsJsonMinor < rdcMinor
						: cbsJsonBuild < rdcBuild) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/*
	 * Resize the image dimensions based on the aspect ratio of the original image
	 */
	private void setImageViewDimensions(float drawableAspectRatio, ImageView ivTopImage) {
		// Width is the full display width and height is width divided by the ratio, truncated; an
		// 800x200 image gives ratio 4.0, so a 1080-wide display sets the height to 270.
		int imageViewWidth = getWindowManager().getDefaultDisplay().getWidth();
		float imageViewHeight =  imageViewWidth/drawableAspectRatio;
		ivTopImage.getLayoutParams().width = imageViewWidth;
		ivTopImage.getLayoutParams().height = (int) imageViewHeight;
	}

	protected HashMap<String, String> depositCheque(String accountName, String amount) throws ClientProtocolException, IOException, JSONException {
		// Request fields come from preferences and the login JSON at path; any exception from
		// RDCParsing propagates to the caller.
		HashMap<String, String> depositChequeDetails = new HashMap<String, String>();
		depositChequeDetails.put("accountName", accountName);
		depositChequeDetails.put("amount", amount);
		depositChequeDetails.put("deviceId", applicationPreferences.getString("appUniqueID", "").toString().trim());
		depositChequeDetails.put("applicationId", applicationPreferences.getString("AppId", "").toString().trim());
		depositChequeDetails.put("accountId", applicationPreferences.getString("AccountId", "").toString().trim());
		depositChequeDetails.put("userName", RDCParsing.getRDCUserName(path));
		depositChequeDetails.put("password", RDCParsing.getRDCPassword(path));
		
		String response = RDCParsing.sendChequeDepositData(rdcItem.rdcURL.toString().trim(), depositChequeDetails);
		
		HashMap<String, String> transactionDetails = RDCParsing.parseTransactionDetailsData(response);
		// Overwrites any same-named keys from the response so the caller sees the amount and
		// account as sent.
		transactionDetails.put("amount", amount);
		transactionDetails.put("accountName", accountName);
		return transactionDetails;		
	}

	protected void logOffUser() {
		// Without remembered credentials, or with securityOption "1", the login screen opens;
		// option "2" with a stored non-empty PIN opens the PIN screen; anything else opens login.
		// The current screen is not finished here.
		if(!RDCParsing.getRDCShouldRemebmerCredentails(path)) {
			startActivity(new Intent(this, RDCLoginScreen.class));
		}else if(rdcItem.securityOption.toString().trim().equals("1")) {
			startActivity(new Intent(this, RDCLoginScreen.class));
		}else if(rdcItem.securityOption.toString().trim().equals("2") && !RDCParsing.getRDCLoginPin(path).toString().trim().equalsIgnoreCase("")) {
			startActivity(new Intent(this, RDCPinCodeScreen.class));
		}else {
			startActivity(new Intent(this, RDCLoginScreen.class));
		}
	}

	protected void checkUseGPSRadiusDetection(Handler mHandler) {
		this.mHandler = mHandler;
		// With detection on, the location callback reports through the handler with message 1 and
		// coordinates, or message 2 when none is known; otherwise message 3 is sent and the device
		// counts as inside the radius.
		if(rdcItem.limit_UseGPSRadiusDetection.toString().trim().equals("1")) {
			locationOptimized = new LocationOptimized(this, 5000);
			locationOptimized.checkForANewBestLocation(singleLocationUpdate);
		}else {
			isDeviceWithinGPSRadius = true;
			this.mHandler.sendEmptyMessage(3);
		}
	}

	/*
	 * Sends message 1 with the coordinates, or 2 when no location is available
	 */
	private LocationOptimized.RegisterSingleLocationUpdate singleLocationUpdate = new LocationOptimized.RegisterSingleLocationUpdate() {

		@Override
		public void onLocationUpdateReceived(Location newLocation) {

			if(newLocation == null) {
				// A null update falls back to the best location already known.
				Location location = locationOptimized.getBestLocationAvailable();
				if(location == null) {
					mHandler.sendEmptyMessage(2);
				}else {

					double latitude = location.getLatitude();
					double longitude = location.getLongitude();

					Message msg = new Message();
					Bundle b = new Bundle();
					b.putDouble("latitude", latitude);
					b.putDouble("longitude", longitude);
					msg.setData(b);
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}else {
				double latitude = newLocation.getLatitude();
				double longitude = newLocation.getLongitude();

				Message msg = new Message();
				Bundle b = new Bundle();
				b.putDouble("latitude", latitude);
				b.putDouble("longitude", longitude);
				msg.setData(b);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * One distance per entry in limitRadiusList, in the same order; index 0 of the result is
	 * meters, and dividing by 1609.34 meters per mile gives miles, so 3218.68 m becomes 2.0.
	 */
	protected float[] getDistancesList(double latitude, double longitude) {
		ArrayList<RDCLimitRadiusModel> radiusList = rdcItem.limitRadiusList;
		int size = radiusList.size();
		float[] distanceList = new float[size];

		for(int i = 0; i < size; i++) {
			float[] measuredDistance = new float[3];
			Location.distanceBetween(latitude, longitude, Double.parseDouble(radiusList.get(i).latitude), Double.parseDouble(radiusList.get(i).longitude), measuredDistance);
			distanceList[i] = measuredDistance[0]/1609.34f;
		}
		return distanceList;
	}

	protected void checkPresenceWithinRadius(double latitude, double longitude){
		float[] distancesList = getDistancesList(latitude, longitude);
		final ArrayList<RDCLimitRadiusModel> radiusList = rdcItem.limitRadiusList;
		for(int i = 0; i < distancesList.length; i++){
			// The distance must be strictly below the radius; the first match sets the flag and
			// stops. The flag is never set false here, so an empty list or no match leaves it
			// unchanged.
			if(distancesList[i] < Float.parseFloat(radiusList.get(i).radiusInMiles.toString().trim())) {
				isDeviceWithinGPSRadius = true;
				break;
			}
		}
	}

	/*
	 * Function to prepare custom progress dialog
	 */
	protected void prepareCustomProgressDialog() {
		dialog = new Dialog(this);
		customProgressDialog = new CustomProgressDialogRDC(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(customProgressDialog);
	}
	
	/*
	 * Function to prepare custom progress dialog with custom activity context
	 */
	protected void prepareCustomProgressDialog(Activity activity) {
		dialog = new Dialog(activity);
		customProgressDialog = new CustomProgressDialogRDC(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(customProgressDialog);
	}

	/*
	 * Function to display the custom dialog
	 */
	protected void showCustomProgressDialog() {
		// A dialog already showing is dismissed first; prepareCustomProgressDialog must have run,
		// since dialog is used without a null check.
		if(dialog != null && dialog.isShowing()) {
			dismissCustomProgressDialog();
		}
		dialog.show();
		customProgressDialog.startAnimation();
	}

	/*
	 * Function to dismiss the custom dialog
	 */
	protected void dismissCustomProgressDialog() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			customProgressDialog.dismiss();
		}
	}
	
	private void initializeCountDownTimer() {
		// 1200000 ms is 20 minutes; the tick interval equals the total, so only onFinish matters.
		countDownTimer = new CountDownTimer(1200000, 1200000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// From tabs on the beta screen, the group's view is replaced by a fresh
				// "CheckSecurityOptionScreen" started with CLEAR_TOP. From tabs elsewhere, the
				// screen finishes unless it is inside the group. Outside tabs, the beta screen
				// relaunches the entry intent, other screens log off, and both finish.
				if(isRDCFromTabs) {
					if(isBetaScreen) {
						Intent i = TabUtil.getRDCIntent(RDCBaseActivity.this);
						i.putExtra("isRDCFromTabs", isRDCFromTabs);
						i.putExtra("tabId", tabId);
						View view = null;
						view = RDCGroupActivity.group.getLocalActivityManager().startActivity("CheckSecurityOptionScreen", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						RDCGroupActivity.group.replaceView(view);
					}else {
						if(!isInActivityGroup) {
							finish();
						}
					}
				}else {
					if(isBetaScreen) {
						Intent i = TabUtil.getRDCIntent(RDCBaseActivity.this);
						startActivity(i);
					}else {
						logOffUser();
					}
					finish();
				}
			}
		};
	}
	
	private final class FinishActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screens that cleared the flag in onPause or onStop ignore the broadcast.
			if(shouldFinishThisInstance) {
				finish();
			}
		}
	}
	
	private final class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off finishes the screen unless the flag is cleared or it sits in the activity
			// group; screen-on follows the same branches as the timer's onFinish.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if(shouldFinishThisInstance) {
					if(!isInActivityGroup) {
						finish();
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if(isRDCFromTabs) {
					if(isBetaScreen) {
						Intent i = TabUtil.getRDCIntent(RDCBaseActivity.this);
						i.putExtra("isRDCFromTabs", isRDCFromTabs);
						i.putExtra("tabId", tabId);
						View view = null;
						view = RDCGroupActivity.group.getLocalActivityManager().startActivity("CheckSecurityOptionScreen", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						RDCGroupActivity.group.replaceView(view);
					}else {
						if(!isInActivityGroup) {
							finish();
						}
					}
				}else {
					if(isBetaScreen) {
						Intent i = TabUtil.getRDCIntent(RDCBaseActivity.this);
						startActivity(i);
					}else {
						logOffUser();
					}
					finish();
				}
			}
		}
	}
}
