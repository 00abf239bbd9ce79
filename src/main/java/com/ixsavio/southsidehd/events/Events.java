/*
 * Lists the app's events. Each resume refreshes the cached events JSON through EventsParsing,
 * shows a progress dialog and starts a worker thread running this class's run, which parses the
 * first file in the events directory into the data field. The worker posts message 0 on success or
 * 1 on failure to handler. The handler runs on the main thread, dismisses the dialog, and either
 * shows a no-events message, builds the list, or shows a network alert. fillDataInList adds a date
 * header whenever the start day changes and one row per event; tapping a row sends that event's
 * fields to EventInfo.
 */
package com.ixsavio.southsidehd.events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.model.EventsData;
import com.ixsavio.southsidehd.model.LocationData;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Events extends BaseActivity implements Runnable {
	Thread thread;
	LinearLayout inflateLayout, layoutMain;
	private ProgressDialog pd;
	/**
	 * Parsed events, written by the worker thread before it posts message 0 and read afterwards by
	 * handler, fillDataInList and the row click listeners.
	 */
	EventsData[] data;
	AlertMessages messages;
	SharedPreferences applicationPreferences;
	private static final String TAG = "Event";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.generallayout);
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutGeneralList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutGeneralMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		this.setTitle("Events");
		this.startAnimation();
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
	}

	@Override
	public void run() {
		// Runs on the thread started in onResume. It parses the first entry returned by listFiles
		// for the events directory, which createFile wipes and recreates before each download. An
		// empty or missing directory throws, and every failure is reported to handler as message
		// 1.
		try {
			File file = new File(applicationPreferences.getString("Path", "")
					+ "/json/events");
			data = EventsParsing.getEvents(file.listFiles()[0].getPath()
					.toString());
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A single entry titled "Fail" is the sentinel getEvents returns when the Events array
			// is empty, so here it means no events rather than an error.
			if (msg.what == 0) {
				if (data[0].Title.equals("Fail")) {
					Util.displayMessage(
							getResources()
									.getString(
											R.string.EventsNoEventFound), Events.this);
				} else {
					fillDataInList();
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				messages.showNetworkAlert();
			}
		}
	};

	public void fillDataInList() {

		// Earlier rows are cleared because fillDataInList runs again after every onResume refresh.
		inflateLayout.removeAllViews();
		LayoutInflater linflater;
		String currentdate = "";
		linflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// currentdate starts as today's yyyy-MM-dd, so events starting today get no header at the
		// top, while each later change of start day adds one. For example, starts of today, today
		// and tomorrow produce row, row, header, row.
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			currentdate = dateformat.format(date);
		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
		}
		for (int i = 0; i < data.length; i++) {
			String time="";
			String day="";
			String dt="";
			String startDate="";
			String startDateText = data[i].StartDate;
			DateFormat eventdatFormate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat daystring = new SimpleDateFormat("EEE");
			SimpleDateFormat dtformate = new SimpleDateFormat("MMM d yyyy");
			SimpleDateFormat timeformate = new SimpleDateFormat("h:mm a");
			// If the start date does not parse, startDate, time, day and dt stay empty. The row
			// then shows no time, and a change to "" adds a header with blank text.
			try {
				date = (Date) eventdatFormate.parse(startDateText);
				startDate = dateformat.format(date);
				time = timeformate.format(date);
				day = daystring.format(date);
				dt = dtformate.format(date);
			} catch (Exception e) {
				logMessage(true, TAG, Log.getStackTraceString(e));
			}
			if (currentdate.equals(startDate)) {
				currentdate = startDate;
			} else {
				// a new day starts: add a date header row
				View cust = linflater.inflate(R.layout.eventdatetime, null);
				TextView txtDay = (TextView) cust
						.findViewById(R.id.txtEventsDay);
				TextView txtDate = (TextView) cust
						.findViewById(R.id.txtEventsDate);
				LinearLayout layoutAlt = (LinearLayout) cust
						.findViewById(R.id.layoutEventsDateTime);
				layoutAlt.setBackgroundResource(R.color.darkgrey);
				txtDay.setText(day);
				txtDate.setText(dt);
				txtDay.setTextColor(Color.WHITE);
				txtDate.setTextColor(Color.WHITE);
				currentdate = startDate;
				inflateLayout.addView(cust);
			}
			View customView = linflater.inflate(R.layout.eventsinflator, null);
			TextView txtTime = (TextView) customView
					.findViewById(R.id.txtEventsTime);
			TextView txtPlace = (TextView) customView
					.findViewById(R.id.txtEventsPlace);
			TextView txtEvent = (TextView) customView
					.findViewById(R.id.txtEventsName);
			LinearLayout layout = (LinearLayout) customView
					.findViewById(R.id.layoutEventInflator);
			LinearLayout layoutSeparator = (LinearLayout) customView
					.findViewById(R.id.layoutEventInfoSeparator);
			layoutSeparator.setBackgroundColor(Color
					.parseColor(applicationPreferences.getString("Separator",
							"")));
			// The stripe colour follows the event index i, not the view position, so inserted date
			// headers do not shift the even and odd alternation.
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			// The index stored as the tag lets the shared click logic find which entry of data was
			// tapped.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					// These keys are exactly the extras EventInfo reads.
					Bundle bundle = new Bundle();
					bundle.putString("Title", data[ind].Title);
					bundle.putString("StartDate", data[ind].StartDate);
					bundle.putString("EndDate", data[ind].EndDate);
					bundle.putString("AllDay", data[ind].AllDay);
					bundle.putString("LocationId", data[ind].LocationID);
					bundle.putString("Detail", data[ind].Details);
					bundle.putString("LocationName", data[ind].LocationName);
					bundle.putString("LocationAddress",
							data[ind].LocationAddress);
					bundle.putString("LocationState", data[ind].LocationState);
					bundle.putString("LocationCity", data[ind].LocationCity);
					bundle.putString("LocationPhone", data[ind].LocationPhone);
					bundle.putString("LocationLat", data[ind].LocationLat);
					bundle.putString("LocationLng", data[ind].LocationLng);
					Intent i = new Intent(Events.this, EventInfo.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
			// LocationID -1 uses the inline name, a positive id is looked up in locations.json,
			// and 0 or any other value shows "All Locations".
			if (Integer.parseInt(data[i].LocationID) == -1) {
				txtPlace.setText(data[i].LocationName);
			} else {
				if (Integer.parseInt(data[i].LocationID) > 0) {
					logMessage(false, TAG, "in the else part");
					LocationParsing parsing = new LocationParsing();
					try {
						LocationData[] location = parsing.getLocationList(
								applicationPreferences.getString("Path", "")
										+ "/json/locations/locations.json",
								data[i].LocationID);
						logMessage(false, TAG, location[0].toString());
						// When the lookup yields "Fail" or throws, the place text keeps whatever
						// the inflated layout holds.
						if (!location[0].Name.equals("Fail"))
							txtPlace.setText(location[0].Name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					txtPlace.setText("All Locations");
				}
			}
			txtPlace.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtTime.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtEvent.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtTime.setText(time);
			txtEvent.setText(data[i].Title);
			inflateLayout.addView(customView);
		}
	}

	/**
	 * Each resume refreshes the events file first: createEventsFile runs on the main thread before
	 * the progress dialog appears, and only after that does the worker read the result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EventsParsing.createEventsFile(this);
		
		pd = ProgressDialog.show(Events.this, "", getResources().getString(
				R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();
	}
}
