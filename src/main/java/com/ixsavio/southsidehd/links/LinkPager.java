/*
 * Shows the app's links as pages of fixed-height rows in a ViewPager, with dot indicators and
 * previous/next buttons. onCreate picks a layout from the theme, the device class and the
 * rotation, then setScreen binds the views and starts a worker thread that parses the cached
 * manifest. The worker reports back through the handler, and the pager's first global layout
 * records its height. setFragments needs both of these before it splits the list into pages by how
 * many rows fit. Swipes, buttons and dots all lead to setSelectedPageImage, which redraws the dots
 * and the arrows.
 */
package com.ixsavio.southsidehd.links;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseFragmentActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.LinksData;

import java.util.ArrayList;

public class LinkPager extends BaseFragmentActivity implements Runnable,
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "Links";
	private LinearLayout llTotalFragmentsInflate;
	private LinearLayout llPagingLayout;
	private SharedPreferences applicationPreferences;
	private LinearLayout layoutMain, layoutCommonList;
	private LinkPagerAdapter adapter;
	private ViewPager pager;
	private ArrayList<LinksData> data;
	private Thread thread;
	private AlertMessages messages;
	private ProgressDialog pd;
	/**
	 * Set in onDestroy so the handler ignores results that arrive after the activity is gone.
	 */
	private boolean destroyed;
	/**
	 * Measured pixel height of the pager; it stays zero until the first global layout, which keeps
	 * setFragments from paging before the pager is measured.
	 */
	private int pagerHeight = 0;
	/**
	 * Row height in pixels: 63 dp for themes 2 and 3, scaled by display density in onCreate.
	 */
	private int inflaterHeight;
	private int currentPageIndex = 0;
	/**
	 * Page count; setFragments only recomputes it when the records overflow one screen, so
	 * otherwise it keeps its previous value.
	 */
	private int totalFragments = 1;
	/**
	 * Stays -1 when no tab was passed; it decides which activity onConfigurationChanged launches.
	 */
	private int tabId = -1;
	/**
	 * Static so LinkPagerRecordsAdapter can pick its row layout and colors from the same theme; a
	 * value from an earlier intent persists when a later intent omits the extra.
	 */
	public static int themeStyle = 1;
	private LinearLayout llAds;
	private Button btnNextPage, btnPreviousPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float density = metrics.density;

		Intent i = getIntent();
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}
		if (i.hasExtra("themeStyle")) {
			themeStyle = i.getIntExtra("themeStyle", 1);
		}
		// Rotation is relative to the device's natural orientation; 7-inch tablets and phones get
		// the portrait layout at 0 or 180 degrees, while other tablets get the landscape layout
		// there.
		if (themeStyle == 2) {
			inflaterHeight = 63;
			if (Util.is7IncheTablet(this)) {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpager);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpagerland);
				}
			} else if (Util.isTablet(this)) {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpagerland);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpager);
				}
			} else {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpager);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpagerland);
				}
			}
		} else if (themeStyle == 3) {
			inflaterHeight = 63;
			if (Util.is7IncheTablet(this)) {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpagertheme3);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpagertheme3land);
				}
			} else if (Util.isTablet(this)) {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpagertheme3land);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpagertheme3);
				}
			} else {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					setContentView(R.layout.linkpagertheme3);
				} else if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_270) {
					setContentView(R.layout.linkpagertheme3land);
				}
			}
		}
		// Converts dp to pixels, e.g. 63 at density 2.0 gives 126.
		inflaterHeight = (int) ((float) inflaterHeight * density);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setScreen();
	}

	/**
	 * Instead of adapting in place, the activity relaunches itself, so onCreate picks the layout
	 * for the new rotation and the pages are recomputed for the new pager height; with a tabId it
	 * goes to Main with that tab instead.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Intent i;
		if (tabId == -1) {
			i = new Intent(this, LinkPager.class);
		} else {
			i = new Intent(this, Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		finish();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops pending result messages so none reach the views after teardown.
		handler.removeCallbacksAndMessages(null);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread started in setScreen. It parses cachedManifest.json under the
	 * stored Path, passing "3" on tablets and "2" otherwise, and posts 0 on success or 1 on any
	 * exception.
	 */
	@Override
	public void run() {
		try {
			String value = "";
			if (Util.isTablet(this)) {
				value = "3";
			} else {
				value = "2";
			}

			data = LinksParsing.getLinks(
					applicationPreferences.getString("Path", "")
							+ "/cachedManifest.json", value);
			// data is written on this thread and is only read on the main thread after message 0
			// arrives.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLinkPagerPreviousPage:
			// The index moves first and is clamped back at the edges, so a press on the first or
			// last page changes nothing; setArrowsVisibility normally hides the button there
			// anyway.
			currentPageIndex--;
			if (currentPageIndex < 0) {
				currentPageIndex = 0;
			} else {
				setPage(currentPageIndex);
			}
			break;
		case R.id.btnLinkPagerNextPage:
			currentPageIndex++;
			if (currentPageIndex >= totalFragments) {
				currentPageIndex = totalFragments - 1;
			} else {
				setPage(currentPageIndex);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes, button presses and dot taps all arrive here, which keeps currentPageIndex in
		// step with the pager.
		currentPageIndex = position;
		setSelectedPageImage(position);
	}

	private void setScreen() {
		// Must be set before the worker thread starts at the end of this method, because run reads
		// Path from it.
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		pager = (ViewPager) findViewById(R.id.linkpagerView);
		layoutMain = (LinearLayout) findViewById(R.id.layoutLinkPagerMain);
		llAds = (LinearLayout) findViewById(R.id.layoutAdvertise);
		layoutCommonList = (LinearLayout) findViewById(R.id.layoutLinkPagerList);
		llTotalFragmentsInflate = (LinearLayout) findViewById(R.id.llLinkPagerTotalFragmentsInflate);
		llPagingLayout = (LinearLayout) findViewById(R.id.llLinkPagerPagingLayout);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		btnNextPage = (Button) findViewById(R.id.btnLinkPagerNextPage);
		btnPreviousPage = (Button) findViewById(R.id.btnLinkPagerPreviousPage);

		setTitle("Links");
		startAnimation();

		messages = new AlertMessages(this);
		btnNextPage.setOnClickListener(this);
		btnPreviousPage.setOnClickListener(this);
		pager.setOnPageChangeListener(this);

		// The colors come from stored preference strings parsed with Color.parseColor.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));

		if (themeStyle == 2) {
			layoutCommonList.setBackgroundResource(R.drawable.link_box_port);
		} else if (themeStyle == 3) {
			layoutCommonList.setBackgroundColor(Color
					.parseColor(applicationPreferences.getString(
							"LightBackgroundColor", "")));
		}

		final ViewTreeObserver vto = pager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the height is captured only once.
				pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				pagerHeight = pager.getMeasuredHeight();
				// This may run before or after the worker delivers data; setFragments does nothing
				// while data is null or the pager is not measured, and whichever runs second
				// builds the pages.
				setFragments();
			}
		});

		// Indeterminate, non-cancelable dialog; the handler dismisses it on every outcome.
		pd = ProgressDialog.show(this, "", getResources()
				.getString(R.string.ProgressDialogData), true, false);

		data = null;
		thread = new Thread(this);
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means parsing finished; any other value means it threw.
			if (destroyed)
				return;
			if (msg.what == 0) {
				// A first entry named "Fail" marks a parse that found no links; the user gets a
				// message and no pages are built.
				if (data.get(0).Name.equals("Fail")) {
					Util.displayMessage(
							getResources().getString(R.string.NoLinksFound),
							LinkPager.this);
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				} else {
					setFragments();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				messages.showNetworkAlert();
			}
		}
	};

	private void setFragments() {
		// Example: pagerHeight 1000 and inflaterHeight 126 give 7 rows per screen; 17 records give
		// 17/7 = 2 pages plus 1 for the remainder of 3, so there are 3 pages starting at records
		// 0, 7 and 14.
		if (data != null && pagerHeight > 0) {
			int totalRecords = data.size();
			int startCnt = 0;
			ArrayList<Integer> pagingUnit = new ArrayList<Integer>();
			int numberOfRecordsPerScreen = pagerHeight / inflaterHeight;
			if (totalRecords > numberOfRecordsPerScreen) {
				totalFragments = totalRecords / numberOfRecordsPerScreen;
				int reminder = totalRecords % numberOfRecordsPerScreen;
				if (reminder > 0) {
					totalFragments++;
				}
				// Each pass records one page's starting record index, so pagingUnit ends with one
				// entry per page.
				while (totalRecords > 0) {
					pagingUnit.add(startCnt);
					startCnt += numberOfRecordsPerScreen;
					totalRecords -= numberOfRecordsPerScreen;
				}
			} else {
				pagingUnit.add(startCnt);
			}

			// The dots must exist before setSelectedPageImage(0) walks totalFragments children.
			inflateTotalPages();
			adapter = new LinkPagerAdapter(getSupportFragmentManager(), data,
					totalFragments, numberOfRecordsPerScreen, pagingUnit,
					inflaterHeight);
			pager.setAdapter(adapter);
			setSelectedPageImage(0);
		}
	}

	private void inflateTotalPages() {
		llTotalFragmentsInflate.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One dot per page; each dot's tag holds its page index, so a tap can jump to that page.
		for (int i = 0; i < totalFragments; i++) {
			View customView = inflater.inflate(
					R.layout.link_pager_totalfragments_inflater, null);
			ImageView ivPageNo = (ImageView) customView
					.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			ivPageNo.setTag(i);
			ivPageNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString().trim());
					setPage(index);
				}
			});
			llTotalFragmentsInflate.addView(customView);
		}
	}

	private void setPage(int index) {
		pager.setCurrentItem(index, true);
		setSelectedPageImage(index);

	}

	private void setSelectedPageImage(int index) {
		// Resets every dot to unselected before highlighting the one at index; this relies on the
		// dot row having exactly totalFragments children from inflateTotalPages.
		for (int j = 0; j < totalFragments; j++) {
			View lv = llTotalFragmentsInflate.getChildAt(j);
			ImageView iv = (ImageView) lv
					.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			iv.setImageResource(R.drawable.bubble_dot);
		}
		View lv = llTotalFragmentsInflate.getChildAt(index);
		ImageView iv = (ImageView) lv
				.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
		iv.setImageResource(R.drawable.bubble_dot_selected);
		setArrowsVisibility();
	}

	/**
	 * This method is used to set the previous and next buttons visibility based
	 * on the current page
	 */
	private void setArrowsVisibility() {
		// With a single page both buttons end up hidden, since index 0 meets both checks.
		if (currentPageIndex <= 0) {
			btnPreviousPage.setVisibility(View.GONE);
		} else {
			btnPreviousPage.setVisibility(View.VISIBLE);
		}
		if (currentPageIndex >= totalFragments - 1) {
			btnNextPage.setVisibility(View.GONE);
		} else {
			btnNextPage.setVisibility(View.VISIBLE);
		}
	}
}
