/*
 * Loads ad items from a cached manifest file and rotates their images through two ImageViews,
 * sliding the outgoing and incoming image with a pair of animations. One shared instance holds the
 * ad array, the current index, the views and the activity. startAnimation must run before
 * changeInImage, onOrientationChange or sendAddTag, because those read the activity and views it
 * stores. A static Timer ticks once a second, counts up to the current ad's DisplaySecond,
 * advances the index and posts to a Handler that swaps and animates the views on the handler's
 * thread. Taps open the ad's action as a web page or a matching app tab, and onDestroy stops the
 * timer.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.model.AdItem;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AdHelpClass {
	/**
	 * Replaced by every getInstance call whose path is null or non-empty; an empty path keeps the
	 * previous instance.
	 */
	private static AdHelpClass _instance = null;
	private static boolean triedToLoad = false;
	/**
	 * Static so that a later startAnimation or onDestroy can cancel a timer started by an earlier
	 * call.
	 */
	public static Timer timer;
	/**
	 * Timer ticks counted for the ad at index; reset to 0 whenever the ad changes or the rotation
	 * restarts.
	 */
	private int count = 0;
	private AdItem[] adItem = null;
	private SharedPreferences applicationPreferences;
	private int index;
	private ImageView imgFirst, imgSecond;
	/**
	 * True while the incoming animation on the second view runs; onOrientationChange uses it to
	 * decide which ad each view should hold.
	 */
	private boolean isActive = false;
	private Activity activity;
	/**
	 * Set once the single-pass AdStyle "1" rotation hides both views; each startAnimation clears
	 * it again.
	 */
	public static boolean isAdTimeOutForRDCLoginScreen = false;
	/**
	 * Orientation code: changeInImage loads portrait images for 1 and landscape images for 2, and
	 * leaves the view untouched for any other value.
	 */
	private int mode;

	/**
	 * triedToLoad is cleared first, so the manifest is reread on every call in which the file
	 * exists. A null path still builds an instance, and the file checked becomes
	 * "null/cachedManifest.json".
	 */
	public static AdHelpClass getInstance(String appPrefPath) {
		AdHelpClass.triedToLoad = false;
		if (appPrefPath != null && appPrefPath.length() > 0) {
			_instance = new AdHelpClass();
		} else if (appPrefPath == null) {
			AdHelpClass.triedToLoad = false;
			_instance = new AdHelpClass();
		}
		File f = new File(appPrefPath + "/cachedManifest.json");
		if (f.exists() && !triedToLoad) {
			triedToLoad = true;
			_instance.adItem = Parsing.getAdevertise(appPrefPath + "/cachedManifest.json");
		}
		return _instance;
	}

	/**
	 * Only the first item's Action is checked for "fail". The instance methods that show, open or
	 * reload ads return early when this is false.
	 */
	public Boolean HaveAds() {
		if (adItem == null || adItem.length == 0 || adItem[0].Action.equalsIgnoreCase("fail"))
			return false;
		else
			return true;
	}

	/**
	 * Binds the views and activity, chooses the starting index and starts the once-a-second
	 * rotation. Taps on either view open the ad at the current index.
	 */
	public void startAnimation(final Activity activity, ImageView imgf, ImageView imgS, int orientation) {
		if (HaveAds() == false || imgf == null || imgS == null)
			return;
		mode = orientation;
		this.imgFirst = imgf;
		this.imgSecond = imgS;
		this.activity = activity;
		isAdTimeOutForRDCLoginScreen = false;
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		final Animation ani1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate);
		final Animation ani2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate2);
		// A live timer means a rotation was already running, so this call moves on from the old
		// index. With FirstRandom "1" a random ad is picked; otherwise it steps forward with
		// wrap-around, e.g. length 3, index 2 gives 0.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (applicationPreferences.getString("FirstRandom", "").equals("1")) {
				index = (int) Util.rand(0, adItem.length - 1);
			} else {
				index = index + 1;
				if (index == adItem.length)
					index = 0;
			}
			count = 0;
		}
		timer = new Timer();
		// AdStyle "1" always starts at the first ad, because its single pass ends after the last
		// one.
		if (applicationPreferences.getString("AdStyle", "").equalsIgnoreCase("1"))
			index = 0;

		// When the incoming slide on the second view ends, the first view gets the same ad so both
		// match until the next change.
		ani2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				AdHelpClass.this.isActive = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AdHelpClass.this.isActive = false;
				changeInImage(imgFirst, AdHelpClass.this.index);
			}
		});

		// With one ad and AdStyle other than "1", no timer task is scheduled, so the ad neither
		// changes nor hides.
		if (adItem.length == 1 && !applicationPreferences.getString("AdStyle", "").equalsIgnoreCase("1")) {
			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
		} else {
			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
			// hides the ad after the designated time lapse
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						changeInImage(imgSecond, index);
						imgFirst.startAnimation(ani1);
						imgSecond.startAnimation(ani2);
					} else {
						imgSecond.setVisibility(View.GONE);
						imgFirst.setVisibility(View.GONE);
						isAdTimeOutForRDCLoginScreen = true;
					}
				}
			};

			// Runs at once and then every 1000 ms on the Timer thread. With DisplaySecond 5, count
			// reaches 5 on the sixth tick, so the ad changes about 5 seconds after it appears.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {

					if (count >= adItem[index].DisplaySecond) {
						count = 0;
						// With AdStyle "1" the carousel plays once: after the last ad has been
						// shown for its time it hides both views and stops the timer.
						if (applicationPreferences.getString("AdStyle", "").equalsIgnoreCase("1") && index >= adItem.length - 1) {
							mHandler.sendEmptyMessage(1);

							timer.cancel();
							timer = null;
							return;
						}
						// Wraps past the end, e.g. length 3, index 2 becomes 0, before the handler
						// shows the new ad.
						index++;
						if (index == adItem.length)
							index = 0;
						mHandler.sendEmptyMessage(0);
					} else {
						count++;
					}
				}
			}, 0, 1000);
		}
		// index is read when the tap happens, not when the listener is set.
		imgFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddActivity(activity, index);
			}
		});
		imgSecond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second view shows the incoming ad, which the timer has already made index.
				startAddActivity(activity, index);
			}
		});
	}

	public void startAddActivity(Activity activity, int idx) {
		if (HaveAds()) {
			ArrayList<AppTabs> data = Util.getTabData(activity);
			final SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// The ping is sent only when DesignMode is 0; the default of 1 skips it.
			if (applicationPreferences.getInt("DesignMode", 1) == 0)
				sendAddTag(idx);

			if (adItem[idx].Action.trim().startsWith("http://") || adItem[idx].Action.trim().startsWith("https://")) {
				Bundle b = new Bundle();
				b.putString("Url", adItem[idx].Action);
				b.putString("ClassName", "Advertise");
				b.putBoolean("AllowLandScape", false);// can not be landscape WebPageDisplay.class
				b.putBoolean("ScalePage", false);// can not be fit to scale WebPageDisplay.class
				AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionAdvertisementSelected, adItem[idx].Action);
				Intent i = new Intent(activity, WebPageDisplay.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application context, not from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(b);
				activity.getApplicationContext().startActivity(i);
			} else if (Util.hasTab(adItem[idx].Action, data) != -1) {
				TabUtil tabutil = new TabUtil();
				Intent i = tabutil.getIntent(activity, data.get(Util.hasTab(adItem[idx].Action, data)), false);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.getApplicationContext().startActivity(i);
			}
		}
	}

	/**
	 * Reloads both views for the new orientation. During a slide the second view holds the
	 * incoming ad and the first the previous one, wrapping to the last: index 0 of 3 puts ad 2 on
	 * the first view. Otherwise both show index.
	 */
	public void onOrientationChange(int orientation) {
		if (HaveAds() == false)
			return;
		// reload advertising images
		mode = orientation;

		if (isActive) {
			changeInImage(imgSecond, index);
			if (index - 1 < 0)
				changeInImage(imgFirst, adItem.length - 1);
			else
				changeInImage(imgFirst, index - 1);
		} else {
			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
		}
	}

	/**
	 * Picks the tablet or mobile file for mode, under the "Path" preference, and scales it to the
	 * screen width. The view is cleared when the name is empty or "null" or the file is missing.
	 * Any exception is caught and logged.
	 */
	public void changeInImage(ImageView img, int idx) {
		try {
			final SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			Bitmap drawable;
			// Screen width in pixels; the image height is derived from it to keep the image's
			// aspect ratio.
			int sW = activity.getWindowManager().getDefaultDisplay().getWidth();
			if (Util.isTablet(activity)) {
				if (mode == 1) {
					if (!adItem[idx].Tablet_Port.equalsIgnoreCase("") && !adItem[idx].Tablet_Port.equalsIgnoreCase("null")) {
						// The first decode with inJustDecodeBounds only fills outWidth and
						// outHeight; it returns no pixels.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						File f = new File(applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Port);
						if (f.exists()) {
							BitmapFactory.decodeFile(
									applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Port, options);
							// Example: a 2000x1000 image with sW 800 gives aspect 2.0, sH 400,
							// heightRatio ceil(1000/400)=3, widthRatio ceil(2000/800)=3, so it
							// decodes downsampled and is then scaled to exactly 800x400.
							float aspectRatio = options.outWidth / (float) options.outHeight;
							int sH = (int) (sW / aspectRatio);
							int heightRatio = (int) Math.ceil(options.outHeight / (float) sH);
							int widthRatio = (int) Math.ceil(options.outWidth / (float) sW);
							// inSampleSize is set only when the image is larger than the target;
							// smaller images decode at full size and are scaled up.
							if (heightRatio > 1 || widthRatio > 1) {
								if (heightRatio > widthRatio) {
									options.inSampleSize = heightRatio;
								} else {
									options.inSampleSize = widthRatio;
								}
							}
							options.inJustDecodeBounds = false;
							drawable = BitmapFactory.decodeFile(
									applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Port, options);
							drawable = Bitmap.createScaledBitmap(drawable, sW, sH, true);
							img.setImageBitmap(drawable);
						} else {
							img.setImageDrawable(null);
						}
					} else {
						img.setImageDrawable(null);
					}
				} else if (mode == 2) {
					// Same bounds-read, downsample and scale steps as the portrait branch, using
					// the landscape file.
					if (!adItem[idx].Tablet_Land.equalsIgnoreCase("") && !adItem[idx].Tablet_Land.equalsIgnoreCase("null")) {
						File f = new File(applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Land);
						if (f.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Land, options);
							float aspectRatio = options.outWidth / (float) options.outHeight;
							int sH = (int) (sW / aspectRatio);
							int heightRatio = (int) Math.ceil(options.outHeight / (float) sH);
							int widthRatio = (int) Math.ceil(options.outWidth / (float) sW);
							if (heightRatio > 1 || widthRatio > 1) {
								if (heightRatio > widthRatio) {
									options.inSampleSize = heightRatio;
								} else {
									options.inSampleSize = widthRatio;
								}
							}
							options.inJustDecodeBounds = false;
							drawable = BitmapFactory.decodeFile(
									applicationPreferences.getString("Path", "") + "/" + adItem[idx].Tablet_Land, options);
							drawable = Bitmap.createScaledBitmap(drawable, sW, sH, true);
							img.setImageBitmap(drawable);
						} else {
							img.setImageDrawable(null);
						}
					} else {
						img.setImageDrawable(null);
					}
				}
			} else if (mode == 1) {
				// Phones take the same steps as tablets, using the Mobile_Port and Mobile_Land
				// files.
				if (!adItem[idx].Mobile_Port.equalsIgnoreCase("") && !adItem[idx].Mobile_Port.equalsIgnoreCase("null")) {
					File f = new File(applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Port);
					if (f.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(
								applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Port, options);
						float aspectRatio = options.outWidth / (float) options.outHeight;
						int sH = (int) (sW / aspectRatio);
						int heightRatio = (int) Math.ceil(options.outHeight / (float) sH);
						int widthRatio = (int) Math.ceil(options.outWidth / (float) sW);
						if (heightRatio > 1 || widthRatio > 1) {
							if (heightRatio > widthRatio) {
								options.inSampleSize = heightRatio;
							} else {
								options.inSampleSize = widthRatio;
							}
						}
						options.inJustDecodeBounds = false;
						drawable = BitmapFactory.decodeFile(
								applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Port, options);
						drawable = Bitmap.createScaledBitmap(drawable, sW, sH, true);
						img.setImageBitmap(drawable);
					} else {
						img.setImageDrawable(null);
					}
				} else {
					img.setImageDrawable(null);
				}
			} else if (mode == 2) {
				if (!adItem[idx].Mobile_Land.equalsIgnoreCase("") && !adItem[idx].Mobile_Land.equalsIgnoreCase("null")) {
					File f = new File(applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Land);
					if (f.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(
								applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Land, options);
						float aspectRatio = options.outWidth / (float) options.outHeight;
						int sH = (int) (sW / aspectRatio);
						int heightRatio = (int) Math.ceil(options.outHeight / (float) sH);
						int widthRatio = (int) Math.ceil(options.outWidth / (float) sW);
						if (heightRatio > 1 || widthRatio > 1) {
							if (heightRatio > widthRatio) {
								options.inSampleSize = heightRatio;
							} else {
								options.inSampleSize = widthRatio;
							}
						}
						options.inJustDecodeBounds = false;
						drawable = BitmapFactory.decodeFile(
								applicationPreferences.getString("Path", "") + "/" + adItem[idx].Mobile_Land, options);
						drawable = Bitmap.createScaledBitmap(drawable, sW, sH, true);
						img.setImageBitmap(drawable);
					} else {
						img.setImageDrawable(null);
					}
				} else {

					img.setImageDrawable(null);
				}
			}
		} catch (Exception exc) {
			Log.e("AdHelpClass.changeInImage", "Error in image conversion segment of AdHelpClass, check ad image formats");
			exc.printStackTrace();
		}
	}

	/**
	 * Sends the ping from a new thread so the network call stays off the UI thread. Any exception
	 * is dropped, and position must be a valid index into the ad array.
	 */
	public void sendAddTag(final int position) {
		final SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The ping URL carries the ad's Id and the AppId preference; AppId defaults to
					// an empty value.
					Parsing.setAdd("http://cdn.example/AdPing.html?ad=" + adItem[position].Id + "&appid="
							+ applicationPreferences.getString("AppId", ""));
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * After this, a new startAnimation treats the rotation as fresh and keeps the current index
	 * instead of advancing it.
	 */
	public static void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
