/*
 * Shows all links in one ListView, without paging. onCreate binds the common layout, shows a
 * progress dialog and starts a worker thread. run parses the cached manifest and posts the outcome
 * to the handler, which either fills the list through LinksAdapter or shows a message.
 */
package com.ixsavio.southsidehd.links;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.LinksData;

import java.util.ArrayList;

public class Links extends BaseActivity implements Runnable {
	private static final String TAG = "Links";
	Bundle b;
	Thread thread;
	ArrayList<LinksData> data;
	ListView list;
	private ProgressDialog pd;
	LinearLayout inflateLayout,layoutMain;
	SharedPreferences applicationPreferences;
	AlertMessages messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			setContentView(R.layout.commonlayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutCommonList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutCommonMain);
		list = (ListView) findViewById(R.id.lsvCommonList);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Links");
		startAnimation();
		list.setDivider(null);

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));

		pd = ProgressDialog.show(this, "", getResources()
				.getString(R.string.ProgressDialogData), true, false);

		b = getIntent().getExtras();
		// Preferences are read above, before the thread starts, because run needs Path from them.
		data = null;
		thread = new Thread(this);
		thread.start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means parsing finished, and a first entry named "Fail" means no links were
			// found; any other message means parsing threw, and a network alert is shown.
			if (msg.what == 0) {
				if (data.get(0).Name.equals("Fail")) {
					Util.displayMessage(
							getResources().getString(R.string.NoLinksFound),
							Links.this);
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				} else {
					fillDataInList();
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
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Must run on the main thread; it is only called from the handler, which guarantees that.
	 */
	public void fillDataInList() {
		LinksAdapter adapter = new LinksAdapter(this, data);
		list.setAdapter(adapter);
	}
}
