/*
 * Activity that shows a Twitter timeline. onCreate sets up views and colours, shows a progress
 * dialog and starts a worker thread. run reads the account name from the cached manifest under the
 * Path preference, fetches the timeline, and signals the handler with 0 on success or 1 on any
 * exception. The handler dismisses the dialog, then binds the records to the list through
 * TwitterLazyAdapter, or shows a not-found message or a network alert.
 */
package com.ixsavio.southsidehd.twitter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.TwitterData;

public class Twitts extends BaseActivity implements Runnable {

	ListView list;
	LinearLayout layoutMain;

	TwitterData[] data;

	LinearLayout inflateLayout;

	Thread thread;

	/**
	 * Shown before the worker thread starts and dismissed by the handler whichever message
	 * arrives.
	 */
	private ProgressDialog pd;

	private static final String TAG = "Twitts";

	AlertMessages messages;

	SharedPreferences applicationPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter);

		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);

		layoutMain = (LinearLayout) findViewById(R.id.layoutTwitterMain);
		list = (ListView) findViewById(R.id.lsvTwitter);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		setTitle("Twitter");// set Title text here
		// TableBackground must hold a parseable colour string; the empty default fails in
		// Color.parseColor.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		startAnimation();
		pd = ProgressDialog.show(Twitts.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();

	}

	@Override
	public void run() {
		try {

			String name = TwitterParsing.getDataFromCachedManifest(applicationPreferences.getString("Path", "")
					+ "/cachedManifest.json");
			// The manifest's account name is appended directly as the screen_name query value.
			data = TwitterParsing.getTwitt("http://api.twitter.com/1/statuses/user_timeline.json?screen_name=" + name);
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. The worker
	 * assigns data before sending 0, so data is set when that message is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (msg.what == 0) {
				// An empty timeline arrives as the single "Fail" record from getTwitt, not as an
				// exception, so it is reported as no tweets rather than a network problem.
				if (data[0].Name.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.TwittsNotFound), Twitts.this);
				} else {
					fillDataInList();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	public void fillDataInList() {
		TwitterLazyAdapter adapter = new TwitterLazyAdapter(this, data);
		list.setAdapter(adapter);

	}

}
