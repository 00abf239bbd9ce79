/*
 * Loads the list of rate groups from a JSON file on a worker thread and shows one tappable row per
 * group. onCreate shows a progress dialog and starts a thread on run(). run() parses the file
 * under the Path preference and posts message 0 on success or 1 on any exception. The handler then
 * dismisses the dialog and either fills the list, shows a no-groups message or shows a network
 * alert. Tapping a row opens the Rates screen with that group's id, name, data source and CSV URL.
 */
package com.ixsavio.southsidehd.rates;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.ixsavio.southsidehd.model.RatesGroupsData;

public class RatesGroupes extends BaseActivity implements Runnable {
	private static final String TAG="RatesGroupes";
	AlertMessages messages;
	SharedPreferences applicationPreferences;
	LinearLayout inflateLayout,layoutMain;
	Thread thread;
	RatesGroupsData[] data;
	private ProgressDialog pd;
	/**
	 * Created with the activity on the main thread, so its messages are handled there and it may
	 * touch views, which the worker thread must not.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(pd!=null && pd.isShowing())
			{
				pd.dismiss();
			}
			if(msg.what==0){
				// getRateGroups returns a one-entry placeholder built from "Fail" values when the
				// file's Result array is empty; that case is detected here.
				if(data[0].RateName.equals("Fail"))
				{
					Util.displayMessage(getResources().getString(R.string.RatesGroupNot),RatesGroupes.this);
				}else{
					fillDataInList();
				}
			}else{
				messages.showNetworkAlert();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		layoutMain = (LinearLayout) findViewById(R.id.layoutGeneralMain);
		inflateLayout=(LinearLayout)findViewById(R.id.layoutGeneralList);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		setTitle("Rates");
		startAnimation();
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		pd = ProgressDialog.show(RatesGroupes.this, "", getResources().getString(R.string.ProgressDialogData), true,false);
		// The activity itself is the Runnable, so the file read in run() happens off the main
		// thread, and data is only read after message 0 arrives.
		thread=new Thread(this);
		thread.start();
	}
	@Override
	public void run() {
		try{
			// data is assigned only when parsing returns; on an exception it keeps its earlier
			// value and message 1 is sent instead.
			data=RatesParsing.getRateGroups(applicationPreferences.getString("Path", "")+"/json/rates/rates.json");
			handler.sendEmptyMessage(0);
		}catch(Exception e)
		{
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(1);

		}
	}

	public void fillDataInList() {
		LayoutInflater linflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	
		for(int i=0;i<data.length;i++)
		{				
			View customView = linflater.inflate(R.layout.timegroupsinflator,null);
			TextView txtName=(TextView)customView.findViewById(R.id.txtPlaceTimeGroups);
			LinearLayout layout=(LinearLayout)customView.findViewById(R.id.llPlaceTimeGroupInflate);			
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutTimegroupSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));	
			// Rows alternate by index: rows 0, 2, 4 use the EvenRow color and rows 1, 3, 5 use
			// OddRow.
			if(i%2==0){
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			}else {
				int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			// The row index is stored as the tag so the click listener can find which entry of
			// data was tapped.
			layout.setTag(Integer.valueOf(i));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {				
					int ind = (Integer) v.getTag();
					Bundle bundle=new Bundle();
					// These four keys are what the Rates screen receives; the CSV URL is empty
					// unless the group's dataSource was "1".
					bundle.putString("Id", data[ind].RateID);
					bundle.putString("Name", data[ind].RateName);
					bundle.putString("DataSource",data[ind].DataSource);
					bundle.putString("CsvUrl", data[ind].csvRatesURL);
					Intent i=new Intent(RatesGroupes.this, Rates.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(data[i].RateName);
			inflateLayout.addView(customView);
		}
	}
}
