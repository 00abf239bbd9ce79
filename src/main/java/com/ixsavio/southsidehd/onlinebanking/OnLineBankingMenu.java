/*
 * Shows the online banking menu for a signed-in user and sends taps to the accounts or transfer
 * screens. onCreate themes the views and parses cachedManifest.json on the UI thread for the
 * server address and header images. It also starts or hides the ad images based on the flag the
 * login screen stored. A worker thread then asks for the menu using the stored token and posts to
 * handler, which builds one row per item in FillList. Log off and the back key both return to
 * OnLineBankingLogin.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingResponseItem;

import java.util.ArrayList;

/***
* 
* This class show the online banking menu
* 
**/

public class OnLineBankingMenu extends BaseActivity implements Runnable{

	private static final String TAG = "OnLineBankingMenu"; 

	private LinearLayout layoutHead;
	private LinearLayout layoutMain;
	private LinearLayout layoutInflate;
	
	private Button btnLogoff;
	
	private TextView txtHead,txtTopText;
	private ProgressDialog pd;
	
	/**
	 * Menu items from the server; the first item's MenuHead becomes the top text.
	 */
	private ArrayList<OnlineBankingResponseItem> response;
	private OnLineBankingProperties properties;
	
	private ImageView imgHead;
		
	//shared preference 
	SharedPreferences applicationPreferences;
	
	AlertMessages messages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebankmenu);		

		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		messages =new AlertMessages(OnLineBankingMenu.this);
		
		layoutHead=(LinearLayout)findViewById(R.id.layoutOLBMenuHead);
		layoutMain=(LinearLayout)findViewById(R.id.layoutOLBMenuMain);
		layoutInflate=(LinearLayout)findViewById(R.id.layoutOLBMenuInflate);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		
		btnLogoff =(Button)findViewById(R.id.btnOLBMenuLogoff);
		
		txtHead =(TextView)findViewById(R.id.txtOLBMenuHead);
		txtTopText =(TextView)findViewById(R.id.txtOLBMenuTopText);
		imgHead =(ImageView)findViewById(R.id.imgOLBMenuImage);
		
		
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(OnLineBankingMenu.this);
		
		setTitle("OnlineBanking");
		
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		// Starts a fresh login screen and finishes this one so it is not left on the back stack.
		btnLogoff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i=new Intent(OnLineBankingMenu.this, OnLineBankingLogin.class);
				startActivity(i);
				
				finish();
				
			}
		});
		
		
		// Parsed synchronously here. On failure properties stays null, so setImage hides the
		// header and run() throws, which posts 1.
		try {
			
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path","")+"/cachedManifest.json");
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        
		int orientation = Util.getOrientation(OnLineBankingMenu.this);
		
		if(orientation==Configuration.ORIENTATION_LANDSCAPE)
			setImage(2);
		else
			setImage(1);
		
		// Flag written by OnLineBankingLogin.fillDataInList, read as false when it was never
		// stored.
		if (applicationPreferences.getBoolean("onlinebankingdisplayad",false)) {
			
			startAnimation();
			
		}else{
			
	           imgFirst.setVisibility(View.GONE);
	           imgSecond.setVisibility(View.GONE);
			
		}
		
		pd= ProgressDialog.show(OnLineBankingMenu.this, "", this.getResources().getString(R.string.ProgressDialogData), true,false);
		
		thread=new Thread(this);
		thread.start();
	}
	
	
	Thread thread;
	public void run(){
		
		try{
			// Sends the token saved by OnLineBankingLogin.setResponse with the action getMenu,
			// using the same ids from preferences as the login call.
			response=OnlineBankingParsing.getMenuItems(properties.MobileBankingNitroSwitchboard, Util.md5("API_KEY_PLACEHOLDER"), applicationPreferences.getString("AccountId", ""), applicationPreferences.getString("AppId", ""), applicationPreferences.getString("appUniqueID", ""), "getMenu", applicationPreferences.getString("onlinebankingtoken", ""),"0");
			
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			
			handler.sendEmptyMessage(1);
			
		}
		
	}
	
	/**
	 * Runs on the main thread: 0 means the menu arrived, and anything else shows a network alert.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){		
			
			if(pd != null && pd.isShowing())
				pd.dismiss();
			
			
			if(msg.what==0){
				
				// An empty list shows a message instead of building rows, which also keeps
				// FillList's get(0) from running on an empty list.
				if(response.size()==0){
					
					Util.displayMessage(OnLineBankingMenu.this.getResources().getString(R.string.txtOLBMenuMessage), OnLineBankingMenu.this);
					
				}else{
					FillList();
				}
			}else{
				
				messages.showNetworkAlert();
			}
			
		}
	};
	
	
	
    
	/**
	 * 
	 * fills the menu with one row per loaded menu item
	 *  
	 **/
	
	public void FillList(){
		

		// Rows are appended to layoutInflate without clearing it, so each call adds a full set.
		txtTopText.setText(response.get(0).MenuHead);
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < response.size(); i++) {
		final View customView = linflater.inflate(R.layout.onlinebankingrow, null);
			
		final TextView txtTitle =(TextView)customView.findViewById(R.id.txtOLBRowTypeTitle);
		
		final ImageView imgArrow =(ImageView)customView.findViewById(R.id.imgOLBRowImage);
		final LinearLayout layout=(LinearLayout)customView.findViewById(R.id.layoutOLBRowTypeMain);
		final LinearLayout layout1=(LinearLayout)customView.findViewById(R.id.layoutOLBMenuInflateSeparator);
		// The row's index is kept in its tag so the shared click logic can look up its item in
		// response.
		layout.setTag(i);
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				
				int ind = (Integer)v.getTag();
				
				// Key "12" opens the accounts screen and "14" opens the transfer screen with the
				// key passed along; any other key does nothing.
				if(response.get(ind).Key.equals("12")){
					Intent i=new Intent(OnLineBankingMenu.this,OnLineBankingAccounts.class);
					startActivity(i);
				}else if(response.get(ind).Key.equals("14")){
					
					Bundle bundle=new Bundle();
				    bundle.putString("Key", response.get(ind).Key);
					Intent i=new Intent(OnLineBankingMenu.this,OnLineBankingTransfer.class);
					i.putExtras(bundle);
					startActivity(i);
		
				}
				
				
			}
		});
		txtTitle.setText(response.get(i).Title);
		
		// The arrow shows only when HasDetail is "1" (case-insensitive).
		if(response.get(i).HasDetail.equalsIgnoreCase("1")){
			
			imgArrow.setVisibility(View.VISIBLE);
			
		}else{
			imgArrow.setVisibility(View.GONE);
			
		}
		
		layoutInflate.addView(customView);
		
		
		}	
	
	}
	
	
/**
 * Makes the same image choice as the login screen's setImage, but without resizing to the window
 * width; any failure hides the header.
 */
private void setImage(int mode){
        
		try{
			
			boolean isTablet=Util.isTablet(OnLineBankingMenu.this);
			
			if(isTablet){
				
				if(mode==1){
					
					if (properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("") || properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("null")) {
						
						imgHead.setVisibility(View.GONE);
						
					}else{
					
						
					imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginTabletTopImagePortrait));
				    }
				}else if (mode==2) {
					
					if(properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("")||properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("null")){
				    	imgHead.setVisibility(View.GONE);
				    	
				    }else{
				    	
				   
				    	imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginTabletTopImageLandscape));
				    
					
					}
				}
			}else{
				
				if (properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("") || properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("null")) {
					
					imgHead.setVisibility(View.GONE);
					
				}else{
					imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginMobileTopImage));
				
				}
			}
			
		}catch(Exception e){
			imgHead.setVisibility(View.GONE);
			
		}
}

    
/***
 * 
 * this method called when configuration is changed. It may happen when system auto rotation is on, while app is running.
 * 
 * **/
@Override
public void onConfigurationChanged(Configuration newConfig) {
	
	super.onConfigurationChanged(newConfig);
	
	Util.logMessage(false,"OnLineBankingMenu","in the config change");
    
	if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
		
		setImage(2);
		
	}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
		
		setImage(1);
		
	}
	
}

@Override
public void onBackPressed() {
	
	// super finishes this activity by default, and the login screen is then started in its place.
	super.onBackPressed();
	Intent i=new Intent(this, OnLineBankingLogin.class);
	startActivity(i);
}
}
