/*
 * Activity that loads news items on a background thread and lists them. onCreate sets up the
 * views, picks a background from the themeStyle extra, shows a progress dialog and starts a Thread
 * on this Runnable. run fetches the JSON under the stored Path preference and posts message 0 on
 * success or 1 on an exception. The handler, on the main thread, dismisses the dialog and then
 * binds a NewsAdapter, shows a not-found message or raises a network alert. Tapping a row hands
 * the whole list and the row position to NewsInfo.
 */
package com.ixsavio.southsidehd.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.NewsData;

import java.util.ArrayList;

/*************************************************************************************************
 * Public class News
 * Show News in List
 **************************************************************************************************/
public class News extends BaseActivity implements Runnable {
	private ListView list;
	/**
	 * Written by the loader thread in run and read on the main thread only after the handler
	 * receives message 0.
	 */
	private ArrayList<NewsData> data;
	/**
	 * Shown in onCreate before the loader starts; dismissed by the handler, and again in onDestroy
	 * if it is still visible.
	 */
	private ProgressDialog pd;
	private Thread thread;
	private LinearLayout inflateLayout, layoutMain;
	private static final String TAG = "News";
	/**
	 * Stays 1 unless the launching intent carries a themeStyle extra; 2 and 3 select background
	 * images here and themed row layouts in NewsAdapter.
	 */
	private int themeStyle = 1;
	private AlertMessages messages;
	private SharedPreferences applicationPreferences;
	/*******************************************************************************************
	 * Private Handler handler 
	 * If loading succeeded call fillDataInList(); method Otherwise showNetworkAlert();
	 ********************************************************************************************/

	// Handler of messages 
	private Handler handler = new Handler() {
		// The Handler is built as a field initializer, so it is bound to the main thread and may
		// touch views. The dialog is dismissed first so that it goes away on every outcome.
		@Override
		public void handleMessage(Message msg) {
			/*****************************************************************************************
			 * To dismiss pd(ProgressDialog)
			 *****************************************************************************************/

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {
				// A first item whose NewsID is "Fail" is treated as no news found: a message is
				// shown and no adapter is set.
				if (data.get(0).NewsID.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.NewsNotFound),News.this);
				} else {
					fillDataInList();
				}
			}
			else 
			{
				// Any value other than 0 is treated as a network failure; run sends 1 when loading
				// throws.
				messages.showNetworkAlert();
			}
		}
	};

	/*********************************************************************************************
	 * Override public void onCreate(Bundle savedInstanceState)
	 * @param savedInstanceState 
	 * To initialize views and SharedPreferences, set Background image by themeStyle,
	 * start loading the news and set click for item
	 * 
	 **********************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlayoutnews);
		// ivScreenCapture, imgFirst and imgSecond are inherited from BaseActivity and are set here
		// before startAnimation is called.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages=new AlertMessages(this);
		/***************************************************************************************
		 * Initialize layout
		 ***************************************************************************************/
		inflateLayout = (LinearLayout) findViewById(R.id.layoutCommonList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutCommonMain);
		/***************************************************************************************
		 * Initialize list view
		 ***************************************************************************************/
		list = (ListView) findViewById(R.id.lsvCommonList);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		if (this.getIntent().hasExtra("themeStyle")) {
			themeStyle = this.getIntent().getIntExtra("themeStyle", 1);
		}

		/***************************************************************************************
		 * Set application SharedPreferences
		 ***************************************************************************************/
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		/***************************************************************************************
		 * Set title for Actionbar
		 ***************************************************************************************/
		setTitle("News");

		/***************************************************************************************
		 * Set Background images for themeStyle 2 and 3,
		 * otherwise the TableBackground color
		 ***************************************************************************************/
		if (themeStyle == 2) {
			layoutMain.setBackgroundResource(R.drawable.newsbg);
		} else if (themeStyle == 3) {
			layoutMain.setBackgroundResource(R.drawable.newsbg1);
		}

		else {
			// Any theme other than 2 or 3, including the default 1, uses the TableBackground
			// preference, parsed as a color string such as #RRGGBB.
			layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString(
					"TableBackground", "")));
		}
		list.setDivider(null);
		startAnimation();
		/***************************************************************************************
		 * Thread functionality 
		 * thread=new Thread(this) --- initialized
		 * thread.start()---thread started
		 ***************************************************************************************/
		pd = ProgressDialog.show(News.this, "", getResources().getString(
				R.string.ProgressDialogData), true, false);
		// The dialog is created before the thread starts, so the handler that dismisses it always
		// finds it. The arguments true and false make it indeterminate and not cancelable.
		thread = new Thread(this);
		thread.start();

		/***************************************************************************************
		 * add item click functionality to open the news in new activity
		 ***************************************************************************************/

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent i = new Intent(News.this, NewsInfo.class);
				// The whole list goes as a Serializable extra together with the tapped position.
				// Rows exist only after message 0 sets the adapter, so data is loaded by the time
				// a row is tapped.
				i.putExtra("newsList", data);
				i.putExtra("currentItem", position);

				startActivity(i);
			}
		});
	}

	/*********************************************************************************************************
	 * Override public void run()
	 * To load the news data
	 ********************************************************************************************************/
	@Override
	public void run() {
		try {
			// Runs on the worker thread. The URL is the Path preference plus /json/news/news.json,
			// so a Path of P gives P/json/news/news.json.
			data = NewsParsing.getNewsData(applicationPreferences.getString("Path", "")+"/json/news/news.json");
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, e.toString());
			// Any exception from the fetch or the parse becomes message 1.
			handler.sendEmptyMessage(1);
		}

	}

	/*********************************************************************************************************
	 * Public void fillDataInList()
	 * To fill data in to List view using NewsAdapter
	 ********************************************************************************************************/
	public void fillDataInList() {

		// News always passes isTab false and isPort true, so the adapter picks its row layout by
		// themeStyle alone.
		NewsAdapter adapter = new NewsAdapter(this, data, themeStyle, false, true);
		list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog if the activity is destroyed while loading is still running, so it is
		// not left showing on a finished window.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
