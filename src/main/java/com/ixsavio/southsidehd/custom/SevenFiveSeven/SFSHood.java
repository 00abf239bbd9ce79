/*
 * Lists the neighbourhoods of one locality; tapping a row opens SFSCategory for it. onCreate
 * colours the page from preferences, reads Name and ID from the intent extras, shows a progress
 * dialog and starts a worker thread. run fetches the hoods and the bottom and left ads, then posts
 * 0 on success or 1 on any exception. On the main thread the handler dismisses the dialog, then
 * fills the list and builds the ads or shows a network alert. Row clicks are handled in
 * SFSHoodAdapter, not by a list listener.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;

public class SFSHood extends SFSBaseActivity implements Runnable{

	private static final String TAG = "757Hood";
	private LinearLayout layoutMain, layoutHeader,llDisplayLayout;
	private ListView list;
	private ArrayList<AdItem> LeftAD, BottomAD;
	private ArrayList<SFSGeneralModel> data;
	
	private int headerHeight = 0, displayHeight = 0;
	
	private SharedPreferences applicationPreferences;
	private TextView txtHeader;
	private Bundle b;
	private Thread thread;
	private AlertMessages messages;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sfshoodpage);
		// Adds the inherited ivScreenCapture view to the window content next to the page layout.
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		layoutMain = (LinearLayout)findViewById(R.id.layoutSFSHoodMain);
		layoutHeader = (LinearLayout)findViewById(R.id.layoutSFSHoodHeader);
		llDisplayLayout = (LinearLayout)findViewById(R.id.llSFSHoodDisplayLayout);
		
		list = (ListView)findViewById(R.id.lsvSFSHood);

		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		imgThird = (ImageView)findViewById(R.id.imgVerticleAdFirst);
		imgForth = (ImageView)findViewById(R.id.imgVerticleAdSecond);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		setTitle("Neighborhood");
		txtHeader = (TextView)findViewById(R.id.txtSFSHoodHead);

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		// Name titles the page and later goes to the adapter as the locality name; ID selects
		// which neighbourhoods to fetch.
		b = getIntent().getExtras();
		txtHeader.setText(b.getString("Name"));
		txtHeader.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));


		ViewTreeObserver headerTreeObserver = txtHeader.getViewTreeObserver();
		headerTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				headerHeight = txtHeader.getMeasuredHeight();
				return true;
			}
		});

		ViewTreeObserver displayTreeObserver = llDisplayLayout.getViewTreeObserver();
		displayTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Comparing first means setMainLayoutHeight runs only when the measured height
				// changes.
				if (displayHeight != llDisplayLayout.getMeasuredHeight()) {
					displayHeight = llDisplayLayout.getMeasuredHeight();
					setMainLayoutHeight(displayHeight);
				}
				return true;
			}
		});
		// Not cancelable; the handler dismisses it once the worker reports either outcome.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData),true,false);
		data = null;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try{
			SFSParsing parser = new SFSParsing(SFSHood.this);
			// The ID is appended unencoded, e.g. ID 12 requests BASE_URL_NITRO followed by
			// Neighborhood/12.
			data = parser.getHood(SFSConstant.BASE_URL_NITRO+
					"Neighborhood/"+b.getString("ID"));
			BottomAD = parser.getBottomAd();
			LeftAD = parser.getLeftAd();

			handler.sendEmptyMessage(0);
		}catch (Exception e) {
			// Any exception thrown in the try ends up here and becomes message 1.
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(pd!=null){
				if(pd.isShowing()){
					pd.dismiss();
				}
			}
			if(msg.what == 0){
				// An empty result shows a message and leaves the list without an adapter, but ads
				// are still built below.
				if(data.size()==0){
					Util.displayMessage(getResources().getString(R.string.SFSNoItemFound), SFSHood.this);
				}else{
					fillDataInList();
				}
				createAd(BottomAD, LeftAD, headerHeight, displayHeight);
				startAnimation();
			}else{
				messages.showNetworkAlert();
			}
		}
	};
	public void fillDataInList() {
		// The page's own Name goes to the adapter, which sends it as LocalityName when a row is
		// tapped.
		SFSHoodAdapter hoodAdapter = new SFSHoodAdapter(SFSHood.this, data, b.getString("Name"));
		list.setAdapter(hoodAdapter);
	}

}
