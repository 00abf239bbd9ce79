package com.ixsavio.southsidehd.inventory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.InventoryItem;

import java.net.URLEncoder;

/**
 * List of inventory items with New and Preowned tabs and a search box. Every load runs on a
 * background thread and reports to the handler, which fills the list on the UI thread.
 */
public class InventoryList  extends BaseActivity implements Runnable {
	
	private static final String TAG = "InventoryList";
	
	Thread thread;
	
	SharedPreferences applicationPreferences;
	
	Bundle b;
	
	//Contol
	LinearLayout layoutMain, layoutHeader;
	EditText edtSearch;
	ListView list;
	Button btnNew, btnSearch, btnPreOwned;
	
	//Defining ProgressBar
	private ProgressDialog pd;
	AlertMessages messages;
	
	//Set when the screen is destroyed so late thread results are ignored
	private boolean destroyed = false;
	
	//Array of objects of Type InventoryItems
	InventoryItem[] data;
	
	//int to check user click on which button (0 is Newer, 1 is Preowned)
	int type = 0;
	
	//Handler For Thread Use When thread getting finish
	private Handler handler=new Handler() {
		// Runs on the UI thread. what == 0 means the fetch finished. An InvID of "Fail" in data[0]
		// means no items were found.
		public void handleMessage(Message msg) {
			if(destroyed)
				return;
			//Dismiss Progressbar
			//Close If There Is Any Progress Dialog
			if(pd != null && pd.isShowing())                
				pd.dismiss();
			if(msg.what==0){
			
				//If Message is receved from thread after completion of downloading data.
				if(data[0].InvID.equals("Fail"))
				{
					
					Util.displayMessage(getResources().getString(R.string.InventoryNoItem),InventoryList.this);
				}
				else
				{
				//Calling Data Display Method
				fillDataInList();
				}
			}
			else{
				//If Network Problem
				messages.showNetworkAlert();
			}
		};  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventorylist);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//Object of Alert Message's Class
		messages = new AlertMessages(this);

		//Defining controls
		layoutMain = (LinearLayout)findViewById(R.id.layoutInventoryMain);
		layoutHeader = (LinearLayout)findViewById(R.id.layoutInventoryHeader);
		edtSearch = (EditText)findViewById(R.id.edtInvListSearch);
		list = (ListView)findViewById(R.id.lsvInventoryList);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		
		//Controls For New, Search & Preowned Button
		btnNew = (Button)findViewById(R.id.btnInvListNew);
		btnSearch = (Button)findViewById(R.id.btnInvListSearch);
		btnPreOwned = (Button)findViewById(R.id.btnInvListPreOwned);
		
		//Initalize Object of SharedPreferences
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()); 
		
		//Setting headermenu's name
		setTitle("Inventory List");
		//Setting background color
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground","")));
		// Both colours come from preferences and must be strings that Color.parseColor accepts.
		layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar","")));
		
		//Request focus to Newbutton 
		edtSearch.clearFocus();
		// Focus moves to the New button so the search box does not take it when the screen opens.
		btnNew.setFocusable(true);
		btnNew.requestFocus();
		
		//to start animation;
		startAnimation();
		
		//Setting Background Image
		btnNew.setBackgroundResource(R.drawable.btnblank);
		btnPreOwned.setBackgroundResource(R.drawable.btnblankunselected);
		
		//set on click listener for link to change button color and pics
		btnNew.setOnClickListener(new View.OnClickListener() 
		{
					
			@Override
			public void onClick(View v) {
					
					//Clear The Search Box When Switching Between Newer And Preowned
					edtSearch.setText("");
					
					//To show newer item
					type = 0;
					
					//Showing Progress Dialog
					pd = ProgressDialog.show(InventoryList.this,"",getResources().getString(R.string.ProgressDialogData), true, false);
					
					//Changing Button Image
					btnNew.setBackgroundResource(R.drawable.btnblank);
					btnPreOwned.setBackgroundResource(R.drawable.btnblankunselected);
					
					
					//Starting Thread
					data = null;//clearing the object
					thread= new Thread(InventoryList.this);
					thread.start();
			}
		});
		
		//add functionallity on search button to get the search result
		btnSearch.setOnClickListener(new View.OnClickListener() 
		{
					
			@Override
			public void onClick(View v) 
			{
				//Hide Keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				  // Hides the keyboard before the progress dialog appears.
				  imm.hideSoftInputFromWindow(btnSearch.getWindowToken(),0);

				//Showing Progress Dialog
			    pd = ProgressDialog.show(InventoryList.this,"",getResources().getString(R.string.ProgressDialogData), true, false);
				
				//Getting Search Result On Seperate Thread
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
						// The search text is URL-encoded, so "red truck" is sent as "red+truck".
						data=InventoryParsing.getInventoryItem("https://cloud.vendor.example/api/dispatch.php?method=inventory&did="+applicationPreferences.getString("appUniqueID","")+"&accountid="+applicationPreferences.getString("AccountId", "")+"&appid="+applicationPreferences.getString("AppId", "")+"&rt="+type+"&search="+URLEncoder.encode(edtSearch.getText().toString()));
						handler.sendEmptyMessage(0);
						} catch (Exception e) {
							logMessage(true, TAG, Log.getStackTraceString(e));
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
				
			}
		});
		
		btnPreOwned.setOnClickListener(new View.OnClickListener() 
		{
					
			@Override
			public void onClick(View v) 
			{
					//Blank Search Text
					//Clear The Search Box When Switching Between Newer And Preowned
					edtSearch.setText("");
					
					//To show preowned item
					type = 1;
								
					//Starting Thread Dialog
					pd = ProgressDialog.show(InventoryList.this,"",getResources().getString(R.string.ProgressDialogData), true, false);
							
					//Setting Background Change
					btnNew.setBackgroundResource(R.drawable.btnblankunselected);
					btnPreOwned.setBackgroundResource(R.drawable.btnblank);
							
							
					//Staring Thread
					data = null;//clearing the object
					thread= new Thread(InventoryList.this);
					thread.start();
					
			}
		});
		
		//start thread for newer item
		pd = ProgressDialog.show(InventoryList.this,"",getResources().getString(R.string.ProgressDialogData), true, false);
		
		data = null;//clearing the object
		thread= new Thread(this);//Thred
		thread.start();//Thred
	}
	
	@Override
	public void run() 
	{
		//Creating The URL And Loading Data From URL in DataObject
		try
		{
			data=InventoryParsing.getInventoryItem("https://cloud.vendor.example/api/dispatch.php?method=inventory&did="+applicationPreferences.getString("appUniqueID","")+"&accountid="+applicationPreferences.getString("AccountId", "")+"&appid="+applicationPreferences.getString("AppId", "")+"&rt="+type);
			//Message To be send to Handler
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if(pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}
	
	//Method for display Data.
	public void fillDataInList(){
		
		//Creating adapter object
		InventoryAdapter adapter = new InventoryAdapter(this,data,String.valueOf(type));
		
		//Setting setter to list
		list.setAdapter(adapter);
		
		
	}
	
	
}
