/*
 * Loads a list of ads from the cached manifest JSON on a background thread and shows them in a
 * gallery and in two stacked image views. A timer moves the two views to the next ad once each
 * ad's display time has passed, and the views animate over each other. Worker threads report back
 * through handler codes: 0 means parsing finished, 1 means a failure or a finished page load, 2
 * asks for a spinner, 3 means an image download finished, and any other code shows a network
 * alert. The image chosen for an ad depends on tablet or phone and on mode, where 1 is portrait
 * and 2 is landscape. Tapping an image opens the ad's Action in an embedded WebView or in a
 * matching app tab.
 */
package com.ixsavio.southsidehd.specialscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialScreen extends BaseActivity implements Runnable {
	private final static String TAG = "SpecialScreen";
	private LinearLayout layoutMain, llNavigationLayout, llCloseWindow, llWebview, llWebviewNavigation;
	private Button btnLeft, btnRight, btnCloseWebview, btnWebviewBack, btnWebviewForward, btnWebviewRefresh;
	private ImageView imgFirst, imgSecond;
	private Gallery mGallery;

	private Thread thread;
	private ArrayList<AdItem> adItem;
	private SharedPreferences applicationPreferences;
	private Activity activity;

	private Animation ani1;
	private Animation ani2;

	/**
	 * True only while ani2 is running; onOrientationChange reads it to tell whether imgFirst still
	 * holds the previous ad.
	 */
	private boolean isActive = false;
	private int mode = 0;
	/**
	 * index is the ad on screen; count is the number of timer ticks spent on it, and resetting it
	 * gives the ad its full display time again.
	 */
	private int index = 0, count = 0;

	private Timer timer;
	private WebView wvDisplaySpecialsLink;
	private ProgressDialog pd;
	private AlertMessages messages;

	/**
	 * Runs on the UI thread, so the parsing thread, download threads and web clients post result
	 * codes here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}

				if (adItem.size() == 0) {
					Util.displayMessage(getResources().getString(R.string.NoLinksFound), SpecialScreen.this);
				} else {
					// With one ad there is nothing to step through, so the arrow bar is hidden.
					if(adItem.size() == 1){
						llNavigationLayout.setVisibility(View.GONE);
					}else{
						llNavigationLayout.setVisibility(View.VISIBLE);
					}
					getView();
				}
			} 
			else if (msg.what == 1) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
					// The arrows are refreshed only when a dialog was showing.
					setArrows();
				}	
			} else if (msg.what == 2) {
				// Guards against stacking several dialogs while a page loads, and against showing
				// one on a finishing activity.
				if (pd == null && !isFinishing()) {
					pd = ProgressDialog.show(SpecialScreen.this, "", getResources().getString(R.string.ProgressDialogPage));
				}
			} else if (msg.what == 3) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				// The downloaded file is now under Path, so this redraw decodes it from disk and
				// caches it.
				changeInImage(imgFirst, index);
				changeInImage(imgSecond, index);
			}
			else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				messages.showNetworkAlert();
			}
		}
	};;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.specialscreen);
		
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		activity = this;

		imgFirst = (ImageView) findViewById(R.id.imgSpecialScreenFirst);
		imgSecond = (ImageView) findViewById(R.id.imgSpecialScreenSecond);
		btnRight = (Button) findViewById(R.id.btnSpecialScreenRight);
		btnLeft = (Button) findViewById(R.id.btnSpecialScreenLeft);
		btnCloseWebview = (Button) findViewById(R.id.btnSpecialScreenCloseWebview);
		btnWebviewBack = (Button) findViewById(R.id.btnSpecialScreenWebviewBack);
        btnWebviewForward = (Button) findViewById(R.id.btnSpecialScreenWebviewForward);
        btnWebviewRefresh = (Button) findViewById(R.id.btnSpecialScreenWebviewRefresh);
		mGallery = (Gallery) findViewById(R.id.gallarySpecialScreen);
		layoutMain = (LinearLayout) findViewById(R.id.layoutSpecialScreenMain);
		llNavigationLayout = (LinearLayout) findViewById(R.id.llSpecialScreenNavigationLayout);
		llCloseWindow = (LinearLayout) findViewById(R.id.llSpecialScreenCloseWindow);
		llWebview = (LinearLayout) findViewById(R.id.llSpecialScreenWebviewContainer);
		llWebviewNavigation = (LinearLayout) findViewById(R.id.llSpecialScreenWebviewNavigation);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

		// The preference must hold a string that Color.parseColor accepts, or this line throws.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));

		messages = new AlertMessages(this);
		ani1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), com.ixsavio.southsidehd.R.anim.translate);
		ani2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), com.ixsavio.southsidehd.R.anim.translate2);

		// Sets the starting mode; onConfigurationChanged updates it on later rotations.
		if (Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
			mode = 2;
		} else {
			mode = 1;
		}
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops any transition in progress so the picked ad is not overwritten when ani2
				// ends, and restarts its display time.
				ani1.cancel();
				ani2.cancel();
				count = 0;
				index = position;
				changeInImage(imgFirst, index);
				changeInImage(imgSecond, index);
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button steps forward through the list. If the step would pass the last
				// ad, index is clamped back and nothing else changes.
				index = index + 1;
				if (index <= (adItem.size() - 1)) {
					ani1.cancel();
					ani2.cancel();
					count = 0;
					// A simulated key press moves the gallery selection one step so it stays in
					// line with index.
					mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(0, 0));
					changeInImage(imgFirst, index);
					changeInImage(imgSecond, index);
				} else {
					index = adItem.size() - 1;
				}
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mirror of the left button: it steps back, and at -1 it returns to 0 without
				// redrawing.
				index = index - 1;
				if (index != -1) {
					ani1.cancel();
					ani2.cancel();
					count = 0;
					mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(0, 0));
					changeInImage(imgFirst, index);
					changeInImage(imgSecond, index);
				} else {
					index = 0;
				}
			}
		});
		
		
		btnWebviewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wvDisplaySpecialsLink.canGoBack())
					wvDisplaySpecialsLink.goBack();
			}
		});

		btnWebviewForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wvDisplaySpecialsLink.canGoForward())
					wvDisplaySpecialsLink.goForward();
			}
		});

		btnWebviewRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wvDisplaySpecialsLink.reload();

			}
		});
		btnCloseWebview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llCloseWindow.setVisibility(View.GONE);
				llWebview.setVisibility(View.GONE);
				llWebviewNavigation.setVisibility(View.GONE);

				// The WebView is created fresh on every tap, so closing removes and destroys it.
				// The field is nulled so setArrows and later handlers skip it.
				llWebview.removeView(wvDisplaySpecialsLink);
				wvDisplaySpecialsLink.destroy();
				wvDisplaySpecialsLink = null;
			}
		});

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		// The dialog cannot be cancelled. It stays up until run() posts code 0 or 1.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);

		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so no more advance messages reach mHandler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void startAnimation() {
		timer = new Timer();		
		// When the manifest's advertise style is set, playback starts at a random ad. The bounds
		// check keeps index valid if Util.rand can return adItem.size().
		if(SpecialScreenParsing.getAdvertiseStyle(applicationPreferences.getString("Path", "") + "/cachedManifest.json")){
			index = (int) Util.rand(0, adItem.size() - 1);
			if(index >= adItem.size()){
				index = 0;
			}
			mGallery.setSelection(index);
		}
			
		count = 0;

		// When the slide-in of imgSecond ends, imgFirst is set to the same ad so both views match
		// before the next transition.
		ani2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				isActive = true;
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				isActive = false;
				changeInImage(imgFirst, index);
			}
		});

		if (adItem.size() == 1) {
			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
			
		} else {

			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
			
			// TimerTask runs off the UI thread, so view changes are posted to this handler. Code
			// 10 means playback wrapped to the start: the adapter is rebuilt, which puts the
			// gallery back at its first item. Any other code steps the gallery right by one.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 10) {
						SpecialImageAdapter adapter = new SpecialImageAdapter(adItem, activity);
						mGallery.setAdapter(adapter);
					} else {
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(0, 0));
					}
					// imgSecond gets the new ad while imgFirst still shows the old one, then both
					// animate together.
					changeInImage(imgSecond, index);
					imgFirst.startAnimation(ani1);
					imgSecond.startAnimation(ani2);
				}
			};

			// Ticks once a second; moves to the next ad after its DisplaySecond has elapsed
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// The first tick fires at once. With DisplaySecond 5, the first ad advances on
					// the sixth tick, about five seconds in; after the reset each later ad takes
					// six ticks.
					if (count >= adItem.get(index).DisplaySecond) {
						count = 0;
						index = index + 1;
						if (index >= adItem.size()) {
							index = 0;
							mHandler.sendEmptyMessage(10);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					} else {
						count = count + 1;
					}

				}
			}, 0, 1000);
		}

		imgFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddActivity(index);
			}
		});

		imgSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddActivity(index);
			}
		});

	}

	/**
	 * Redraws after a rotation. Mid-transition, imgFirst gets the previous ad, wrapping from 0 to
	 * the last ad, and imgSecond gets the current one. Otherwise both show the current ad.
	 */
	public void onOrientationChange() {
		if (isActive) {
			changeInImage(imgSecond, index);
			if ((index - 1) < 0) {
				changeInImage(imgFirst, adItem.size() - 1);
			} else {
				changeInImage(imgFirst, index - 1);
			}
		} else {
			changeInImage(imgFirst, index);
			changeInImage(imgSecond, index);
		}
	}

	/**
	 * Picks the ad's file name for device type and mode, then shows the cached bitmap or decodes
	 * the file from Path. If decoding fails, the file is downloaded and code 3 later redraws both
	 * views. An empty name or "null" clears the view. A mode other than 1 or 2 leaves the view
	 * unchanged. Cache keys are "main_" plus the file name, so ads that share a file share one
	 * cached bitmap.
	 */
	public void changeInImage(ImageView img, int index) {
		if (Util.isTablet(activity)) {

			if (mode == 1) {
				
				if (!adItem.get(index).Tablet_Port.equalsIgnoreCase("") && !adItem.get(index).Tablet_Port.equalsIgnoreCase("null")) {
					File file = new File(applicationPreferences.getString("Path", "") + "/" + adItem.get(index).Tablet_Port);
					
					if (Util.specialScreenCache.containsKey("main_" + file.getName())) {
						img.setImageBitmap(Util.specialScreenCache.get("main_" + file.getName()));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
							Util.specialScreenCache.put("main_" + file.getName(), bitmap);
						} else {
							downloadImage(adItem.get(index).Tablet_Port);
						}
					}
				} else
					img.setImageDrawable(null);
				
			} else if (mode == 2) {
				
				if (!adItem.get(index).Tablet_Land.equalsIgnoreCase("") && !adItem.get(index).Tablet_Land.equalsIgnoreCase("null")) {
					File file = new File(applicationPreferences.getString("Path", "") + "/" + adItem.get(index).Tablet_Land);
					
					if (Util.specialScreenCache.containsKey("main_" + file.getName())) {
						img.setImageBitmap(Util.specialScreenCache.get("main_" + file.getName()));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
							Util.specialScreenCache.put("main_" + file.getName(), bitmap);
						} else {							
							downloadImage(adItem.get(index).Tablet_Land);
						}
					}
				} else
					img.setImageDrawable(null);
				
			}
		} else {
			if (mode == 1) {
				if (!adItem.get(index).Mobile_Port.equalsIgnoreCase("") && !adItem.get(index).Mobile_Port.equalsIgnoreCase("null")) {
					File file = new File(applicationPreferences.getString("Path", "") + "/" + adItem.get(index).Mobile_Port);
					
					if (Util.specialScreenCache.containsKey("main_" + file.getName())) {
						img.setImageBitmap(Util.specialScreenCache.get("main_" + file.getName()));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (bitmap != null) {
							img.setImageBitmap(bitmap);

							Util.specialScreenCache.put("main_" + file.getName(), bitmap);
						} else {
							downloadImage(adItem.get(index).Mobile_Port);
						}
					}
				} else
					img.setImageDrawable(null);

			} else if (mode == 2) {
				if (!adItem.get(index).Mobile_Land.equalsIgnoreCase("") && !adItem.get(index).Mobile_Land.equalsIgnoreCase("null")) {
					File file = new File(applicationPreferences.getString("Path", "") + "/" + adItem.get(index).Mobile_Land);
					
					if (Util.specialScreenCache.containsKey("main_" + file.getName())) {
						img.setImageBitmap(Util.specialScreenCache.get("main_" + file.getName()));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
							Util.specialScreenCache.put("main_" + file.getName(), bitmap);
						} else {
							downloadImage(adItem.get(index).Mobile_Land);
														
						}
					}
				} else
					img.setImageDrawable(null);

			}
		}
	}

	/**
	 * Body of the loader thread started in onCreate. Any parsing exception becomes code 1, which
	 * dismisses the loading dialog.
	 */
	@Override
	public void run() {
		try {
			adItem = SpecialScreenParsing.getAdevertise(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Util.logMessage(false, "SpecialScreen", "in the config change");
		// Frees the cached bitmaps of the old orientation; images are decoded again from disk on
		// demand. The mode stays as it was for any orientation other than landscape or portrait.
		Util.specialScreenCache.clear();
		System.gc();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mode = 2;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mode = 1;
		}

		// The check skips redrawing when rotation happens before parsing has filled the list, or
		// when the list is empty.
		if (adItem != null && !adItem.isEmpty()) {
			onOrientationChange();
		}
	}

	public void startAddActivity(int ind) {
		ArrayList<AppTabs> data = Util.getTabData(activity);
		// Links with http or https open in an in-page WebView and are recorded in analytics. Any
		// other Action is matched against the app's tabs, and an Action with no match does
		// nothing.
		if (adItem.get(ind).Action.trim().startsWith("http://") || adItem.get(ind).Action.trim().startsWith("https://")) {
			llCloseWindow.setVisibility(View.VISIBLE);
			llWebview.setVisibility(View.VISIBLE);
			llWebviewNavigation.setVisibility(View.VISIBLE);

			wvDisplaySpecialsLink = new WebView(this);
			llWebview.addView(wvDisplaySpecialsLink, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			WebSettings webSettings = wvDisplaySpecialsLink.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);

			// Scale 1 together with overview mode and a wide viewport makes the page start zoomed
			// out to fit its width.
			wvDisplaySpecialsLink.setInitialScale(1);
			wvDisplaySpecialsLink.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			wvDisplaySpecialsLink.setWebViewClient(new MyWebviewClient());
			wvDisplaySpecialsLink.setWebChromeClient(new MyWebChromeClient());
			wvDisplaySpecialsLink.loadUrl(adItem.get(ind).Action);
			AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionSpecialSelected, adItem.get(ind).Action);
		} else if (Util.hasTab(adItem.get(ind).Action, data) != -1) {
			TabUtil tabutil = new TabUtil();
			Intent i = tabutil.getIntent(activity, data.get(Util.hasTab(adItem.get(ind).Action, data)), false);
			// The activity is started from the application context. Android requires
			// FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.getApplicationContext().startActivity(i);
		}
	}

	/**
	 * Called once parsing has produced at least one ad. It binds the gallery and then starts
	 * playback.
	 */
	public void getView() {
		SpecialImageAdapter adapter = new SpecialImageAdapter(adItem, activity);
		mGallery.setAdapter(adapter);
		startAnimation();
	}

	/**
	 * Fetches one image into the Path folder that changeInImage reads from, showing a dialog until
	 * code 3 or code 1 arrives.
	 */
	private void downloadImage(final String name) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean designMode = false;
				if (applicationPreferences.getInt("DesignMode", 0) == 1)
					designMode = true;

				// For name "a.png" the address is BaseUrl plus "/a.png", or BaseUrl plus
				// "/assets/shared/a.png" when the DesignMode preference is 1.
				String fileUrl = applicationPreferences.getString("BaseUrl", "") + "/";
				if (designMode) {
					fileUrl += "assets/shared/";
					fileUrl += name;
				} else {
					fileUrl += name;
				}
				
				Util util = new Util();
				try {
					util.downloadFile(fileUrl, name, applicationPreferences.getString("Path", ""));
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	private void setArrows() {
		// The reload icon is always set to its active look. The white back and forward arrows mean
		// history exists in that direction.
		btnWebviewRefresh.setBackgroundResource(R.drawable.reload_white);

		// No web view is open when a data load or image download fails
		if (wvDisplaySpecialsLink == null)
			return;
        
        if (wvDisplaySpecialsLink.canGoBack()) {
                btnWebviewBack.setBackgroundResource(R.drawable.leftarrow_white);
        } else
                btnWebviewBack.setBackgroundResource(R.drawable.leftarrow);
        
        if (wvDisplaySpecialsLink.canGoForward()) {
                btnWebviewForward.setBackgroundResource(R.drawable.rightarrow_white);
        } else
                btnWebviewForward.setBackgroundResource(R.drawable.rightarrow);
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// A full load posts code 1, which dismisses the spinner and refreshes the arrows.
			// Below 100, a spinner is requested only when none exists.
			if (newProgress == 100) {
				logMessage(false, "SpecialScreen", "Progress in chrome is :" + newProgress + "url is :" + view.getUrl());
				handler.sendEmptyMessage(1);
			} else {
				if (pd == null)
					handler.sendEmptyMessage(2);
			}

		}
	}

	private class MyWebviewClient extends WebViewClient {

		/**
		 * Returns true when the URL was handled here. For http and https that means loading it
		 * into the same view. Returning false lets the WebView load the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean returnBoolean = true;
			if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
				view.loadUrl(url);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "No activity to handle " + url, e);
				}

			} else if (url.startsWith("mailto:")) {

				// Only the first "mailto:" is removed. The rest, including any query part, becomes
				// the single recipient.
				String to = url.replaceFirst("mailto:", "").trim();

				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("plain/text").putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
				SpecialScreen.this.startActivity(i);
			} else if (url.startsWith("geo:") || url.startsWith("rdc:")) {

				Log.i(TAG, "URL Contains rdc.........." + url);
				String queryUrl = url;
				Uri geoLocation = Uri.parse(queryUrl);
				Intent searchAddress = new Intent(android.content.Intent.ACTION_VIEW, geoLocation);
				startActivity(searchAddress);
			} else {
				returnBoolean = false;
			}
			return returnBoolean;
		}
	}
}
