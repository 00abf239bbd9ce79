/*
 * Shows one business record passed in through the launching intent, coloring each view from theme
 * color strings kept in the default shared preferences. onCreate fills the text, image and link
 * views from that record and wires tap handlers to send an email, open the phone dialer or show
 * the coupon page in WebPageDisplay. While a progress dialog is up, a background thread reads the
 * record's amenities into items and signals the handler. On the main thread the handler then
 * either reports that nothing was found or builds one labelled block per amenity, with its values
 * wrapped into horizontal rows.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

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
import android.text.util.Linkify;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;

import java.util.ArrayList;

public class SFSResultItemWithoutMap extends BaseActivity {

	private static final String TAG = "757Result";
	private SharedPreferences applicationPreferences;
	private int index = 0;

	private TextView txtSFSItemHead,txtSFSItemName,txtSFSItemDescription,txtSFSItemDescriptionValue,txtSFSItemAddress,
					 txtISFSItemCityState,txtSFSItemPhone,txtSFSItemPhoneValue,txtSFSItemWebsite,txtSFSItemEmail,
					 txtSFSItemFacebook,txtSFSItemTwitter,txtSFSItemTwitterLink,txtSFSItemMon,txtSFSItemMonTime,
					 txtSFSItemTue,txtSFSItemTueTime,txtSFSItemWed,txtSFSItemWedTime,txtSFSItemThus,txtSFSItemThusTime,
					 txtSFSItemFri,txtSFSItemFriTime,txtSFSItemSat,txtSFSItemSatTime,txtSFSItemSun,txtSFSItemSunTime,
					 txtItemAddressText,txtSFSItemWebsiteLink,txtSFSItemFacebookLink,txtSFSItemEmailAddress;
	private ImageView imgSFSItemImage,ivSFSItemCouponImage;
	/**
	 * Record deserialized from the "Data" extra in onCreate; the background thread also reads it
	 * to fetch the amenities.
	 */
	private SFSResultModel data;
	private AlertMessages messages;
	/**
	 * Written by the background thread before it sends message 0, so the handler sees the assigned
	 * list when it runs.
	 */
	private ArrayList<SFSAmenitiesModel> items;
	private LinearLayout layoutSFSItemMain,layoutSFSItemHead,layoutInflate;
	private ProgressDialog pd;
	private Thread thread;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. A message with what 0 means the amenities are loaded; any other value
	 * shows the network alert.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first on every path, so it never stays over the results, the
            // empty message or the alert.
            if(pd != null && pd.isShowing()){
                pd.dismiss();
            }

            if (msg.what == 0) {
                // An empty amenity list shows the SFSNoItemFound string and builds no rows.
                if (items.size() == 0) {
                    Util.displayMessage(getResources().getString(R.string.SFSNoItemFound),SFSResultItemWithoutMap.this);
                }
                else{
                    fillDataInList();
                }
            }
            else {
            	messages.showNetworkAlert();
            }

        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sfsresultiteminfowithoutmap);
		
		// Adds the ivScreenCapture view held by BaseActivity, at wrap-content size, on top of the
		// layout just set.
		addContentView(ivScreenCapture,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		
		messages=new AlertMessages(this);
		layoutSFSItemMain=(LinearLayout)findViewById(R.id.layoutSFSItemWithoutMapMain);
		layoutSFSItemHead=(LinearLayout)findViewById(R.id.layoutSFSItemWithoutMapHead);
		layoutInflate=(LinearLayout)findViewById(R.id.layoutAmenitistInflatorWithoutMap);
		imgSFSItemImage=(ImageView) findViewById(R.id.imgSFSItemWithoutMapImage);
		ivSFSItemCouponImage=(ImageView) findViewById(R.id.ivSFSResultItemWithoutMapCouponImage);
		txtSFSItemHead=(TextView) findViewById(R.id.txtSFSItemWithoutMapHead);
		txtSFSItemName=(TextView) findViewById(R.id.txtSFSItemWithoutMapName);
		txtSFSItemDescription=(TextView) findViewById(R.id.txtSFSItemWithoutMapDescription);
		txtSFSItemDescriptionValue=(TextView) findViewById(R.id.txtSFSItemWithoutMapDescriptionValue);
		txtSFSItemAddress=(TextView) findViewById(R.id.txtSFSItemWithoutMapAddress);
		txtItemAddressText=(TextView) findViewById(R.id.txtItemAddressTextWithoutMap);
		txtISFSItemCityState=(TextView) findViewById(R.id.txtISFSItemWithoutMapCityState);
		txtSFSItemPhone=(TextView) findViewById(R.id.txtSFSItemWithoutMapPhone);
		txtSFSItemPhoneValue=(TextView) findViewById(R.id.txtSFSItemWithoutMapPhoneValue);
		txtSFSItemWebsite=(TextView) findViewById(R.id.txtSFSItemWithoutMapWebsite);
		txtSFSItemWebsiteLink=(TextView) findViewById(R.id.txtSFSItemWithoutMapWebsiteLink);
		txtSFSItemEmail=(TextView) findViewById(R.id.txtSFSItemWithoutMapEmail);
		txtSFSItemEmailAddress=(TextView) findViewById(R.id.txtSFSItemWithoutMapEmailAddress);
		txtSFSItemFacebook=(TextView) findViewById(R.id.txtSFSItemWithoutMapFacebook);
		txtSFSItemFacebookLink=(TextView) findViewById(R.id.txtSFSItemWithoutMapFacebookLink);
		txtSFSItemTwitter=(TextView) findViewById(R.id.txtSFSItemWithoutMapTwitter);
		txtSFSItemTwitterLink=(TextView) findViewById(R.id.txtSFSItemWithoutMapTwitterLink);
		txtSFSItemMon=(TextView) findViewById(R.id.txtSFSItemWithoutMapMon);
		txtSFSItemMonTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapMonTime);
		txtSFSItemTue=(TextView) findViewById(R.id.txtSFSItemWithoutMapTue);
		txtSFSItemTueTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapTueTime);
		txtSFSItemWed=(TextView) findViewById(R.id.txtSFSItemWithoutMapWed);
		txtSFSItemWedTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapWedTime);
		txtSFSItemThus=(TextView) findViewById(R.id.txtSFSItemWithoutMapThus);
		txtSFSItemThusTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapThusTime);
		txtSFSItemFri=(TextView) findViewById(R.id.txtSFSItemWithoutMapFri);
		txtSFSItemFriTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapFriTime);
		txtSFSItemSat=(TextView) findViewById(R.id.txtSFSItemWithoutMapSat);
		txtSFSItemSatTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapSatTime);
		txtSFSItemSun=(TextView) findViewById(R.id.txtSFSItemWithoutMapSun);
		txtSFSItemSunTime=(TextView) findViewById(R.id.txtSFSItemWithoutMapSunTime);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//Color the texts according to theme colors
		layoutSFSItemMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutSFSItemHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		txtSFSItemTwitterLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemMon.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemMonTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemTue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemTueTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemWed.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemWedTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemThus.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemThusTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemFri.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemFriTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemSat.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemSun.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemSatTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemSunTime.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemWebsite.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemWebsiteLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemEmail.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemEmailAddress.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemFacebook.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemFacebookLink.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemTwitter.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemHead.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		txtSFSItemDescription.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemDescriptionValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemAddress.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtItemAddressText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtISFSItemCityState.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemPhone.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtSFSItemPhoneValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		//Get data from previous page
		index=getIntent().getIntExtra("Index", 0);
		// The record must be present: the next line reads its Name with no null check.
		data=(SFSResultModel) getIntent().getSerializableExtra("Data");
		
		this.setTitle(data.Name);
		
		//Fill data in different controls
		txtSFSItemHead.setText(data.Name);
		// The coupon is hidden when its URL is blank or is the text null in any case. Otherwise
		// the trimmed URL goes into the view's tag, which the coupon click handler reads back.
		if(data.getCouponURL().toString().trim().equalsIgnoreCase("")
				|| data.getCouponURL().toString().trim().equalsIgnoreCase("null")){
			ivSFSItemCouponImage.setVisibility(View.GONE);
		}
		else{
			ivSFSItemCouponImage.setVisibility(View.VISIBLE);
			ivSFSItemCouponImage.setTag(data.CouponURL.toString().trim());
		}
		
		ImageLoader imageLoader=new ImageLoader(this);
		// The tag is set to the same URL just before DisplayImage, the same order loadImage uses.
		imgSFSItemImage.setTag(data.ImageUrl.toString().trim());
		imageLoader.DisplayImage(data.ImageUrl.toString().trim(), this, imgSFSItemImage);
		txtSFSItemName.setText(data.Name);
		txtSFSItemDescriptionValue.setText(data.Description);
		txtItemAddressText.setText(data.Address1);
		// Builds the second address line with no space after the comma: City "Springfield", State
		// "ST", ZipCode "12345" give "Springfield,ST 12345".
		txtISFSItemCityState.setText(data.City + "," + data.State + " " + data.ZipCode);
		txtSFSItemPhoneValue.setText(data.Phone);
		txtSFSItemEmailAddress.setText(data.EMail);
		Linkify.addLinks(txtSFSItemEmailAddress, Linkify.WEB_URLS);
		txtSFSItemWebsiteLink.setText(data.Website);
		// Linkify turns any web address found in the text into a tappable span.
		Linkify.addLinks(txtSFSItemWebsiteLink, Linkify.WEB_URLS);
		txtSFSItemTwitterLink.setText(data.Twitter);
		Linkify.addLinks(txtSFSItemTwitterLink, Linkify.WEB_URLS);
		txtSFSItemFacebookLink.setText(data.Facebook);
		Linkify.addLinks(txtSFSItemFacebookLink, Linkify.WEB_URLS);
		txtSFSItemMonTime.setText(data.MondayHours);
		txtSFSItemTueTime.setText(data.TuesdayHours);
		txtSFSItemWedTime.setText(data.WedneshDayHours);
		txtSFSItemThusTime.setText(data.ThursdayHours);
		txtSFSItemFriTime.setText(data.FridayHours);
		txtSFSItemSatTime.setText(data.SaturdayHours);
		txtSFSItemSunTime.setText(data.SundayHours);
		
		//Send email
		txtSFSItemEmailAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the address from the text shown on screen, trimmed; if it is blank, a tap
				// does nothing.
				String id=txtSFSItemEmailAddress.getText().toString().trim();
				if(!id.equalsIgnoreCase("")){
					sendEmail(id);
				}
				
			}
		});
		
		//Call business
		txtSFSItemPhoneValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumber=txtSFSItemPhoneValue.getText().toString().trim();
				if(!phoneNumber.equalsIgnoreCase("")){
					// For example, "555-0100" becomes "tel:555-0100". ACTION_DIAL opens the dialer
					// with the number filled in and does not place the call. If no app handles it,
					// the exception is caught and the tap does nothing.
					phoneNumber="tel:"+phoneNumber;
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
				    try {
				        startActivity(callIntent);
				    } catch (ActivityNotFoundException ex) {
				    }
				}
				
			}
		});
		
		//Open coupon in the web page display
		ivSFSItemCouponImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL comes from the tag set when the coupon was made visible; a hidden view
				// gets no taps.
				String url=v.getTag().toString().trim();
				Intent i=new Intent(SFSResultItemWithoutMap.this,WebPageDisplay.class);
				Bundle b=new Bundle();
				// These extras tell WebPageDisplay to show its toolbar, scale the page, which URL
				// to load, and this activity's local class name.
				b.putBoolean("ShowToolbar", true);
				b.putBoolean("ScalePage", true);
				b.putString("ClassName", getLocalClassName());
				b.putString("Url", url);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		// Indeterminate and not cancelable, so the user waits until the handler dismisses it.
		pd=ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true,false);
		new Thread(new Runnable() {

            @Override
            public void run() {
                // getAmenities runs off the main thread, so any slow work inside it does not
                // freeze the screen. The result reaches the UI only through the handler message
                // sent next.
                items=data.getAmenities();                
                handler.sendEmptyMessage(0);
            }
        }).start();
	}
	
	/******************
	 * Function to load image
	 ******************/
	public void loadImage(String path,ImageView img) {
		// Makes a new ImageLoader on each call and tags the view with the path before asking it to
		// display the image.
		ImageLoader loader=new ImageLoader(this);
		img.setTag(path);
		loader.DisplayImage(path, this, img);
		
	}

	/********************
	 * Function to fill data in list
	 ********************/
	public void fillDataInList() {
		// For each amenity, inflates a block, sets its label to the name plus a colon (for example
		// "Parking:"), wraps its values into rows inside the block's inner layout, and appends the
		// block to layoutInflate in list order.
		LayoutInflater linflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    for(int i=0;i<items.size();i++)
		{
			// Inflated with a null parent, so layout_ attributes on the inflated root are not
			// applied until addView gives it parameters.
			View customView=linflater.inflate(R.layout.sfsamenitiesinflator, null);
			TextView txtName=(TextView) customView.findViewById(R.id.txtSFSAmenitiesInfName);
			LinearLayout layout=(LinearLayout) customView.findViewById(R.id.layoutSFSAmenitiesInf);
			txtName.setText(items.get(i).Name+":");
			
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			
			ArrayList<String> values=items.get(i).values;
			
			//Filling data in flow
			populateLinks(layout,values);
			layoutInflate.addView(customView);
		}	
	}

	/**
	 * Lays out the strings as views, left to right, in horizontal rows added to ll, starting a new
	 * row once the summed measured width reaches the limit.
	 */
	private void populateLinks(LinearLayout ll, ArrayList<String> collection) {
		Display display = getWindowManager().getDefaultDisplay(); 
    	// The row limit is two thirds of the display width: a 720-pixel-wide display gives 720 -
    	// 240 = 480.
    	int maxWidth = display.getWidth() - (display.getWidth()/3);
    	
    	LayoutInflater valueInflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
		LinearLayout llAlso = new LinearLayout(this);
		llAlso.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
	    
		llAlso.setOrientation(LinearLayout.HORIZONTAL);		   
	    int widthSoFar = 0;
	    for (String samItem : collection)
	    {
	    	View view=valueInflater.inflate(R.layout.sfsamenitiesitem, null);
	    	TextView txtValue=(TextView) view.findViewById(R.id.txtSFSAmenitiesItem);
	    	txtValue.setText(samItem);
	    	txtValue.setTag(samItem);
	    	txtValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	    	
	    	// Measuring with 0, 0 (UNSPECIFIED in both directions) gives the view's natural size
	    	// before it is attached, so its width can be added up.
	    	view.measure(0, 0);
	    	widthSoFar += view.getMeasuredWidth();
	    	
	      
	    	//Start a new row when the current one is full
	    	if (widthSoFar >= maxWidth)
	    	{
	    		ll.addView(llAlso);
		        
	    		llAlso = new LinearLayout(this);
	    		llAlso.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
	    		llAlso.setOrientation(LinearLayout.HORIZONTAL);
	    		llAlso.addView(view);

	    		widthSoFar = view.getMeasuredWidth();
	    	}
	    	else
	    	{
	    		llAlso.addView(view); 
	    	}
	    }
		// Adds the last row, which is still open. For an empty collection this adds one empty row.
		ll.addView(llAlso);
	}

	/****************
	 * Send email
	 ****************/
	private void sendEmail(String id)
	{
		// Builds a plain-text send intent addressed to the one given address. The subject is
		// "Email from mobile app. " followed by the AppName preference, and the body is empty. The
		// chooser lets the user pick a mail app; if none can handle it, the exception is caught
		// and nothing happens.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL , new String[]{id});
		i.putExtra(Intent.EXTRA_SUBJECT, "Email from mobile app. " + applicationPreferences.getString("AppName", ""));
		i.putExtra(Intent.EXTRA_TEXT   , "" );
		try {
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		}
	}
}
