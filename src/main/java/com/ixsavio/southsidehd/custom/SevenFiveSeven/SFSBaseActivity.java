package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;
import com.ixsavio.southsidehd.screencapture.ScreenCaptureSettings;
import com.ixsavio.southsidehd.screencapture.ScreenShot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @description Base Activity of the File is use for the to manage the left side
 *              and bottom side advertisement ability Also support Screen
 *              Capture of Current Activity
 * 
 */
public class SFSBaseActivity extends Activity {
	/**
	 * Set by createAd only when bottom ads exist; it stays null otherwise, so every use checks for
	 * null.
	 */
	public SFSAdvertise bottomad = null;
	/**
	 * The object of the #SFSVerticelAd Class, Which handle the advertisements
	 * which contain vertical style
	 * 
	 */
	public SFSVerticelAd leftAd = null;
	/**
	 * The image views of the bottom (first, second) and vertical (third,
	 * forth) Advertisement
	 * 
	 */
	protected ImageView imgFirst, imgSecond, imgThird, imgForth;
	/**
	 * Use to display Button which display screen capture tab
	 */
	public ImageView ivScreenCapture;
	/**
	 * Reference of the Sharedpreferences class from which user define values
	 * take out
	 */
	SharedPreferences applicationPreferences;
	public static int bottomAdHeight = 0;

	/**
	 * Implementation of the base class function which create ImageView for the
	 * Screen capture button
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		ivScreenCapture = new ImageView(this);
		ivScreenCapture.setImageResource(R.drawable.settinggarage);
		ivScreenCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is hidden before the snapshot so it does not appear in the captured
				// image.
				ivScreenCapture.setVisibility(View.GONE);
				ScreenShot screenShot = new ScreenShot(SFSBaseActivity.this);

				try {
					Bitmap bitmap = screenShot.snap();

					// The file is named after the stored AppName under the stored Path, so each
					// capture overwrites the previous one.
					File f = new File(applicationPreferences.getString("Path", ""), applicationPreferences.getString(
							"AppName", "").toString().trim()
							+ ".png");
					FileOutputStream os = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
					os.close();
					Intent i = new Intent(SFSBaseActivity.this, ScreenCaptureSettings.class);
					i.putExtra("filePath", f.getAbsolutePath().toString().trim());
					// The button is shown again only on success; in the catch blocks it stays
					// hidden until onResume runs again.
					ivScreenCapture.setVisibility(View.VISIBLE);
					startActivity(i);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Util.displayMessage("Error taking screen shot. Please try again later.", SFSBaseActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					Util.displayMessage("Error taking screen shot. Please try again later.", SFSBaseActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					Util.showFunctionNotSupportedDialog(SFSBaseActivity.this);
				}
			}
		});
	}

	/**
	 * Shows an alert that the location provider is not available and finishes
	 * the given activity when it is dismissed
	 */
	public void showProviderNotAvailableMessage(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Location Provider Alert");
		builder.setMessage(
				"We are unable to trace your current location. There are no location providers available right now. Please enable network provider and gps provider and try again later.")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
		builder.show();
	}

	/**
	 * This method use to log out user messages
	 * 
	 * @param isException
	 * @param tag
	 * @param msg
	 */
	protected void logMessage(boolean isException, String tag, String msg) {
		logMessage(isException, tag, msg, null);
	}

	/**
	 * This method use to log out exceptions and errors
	 * 
	 * @param isException
	 * @param tag
	 * @param msg
	 * @param ex
	 */
	protected void logMessage(boolean isException, String tag, String msg, Exception ex) {
		Util.logMessage(isException, tag, msg, ex);
	}

	/**
	 * On resume of this screen
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Animation restarts on resume when at least one ad kind exists; startAnimation skips
		// the kind that is missing.
		if (bottomad != null || leftAd != null)
			startAnimation();

		if (applicationPreferences.getBoolean("allowScreenShot", false))
			ivScreenCapture.setVisibility(View.VISIBLE);
		else
			ivScreenCapture.setVisibility(View.GONE);

	}

	/**
	 * This method is called from the inherit class, which create two type of
	 * Advertisement
	 * 
	 * @param bottom
	 *            The array of Bottom AD item
	 * @param left
	 *            The array of the Left and right add item
	 */
	public void createAd(ArrayList<AdItem> bottom, ArrayList<AdItem> left, int headerHeight, int mainLayoutHeight) {
		int mode;
		// mode 2 = landscape, 1 = portrait
		if (Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
			mode = 2;
		else
			mode = 1;
		// Lists that are empty leave the matching ad object null, so its views stay unused.
		if (bottom.size() > 0)
			bottomad = new SFSAdvertise(this, imgFirst, imgSecond, mode, bottom);
		if (left.size() > 0)
			leftAd = new SFSVerticelAd(this, imgThird, imgForth, 1, left,
					headerHeight, mainLayoutHeight);
	}

	/**
	 * This method is call when we get header body height from inherited class
	 * and set it so we get feel of the screen
	 * 
	 * @param height
	 *            The height of the header body
	 */
	public void setMainLayoutHeight(int height) {
		if (leftAd != null)
			leftAd.setMainLayoutHeight(height);
	}

	/**
	 * Call the animation start function inside SFSVerticalAd and SFSAdvertise
	 * class
	 */
	public void startAnimation() {
		if (bottomad != null)
			bottomad.startAnimation();
		if (leftAd != null)
			leftAd.startAnimation();
	}

	/**
	 * Detect which orientation is currently set in the Device and inform to the
	 * bottomad and leftad objects
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// newConfig.orientation is passed on as the mode, so the 1/2 mapping matches
		// Configuration's portrait and landscape constants.
		if (bottomad != null)
			bottomad.onOrientationChange(newConfig.orientation);
		if (leftAd != null)
			leftAd.onOrientationChange(newConfig.orientation);
	}

	/**
	 * On pause stop the Animation and slider style Advertisement's timer and
	 * operation
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The timer is stopped in onPause, onStop and onDestroy; stopTimer is a no-op once the
		// timer is null, so the repeated calls are harmless.
		if (bottomad != null)
			bottomad.stopTimer();
		if (leftAd != null)
			leftAd.stopTimer();

	}

	/**
	 * On screen stop stop the Animation and slider style Advertisement's timer
	 * and operation
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (bottomad != null)
			bottomad.stopTimer();
		if (leftAd != null)
			leftAd.stopTimer();

	}

	/**
	 * On screen destroy stop the Animation and slider style Advertisement's
	 * timer and operation
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bottomad != null)
			bottomad.stopTimer();
		if (leftAd != null)
			leftAd.stopTimer();

	}

}
