/*
 * Shows the categories of one locality and neighbourhood, whose names and IDs arrive as intent
 * extras. onCreate builds the views, colours them from preferences, shows a progress dialog and
 * starts a worker thread running run, which fetches the category list and both ad lists. run then
 * posts message 0 or 1 to the handler on the UI thread. The handler dismisses the dialog, fills
 * the list, and builds and starts the ads with the heights measured by two pre-draw listeners.
 * Tapping a row opens the next screen and passes the locality and neighbourhood extras along.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;

/**
 *@description Category Screen Contain categories and their 
 *             sub categories
 */
public class SFSCategory extends SFSBaseActivity implements Runnable {
	
	/**
	 * Contain Header Title Text of Current Activity
	 */
	private TextView txtHeader;
	/**
	 * Contain List Of Categories
	 */
	private ListView list;
	private AlertMessages messages;
	private LinearLayout layoutMain,layoutHeader,llDisplayLayout;
	/**
	 *Progress Dialog use to display while we download data from server 
	 */
	private ProgressDialog pd;
	/**
	 *Thread which operate in background to do downloading task for current activity
	 */
	private Thread thread;
	/**
	 * Arraylist contain category data
	 */
	private ArrayList<SFSGeneralModel> data;
	/**
	 * Adapter for the listview to set object in the listview
	 */
	private SFSCategoryAdapter adapter;
	/**
	 * Reference of the Sharedpreferences class from which user define values take out
	 */
	private SharedPreferences applicationPreferences;
	/**
	 * Arraylist Of Bottom advertisement of current Activity
	 */
	private ArrayList<AdItem> BottomAD;
	/**
	 * Arraylist Of Left Right advertisement of current Activity
	 */
	private ArrayList<AdItem> LeftAD;
	/**
	 * Intent extras read in onCreate, on the worker thread and in the click listener, so they must
	 * hold Name, LocalityID and HoodID.
	 */
	private Bundle b;
	/**
	 * Both heights are filled by pre-draw listeners and passed to createAd, so they stay 0 if no
	 * draw has happened before the handler runs.
	 */
	private int headerHeight = 0, displayHeight = 0;
	private static final String TAG = "757Category";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfscategorypage);
		// ivScreenCapture is created in the base class onCreate, so this call must come after
		// super.onCreate.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		layoutMain = (LinearLayout) findViewById(R.id.layoutSFSCategoryMain);
		layoutHeader = (LinearLayout) findViewById(R.id.layoutSFSCategoryHeader);
		llDisplayLayout = (LinearLayout) findViewById(R.id.llSFSCategoryDisplayLayout);
		list = (ListView) findViewById(R.id.lsvSFSCategory);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		imgThird = (ImageView) findViewById(R.id.imgVerticleAdFirst);
		imgForth = (ImageView) findViewById(R.id.imgVerticleAdSecond);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Categories");
		txtHeader = (TextView) findViewById(R.id.txtSFSCategoryHead);
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		b = getIntent().getExtras();
		txtHeader.setText(b.getString("Name"));
		txtHeader.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		ViewTreeObserver vto = txtHeader.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			public boolean onPreDraw() {
				// Called before every draw; returning true lets the draw go ahead.
				headerHeight = txtHeader.getMeasuredHeight();
				return true;
			}
		});
		
		ViewTreeObserver vto1 = llDisplayLayout.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {			
			public boolean onPreDraw() {
				// The height is forwarded only when it changes, not on every frame; before
				// createAd has built leftAd, setMainLayoutHeight does nothing.
				if (displayHeight != llDisplayLayout.getMeasuredHeight()) {
					displayHeight = llDisplayLayout.getMeasuredHeight();
					setMainLayoutHeight(displayHeight);
				}
				return true;
			}
		});
	
		// Clears any stored filter value before this screen loads its data.
		SharedPreferences.Editor editor=applicationPreferences.edit();
		editor.putString("filterValueSet","");
		editor.commit();
		// The dialog cannot be cancelled by the user and stays up until the handler dismisses it.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();
		data=null;

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle b1 = new Bundle();
				// position indexes data, which is the same list the adapter was built from.
				b1.putString("Name",data.get(position).Name);
				b1.putString("LocalityName", b.getString("LocalityName"));
				b1.putString("HoodName",b.getString("Name"));
				b1.putString("HoodID", b.getString("HoodID"));
				b1.putString("LocalityID", b.getString("LocalityID"));
				// The "All" row goes straight to the result screen with "All" as the category
				// name; other rows open the category item screen.
				if(data.get(position).Name.equalsIgnoreCase("All")){
					b1.putString("Name","All");
					b1.putString("CategoryName","All");
					Intent i = new Intent(SFSCategory.this, SFSResult.class);
					i.putExtras(b1);
					startActivity(i);
				}else{
					Intent i = new Intent(SFSCategory.this, SFSCategoryItem.class);
					i.putExtras(b1);
					startActivity(i);
				}
			}

		});
	}
	/**
	 * Created on the main thread when the activity is built, so messages sent from run are handled
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (pd != null)
				if (pd.isShowing())
					pd.dismiss();
			// 0 means the fetch succeeded; any other value shows the network alert.
			if (msg.what == 0) {
				if (data.size() == 0)
					Util.displayMessage(getResources().getString(R.string.SFSNoItemFound), SFSCategory.this);
				else
					fillDataInList();
				// Ads are built even when no categories came back; createAd makes only the ad
				// kinds whose lists are non-empty.
				createAd(BottomAD, LeftAD, headerHeight, displayHeight);
				startAnimation();
			} else {
				messages.showNetworkAlert();
			}
		}

	};

	/**
	 * Runs on the worker thread; any exception from parsing or the request sends message 1.
	 */
	public void run() {
		SFSParsing sfsParsing;
		try {
			sfsParsing = new SFSParsing(SFSCategory.this);
			// LocalityID and then HoodID are appended to the URL as path segments.
			data = sfsParsing.getCategory("https://cloud.appserver.example/AppServer/SFS/SFSAdapter/Filter/Category/" + b.getString("LocalityID") + "/" + b.getString("HoodID"));
			BottomAD = sfsParsing.getBottomAd();
			LeftAD = sfsParsing.getLeftAd();
			// Sent only after data and both ad lists are assigned, so the handler reads all three.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}

	}

	public void fillDataInList() {
		adapter = new SFSCategoryAdapter(this, data);
		list.setAdapter(adapter);
	}


}
