/*
 * Builds the app's tab bar. onCreate loads the tab data into BaseActivity.appTabData when it is
 * empty and adds up to maxTabs tabs, each with an intent from TabUtil, plus a More tab when there
 * are more tabs. It then registers a receiver that switches tabs on a "tab_id" broadcast and
 * registers for GCM push. getIndicator builds each tab's view from the theme preferences and the
 * image files beside the manifest. onDestroy unregisters the receiver registered in onCreate.
 */
package com.ixsavio.southsidehd;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.ixsavio.southsidehd.misctab.MoreList;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.util.ArrayList;

/**
 * The tab bar of the app: the first tabs of the manifest (4 on a phone, 8 on a tablet) and a
 * "More" tab listing the others.
 */
public class Main extends TabActivity {

	private static final String TAG = "Main";

	/**
	 * Set to the running instance in onCreate so other code can reach it statically.
	 */
	public static Main context;

	SharedPreferences applicationPreferences;

	/** Switches to the tab a web page link names (sent by WebPageDisplay). */
	private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			getTabHost().setCurrentTab(intent.getIntExtra("WEB_TAB_ID", 0));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.main);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The tab list is shared static state and is reloaded only when it is absent or empty.
		if (BaseActivity.appTabData == null || BaseActivity.appTabData.size() == 0) {
			BaseActivity.appTabData = Util.getTabData(this);
		}
		ArrayList<AppTabs> tabs = BaseActivity.appTabData;

		int maxTabs = 4;
		if (Util.is7IncheTablet(this) || Util.isTablet(this)) {
			maxTabs = 8;
		}
		TabHost tabHost = getTabHost();
		tabHost.getTabWidget().setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		TabUtil tabUtil = new TabUtil();
		for (int i = 0; i < tabs.size() && i < maxTabs; i++) {
			AppTabs tab = tabs.get(i);
			Intent intent = tabUtil.getIntent(this, tab, true);
			// tabId is the tab's index in the bar, so each screen receives its own position.
			intent.putExtra("tabId", i);
			tabHost.addTab(tabHost.newTabSpec(tab.TabID).setIndicator(getIndicator(tab.TabText, tab.TabImage)).setContent(intent));
			// The screen capture tab keeps its place but shows only when the setting asks for it.
			if (tab.ClassName.trim().equalsIgnoreCase("ScreenCapture")
					&& !applicationPreferences.getBoolean("shouldShowScreenCaptureTab", false)) {
				// GONE hides the tab but keeps its index, so the numbers used by setCurrentTab and
				// the receiver stay the same.
				tabHost.getTabWidget().getChildTabViewAt(i).setVisibility(View.GONE);
			}
		}
		// With 10 tabs on a phone, tabs 0 to 3 are added, followed by a More tab whose intent
		// carries tabId 4.
		if (tabs.size() > maxTabs) {
			Intent intent = new Intent(this, MoreList.class);
			intent.putExtra("tabId", maxTabs);
			tabHost.addTab(tabHost.newTabSpec("More").setIndicator(getIndicator("More", null)).setContent(intent));
		}
		// Opens on the tab the launching intent names, or on tab 0 when it names none.
		tabHost.setCurrentTab(getIntent().getIntExtra("tabId", 0));

		// From API 33 the flag form is used, marking the receiver as not exported so only
		// broadcasts from within the app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(tabReceiver, new IntentFilter("tab_id"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(tabReceiver, new IntentFilter("tab_id"));
		}
		registerForPush();
	}

	/** Tab text over the tab image of the manifest (the _unselected, _@android or plain file). */
	private View getIndicator(String text, String image) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabhostlayout, getTabWidget(), false);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(text);
		textView.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		if (image != null && image.lastIndexOf(".") > 0) {
			String path = applicationPreferences.getString("Path", "") + "/";
			String name = image.substring(0, image.lastIndexOf("."));
			String ext = image.substring(image.lastIndexOf("."));
			File file = new File(path + name + "_unselected" + ext);
			if (!file.exists()) {
				file = new File(path + name + "_@android" + ext);
			}
			if (!file.exists()) {
				file = new File(path + image);
			}
			// decodeFile gives null when even the last file is missing, which leaves the icon
			// empty.
			icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			icon.setImageResource(R.drawable.icon);
		}
		return view;
	}

	/** Registers the device for push messages once; GCMIntentService passes the token on. */
	private void registerForPush() {
		try {
			GCMRegistrar.checkDevice(this);
			// An empty registration id means the device has not registered yet, so register runs
			// only on the first launch after that.
			if (GCMRegistrar.getRegistrationId(this).equals("")) {
				GCMRegistrar.register(this, MyApplication.GCM_SENDER_ID);
			}
		} catch (Exception e) {
			// A failure, such as a device without GCM support, is only logged; the tab bar works
			// without push.
			Util.logMessage(true, TAG, e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(tabReceiver);
		AdHelpClass.onDestroy();
		super.onDestroy();
	}
}
