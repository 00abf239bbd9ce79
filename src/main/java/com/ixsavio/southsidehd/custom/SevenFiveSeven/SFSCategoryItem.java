/*
 * Shows the filter items of one category and opens SFSResult for the chosen item. onCreate colours
 * the page from preferences, reads category, locality and hood from the intent extras, shows a
 * progress dialog and starts a worker thread. run fetches the items and the bottom and left ads
 * off the main thread and posts message 0 on success or 1 on any exception. The handler then
 * dismisses the dialog and either fills the list and builds ads or shows a network alert.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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

public class SFSCategoryItem extends SFSBaseActivity implements Runnable{

	private static final String TAG = "757CategoryItem";
	private LinearLayout layoutMain, layoutHeader,llDiaplayLayout;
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

		setContentView(R.layout.sfscatitempage);
		// Adds the inherited ivScreenCapture view to the window content alongside the page layout.
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		layoutMain = (LinearLayout)findViewById(R.id.layoutSFSCatItemMain);
		layoutHeader = (LinearLayout)findViewById(R.id.layoutSFSCatItemHeader);
		llDiaplayLayout = (LinearLayout)findViewById(R.id.llSFSCatItemDisplayLayout);
		
		list = (ListView)findViewById(R.id.lsvSFSCatItem);

		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		imgThird = (ImageView)findViewById(R.id.imgVerticleAdFirst);
		imgForth = (ImageView)findViewById(R.id.imgVerticleAdSecond);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		
		setTitle("Filters");
		txtHeader = (TextView)findViewById(R.id.txtSFSCatItemHead);

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		// Name, LocalityID and HoodID feed the request in run; LocalityName, HoodName and the IDs
		// are forwarded on item click.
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
		
		ViewTreeObserver displayTreeObserver = llDiaplayLayout.getViewTreeObserver();
		displayTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Only a change in measured height calls setMainLayoutHeight, so a steady layout
				// does not trigger it on every frame.
				if (displayHeight != llDiaplayLayout.getMeasuredHeight()) {
					displayHeight = llDiaplayLayout.getMeasuredHeight();
					setMainLayoutHeight(displayHeight);
				}
				return true;
			}
		});
		
		// Not cancelable, so it stays up until the handler dismisses it after either outcome.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData),true,false);
		data = null;
		thread = new Thread(this);
		thread.start();

		// The position indexes data directly, which matches the list only because the adapter gets
		// data after the All row is prepended and entries are removed; position 0 sends All as the
		// Name.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Bundle b1 = new Bundle();
				b1.putString("Name", data.get(position).Name);
				// The current category moves to CategoryName while the tapped item's name becomes
				// the new Name.
				b1.putString("CategoryName", b.getString("Name"));	
				b1.putString("LocalityName", b.getString("LocalityName"));
				b1.putString("HoodName", b.getString("HoodName"));
				b1.putString("HoodID", b.getString("HoodID"));
				b1.putString("LocalityID", b.getString("LocalityID"));
				Intent i = new Intent(SFSCategoryItem.this, SFSResult.class);
				i.putExtras(b1);
				startActivity(i);			
			}
		});

	}

	@Override
	public void run() {
		try{
			SFSParsing parser = new SFSParsing(SFSCategoryItem.this);
			// Only the category name is encoded, so Auto Repair goes out as Auto%20Repair; the two
			// IDs are appended as they are.
			data = parser.getCategoryItem(SFSConstant.BASE_URL_NITRO+"Filter/FilterItems/"
					+Uri.encode(b.getString("Name"))+"/"+ b.getString("LocalityID")+"/"+b.getString("HoodID"));
			BottomAD = parser.getBottomAd();
			LeftAD = parser.getLeftAd();

			handler.sendEmptyMessage(0);
		}catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there after the worker has
	 * set data and both ad lists.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(pd!=null){
				if(pd.isShowing()){
					pd.dismiss();
				}
			}
			if(msg.what == 0){
				if(data.size()==0){
					Util.displayMessage(getResources().getString(R.string.SFSNoItemFound), SFSCategoryItem.this);
				}else{
					
					//prepend an "All" item to the list
					SFSGeneralModel model = new SFSGeneralModel();
					model.setName("All");
					data.add(0, model);
					
					fillDataInList();
				}
				// Ads are built even when no items came back, using whatever heights the pre-draw
				// listeners have recorded so far, possibly still 0.
				createAd(BottomAD, LeftAD,headerHeight, displayHeight);
				startAnimation();
			}else{
				messages.showNetworkAlert();
			}
		}
	};
	
	public void fillDataInList() {
		String str = applicationPreferences.getString("filterValueSet", "").toString().trim();
		
		//eg. People:125|Location:300|Medical:325|
		String delims = "[|]";
		String[] str_list = str.split(delims);

		for (int i =0; i< str_list.length;i++)
		{
			String delims1 = "[:]";
			String[] str_list1 = str_list[i].split(delims1);
			// Compared trimmed and case-insensitively: on the People category, the entry
			// People:125 removes the first row named 125.
			if (str_list1[0].toString().trim().equalsIgnoreCase(b.getString("Name")))
			{
				for(int j=0; j<data.size(); j++)
				{
					if (data.get(j).Name.toString().trim().equalsIgnoreCase(str_list1[1].toString().trim()))
					{
						//the "All" item is never removed
						if (!data.get(j).Name.toString().trim().equalsIgnoreCase("All"))
						{
							data.remove(j);
						}
						// Stops at the first match, so one entry removes at most one row even when
						// names repeat.
						break;
					}
				}
			}
		}
		SFSCategoryItemAdapter adp = new SFSCategoryItemAdapter(SFSCategoryItem.this, data);
		list.setAdapter(adp);

	}
}
