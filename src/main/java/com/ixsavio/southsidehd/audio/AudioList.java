/*
 * Lists the audio items of one category and opens AudioPlaying for the tapped item. onCreate reads
 * the category ID that AudioCategories put in the intent extras, shows a progress dialog and
 * starts run() on a worker thread. run() asks AudioParsing.getAudio for that category's items from
 * audio.json and signals the handler. The handler dismisses the dialog and then fills the list,
 * reports that no audio was found, or shows a network alert.
 */
package com.ixsavio.southsidehd.audio;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.VideoAudioItem;

import java.util.ArrayList;

public class AudioList extends BaseActivity implements Runnable {
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	AlertMessages messages;
	SharedPreferences applicationPreferences;
	Bundle b;
	private static final String TAG = "Audio Category";
	private ProgressDialog pd;
	Thread thread;
	/**
	 * Set by the worker thread and read by the handler and the click listeners; null until the
	 * fetch completes.
	 */
	ArrayList<VideoAudioItem> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);
		addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutGeneralList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutGeneralMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Audios");
		startAnimation();
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		
		// The extras must hold ID; run() reads it to filter audios by category.
		b = getIntent().getExtras();
		data = null;
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true,false);
		thread = new Thread (this); 
		thread.start();     
	}
	
	@Override
	public void run() {
		try{
			// getAudio catches its own errors and returns an empty list, so most network or parse
			// failures reach the handler as message 0 with no items rather than as message 1.
			data =  AudioParsing.getAudio(applicationPreferences.getString("BaseUrl", "")+"/audio.json", b.getString("ID"));
			handler.sendEmptyMessage(0);
		} catch(Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the UI thread. Message 0 means the
	 * fetch finished; any other code shows the network alert.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd!= null && pd.isShowing()) {
					 pd.dismiss();
				 }
			 if(msg.what==0) { 
				 // An empty list covers both a category with no visible items and a failed fetch.
				 if(data.size() <= 0){
					 Util.displayMessage(getResources().getString(R.string.NoAudioFound), AudioList.this);
				 } else{
					 fillDataInList();
				 }
			 } else {
				 messages.showNetworkAlert();
			 }
            }
     };

	public void fillDataInList() {
		LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i<data.size();i++)
		{
			
			View customView = linflater.inflate(R.layout.audioitme, null);
			TextView txtLink = (TextView) customView.findViewById(R.id.txtAudio);
			LinearLayout layout = (LinearLayout) customView.findViewById(R.id.llAudioInflate);
			LinearLayout separator = (LinearLayout) customView.findViewById(R.id.layoutAudioSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			// Same alternating EvenRow/OddRow scheme as the category screen, with index 0 taking
			// EvenRow.
			if(i%2==0)
	    	{
	    		int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
	    		layout.setBackgroundColor(colorcode);
	     	}
	    	else
	    	{
	    		int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
	    		layout.setBackgroundColor(colorcode);
	    	}
			// The index tag lets the listener find the tapped item in data.
			layout.setTag(i);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					if(data.get(ind)!= null) {
						// Each item field is passed to AudioPlaying as a string; CatID goes under
						// the key ID.
						Bundle b = new Bundle();
						b.putString("ID", data.get(ind).CatID);
						b.putString("Url", data.get(ind).Item_Url);
						b.putString("Title", data.get(ind).Title);
						b.putString("Desc", data.get(ind).Desc);
						b.putString("Type", data.get(ind).Type);
						b.putString("File", data.get(ind).Item_File);
						
						Intent i = new Intent(AudioList.this, AudioPlaying.class);
						i.putExtras(b);
						startActivity(i);
					}
				}
			});
			txtLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	    	txtLink.setText(data.get(i).Title);
	    	inflateLayout.addView(customView);
		}
	}
}
