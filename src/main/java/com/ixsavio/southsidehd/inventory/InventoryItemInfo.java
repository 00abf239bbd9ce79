package com.ixsavio.southsidehd.inventory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.InventoryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for one inventory item. Item details are fetched on a background thread through run(),
 * and the handler shows the result on the UI thread. The extras must carry "Description",
 * "KeyPhotoUrl", "InvID" and "Type".
 */
public class InventoryItemInfo extends BaseActivity implements Runnable {
	
	private static final String TAG = "InventoryItemInfo";
	
	Thread thread;
	
	SharedPreferences applicationPreferences;
	
	
	Bundle b;
	
	//Control
	LinearLayout inflateLayout, layoutMain;
	TextView txtName, txtMore;
	
	ImageView imgPhoto; 
	
	//Arrays For Labels And Details
	ArrayList<String> lable,detail;
	
	//DataObject
	InventoryItem[] data;
	//Defining Progressbar
	private ProgressDialog pd;
	AlertMessages messages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryiteminfo);
		// Attaches the ivScreenCapture view from BaseActivity on top of the inflated layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		//Initialize Controlls        
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		
		inflateLayout = (LinearLayout)findViewById(R.id.layoutInvItemList);
		layoutMain = (LinearLayout)findViewById(R.id.layoutInvItemMain);
		txtName = (TextView)findViewById(R.id.txtInvItemInfoItemName);
		txtMore = (TextView)findViewById(R.id.txtInvItemInfoMore);
		imgPhoto = (ImageView)findViewById(R.id.imgInvItemInfoImage);
		
		//Call start animation method
		startAnimation();
		
		//Initialize Object of SharedPreferences
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()); 
		
		//receiving intent from previous acivity
		b = this.getIntent().getExtras();
		
		//For Showing First Fifty Character Only And Provide More When User Click On More
		
		//Get length of Description
		if (b.getString("Description").length() > 50){
			//Set Only First 50 Characters
			txtName.setText(b.getString("Description").substring(0, 50) + "....");
			//Show More Setting Only If Description Is More Than 50 Characters
			txtMore.setVisibility(View.VISIBLE);
		}
		else
		{
			//Hide More Link
			txtMore.setVisibility(View.GONE);
			//Showin Description And Do Not Add More Text Near It
			txtName.setText(b.getString("Description"));
		}
		txtMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Hide More Text Link
				txtMore.setVisibility(View.GONE);
				//Display Full Descrption
				txtName.setText(b.getString("Description"));				
			}
		});
		
		//IMAGE DOWNLOADING
		
		//Set Only If URL Is Not Empty
		if(!b.getString("KeyPhotoUrl").equalsIgnoreCase(""))
		{
			//Provide Tag For Image
			imgPhoto.setTag(b.getString("KeyPhotoUrl"));
			ImageLoader imageLoader=new ImageLoader(this);			
			//Start Downloading
			imageLoader.DisplayImage(b.getString("KeyPhotoUrl"), this, imgPhoto);
		}
		else
		{
			//Else Show Default Image
			imgPhoto.setImageResource(R.drawable.imagenotfound);
		}
		
				
				
		//Setting Title For Page
		setTitle("Inventory Item ");
		
		//Initialize Arrays
		lable=new ArrayList<String>();
		detail=new ArrayList<String>();		
		
		//Setting BackColor
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground","")));
		
						
		//Starting Thread.
		pd = ProgressDialog.show(InventoryItemInfo.this,"",getResources().getString(R.string.ProgressDialogData), true, false);
		data = null;//clearing the object
		thread= new Thread(this);
		thread.start();
		
	}
	
	
	//	 Defining handler for thread.
	private Handler handler=new Handler() {
		// Runs on the UI thread. what == 0 means the fetch returned, and any other value means it
		// threw.
		public void handleMessage(Message msg) {
			//Dismiss Progress Dialog
			//Close If There Is Any Progress Dialog
			if(pd != null && pd.isShowing())                
				pd.dismiss();
			if(msg.what==0){
				//Checking for Empty Data Set
				if(data[0].InvID.equals("Fail"))
				{
					
					Util.displayMessage(getResources().getString(R.string.InventoryNoItem), InventoryItemInfo.this);
				}
				else
				{
					// setDataInArray must run before fillDataInList, because fillDataInList builds
					// one row per entry already added to lable.
					setDataInArray();
					//Filling Data In List
					fillDataInList();
				}
				
			}
			else{
				//If Network Problem
				messages.showNetworkAlert();
			}
		};  
	};
	
	//Method To Inflate A Row For Each Label And Detail
	public void fillDataInList()
    {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
    	for(int i=0;i<lable.size();i++)
        {
    		//Defining View
        	 View customView = linflater.inflate(R.layout.inviteminfoinflate, null);
        	 
        	 //Initialize Controls
        	 TextView txtLable,txtDetail;
        	 txtLable = (TextView) customView.findViewById(R.id.txtInvItemDetailLable);
    		 txtDetail = (TextView) customView.findViewById(R.id.txtInvItemInfoDetail);
    		 ImageView img = (ImageView)customView.findViewById(R.id.imgInvItemArrow);
    		 LinearLayout layout = (LinearLayout)customView.findViewById(R.id.layoutInvItemInfoInflateMain);
    		 LinearLayout separator = (LinearLayout)customView.findViewById(R.id.layoutInvItemInfoSeparator);
    		 
    		 //Setting Color For Separator
    		 separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
    		 
    		 if (i%2==0)
			 {
				int colorcode =  Color.parseColor(applicationPreferences.getString("EvenRow",""));
				layout.setBackgroundColor(colorcode);
			 }                 
			 else
			 {
				 int colorcode =  Color.parseColor(applicationPreferences.getString("OddRow",""));
				 layout.setBackgroundColor(colorcode);
			 }
    		 
    		 // The arrow is visible only on rows that react to a tap: Photo, Description, and
    		 // Contact when an email or phone exists.
    		 img.setVisibility(View.INVISIBLE);
    		 
    		 // These label strings must match, spacing included, the ones added in setDataInArray.
    		 // For example, "Contact  :" has two spaces before the colon.
    		 if(lable.get(i).equalsIgnoreCase("Photo :"))
    		 {
    			img.setVisibility(View.VISIBLE);
    		 }
    		 else if(lable.get(i).equalsIgnoreCase("Description :"))
    		 {
    			 img.setVisibility(View.VISIBLE);
    		 }
    		 else if(lable.get(i).equalsIgnoreCase("Contact  :"))
    		 {
    			 // The server can send the literal text "null" for a missing value, so that string
    			 // is treated the same as empty.
    			 if(!data[0].ContactEmail.equals("") && !data[0].ContactEmail.equals("null"))
    			 {
    				 img.setVisibility(View.VISIBLE);
    			 }
    			 if(!data[0].ContactPhone.equals("") && !data[0].ContactPhone.equals("null"))
    			 {
    				 img.setVisibility(View.VISIBLE);
    			 }
    		 }
    		 
    		 else
    		 {
    			 img.setVisibility(View.INVISIBLE);
    		 }
    		 //Store Row Index For Click Handling
    		 layout.setTag(Integer.valueOf(i));
    		 
    		 layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Getting Index Of Row
					int ind  = (Integer) v.getTag();
					
					//Getting Reference Of image in inflated view control
					ImageView imgv = (ImageView) v.findViewById(R.id.imgInvItemArrow);
					
					if(lable.get(ind).equalsIgnoreCase("Description :"))
		    		 {
						//If Lable Is Description
						
						//Set Description And Go To Next Activity
						Bundle b2 = new Bundle();
						b2.putString("Desc", detail.get(ind));
						
						Intent i = new Intent(InventoryItemInfo.this,InventoryItemDescription.class);
						i.putExtras(b2);
						startActivity(i);
		    		 }
					else if(lable.get(ind).equalsIgnoreCase("Photo :"))
					{
						//If Lable Is Photo Then View Images
						
						//Adding Bundle
						Bundle b2 = new Bundle();
						b2.putString("InvID", b.getString("InvID"));
						b2.putString("Type", b.getString("Type"));
						b2.putBoolean("isFromVehicleDetails", false);
						
						Intent i = new Intent(InventoryItemInfo.this,InventoryItemImages.class);
						i.putExtras(b2);
						startActivity(i);
					}
					
					// The contact dialog opens only while the arrow is showing, which means at
					// least one of email or phone is present.
					if (imgv.isShown()) {

						if(lable.get(ind).equalsIgnoreCase("Contact  :"))
						{
						setDialog();
						}
					}
					
					
				}
			});
    		 
    		 
    		 //Seting colors
    		 txtLable.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    		 txtDetail.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    		 
    		 
    		 
    		 //Placing Text
    		 txtLable.setText(lable.get(i));
    		 txtDetail.setText(detail.get(i));
    		 
    		 //Add inflated view in layout
    		 inflateLayout.addView(customView);
         }
    
    }
	
	//Method To Add All Parameters Into Arraylists
	public void setDataInArray()
	{
		//Stock Number Lable 
		if(!data[0].StockNumber.equals("") && data[0].StockNumber != null)
		{
			//Adding To Lable
			lable.add("Stock # :");
			
			//Adding To Detail
			detail.add(data[0].StockNumber);
		}
		
		//Year Lable 
		if(!data[0].Year.equals("") && data[0].Year != null)
		{
			//Adding To Lable
			lable.add("Year  :");
			
			//Adding To Detail
			detail.add(data[0].Year);
		}
		
		
		//Make Lable 
		if(!data[0].Make.equals("") && data[0].Make != null)
		{
			//Adding To Lable
			lable.add("Make  :");
			
			//Adding To Detail
			detail.add(data[0].Make);
		}
		
		//PhotoCount Lable 
		if(!data[0].PhotoCount.equals("") && data[0].PhotoCount != null)
		{
			//Adding To Lable
			lable.add("Photo :");
			
			//Adding To Detail
			detail.add(data[0].PhotoCount);
		}
		
		//Model Lable 
		if(!data[0].Model.equals("") && data[0].Model != null)
		{
			//Adding To Lable
			lable.add("Model :");
			
			//Adding To Detail
			detail.add(data[0].Model);
		}
		
		//Vehicle Type Lable 
		if(!data[0].Type.equals("") && data[0].Type != null)
		{
			//Adding To Lable
			lable.add("Vehicle  :");
			
			//Adding To Detail
			detail.add(data[0].Type);
		}
		
		
		//Mileage Lable 
		if(!data[0].Mileage.equals("") && !data[0].Mileage.equals("0") && data[0].Mileage != null)
		{
			//Adding To Lable
			lable.add("Mileage  :");
			
			//Adding To Detail
			detail.add(data[0].Mileage);
		}
		
		//Weight Lable 
		if(!data[0].Weight.equals("") && data[0].Weight != null)
		{
			//Adding To Lable
			lable.add("Weight  :");
			
			//Adding To Detail
			detail.add(data[0].Weight);
		}
		
		
		//Engine Lable 
		if(!data[0].Engine.equals("") && data[0].Engine != null)
		{
			//Adding To Lable
			lable.add("Engine  :");
			
			//Adding To Detail
			detail.add(data[0].Engine);
		}
		
		//Color Lable 
		if(!data[0].Color.equals("") && data[0].Color != null)
		{
			//Adding To Lable
			lable.add("Color  :");
			
			//Adding To Detail
			detail.add(data[0].Color);
		}
		//MarketValue Lable 
		if(!data[0].MarketValue.equals("") && !data[0].MarketValue.equals("0") && data[0].MarketValue != null)	
		{
			//Adding To Lable
			lable.add("MarketValue  :");
			
			//Adding To Detail
			detail.add(data[0].MarketValue);
		}
		//OurPrice Lable 
		if(!data[0].OurPrice.equals("") && !data[0].OurPrice.equals("0") && data[0].OurPrice != null)	
		{
			//Adding To Lable
			lable.add("OurPrice  :");
			
			//Adding To Detail
			detail.add(applicationPreferences.getString("currencyprefix","$")+Util.decimalFormate(data[0].OurPrice));
		}
		
		//Contact Lable 
		if(!data[0].Contact.equals("") && data[0].Contact != null)
		{
			//Adding To Lable
			lable.add("Contact  :");
			
			//Adding To Detail
			detail.add(data[0].Contact);
		}
		
		
		
		
		//VIN Lable 
				if(!data[0].VIN.equals("") && !data[0].VIN.equals("null") )
				{
					//Adding To Lable
					lable.add("VIN  :");
					
					//Adding To Detail
					detail.add(data[0].VIN);
				}
				
				//Transmission Lable 
				if(!data[0].Transmission.equals("") && !data[0].Transmission.equals("null"))
				{
					//Adding To Lable
					lable.add("Transmission  :");
					
					//Adding To Detail
					detail.add(data[0].Transmission);
				}
		
		//ListingDate Lable 
		if(!data[0].ListingDate.equals("") && data[0].ListingDate != null)
		{
			//Adding To Lable
			lable.add("ListingDate  :");
			
			// The pattern "hh" reads hours as 12-hour values.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// If parsing fails, date keeps the current time, and that time is what gets displayed.
			Date date = new Date();
			try {
				date=dateformat.parse(data[0].ListingDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Output looks like "05 Mar 2012", with the month name taken from the default locale.
			SimpleDateFormat dtformate = new SimpleDateFormat("dd MMM yyyy");
			
			//Adding To Detail
			detail.add(dtformate.format(date));
		}
		
		//Description Lable
		if(!data[0].Description.equals("") && data[0].Description != null)
		{
			//Adding To Lable
			lable.add("Description :");
			
			//Adding To Detail
			detail.add(data[0].Description);
		}
		
		
		
	}

	//Method To Set Contact Dialog
	private void setDialog() {
		
	    //Defining Dialog
		Dialog d = new Dialog(this);
		
		//Defining Linearlayour to create layout and the buttons
		LinearLayout layout = new LinearLayout(this);
		Button btnPhone = new Button(this);
		
		Button btnEmail = new Button(this);
		
		//Set Text For Email
		btnEmail.setText("Email");
		
		// The email button is 250 px wide, and the phone button fills the width.
		btnEmail.setLayoutParams(new LayoutParams(250, LayoutParams.WRAP_CONTENT));
		btnPhone.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		//setting layout with details
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//Check If Email Is Available Or Not
		if(!data[0].ContactEmail.equals("") && !data[0].ContactEmail.equals("null"))
		{
			layout.addView(btnEmail);
		}
		
		//Check If Phone Is Available Or Not
		if(!data[0].ContactPhone.equals("") && !data[0].ContactPhone.equals("null"))
		{
			// The number is shown in the label, for example "Phone (5551234)".
			btnPhone.setText("Phone (" + data[0].ContactPhone + ")");
			layout.addView(btnPhone);
		}
		
		//set on Listener for email button
		btnEmail.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				//Opening Email Activity
								
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{data[0].ContactEmail}
	                        );
	            emailIntent.putExtra(android.content.Intent.EXTRA_CC, "");
	            emailIntent.putExtra(android.content.Intent.EXTRA_BCC, "");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,""
	                        );
	            // Sets the MIME type of the send intent to "plain/text".
	            emailIntent.setType("plain/text");
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
	            startActivity(emailIntent);
			}
		});
		
		//Set On Click Listner For Phone
		btnPhone.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				//Opening Dialer Activity
				String number = "tel:" + data[0].ContactPhone;
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
				try {
					startActivity(callIntent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		// set view to dialog
		d.setContentView(layout);
			
		// set title to dialog
		d.setTitle("Contact Options");
		
		// show dialog
		d.show();
		
	}

	
	//Loads the item details in background and notifies the handler
	@Override
	public void run() {
		//Inner Try Catch For Query
		try
		{
			//Creating The URL
		data=InventoryParsing.getInventoryItemInfo("https://cloud.vendor.example/api/dispatch.php?method=inventoryitem&did="+applicationPreferences.getString("appUniqueID","")+"&accountid="+applicationPreferences.getString("AccountId", "")+"&appid="+applicationPreferences.getString("AppId", "")+"&rt="+b.getString("Type")+"&invid="+b.getString("InvID"));
		// The handler decides between a "Fail" result and real data, so success is sent even when
		// no item was found.
		handler.sendEmptyMessage(0);
		}
		catch (Exception e)
		{
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}}
