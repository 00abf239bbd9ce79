package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description This class provide bottom Advertisement ability.
 * 
 */
public class SFSAdvertise {

	/**
	 * The advertisement item list.
	 */
	private ArrayList<AdItem> adItem;
	/**
	 * The first image view set as background for further animation.
	 */
	private ImageView imgFirst;
	/**
	 * The second image view which animate over first image view
	 */
	private ImageView imgSecond;
	/**
	 * The activity from which this class is called
	 */
	private Activity activity;
	/**
	 * The animation for First View when start second image view animation
	 */
	private Animation ani1;
	/**
	 * The animation for second View when start second view hide from screen and
	 * again show from another side of the screen
	 */
	private Animation ani2;
	/**
	 * Defines whether the second image view is show on screen or not
	 */
	private boolean isActive = false;
	/**
	 * Define the current orientation of the device
	 */
	private int mode = 0;
	/**
	 * Define the current index of the #adItem to download image and show on
	 * screen
	 */
	private int index = 0;

	/**
	 * Seconds spent so far on the current ad
	 */
	private int count = 0;
	private int failDepth = 0;
	/**
	 * Reference of the Sharedpreferences class from which user define values
	 * take out
	 */
	private SharedPreferences applicationPreferences;
	/**
	 * Timer class for to show ad list in slider style
	 */
	private Timer timer = null;
	/**
	 * logs tag
	 */
	private final String TAG = "SFSAdvertise";
	/**
	 * A class for the download photo and set it on the Image View
	 */
	private SFSAdsImageLoader loader;

	/**
	 * Constructor for the initialization of the data
	 * 
	 * @param activity
	 *            The activity from which this class is called
	 * @param imgFirst
	 *            The imageview where we want to load first background picture
	 * @param imgSecond
	 *            The image view which is animate on the background image view
	 * @param mode
	 *            The current mode of the device (Landscape or portrite)
	 * @param data
	 *            The ArrayList of the Advertisement object
	 */
	public SFSAdvertise(final Activity activity, ImageView imgFirst, ImageView imgSecond, int mode,
			ArrayList<AdItem> data) {

		this.adItem = data;
		this.activity = activity;
		this.imgFirst = imgFirst;
		this.imgSecond = imgSecond;
		this.loader = new SFSAdsImageLoader(activity);

		this.mode = mode;

		ani1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate);
		ani2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate2);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	/**
	 * This method start the animation by loading first image and also perform
	 * slider effect on list of advertisement
	 * 
	 */
	public void startAnimation() {

		// Cancelling any earlier timer first keeps repeated calls, such as one from onResume after
		// one from createAd, from running two slideshows that both advance index.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		count = 0;

		ani2.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				isActive = true;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// When the slide-in ends, the incoming ad is copied onto imgFirst, so the next
			// transition starts from the image now on screen.
			public void onAnimationEnd(Animation animation) {
				isActive = false;
				ArrayList<String> url_link = isBitmapPresent(index);
				if (!url_link.get(0).toString().trim().equalsIgnoreCase(""))
					loadImage(url_link.get(0), url_link.get(1), imgFirst);
			}
		});

		// With a single ad no timer task is scheduled, so the two views show the same image and
		// never animate.
		if (adItem.size() == 1) {
			ArrayList<String> url_link = isBitmapPresent(index);
			if (!url_link.get(0).toString().trim().equalsIgnoreCase("")) {
				loadImage(url_link.get(0), url_link.get(1), imgFirst);
				loadImage(url_link.get(0), url_link.get(1), imgSecond);
			}
		} else {
			ArrayList<String> url_link = isBitmapPresent(index);
			if (!url_link.get(0).toString().trim().equalsIgnoreCase("")) {
				loadImage(url_link.get(0), url_link.get(1), imgFirst);
				loadImage(url_link.get(0), url_link.get(1), imgSecond);
			}
			// This handler is created on the calling thread, so startAnimation must be called from
			// the UI thread for handleMessage to run there.
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					ArrayList<String> url_link = isBitmapPresent(index);
					if (!url_link.get(0).toString().trim().equalsIgnoreCase("")) {
						loadImage(url_link.get(0), url_link.get(1), imgSecond);
						imgFirst.startAnimation(ani1);
						imgSecond.startAnimation(ani2);
					} else {
						// The next ad's image is not cached yet (the lookup has just asked for its
						// download), so the previous ad is animated in again; index stays
						// advanced, and the next tick shows the new ad.
						url_link = isBitmapPresent(index - 1);
						if (!url_link.get(0).toString().trim().equalsIgnoreCase("")) {
							loadImage(url_link.get(0), url_link.get(1), imgSecond);
							imgFirst.startAnimation(ani1);
							imgSecond.startAnimation(ani2);
						}
					}

				}
			};
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// Runs once a second on the timer thread, so each ad stays up for about
					// DisplaySecond + 1 ticks; with DisplaySecond 5, the switch happens on the
					// sixth tick after the last one.
					if (count >= adItem.get(index).DisplaySecond) {

						count = 0;
						index++;
						if (index >= adItem.size())
							index = 0;
						// The image views may only be touched on the UI thread, so the timer hands
						// the switch to mHandler instead of loading images here.
						mHandler.sendEmptyMessage(0);
					} else {
						count++;
					}

				}
			}, 0, 1000);
		}
	}

	/**
	 * This method is called from the activity when orientation of the device
	 * get change. Reloads the ad images according to the new mode
	 * 
	 * @param mode
	 */
	public void onOrientationChange(int mode) {
		this.mode = mode;
		// While the slide is running, imgSecond holds the current ad and imgFirst the one before
		// it, wrapping to the last ad when index is 0, so both views are reloaded for the new
		// mode.
		if (isActive) {
			ArrayList<String> url_link = isBitmapPresent(index);
			if (!url_link.get(0).toString().trim().equalsIgnoreCase(""))
				loadImage(url_link.get(0), url_link.get(1), imgSecond);

			if ((index - 1) < 0) {
				url_link = isBitmapPresent(adItem.size() - 1);
				if (!url_link.get(0).toString().trim().equalsIgnoreCase(""))
					loadImage(url_link.get(0), url_link.get(1), imgFirst);

			} else {
				url_link = isBitmapPresent(index - 1);
				if (!url_link.get(0).toString().trim().equalsIgnoreCase(""))
					loadImage(url_link.get(0), url_link.get(1), imgFirst);
			}
		} else {
			ArrayList<String> url_link = isBitmapPresent(index);
			if (!url_link.get(0).toString().trim().equalsIgnoreCase("")) {
				loadImage(url_link.get(0), url_link.get(1), imgFirst);
				loadImage(url_link.get(0), url_link.get(1), imgSecond);
			}
		}
	}

	/**
	 * Looks up the image for the ad at the given index matching the device
	 * type and mode. If the image is not cached yet, asks the loader to
	 * download it.
	 * 
	 * @param index
	 *            The index of the ad; negative values are treated as 0
	 * @return Url path and url link if cached, else two empty strings
	 */
	private ArrayList<String> isBitmapPresent(int index) {

		// The result always has two entries, URL then link. Both are empty when there is no image
		// for this mode, or when it is not cached yet and a download has just been started, so
		// callers test entry 0 for "".
		ArrayList<String> url_link = new ArrayList<String>();
		if (index < 0)
			index = 0;
		String url = "";
		String link = "";

		// mode 1 selects the portrait image and mode 2 the landscape one; any other mode leaves
		// both strings empty.
		if (Util.isTablet(activity)) {
			if (mode == 1) {
				// Empty and the literal text "null" both mean that no image exists for this device
				// and orientation.
				if (!adItem.get(index).Tablet_Port.equalsIgnoreCase("")
						&& !adItem.get(index).Tablet_Port.equalsIgnoreCase("null")) {
					if (SFSConstant.sfscache.containsKey(adItem.get(index).Tablet_Port)) {
						url = adItem.get(index).Tablet_Port;
						link = adItem.get(index).Tablet_Port_Link;
					} else
						loader.startDownloadingPhoto(adItem.get(index).Tablet_Port, activity);
				}
			} else if (mode == 2) {
				if (!adItem.get(index).Tablet_Land.equalsIgnoreCase("")
						&& !adItem.get(index).Tablet_Land.equalsIgnoreCase("null")) {
					if (SFSConstant.sfscache.containsKey(adItem.get(index).Tablet_Land)) {
						url = adItem.get(index).Tablet_Land;
						link = adItem.get(index).Tablet_Land_Link;
					} else
						loader.startDownloadingPhoto(adItem.get(index).Tablet_Land, activity);
				}
			}
		} else {
			if (mode == 1) {
				if (!adItem.get(index).Mobile_Port.equalsIgnoreCase("")
						&& !adItem.get(index).Mobile_Port.equalsIgnoreCase("null")) {
					if (SFSConstant.sfscache.containsKey(adItem.get(index).Mobile_Port)) {
						url = adItem.get(index).Mobile_Port;
						link = adItem.get(index).Mobile_Port_Link;
					} else
						loader.startDownloadingPhoto(adItem.get(index).Mobile_Port, activity);
				}
			} else if (mode == 2) {
				if (!adItem.get(index).Mobile_Land.equalsIgnoreCase("")
						&& !adItem.get(index).Mobile_Land.equalsIgnoreCase("null")) {
					if (SFSConstant.sfscache.containsKey(adItem.get(index).Mobile_Land)) {
						url = adItem.get(index).Mobile_Land;
						link = adItem.get(index).Mobile_Land_Link;
					} else
						loader.startDownloadingPhoto(adItem.get(index).Mobile_Land, activity);
				}
			}
		}
		url_link.add(url);
		url_link.add(link);
		return url_link;
	}

	/**
	 * This method take url path And ask loader to download it from the web
	 * server and display to the view
	 * 
	 * @param path
	 *            The String which contain url image path
	 * @param link
	 *            The String which contain url web page path
	 * @param img
	 *            The ImageView object on which we want image to load
	 */
	public void loadImage(String path, String link, ImageView img) {

		// "Fail" in place of a path makes this skip to the next ad, wrapping to 0 at the end. If
		// that ad is not cached, nothing is loaded; if several ads in a row fail, this recurses
		// once for each of them and stops once every ad has been tried.
		if (path.equalsIgnoreCase("Fail")) {
			index++;
			if (index >= adItem.size())
				index = 0;
			ArrayList<String> url_link = isBitmapPresent(index);
			if (!url_link.get(0).toString().trim().equalsIgnoreCase("") && failDepth < adItem.size()) {
				failDepth++;
				loadImage(url_link.get(0), url_link.get(1), img);
				failDepth--;
			}

		} else {
			// The tag holds "path|link". onClick takes the second token as the page address, so
			// the link must be non-empty for a tap to open a page.
			img.setTag(path + "|" + link);
			loader.DisplayImage(path, activity, img, true, 0, 0);
			img.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					StringTokenizer st = new StringTokenizer(v.getTag().toString().trim(), "|");
					// skip the image path
					st.nextToken();
					if (!st.hasMoreTokens())
						return;
					String url = st.nextToken().toString().trim();
					Util.logMessage(false, TAG, "Ad Url :: " + url);
					AnalyticsManager.recordAnalytics(applicationPreferences,
							AnalyticsManager.ActionAdvertisementSelected, url);
					Intent i = new Intent(activity, WebPageDisplay.class);
					Bundle b = new Bundle();
					b.putBoolean("ShowToolbar", true);
					b.putBoolean("ScalePage", true);
					b.putString("ClassName", activity.getLocalClassName());
					b.putString("Url", url);
					i.putExtras(b);
					activity.startActivity(i);
				}
			});
		}
	}

	/**
	 * This method stop timer of class which handle sliding style list of ad
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
