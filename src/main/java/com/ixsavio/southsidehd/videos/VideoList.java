/*
 * Shows the videos of one category as a list of tappable rows. onCreate reads the extras, shows a
 * progress dialog and starts a worker thread. The thread's run method fetches BaseUrl plus
 * /videos.json through VideoParsing.getVideo into the shared data field. The thread then posts
 * message 0 or 1 to handler, which dismisses the dialog and either builds rows with
 * fillDataInList, reports that no videos were found, or shows a network alert. Tapping a row
 * copies that item's fields into extras and opens VideoPlaying.
 */
package com.ixsavio.southsidehd.videos;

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
import com.ixsavio.southsidehd.model.VideoAudioItem;

import java.util.ArrayList;

public class VideoList extends BaseActivity implements Runnable
{

	private static final String TAG = "Video Category";
	LinearLayout inflateLayout,layoutMain;
	ArrayList<VideoAudioItem> data;
	AlertMessages messages;
	SharedPreferences applicationPreferences;
	/**
	 * Intent extras; run reads the category id from the "ID" key, so the activity must be started
	 * with that extra.
	 */
	Bundle b;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages=new AlertMessages(this);
		inflateLayout=(LinearLayout)findViewById(R.id.layoutGeneralList);
		layoutMain=(LinearLayout)findViewById(R.id.layoutGeneralMain);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Videos");
		// TableBackground must hold a string Color.parseColor accepts, such as #RRGGBB; with the
		// empty default the parse throws.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		b=getIntent().getExtras();
		pd=ProgressDialog.show(this, "",
				getResources().getString(R.string.ProgressDialogData), true,
				false);
		startAnimation();
		// Cleared before the worker starts; run assigns it before posting a message, so handler
		// reads it only after it is set.
		data=null;
		thread=new Thread(this);
		thread.start();
	}

	@Override
	public void run()
	{
		try
		{
			// getVideo catches exceptions from its own download and parsing and returns an empty
			// list, so those failures reach the user as the no-videos message, not the network
			// alert.
			data=VideoParsing.getVideo(applicationPreferences.getString("BaseUrl", "")+"/videos.json",b.getString("ID"));
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Built in a field initializer on the UI thread, so handleMessage runs there and may touch
	 * views; what 0 means the fetch returned, any other value means run caught an exception.
	 */
	private Handler handler = new Handler() { 
	    public void handleMessage(Message msg) { 
	    if (pd != null && pd.isShowing()) {
	          pd.dismiss();
	        }
	    if(msg.what==0)
	    {
	       if(data.size()<=0)
	        	Util.displayMessage(getResources().getString(R.string.NovideoFound), VideoList.this);
	        else
	        	fillDataInList();
	    }
	    else
	    {
	    	messages.showNetworkAlert();
	    }
	    }
	 }; 
	
	 private ProgressDialog pd;
	 Thread thread;
	 
	public void fillDataInList()
	{
		LayoutInflater linflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int i=0;i<data.size();i++)
		{
			final View customView=linflater.inflate(R.layout.videoitme, null);
			TextView txtLink=(TextView)customView.findViewById(R.id.txtVideo);
			LinearLayout layout  =(LinearLayout)customView.findViewById(R.id.llVideoInflate);
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutVideoSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			// Rows alternate by index: i = 0, 2, 4 use EvenRow and i = 1, 3, 5 use OddRow.
			if(i%2==0)
			{
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
    			layout.setBackgroundColor(colorcode);
    		}
    		else
    		{
    			int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
    			layout.setBackgroundColor(colorcode);
    		}
			// The tag carries the row index, so the listener can look up data.get(ind) for
			// whichever row was tapped.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					int ind=(Integer)v.getTag();
					// Extras read by VideoPlaying, where Type decides between the File and Url
					// values.
					Bundle b=new Bundle();
					b.putString("ID", data.get(ind).CatID);
					b.putString("Url", data.get(ind).Item_Url);
					b.putString("Title",data.get(ind).Title);
					b.putString("Desc",data.get(ind).Desc);
					b.putString("Type", data.get(ind).Type);
					b.putString("File", data.get(ind).Item_File);
					Intent i=new Intent(VideoList.this,VideoPlaying.class);
				    i.putExtras(b);
				    startActivity(i);			
				   
				}
			});
			
			txtLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtLink.setText(data.get(i).Title);
			inflateLayout.addView(customView);
		}
	}	
}
