/*
 * Shows the opening hours of one location as a table of days built from the locations JSON under
 * the stored Path. onCreate reads the Name, GroupId and Id extras, colours the layout and, when
 * online, runs this activity on a worker thread that fills data through getPlaceHours. The handler
 * then dismisses the progress dialog and, on code 0, either reports that there are no hours or
 * inflates one row per entry into the general list layout. Rows alternate colours, today's rows
 * get a highlight, consecutive entries for the same day share one visible day label, and times
 * following a T are rewritten as 12-hour clock text.
 */
package com.ixsavio.southsidehd.location;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.ixsavio.southsidehd.model.LocationHours;

import java.util.ArrayList;
import java.util.Calendar;

public class PlaceHours extends BaseActivity implements Runnable {
	private static final String TAG = "PlaceHours";
	Bundle bundle;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	LocationParsing parsing;
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	ArrayList<LocationHours> data;
	private ProgressDialog pd;
	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		messages=new AlertMessages(this);
		inflateLayout=(LinearLayout)findViewById(R.id.layoutGeneralList);
		layoutMain=(LinearLayout)findViewById(R.id.layoutGeneralMain);
		imgFirst =(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		messages=new AlertMessages(this);

		/** Getting the extras  form bundle **/
		bundle=getIntent().getExtras();
		// The screen title comes from the Name extra. The GroupId and Id extras are read later, in
		// run.
		setTitle(bundle.getString("Name"));		
		logMessage(false, TAG,"the id is:"+bundle.getString("Id"));

		/** Getting the shared preference object to retrive the shared preferences **/
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		/**setting the preferences values to appropriate views..
		 * In this case getting the TableBackground color from the shared preferences and assigning the color to the layoutMain layout**/
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		parsing=new LocationParsing();
		
		/**Starting Animation**/
		startAnimation();
		
		// When offline, no dialog or thread is started and the table stays empty.
		if(AlertMessages.isOnline(this)){
			// Starting Thread to show the hours of a location
			pd = ProgressDialog.show(this, "",getResources().getString(R.string.ProgressDialogData), true, false);
			thread=new Thread(this);
			thread.start();
		}else
			messages.showNetworkAlert();
	}
	/**
	 * Runs on the worker thread. data is assigned before message 0 is posted, so the handler can
	 * read it. Any exception posts 1, which shows the network alert.
	 */
	@Override
	public void run() {
		try {
			/** Calling getPlaceHours method from LocationParsing class to get the list of hours using the groupId and id strings 
			 * passed in the intent extras  ***/
			
			data = parsing.getPlaceHours(applicationPreferences.getString("Path", "") + "/json/locations/locations.json",bundle.getString("GroupId"),bundle.getString("Id"));
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG,e.toString());
			handler.sendEmptyMessage(1);
		}
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {		
			if (pd != null && pd.isShowing())
				pd.dismiss();		
			if(msg.what == 0){
				// A first entry whose HoursOpen is "Fail" means there are no hours, so a message
				// replaces the table.
				if(data.get(0).HoursOpen.equals("Fail")){
					Util.displayMessage(getResources().getString(R.string.PlaceHoursNoHours), PlaceHours.this);
				}else{
					fillDataInList();
				}				
			}else{
				messages.showNetworkAlert();
			}

		}
	};

	/**
	 * Rows are appended to inflateLayout, not replaced, and one row is added per entry in list
	 * order.
	 */
	public void fillDataInList() {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// day holds the previous row's DayOfWeek, starting at -1 so the first row always counts as
		// a new day. dayNumber is the label counter, where 1 is Mon.
		int day=-1;int dayNumber=1;
		/** Current date, used to highlight today's rows. **/
		Calendar calendar=Calendar.getInstance();
		for (int i = 0; i <data.size(); i++) {
			View customView = linflater.inflate(R.layout.placehours, null);
			TextView txtName = (TextView) customView.findViewById(R.id.txtPlaceHDay);
			TextView txtTime = (TextView) customView.findViewById(R.id.txtPlaceHTime);

			LinearLayout layout = (LinearLayout) customView.findViewById(R.id.layoutPlaceHours);
			LinearLayout separator = (LinearLayout) customView.findViewById(R.id.layoutPlaceHSeparator);
			ImageView img=(ImageView)customView.findViewById(R.id.imgPlaceHOpen);
			
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			// Today's highlight replaces the alternating colour when the entry's DayOfWeek equals
			// Calendar's DAY_OF_WEEK.
			if(data.get(i).DayOfWeek==calendar.get(Calendar.DAY_OF_WEEK)){
				layout.setBackgroundColor(getResources().getColor(R.color.dayblue));
				
			}
			
			
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			/**Getting the name of the day using the number of day..*/
			String currentDay=getNameOfDay(dayNumber);

			// The label comes from the row counter, not from DayOfWeek. For DayOfWeek values 2, 2,
			// 3, the rows are labelled Mon, Tue (hidden) and Tue.
			txtName.setText(currentDay);

			// "Closed", in any letter case, is shown as is with no open icon. Other entries show
			// the open time, a dash, and the close time.
			if(!data.get(i).HoursOpen.equalsIgnoreCase("Closed")){
				txtTime.setText(setOpenValue(data.get(i).HoursOpen)+" - "+setOpenValue(data.get(i).HoursClosed));
				// The open icon is only made visible here. Otherwise it keeps the visibility set
				// in the row layout.
				if(data.get(i).isCurrentlyOpen())
					img.setVisibility(ImageView.VISIBLE);
			}else
				txtTime.setText(data.get(i).HoursOpen);


			// A row repeating the previous DayOfWeek hides its label and does not advance the
			// counter, so the next new day takes the following name.
			if(day==data.get(i).DayOfWeek)
				txtName.setVisibility(TextView.INVISIBLE);
			else
				++dayNumber;



			day=data.get(i).DayOfWeek;
			inflateLayout.addView(customView);
		}
	}

	
	/** Converting the hours format**/
	public String setOpenValue(String time){
		// The hours are the two characters after the first 'T' and the minutes the two after the
		// separator. If there is no T, ind is -1 and reading starts at index 0. For example,
		// "T14:30:00" gives hours "14" and minutes "30".
		int ind=time.indexOf('T');
		String hours=time.substring(ind+1,ind+3);
		String minute=time.substring(ind+4,ind+6);
		String timeText=hours+"."+minute;
		// hour.minute is compared as a decimal, so 12.59 stays in the noon band with hour 12. From
		// 13.00 the time is PM with 12 subtracted: 14.30 becomes 2, which is then padded to "02:30
		// PM".
		double a=Double.parseDouble(timeText);
		String format ;
		if(a>=13){
			//Evening Time
			format="PM";
			hours=String.valueOf(Integer.parseInt(hours)-12);
		}else if(a>=12){
			//Noon
			hours=String.valueOf(Integer.parseInt(hours));
			format="PM";
		}else{
			//Morning
			hours=String.valueOf(Integer.parseInt(hours));
			format="AM";
		}
		
		// Hours below 10 get a leading zero, so 9 becomes "09:15 AM" and midnight becomes "00:00
		// AM".
		if(Integer.parseInt(hours)<10){
			hours="0"+String.valueOf(Integer.parseInt(hours));
		}
		String formatedTime=hours+":"+minute+" "+format;
		return formatedTime;
	}
	
	
	//return the name of the day of the week..value 1 refers to Monday..
	public String getNameOfDay(int day){
		String value;
		// 1 to 7 map to Mon through Sun. Any other number yields a single space.
		switch (day) {
		case 1:
			value="Mon";			
			break;
		case 2:
			value="Tue";			
			break;
		case 3:
			value="Wed";			
			break;
		case 4:
			value="Thu";			
			break;
		case 5:
			value="Fri";			
			break;	
		case 6:
			value="Sat";			
			break;
		case 7:
			value="Sun";			
			break;
		default:
			value=" ";
			break;
		}
		return value;
	}
}
