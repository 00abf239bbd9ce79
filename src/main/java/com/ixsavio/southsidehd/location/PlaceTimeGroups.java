/*
 * Lists the time groups of one place, identified by the "Id" intent extra, and leads on to
 * PlaceHours. onCreate applies preference colors, shows a progress dialog and starts a worker
 * thread on run(), which parses the locations JSON into the shared data field and then posts
 * message 0 on success or 1 on any exception. The handler runs on the UI thread. It shows a
 * no-groups notice, opens the only group directly, or builds one tappable row per group, and it
 * shows a network alert for message 1. onDestroy sets destroyed so a late message is ignored.
 */
package com.ixsavio.southsidehd.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.ixsavio.southsidehd.model.LocationTimeGroup;

public class PlaceTimeGroups extends BaseActivity implements Runnable {
	SharedPreferences applicationPreferences; 
	LinearLayout inflateLayout;
	LinearLayout llMain;
	private static final String TAG = "PlaceTimeGroups";
	Bundle extras;
	LocationParsing parsing;
	LocationTimeGroup[] data;
	private ProgressDialog pd;
	/**
	 * Written on the UI thread in onDestroy and read first by the handler, so a result that
	 * arrives after the activity is gone changes nothing.
	 */
	private boolean destroyed;
	Thread thread;
	AlertMessages messages;
	/**
	 * Created during activity construction, so handleMessage runs on the main thread and may touch
	 * views, unlike run().
	 */
	private Handler handler = new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (destroyed)
				return;
			if ((pd != null) && pd.isShowing())
				pd.dismiss();
			if(msg.what == 0)
			{
			// The parser signals no groups with a single entry named "Fail"; any other result is
			// treated as real groups.
			if(data[0].TimeGroupsName.equals("Fail"))
			{
				Util.displayMessage(getResources().getString(R.string.PlaceTimeGroupsNoGroups), PlaceTimeGroups.this);
			}
			else 
			{
				logMessage(false, TAG, "the length of data :" + data.length);
				if (data.length == 1) {
					// a single group opens its hours directly
					Bundle args = new Bundle();
					logMessage(false, TAG,
							"the group id is:" + data[0].TimeGroupsID);
					args.putString("GroupId", data[0].TimeGroupsID);
					args.putString("Name", data[0].TimeGroupsName);
					// The place Id is passed through unchanged so PlaceHours shows hours for the
					// same place.
					args.putString("Id", extras.getString("Id"));
					Intent i = new Intent(PlaceTimeGroups.this,
							PlaceHours.class);
					i.putExtras(args);
					startActivity(i);
					// Finishing here means Back from PlaceHours skips this list, which would only
					// hold one row.
					finish();
				} else {
					fillDataInList();
				}
			 
			}
			}
			else
				messages.showNetworkAlert();
		}
	};
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timegroup);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages=new AlertMessages(this);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		inflateLayout = (LinearLayout)findViewById(R.id.layoutPlaceTimeGroupsInflator);
		llMain = (LinearLayout)findViewById(R.id.layoutTimegroupMain);
		extras = getIntent().getExtras();
		logMessage(false, TAG, "the id is:" + extras.getString("Id"));
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());	
		// Each color preference read in this activity must hold a string Color.parseColor accepts,
		// such as "#RRGGBB"; otherwise parseColor throws.
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		parsing = new LocationParsing();
		startAnimation();
		// Indeterminate and not cancelable, so the user waits until the handler dismisses it.
		pd = ProgressDialog.show(this, "",getResources().getString(R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops any result already queued so handleMessage is not run for a finishing activity.
		handler.removeCallbacksAndMessages(null);
		if ((pd != null) && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void run() {
		try
		{
			
			// For a stored Path value P, the file read is P/json/locations/locations.json,
			// filtered by the place Id.
			data = parsing.getPlaceTimeGroups(applicationPreferences.getString("Path", "") +"/json/locations/locations.json" , extras.getString("Id")); 
			logMessage(false, TAG, "data"+data.length);
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			logMessage(true, TAG, e.toString());
			// Every failure, including a parse error or a null result reaching data.length above,
			// is reported the same way, as a network problem.
			handler.sendEmptyMessage(1);
		}
	}
	public void fillDataInList()
	{
		LayoutInflater linflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < data.length; i++) {
			final View customView = linflater.inflate(R.layout.timegroupsinflator, null);						
			TextView txtName = (TextView)customView.findViewById(R.id.txtPlaceTimeGroups);
			LinearLayout layout=(LinearLayout) customView.findViewById(R.id.llPlaceTimeGroupInflate);
			LinearLayout separator=(LinearLayout) customView.findViewById(R.id.layoutTimegroupSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			// Rows alternate colors: index 0 uses EvenRow, index 1 uses OddRow, and so on.
			if(i%2==0)
			{
				int colorcode =Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
				}
			else{
			int colorcode =Color.parseColor(applicationPreferences.getString("OddRow", ""));

			layout.setBackgroundColor(colorcode);
			}
			// The tag stores the row index so the click listener can find its group in data.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ind =(Integer)v.getTag();

					Bundle args = new Bundle();
					logMessage(false, TAG,
							"the group id is:" + data[ind].TimeGroupsID);
					args.putString("GroupId", data[ind].TimeGroupsID);
					args.putString("Name", data[ind].TimeGroupsName);
					args.putString("Id", extras.getString("Id"));
					Intent i = new Intent(PlaceTimeGroups.this,
							PlaceHours.class);
					i.putExtras(args);
					// Unlike the single-group case, this activity stays open, so Back returns to
					// the list.
					startActivity(i);	
				}
			});
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(data[i].TimeGroupsName);
			this.inflateLayout.addView(customView); 
			}
	}
}
