/*
 * Shows the details of one listing passed in the launching intent, a map with a single marker at
 * the listing's coordinates plus the user's location, and the listing's amenities loaded off the
 * UI thread. onCreate binds and colours the views, reads the "Data" extra, calls ShowMapView,
 * fills the text fields and wires click handlers for phone, e-mail and coupon. It then shows a
 * progress dialog and starts a worker thread that calls getAmenities and posts message 0 to a
 * main-thread handler. The handler dismisses the dialog and calls fillDataInList, which uses
 * populateLinks to wrap each amenity's values into rows. The lat and lng fields are set by
 * ShowMapView and read later by SitesOverlay, onResume and onPause-paired compass calls.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Map activity for one listing; it relies on BaseMapActivity for the inherited ivScreenCapture
 * view and for the map activity lifecycle.
 */
public class SFSResultItemWithMap extends BaseMapActivity {
	private TextView txtSFSItemHead,txtSFSItemName,txtSFSItemAddress,
	txtSFSItemPhone,txtSFSItemWebsite,txtSFSItemEmail,txtSFSItemFacebook,
	txtSFSItemTwitter,txtSFSItemMon,txtSFSItemTue,txtSFSItemWed,
	txtSFSItemThus,txtSFSItemFri,txtSFSItemSat,txtSFSItemSun
	,txtItemAddressText,txtISFSItemCityState,txtSFSItemSatTime,
	txtSFSItemSunTime,txtSFSItemDescription,txtSFSItemDescriptionValue;
	private TextView txtSFSItemMonTime,txtSFSItemTueTime,txtSFSItemWedTime,txtSFSItemThusTime,txtSFSItemFriTime;
	private TextView  txtSFSItemPhoneValue,txtSFSItemWebsiteLink,txtSFSItemEmailAddress,txtSFSItemFacebookLink;
	private TextView txtSFSItemTwitterLink;
	private ImageView imgSFSItemImage,ivSFSItemCouponImage;
	private SharedPreferences applicationPreferences;
	private LinearLayout layoutSFSItemMain,layoutSFSItemHead,layoutInflate;
	private Button btnSFSRItemMap;
	/**
	 * Found in onCreate before ShowMapView runs, which centres it and adds both overlays.
	 */
	private MapView map=null;
	/**
	 * Created in ShowMapView during onCreate, so it exists by the time onResume and onPause toggle
	 * its compass.
	 */
	private MyLocationOverlay me=null;
	private SFSResultModel data;
	private static final String TAG = "757Result";
	private int index=0;
	private ProgressDialog pd;
	private AlertMessages messages;
	private Handler handler;
	/**
	 * Written by the worker thread started in onCreate and read by the handler and fillDataInList
	 * only after message 0 arrives.
	 */
	private ArrayList<SFSAmenitiesModel> items;
	private Thread thread;
	/**
	 * Set from the listing's coordinate strings in ShowMapView and reused by SitesOverlay and
	 * onResume to build the map point.
	 */
	double lat;
	double lng;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfsresultiteminfowithmap);
		// Adds the inherited ivScreenCapture view on top of the content layout set just above.
		addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messages=new AlertMessages(this);
		layoutSFSItemMain=(LinearLayout)findViewById(R.id.layoutSFSItemWithMapMain);
		layoutSFSItemHead=(LinearLayout)findViewById(R.id.layoutSFSItemWithMapHead);
		layoutInflate=(LinearLayout)findViewById(R.id.layoutAmenitistInflatorWithMap);
		btnSFSRItemMap=(Button)findViewById(R.id.btnSFSRItemWithMapMap);

		imgSFSItemImage=(ImageView)findViewById(R.id.imgSFSItemWithMapImage);
		ivSFSItemCouponImage=(ImageView)findViewById(R.id.ivSFSResultItemWithMapCouponImage);
		txtSFSItemHead=(TextView)findViewById(R.id.txtSFSItemWithMapHead);
		txtSFSItemName=(TextView)findViewById(R.id.txtSFSItemWithMapName);
		
		txtSFSItemDescription=(TextView)findViewById(R.id.txtSFSItemWithMapDescription);
		txtSFSItemDescriptionValue=(TextView)findViewById(R.id.txtSFSItemWithMapDescriptionValue);

		txtSFSItemAddress=(TextView)findViewById(R.id.txtSFSItemWithMapAddress);
		txtItemAddressText=(TextView)findViewById(R.id.txtItemAddressTextWithMap);
		txtISFSItemCityState=(TextView)findViewById(R.id.txtISFSItemWithMapCityState);
		txtSFSItemPhone=(TextView)findViewById(R.id.txtSFSItemWithMapPhone);
		txtSFSItemPhoneValue=(TextView)findViewById(R.id.txtSFSItemWithMapPhoneValue);
		txtSFSItemWebsite=(TextView)findViewById(R.id.txtSFSItemWithMapWebsite);
		txtSFSItemWebsiteLink=(TextView)findViewById(R.id.txtSFSItemWithMapWebsiteLink);
		txtSFSItemEmail=(TextView)findViewById(R.id.txtSFSItemWithMapEmail);
		txtSFSItemEmailAddress=(TextView)findViewById(R.id.txtSFSItemWithMapEmailAddress);
		txtSFSItemFacebook=(TextView)findViewById(R.id.txtSFSItemWithMapFacebook);
		txtSFSItemFacebookLink=(TextView)findViewById(R.id.txtSFSItemWithMapFacebookLink);
		
		txtSFSItemTwitter=(TextView)findViewById(R.id.txtSFSItemWithMapTwitter);
		txtSFSItemTwitterLink=(TextView)findViewById(R.id.txtSFSItemWithMapTwitterLink);
		
		txtSFSItemMon=(TextView)findViewById(R.id.txtSFSItemWithMapMon);
		txtSFSItemMonTime=(TextView)findViewById(R.id.txtSFSItemWithMapMonTime);
		txtSFSItemTue=(TextView)findViewById(R.id.txtSFSItemWithMapTue);
		txtSFSItemTueTime=(TextView)findViewById(R.id.txtSFSItemWithMapTueTime);
		txtSFSItemWed=(TextView)findViewById(R.id.txtSFSItemWithMapWed);
		txtSFSItemWedTime=(TextView)findViewById(R.id.txtSFSItemWithMapWedTime);
		txtSFSItemThus=(TextView)findViewById(R.id.txtSFSItemWithMapThus);
		txtSFSItemThusTime=(TextView)findViewById(R.id.txtSFSItemWithMapThusTime);
		txtSFSItemFri=(TextView)findViewById(R.id.txtSFSItemWithMapFri);
		txtSFSItemFriTime=(TextView)findViewById(R.id.txtSFSItemWithMapFriTime);
		txtSFSItemSat=(TextView)findViewById(R.id.txtSFSItemWithMapSat);
		txtSFSItemSatTime=(TextView)findViewById(R.id.txtSFSItemWithMapSatTime);
		txtSFSItemSun=(TextView)findViewById(R.id.txtSFSItemWithMapSun);
		txtSFSItemSunTime=(TextView)findViewById(R.id.txtSFSItemWithMapSunTime);
		
		map = (MapView)findViewById(R.id.mapSFSItemWithMapInfo);
		
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, so every
		// preference key read for a colour here must hold a colour string such as #RRGGBB.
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
		
		// The coordinates are read from data at click time, after onCreate has assigned it below,
		// and passed on as strings to SFSItemLocation.
		btnSFSRItemMap.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Bundle b=new Bundle();
				b.putString("Latitude", data.Latitude);
				b.putString("Longitude", data.Longitude);
				Intent i=new Intent(SFSResultItemWithMap.this,SFSItemLocation.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
		index=getIntent().getIntExtra("Index", 0);
		// The "Data" extra is required: ShowMapView and every following line dereference data, so
		// a missing extra fails here.
		data=(SFSResultModel) getIntent().getSerializableExtra("Data");
		
		// Must come after data is assigned, because ShowMapView parses data.Latitude and
		// data.Longitude and sets lat and lng for the overlay.
		ShowMapView();
		setTitle(data.Name);
		txtSFSItemHead.setText(data.Name);
		// The coupon is hidden when its URL, trimmed, is empty or the literal text "null" in any
		// case; otherwise the URL is stored as the view's tag for the click listener below.
		if(data.getCouponURL().toString().trim().equalsIgnoreCase("") || data.getCouponURL().toString().trim().equalsIgnoreCase("null"))
		{
			ivSFSItemCouponImage.setVisibility(View.GONE);
		}
		else
		{
			ivSFSItemCouponImage.setVisibility(View.VISIBLE);
			ivSFSItemCouponImage.setTag(data.CouponURL.toString().trim());
		}
		ImageLoader imageLoader=new ImageLoader(this);
		imgSFSItemImage.setTag(data.ImageUrl.toString().trim());
		imageLoader.DisplayImage(data.ImageUrl.toString().trim(), this,imgSFSItemImage);
		txtSFSItemName.setText(data.Name);
		txtSFSItemDescriptionValue.setText(data.Description);
		txtItemAddressText.setText(data.Address1);
		// For example City "Town", State "ST" and ZipCode "12345" display as "Town,ST 12345".
		txtISFSItemCityState.setText(data.City+","+data.State+" "+data.ZipCode);
		txtSFSItemPhoneValue.setText(data.Phone);
		
		txtSFSItemEmailAddress.setText(data.EMail);
		// Only web-URL patterns are linked here; tapping the field is handled by the listener
		// below, which starts sendEmail.
		Linkify.addLinks(txtSFSItemEmailAddress,Linkify.WEB_URLS);
		txtSFSItemWebsiteLink.setText(data.Website);
		Linkify.addLinks(txtSFSItemWebsiteLink,Linkify.WEB_URLS);
		txtSFSItemTwitterLink.setText(data.Twitter);
		Linkify.addLinks(txtSFSItemTwitterLink,Linkify.WEB_URLS);
		txtSFSItemFacebookLink.setText(data.Facebook);
		Linkify.addLinks(txtSFSItemFacebookLink,Linkify.WEB_URLS);
		txtSFSItemMonTime.setText(data.MondayHours);
		txtSFSItemTueTime.setText(data.TuesdayHours);
		txtSFSItemWedTime.setText(data.WedneshDayHours);
		txtSFSItemThusTime.setText(data.ThursdayHours);
		txtSFSItemFriTime.setText(data.FridayHours);
		txtSFSItemSatTime.setText(data.SaturdayHours);
		txtSFSItemSunTime.setText(data.SundayHours);
		
		txtSFSItemEmailAddress.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The text is read back from the view and trimmed, so a blank address does nothing
				// when tapped.
				String value=txtSFSItemEmailAddress.getText().toString().trim();
				if(!value.equalsIgnoreCase(""))
				{
					sendEmail(value);
				}
			}
		});
		txtSFSItemPhoneValue.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String value=txtSFSItemPhoneValue.getText().toString().trim();
				if(!value.equalsIgnoreCase(""))
				{
					// For example "555 0100" becomes the URI "tel:555 0100"; ACTION_DIAL opens the
					// dialer with the number filled in and places no call, and a missing dialer
					// app is silently ignored.
					value="tel:"+value;
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(value));
					try {
						startActivity(callIntent);
					} catch (ActivityNotFoundException ex) {
					}
				}
			}
		});
		
		ivSFSItemCouponImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The tag is set only when the coupon is made visible, and a GONE view receives no
				// clicks, so the tag holds the coupon URL whenever this runs.
				String url=v.getTag().toString().trim();
				Intent i=new Intent(SFSResultItemWithMap.this,WebPageDisplay.class);
				Bundle b=new Bundle();
				b.putBoolean("ShowToolbar", true);
				b.putBoolean("ScalePage", true);
				b.putString("ClassName", getLocalClassName());
				b.putString("Url", url);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		// Indeterminate and not cancelable, so the user cannot dismiss it; the handler below
		// dismisses it when the worker finishes.
		pd=ProgressDialog.show(SFSResultItemWithMap.this, "", getResources().getString(R.string.ProgressDialogData),true,false);
		// Created on the main thread, so handleMessage runs on the UI thread, where the views
		// touched by fillDataInList may be changed.
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// process incoming messages here
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
			    }
			    // The worker sends only what 0; any other value shows the network alert instead.
			    if (msg.what == 0) {
			    	if(items.size()==0)
					{
						Util.displayMessage(getResources().getString(R.string.SFSNoItemFound), SFSResultItemWithMap.this);
					}
					else
					{
				    	fillDataInList();
					}
			    }
			    else
			    {
			    	messages.showNetworkAlert();
			    }
			}
		};
		
		// getAmenities runs on this background thread; items is assigned before the message is
		// sent, so the handler sees the finished list.
		thread=new Thread(new Runnable() {
			
			public void run() {
				items=data.getAmenities();
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	/**
	 * Does for any image view the same steps onCreate uses for imgSFSItemImage: tag the view with
	 * the path, then ask a new ImageLoader to display it.
	 */
	public void loadImage(String path,ImageView img)
	{
		ImageLoader imageLoader=new ImageLoader(SFSResultItemWithMap.this);
		img.setTag(path);
		imageLoader.DisplayImage(path, this,img);
	}
	/**
	 * Must run on the UI thread, as it is called from the handler; for each amenity it inflates
	 * one row, labels it with the name plus a colon such as "Parking:", wraps its values into the
	 * row's inner layout and appends the row to layoutInflate.
	 */
	public void fillDataInList()
	{
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<items.size();i++)
		{
			View customView=vi.inflate(R.layout.sfsamenitiesinflator, null);
			TextView txtName=(TextView)customView.findViewById(R.id.txtSFSAmenitiesInfName);

			LinearLayout layout=(LinearLayout)customView.findViewById(R.id.layoutSFSAmenitiesInf);
			txtName.setText(items.get(i).Name+":");
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			ArrayList<String> values=items.get(i).values;
			populateLinks(layout, values);
			layoutInflate.addView(customView);
			
		}
	}
	// Lays the values out in horizontal rows, starting a new row once two thirds of the screen width is used
	private void populateLinks( LinearLayout ll, ArrayList<String> collection ) {
		Display display=getWindowManager().getDefaultDisplay();
		// For example a 480-pixel-wide display gives 480 - 480/3 = 480 - 160 = 320 pixels per row,
		// using integer division.
		int maxWidth=display.getWidth()-(display.getWidth()/3);
		LayoutInflater valueInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout llAlso = new LinearLayout(this);
		LinearLayout.LayoutParams llAlsoLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llAlso.setLayoutParams(llAlsoLP);
		llAlso.setOrientation(LinearLayout.HORIZONTAL);
		int widthSoFar=0;
		
		for( String samItem : collection ) {
			
			View view=valueInflater.inflate(R.layout.sfsamenitiesitem, null);
			TextView txtValue=(TextView)view.findViewById(R.id.txtSFSAmenitiesItem);
		 	txtValue.setText( samItem );
		    txtValue.setTag( samItem );
			txtValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		    // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the view its natural width
		    // before it is placed in any row.
		    view.measure(0, 0);
		    widthSoFar+=view.getMeasuredWidth();
		    // With maxWidth 320 and value widths 120, 150 and 100, the running sum goes 120, 270,
		    // 370; the third value starts a new row and the sum restarts at 100.
		    if(widthSoFar>=maxWidth)
		    {
		    	ll.addView( llAlso );
				llAlso=new LinearLayout(this);
				LinearLayout.LayoutParams llAlsoLP1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				llAlso.setLayoutParams(llAlsoLP1);
				llAlso.setOrientation(LinearLayout.HORIZONTAL);
				llAlso.addView(view);
				widthSoFar=view.getMeasuredWidth();
		    }
		    else
		    {
		    	llAlso.addView(view);
		    }
			
		}
		// The last row is added after the loop; with an empty collection this adds one empty row.
		ll.addView( llAlso );
	}
	public void ShowMapView()
	{
		getIntent().getExtras();
		// Double.parseDouble throws NumberFormatException for text that is not a number, so both
		// coordinate strings must be numeric.
		lat=Double.parseDouble(data.Latitude);
		lng=Double.parseDouble(data.Longitude);
		map.getController().setCenter(getPoint(lat,lng));
		map.getController().setZoom(17);
		map.setBuiltInZoomControls(true);
		/* Use a custom image as the marker */
		Drawable marker = getResources().getDrawable(R.drawable.marker);
		// A drawable needs bounds before it can be drawn; these anchor it at its top-left corner
		// until SitesOverlay.draw recentres it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		map.getOverlays().add(new SitesOverlay(marker));
		
		me = new MyLocationOverlay(this, map);
		// Overlays are drawn in list order, so the location overlay is drawn above the listing
		// marker.
		map.getOverlays().add(me);
	}
	  @Override
	  protected boolean isRouteDisplayed() {
	    return(false);
	  }
	/**
	 * Holds exactly one item, at the lat and lng set by ShowMapView, drawn with the marker passed
	 * in.
	 */
	private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public SitesOverlay(Drawable marker) {
			super(marker);
			this.marker = marker;

			// create locations of interest
			
				items.add(new OverlayItem(getPoint(lat, lng), "UN",
						"United Nations"));
			
			// ItemizedOverlay calls size and createItem from populate, so the item list must be
			// filled before this call.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (items.get(i));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Moves the marker bounds so the image's bottom centre sits on the point; because this
			// runs after super.draw, the new bounds apply from the next draw onward.
			boundCenterBottom(marker);
		}

		@Override
		public int size() {
			return (items.size());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			// Returning false leaves touches unconsumed, so the map still pans and zooms under the
			// marker.
			return false;
		}

		@Override
		protected boolean onTap(int i) {
			// Reports taps on the marker as handled without any further action.
			return (true);
		}
	}
	private GeoPoint getPoint(double lat, double lon) {
		// GeoPoint takes microdegrees as ints, for example 12.345678 becomes 12345678 and -7.5
		// becomes -7500000; the cast truncates toward zero.
		return(new GeoPoint((int)(lat*1000000.0),(int)(lon*1000000.0)));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recentres the map on the listing each time the activity returns to the foreground.
		map.getController().animateTo(getPoint(lat, lng));
		me.enableCompass();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns the compass off while paused so the orientation sensor is not read in the
		// background; onResume turns it back on.
		me.disableCompass();
	}
	
	private void sendEmail(String id) {
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("text/plain");
	    // EXTRA_EMAIL expects an array of addresses, here holding the single tapped address.
	    i.putExtra(Intent.EXTRA_EMAIL, new String[]{id});
	    i.putExtra(Intent.EXTRA_SUBJECT, "Email from mobile app. "+applicationPreferences.getString("AppName", ""));
	    i.putExtra(Intent.EXTRA_TEXT   , "");
	    try {
	        // The chooser lets the user pick a mail app; if none can handle the intent, the
	        // exception is ignored and nothing is shown.
	        startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	    }
	}
}
