/*
 * Shows one inventory vehicle's details for a stock number passed in the launching intent.
 * onCreate applies header colours from the default shared preferences, opens a progress dialog and
 * starts a worker thread that asks InventoryParsing for the item. The worker stores the result in
 * vehicleDetails and posts message 0 to mHandler, which dismisses the dialog on the UI thread and
 * calls displayVehicleDetails. That method fills or hides each row, loads the main image and
 * builds a thumbnail strip. Scroll callbacks from the strip update an "a-b of n" counter from
 * imageSize, screenWidth and totalThumbs, and the email, call and more-details actions all read
 * vehicleDetails.
 */
package com.ixsavio.southsidehd.inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.model.InventoryVehicleDetailsItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Implements ScrollViewListener so the thumbnail strip can report its horizontal offset to
 * onScrollChanged.
 */
public class InventoryVehicleDetails extends BaseActivity implements View.OnClickListener, ScrollViewListener{
	private TextView tvInventoryVehicleDetailsTitle,tvInventoryVehicleDetailsImageYear_Model,
	tvInventoryVehicleDetailsImagesCount,tvInventoryVehicleDetailsMileage,tvInventoryVehicleDetailsExtColor,
	tvInventoryVehicleDetailsIntColor,tvInventoryVehicleDetailsDoors,tvInventoryVehicleDetailsEngine,
	tvInventoryVehicleDetailsTrim,tvInventoryVehicleDetailsTransmission,tvInventoryVehicleDetailsVIN,tvInventoryVehicleDetailsStockNo,
	tvInventoryVehicleDetailsDisplayPrice,tvInventoryVehicleDetailsVehicleType;
	
	private LinearLayout llInventoryVehicleDetailsCallUs,llInventoryVehicleDetailsMoreDetails,llInventoryVehicleDetailsEmailUs,
	llInventoryVehicleDetailsHeader,llImageThumbMainLayout;
	
	private ImageView ivInventoryVehicleDetailsShowThumbs,ivInventoryVehicleDetailsDisplayImage,ivInventoryVehicleDetailsDisplayPriceQuote;
	
	private LinearLayout llInventoryVehicleDetailsImageThumbLayout;
	
	private ObservableScrollView hsvThumb;
	
	private TableRow trInventoryVehicleDetailsVIN,trInventoryVehicleDetailsStockNo,trInventoryVehicleDetailsTransmission,
	trInventoryVehicleDetailsTrim,trInventoryVehicleDetailsEngine,trInventoryVehicleDetailsMileage,trInventoryVehicleDetailsIntColor,
	trInventoryVehicleDetailsDisplayPrice,trInventoryVehicleDetailsExtColor,trInventoryVehicleDetailsDoors,trInventoryVehicleDetailsVehicleType;
	
	
	/**
	 * Read back from getLastNonConfigurationInstance in onCreate and returned from
	 * onRetainNonConfigurationInstance, so a thread can be handed across a configuration change.
	 */
	private Thread downloadThread; 
	/**
	 * Written by the worker thread and read on the UI thread by mHandler, onClick, sendEmail and
	 * call; it stays null when the fetch throws, and displayVehicleDetails then never runs.
	 */
	private InventoryVehicleDetailsItem vehicleDetails;
	private ProgressDialog pd;
	private File inventoryVehicleDirectory;
	/**
	 * startX is the strip's latest scroll offset; imageSize starts as 80 density-independent units
	 * and becomes pixels in onCreate; screenWidth is replaced by the display width; totalThumbs is
	 * the photo count set by displayVehicleDetails.
	 */
	private int startX =0;private int imageSize=80;private int screenWidth=240;private int totalThumbs=0;
	/**
	 * Supplies header colours, the storage path, the request credentials and the app name used in
	 * email text.
	 */
	private SharedPreferences applicationPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryvehicledetails);
		// Adds the ivScreenCapture view inherited from BaseActivity over the inflated layout.
		addContentView(ivScreenCapture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Holds whatever onRetainNonConfigurationInstance returned before a configuration change,
		// or null on a fresh start.
		downloadThread=(Thread) getLastNonConfigurationInstance();
		
		tvInventoryVehicleDetailsVIN=(TextView) findViewById(R.id.tvInventoryVehicleDetailsVIN);
		tvInventoryVehicleDetailsVehicleType =(TextView) findViewById(R.id.tvInventoryVehicleDetailsVehicleType);
		tvInventoryVehicleDetailsTransmission =(TextView) findViewById(R.id.tvInventoryVehicleDetailsTransmission);
		tvInventoryVehicleDetailsStockNo=(TextView) findViewById(R.id.tvInventoryVehicleDetailsStockNo);
		tvInventoryVehicleDetailsTitle=(TextView) findViewById(R.id.tvInventoryVehicleDetailsTitle);
		tvInventoryVehicleDetailsImageYear_Model=(TextView) findViewById(R.id.tvInventoryVehicleDetailsImageYear_Model);
		tvInventoryVehicleDetailsImagesCount=(TextView) findViewById(R.id.tvInventoryVehicleDetailsImagesCount);
		tvInventoryVehicleDetailsIntColor=(TextView) findViewById(R.id.tvInventoryVehicleDetailsIntColor);
		tvInventoryVehicleDetailsDoors=(TextView) findViewById(R.id.tvInventoryVehicleDetailsDoors);
		tvInventoryVehicleDetailsEngine =(TextView) findViewById(R.id.tvInventoryVehicleDetailsEngine);
		tvInventoryVehicleDetailsTrim=(TextView) findViewById(R.id.tvInventoryVehicleDetailsTrim);
		tvInventoryVehicleDetailsMileage=(TextView) findViewById(R.id.tvInventoryVehicleDetailsMileage);
		tvInventoryVehicleDetailsDisplayPrice=(TextView) findViewById(R.id.tvInventoryVehicleDetailsDisplayPrice);
		tvInventoryVehicleDetailsExtColor=(TextView) findViewById(R.id.tvInventoryVehicleDetailsExtColor);
		
		trInventoryVehicleDetailsTrim=(TableRow) findViewById(R.id.trInventoryVehicleDetailsTrim);
		trInventoryVehicleDetailsEngine=(TableRow) findViewById(R.id.trInventoryVehicleDetailsEngine);
		trInventoryVehicleDetailsStockNo=(TableRow) findViewById(R.id.trInventoryVehicleDetailsStockNo);
		trInventoryVehicleDetailsIntColor=(TableRow) findViewById(R.id.trInventoryVehicleDetailsIntColor);
		trInventoryVehicleDetailsDoors=(TableRow) findViewById(R.id.trInventoryVehicleDetailsDoors);
		trInventoryVehicleDetailsMileage=(TableRow) findViewById(R.id.trInventoryVehicleDetailsMileage);
		trInventoryVehicleDetailsExtColor=(TableRow) findViewById(R.id.trInventoryVehicleDetailsExtColor);
		trInventoryVehicleDetailsTransmission =(TableRow) findViewById(R.id.trInventoryVehicleDetailsTransmission);
		trInventoryVehicleDetailsDisplayPrice=(TableRow) findViewById(R.id.trInventoryVehicleDetailsDisplayPrice);
		trInventoryVehicleDetailsVIN=(TableRow) findViewById(R.id.trInventoryVehicleDetailsVIN);
		trInventoryVehicleDetailsVehicleType=(TableRow) findViewById(R.id.trInventoryVehicleDetailsVehicleType);
		
		llInventoryVehicleDetailsImageThumbLayout=(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsImageThumbLayout);
		llImageThumbMainLayout=(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsThumbsMainLayout);
		llInventoryVehicleDetailsEmailUs=(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsEmailUs);
		llInventoryVehicleDetailsHeader =(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsHeader);
		llInventoryVehicleDetailsCallUs=(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsCallUs);
		llInventoryVehicleDetailsMoreDetails=(LinearLayout) findViewById(R.id.llInventoryVehicleDetailsMoreDetails);
		
		ivInventoryVehicleDetailsShowThumbs=(ImageView) findViewById(R.id.ivInventoryVehicleDetailsShowThumbs);
		ivInventoryVehicleDetailsDisplayImage=(ImageView) findViewById(R.id.ivInventoryVehicleDetailsDisplayImage);
		ivInventoryVehicleDetailsDisplayPriceQuote=(ImageView) findViewById(R.id.ivInventoryVehicleDetailsDisplayPriceQuote);
		
		hsvThumb=(ObservableScrollView) findViewById(R.id.hsvInventoryVehicleDetailsThumbScroll);
		
		llInventoryVehicleDetailsEmailUs.setOnClickListener(this);
		llInventoryVehicleDetailsCallUs.setOnClickListener(this);
		llInventoryVehicleDetailsMoreDetails.setOnClickListener(this);
		ivInventoryVehicleDetailsShowThumbs.setOnClickListener(this);
		tvInventoryVehicleDetailsDisplayPrice.setOnClickListener(this);
		
		// Routes the thumbnail strip's scroll offsets to onScrollChanged below.
		hsvThumb.setScrollViewListener(this);
		Intent i=getIntent();
		String stockNumber="";
		// Without this extra the stock number stays empty, no fetch is started and the layout
		// keeps its default contents.
		if(i.hasExtra("stockNumber")){			
			stockNumber=i.getStringExtra("stockNumber").toString().trim();
		
		}
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as
		// the empty default, so the Navbar and Title keys must hold valid colour strings before
		// this screen opens.
		llInventoryVehicleDetailsHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvInventoryVehicleDetailsTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the thumbnail edge to pixels; at density 1.5 the 80 becomes 120, and at 2.0 it
		// becomes 160.
		imageSize=(int) (imageSize * metrics.density);
		// Display width in pixels, used with imageSize to work out how many thumbnails fit across
		// the screen.
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		
		// Cached full-size photos live in the inventoryVehicleImages folder under the Path
		// preference; TabUtil creates that folder when it is absent.
		inventoryVehicleDirectory=new File(applicationPreferences.getString("Path", "")+"/inventoryVehicleImages");
		if (!inventoryVehicleDirectory.exists()) {
			new TabUtil().createInventoryVehicleDirectory(this);
		}
		
		if(!stockNumber.toString().trim().equalsIgnoreCase("")){
			if(downloadThread != null && downloadThread.isAlive()){
				pd=ProgressDialog.show(this, "Fetching Details", "Please wait....",true,false);	
			}
			pd=ProgressDialog.show(this, "Fetching Details", "Please wait....",true,false);	
			// Copied into a final local so the anonymous Runnable can capture it.
			final String stockId=stockNumber;
			Thread t=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Runs off the UI thread because it does network and JSON work; each
						// credential is read from preferences and trimmed, with an empty string as
						// the default.
						vehicleDetails =InventoryParsing.getInventoryItemDetails(
								applicationPreferences.getString("appUniqueID", "").toString().trim(), 
								applicationPreferences.getString("AccountId", "").toString().trim(), 
								applicationPreferences.getString("AppId", "").toString().trim(),
								stockId);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent after the catch blocks, so a fetch that threw one of the caught
					// exceptions still reaches the handler and the dialog is dismissed.
					mHandler.sendEmptyMessage(0);
				}
			});
			t.start();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		if(v==llInventoryVehicleDetailsEmailUs){
			sendEmail();
		}else if(v==llInventoryVehicleDetailsCallUs){
			call();
		}else if(v==llInventoryVehicleDetailsMoreDetails){
			Intent i=new Intent(this,InventoryVehicleMore.class);
			// The whole details item travels as an extra to InventoryVehicleMore.
			i.putExtra("vehicleDetailsItem", vehicleDetails);
			startActivity(i);
		}else if(v==ivInventoryVehicleDetailsShowThumbs && vehicleDetails != null){

			// Reached only once details have loaded; passes the normal-size photo URLs plus a flag
			// telling InventoryItemImages it was opened from this screen.
			Intent i=new Intent(this,InventoryItemImages.class);
			Bundle b=new Bundle();
			b.putStringArrayList("images", vehicleDetails.getPhotoNormal());
			b.putBoolean("isFromVehicleDetails", true);
			i.putExtras(b);
			startActivity(i);
			
		}else if(v==tvInventoryVehicleDetailsDisplayPrice){
			// The price acts as a link only while it reads Request a Quote, which is exactly when
			// displayVehicleDetails made the quote icon visible.
			if (ivInventoryVehicleDetailsDisplayPriceQuote.getVisibility() == View.VISIBLE) {
				sendEmail();
			}
			
		}
		
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may touch views even
	 * though the message comes from the worker thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(pd!=null && pd.isShowing()){
				pd.dismiss();
			}
			// Code 0 is the only message sent, and it comes from the fetch thread.
			if(msg.what == 0){
				if(vehicleDetails != null){
					displayVehicleDetails();	
				}
				
			}
		
		}
	};
	
	/**
	 * Must run on the UI thread after vehicleDetails is set. Each optional field is trimmed, and
	 * its TableRow is hidden when the value is empty or the literal text null in any case,
	 * otherwise shown with the value. Rows are set VISIBLE explicitly as well, so a repeat call
	 * with different data shows them again.
	 */
	private void displayVehicleDetails(){
		
		tvInventoryVehicleDetailsTitle.setText(vehicleDetails.getYear().toString().trim()+" "+vehicleDetails.getModel().toString().trim());
		tvInventoryVehicleDetailsImageYear_Model.setText(vehicleDetails.getYear().toString().trim()+" "+
		vehicleDetails.getModel().toString().trim());
		
		// Loader used only for the strip's thumbnails; the main image goes through the file cache
		// below instead.
		InventoryImageLoader imageLoader=new InventoryImageLoader(this);
		
			String stockNo=vehicleDetails.getStockNumber().toString().trim();
			if(stockNo.equalsIgnoreCase("") || stockNo.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsStockNo.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsStockNo.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsStockNo.setText(stockNo);
			}
		
			String vehicleType=vehicleDetails.getVehicleType().toString().trim();
			if(vehicleType.equalsIgnoreCase("") || vehicleType.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsVehicleType.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsVehicleType.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsVehicleType.setText(vehicleType);
			}
			
			String displayPrice=vehicleDetails.getDisplayPrice().toString().trim();
			if(displayPrice.equalsIgnoreCase("") || displayPrice.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsDisplayPrice.setVisibility(View.GONE);
			}else{
				// A price of exactly $0 counts as no price: with a dealer email the row reads
				// Request a Quote and the quote icon appears, which makes the price tap send email
				// in onClick; without an email the row is hidden.
				if (displayPrice.equalsIgnoreCase("$0")) {
					if(vehicleDetails.getDealerContactEmail().toString().trim().equalsIgnoreCase("")){
						trInventoryVehicleDetailsDisplayPrice.setVisibility(View.GONE);
					}else {
						displayPrice="Request a Quote";
						trInventoryVehicleDetailsDisplayPrice.setVisibility(View.VISIBLE);
						ivInventoryVehicleDetailsDisplayPriceQuote.setVisibility(View.VISIBLE);
						tvInventoryVehicleDetailsDisplayPrice.setText(displayPrice);
					}
				} else {
					// A real price hides the quote icon, so tapping the price does nothing.
					ivInventoryVehicleDetailsDisplayPriceQuote.setVisibility(View.GONE);
					trInventoryVehicleDetailsDisplayPrice.setVisibility(View.VISIBLE);
					tvInventoryVehicleDetailsDisplayPrice.setText(displayPrice);
				}
			}
			
			String mileage=vehicleDetails.getMileage().toString().trim();
			if(mileage.equalsIgnoreCase("") || mileage.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsMileage.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsMileage.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsMileage.setText(mileage);
			}
	
			String engine=vehicleDetails.getEngine().toString().trim();
			if(engine.equalsIgnoreCase("") || engine.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsEngine.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsEngine.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsEngine.setText(engine);
			}
			
			String trim=vehicleDetails.getTrim().toString().trim();
			if(trim.equalsIgnoreCase("") || trim.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsTrim.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsTrim.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsTrim.setText(trim);
			}
	
			String extColor=vehicleDetails.getExteriorColor().toString().trim();
			if(extColor.equalsIgnoreCase("") || extColor.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsExtColor.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsExtColor.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsExtColor.setText(extColor);
			}
	
			String intColor=vehicleDetails.getInteriorColor().toString().trim();
			if(intColor.equalsIgnoreCase("") || intColor.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsIntColor.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsIntColor.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsIntColor.setText(intColor);
			}
			
			String transmission=vehicleDetails.getTransmission().toString().trim();
			if(transmission.equalsIgnoreCase("") || transmission.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsTransmission.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsTransmission.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsTransmission.setText(transmission);
			}
	
			String doors=vehicleDetails.getDoors().toString().trim();
			// Doors is also hidden on 0, a case the other rows do not check.
			if(doors.equalsIgnoreCase("") || doors.equalsIgnoreCase("null") || doors.equalsIgnoreCase("0")){
				trInventoryVehicleDetailsDoors.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsDoors.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsDoors.setText(doors);
			}
	
			String VIN=vehicleDetails.getVin().toString().trim();
			if(VIN.equalsIgnoreCase("") || VIN.equalsIgnoreCase("null")){
				trInventoryVehicleDetailsVIN.setVisibility(View.GONE);
			}else{
				trInventoryVehicleDetailsVIN.setVisibility(View.VISIBLE);
				tvInventoryVehicleDetailsVIN.setText(VIN);
			}
	
			if(vehicleDetails.getPhotoNormal() != null && vehicleDetails.getPhotoNormal().size() >0){
				
				ArrayList<String> photoNormal = vehicleDetails.getPhotoNormal();
				int size = photoNormal.size();
				// Only the first photo becomes the main image; its cache file name is the URL's
				// last path segment, so a URL ending in /photos/car1.jpg is stored as car1.jpg in
				// the inventory directory.
				String tempUrl = photoNormal.get(0).toString().trim();
				String tempArray[] = tempUrl.split("/");
				String imageName = tempArray[tempArray.length - 1];
				
				
				File imagePath = new File(inventoryVehicleDirectory, imageName);
				// Decodes the cached file when it exists; otherwise
				// InventoryParsing.fetchOriginalImage gets the URL, directory, target view and
				// file name to fill the image.
				if (imagePath.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath()); 
					ivInventoryVehicleDetailsDisplayImage.setImageBitmap(bitmap);
					ivInventoryVehicleDetailsDisplayImage.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					InventoryParsing.fetchOriginalImage(this, inventoryVehicleDirectory, tempUrl, 
							InventoryVehicleDetails.this.ivInventoryVehicleDetailsDisplayImage, imageName);
				}
				final LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Clears thumbnails from any earlier call so repeated loads do not duplicate them.
				llInventoryVehicleDetailsImageThumbLayout.removeAllViews();
				totalThumbs=size;
				// A single photo needs no strip, so the whole thumbnail area is hidden and only
				// the main image shows.
				if(size > 1){
					// Array copy of the URLs shared by every thumbnail's click listener and passed
					// whole to the full-image screen.
					final String[] data=new String[size];
					photoNormal.toArray(data);
					for(int i=0;i<size;i++){
						
						View v= inflater.inflate(R.layout.inventoryvehicledetailsimageinflater,null);
						ImageView ivPhoto=(ImageView) v.findViewById(R.id.ivInventoryVehicleDetailsInflaterThumb);
						// The photo view's tag holds its URL, while the row view's tag below holds
						// its index.
						ivPhoto.setTag(photoNormal.get(i).toString().trim());
						imageLoader.DisplayImage(photoNormal.get(i).toString().trim(), InventoryVehicleDetails.this, ivPhoto);
							
						// the tag holds the thumbnail's index for the click handler
						v.setTag(i);
						v.setOnClickListener(new View.OnClickListener(){
	
							@Override
							public void onClick(View v) {
								// Recovers the tapped position from the row tag; the third
								// thumbnail, for example, opens the full-image screen with index
								// 2, its URL and the full URL array.
								int ind=Integer.parseInt(v.getTag().toString().trim());
								
								Bundle extras = new Bundle();
								extras.putString("ImgUrl", data[ind]);
								extras.putStringArray("Images", data);
								extras.putInt("Index", ind);
								Intent i = new Intent(InventoryVehicleDetails.this, InventoryVehicleItemFullImage.class);
								i.putExtras(extras);
								startActivity(i);
			
							}
							
						});
		
						// Each thumbnail is a square of imageSize pixels, which onScrollChanged
						// relies on to turn scroll offsets into positions.
						v.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
						llInventoryVehicleDetailsImageThumbLayout.addView(v);
						
					}
					// The counter starts at 1 and ends at the number of whole thumbnails that fit,
					// capped at the total; a 480 px screen with 120 px thumbnails and 7 photos
					// gives 1-4 of 7, and with 3 photos gives 1-3 of 3.
					int visibleThumbs=screenWidth/imageSize<totalThumbs?screenWidth/imageSize:totalThumbs;
					tvInventoryVehicleDetailsImagesCount.setText("1-"+visibleThumbs+" of "+totalThumbs);
				}else{
					llImageThumbMainLayout.setVisibility(View.GONE);
				}	
			}
			
			// The Email Us button appears only when the dealer email is set and is not the text
			// null.
			if(vehicleDetails.getDealerContactEmail().toString().trim().equalsIgnoreCase("")  ||
					vehicleDetails.getDealerContactEmail().toString().trim().equalsIgnoreCase("null")){
				llInventoryVehicleDetailsEmailUs.setVisibility(View.GONE);
			}else{
				llInventoryVehicleDetailsEmailUs.setVisibility(View.VISIBLE);
			}
			
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType=tm.getPhoneType();
			// Devices with no phone radio never show Call Us, whatever the phone field holds.
			if(phoneType==TelephonyManager.PHONE_TYPE_NONE){
				llInventoryVehicleDetailsCallUs.setVisibility(View.GONE);
			}else if(vehicleDetails.getDealerContactPhone().toString().trim().equalsIgnoreCase("") 
					|| vehicleDetails.getDealerContactPhone().toString().trim().equalsIgnoreCase("null")){
				llInventoryVehicleDetailsCallUs.setVisibility(View.GONE);
			}else{
				llInventoryVehicleDetailsCallUs.setVisibility(View.VISIBLE);
			}
	
			if(vehicleDetails.getPhotoLarge() != null && vehicleDetails.getPhotoLarge().size() > 0){
				vehicleDetails.getPhotoLarge();
			}
	
			if(vehicleDetails.getPhotoThumb() != null && vehicleDetails.getPhotoThumb().size() > 0){
				vehicleDetails.getPhotoThumb();
			}
	}

	/**
	 * Opens a chooser for a send intent addressed to the dealer email, with a closing line naming
	 * the app from the AppName preference; it is reached from the Email Us button and from the
	 * Request a Quote price.
	 */
	private void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { vehicleDetails.getDealerContactEmail().toString().trim() });
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"\n\n Sent with the "+applicationPreferences.getString("AppName", "")+" mobile app");
		

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	/**
	 * Asks for confirmation before dialing; ACTION_CALL places the call directly rather than
	 * opening the dialer, which needs the CALL_PHONE permission, and an ActivityNotFoundException
	 * is only logged.
	 */
	private void call() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		builder.setMessage("Do you want to Call?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:" + vehicleDetails.getDealerContactPhone().toString().trim()));

							startActivity(callIntent);
						} catch (ActivityNotFoundException e) {
							Log.e("helloandroid dialing example", "Call failed",
									e);
						}
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		startX=x;
		int firstImage=startX/imageSize +1;
		int lastImage=(startX+screenWidth)/imageSize;
		lastImage=lastImage>=totalThumbs?totalThumbs:lastImage;
		tvInventoryVehicleDetailsImagesCount.setText(firstImage+"-"+lastImage+" of "+totalThumbs);
		hsvThumb.scrollTo(x, y);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return downloadThread;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open at destruction, since a dialog left showing would outlive
		// this activity's window.
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
			pd=null;
		}
	}
}
