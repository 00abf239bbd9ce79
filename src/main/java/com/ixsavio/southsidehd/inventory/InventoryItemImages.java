/*
 * Shows a grid of image thumbnails for one inventory item and opens a full-screen viewer on the
 * tapped one. When the isFromVehicleDetails extra is true, the URLs come from the images list in
 * the extras and fill the grid at once. Otherwise a worker thread fetches them from the server
 * while a progress dialog shows, and the handler fills the grid on the main thread. A tap passes
 * the whole URL array and the tapped position to the viewer.
 */
package com.ixsavio.southsidehd.inventory;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.util.ArrayList;

public class InventoryItemImages  extends BaseActivity implements Runnable
{
	GridView gridImages;
	String data[];
	private static final String TAG = "InventoryItemInfo";
	LinearLayout layoutMain;
	SharedPreferences applicationPreferences;
	Bundle b;
	AlertMessages messages;
	private ProgressDialog pd;
	Thread thread;
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there. What 0
	 * means the fetch returned; 1 means it threw.
	 */
	private Handler handler = new Handler()
	{
		 public void handleMessage(Message msg)
		 {
			 if(pd != null && pd.isShowing())
					pd.dismiss();
			 if(msg.what == 0)
			 {
				 // A first entry equal to "Fail" shows the InventoryNoItem message instead of
				 // filling the grid.
				 if(data[0].equals("Fail"))
				 {
					 Util.displayMessage(getResources().getString(R.string.InventoryNoItem), InventoryItemImages.this); 
				 }
				 else
				 {
					fillDataInList();
				 }
			 }
			 else
				 messages.showNetworkAlert(); 
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryitemimages);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		gridImages = (GridView)findViewById(R.id.gridInventoryImages);
		layoutMain = (LinearLayout)findViewById(R.id.layoutInventoryItemImagesMain);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		layoutMain.setBackgroundColor(Color.WHITE);
		b = getIntent().getExtras();
		
		if(b.containsKey("isFromVehicleDetails") && b.getBoolean("isFromVehicleDetails",false))
		{
			ArrayList<String> temp = b.getStringArrayList("images");
			data = new String[temp.size()]; 
			temp.toArray(data);
			fillDataInList();
		}
		else
		{
			pd = ProgressDialog.show(InventoryItemImages.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
			// data stays null until run returns; the handler reads it only after message 0, which
			// is sent after the assignment.
			data = null;
			thread = new Thread(InventoryItemImages.this);
			thread.start();
		}

		
		startAnimation();
		
		gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(b.containsKey("isFromVehicleDetails") && b.getBoolean("isFromVehicleDetails",false))
				{
					// This b is a new Bundle that shadows the field; the test above still reads
					// the field.
					Bundle b = new Bundle();
					// ImgUrl, Images and Index are the extras InventoryItemFullImage reads in
					// onCreate.
					b.putString("ImgUrl", data[position]);
					b.putStringArray("Images", data);
					b.putInt("Index", position);
					Intent i = new Intent(InventoryItemImages.this,InventoryVehicleItemFullImage.class);
					i.putExtras(b);
					startActivity(i); 
				}
				else
				{
					Bundle b = new Bundle();
					b.putString("ImgUrl", data[position]);
					b.putStringArray("Images", data);
					b.putInt("Index", position);
					Intent i = new Intent(InventoryItemImages.this,InventoryItemFullImage.class);
					i.putExtras(b);
					startActivity(i);
				}
				
			}
		});
	}

	/**
	 * Runs on the worker thread. It builds the query from the device, account and app IDs stored
	 * in preferences plus the Type and InvID extras, then reports the outcome to the handler.
	 */
	public void run() {

		try {
			data = InventoryParsing.getImages("https://cloud.example/api"
					+ "/dispatch.php?method=inventoryitemimages&did="
					+ applicationPreferences.getString("appUniqueID", "")
					+ "&accountid="
					+ applicationPreferences.getString("AccountId", "")
					+ "&appid=" + applicationPreferences.getString("AppId", "")
					+ "&rt=" + b.getString("Type") + "&invid="
					+ b.getString("InvID"));
			
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			// Any exception from the request or from parsing is logged and reported as message 1,
			// which shows the network alert.
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}

	}

	public void fillDataInList() 
	{
		ImageAdapter adapter = new ImageAdapter(data, InventoryItemImages.this);
		gridImages.setAdapter(adapter);
	}

}
