/*
 * Shows the online banking sign-in screen and sends the typed credentials to the server. onCreate
 * themes the views from shared preferences. A worker thread then parses cachedManifest.json under
 * the stored Path into properties and posts to handler, which fills the labels and the header
 * image. A button press runs getLogin, whose own worker posts message 10 with the server reply,
 * and handler either shows the reply's message or passes it to setResponse. setResponse saves the
 * session token that OnLineBankingMenu reads, and the ad flag written by fillDataInList is read
 * there too.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingResponseItem;

/***
* 
* This class show the online banking login screen
*
**/

public class OnLineBankingLogin  extends BaseActivity implements Runnable{

	private static final String TAG = "OnLineBankingLogin"; 

	private LinearLayout layoutHead;
	private LinearLayout layoutMain;
	
	private Button btnLogin;
	private Button btnNext;
	
	private TextView txtUserName,txtPassword,txtHead,txtTopText,txtBottomText;
	private EditText edtUserName, edtPsw;
	private ProgressDialog pd;
	
	/**
	 * Latest login reply, given placeholder values in onCreate and replaced by getLogin's worker
	 * thread before message 10 is posted.
	 */
	private OnlineBankingResponseItem response;
		
	private ImageView imgHead;
	
	//shared preference 
	SharedPreferences applicationPreferences;
	
	AlertMessages messages;
	
	/**
	 * Labels, image names and the server address parsed from the cached manifest. It stays null
	 * until run() succeeds, and getLogin reads its MobileBankingNitroSwitchboard.
	 */
	private OnLineBankingProperties properties;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebanklogin);		
		
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		messages=new AlertMessages(OnLineBankingLogin.this);
		
		layoutHead=(LinearLayout)findViewById(R.id.layoutOLBLoginHead);
		layoutMain=(LinearLayout)findViewById(R.id.layoutOLBLoginMain);
		
		btnLogin =(Button)findViewById(R.id.btnOLBLoginLogin);
		btnNext =(Button)findViewById(R.id.btnOLBLoginNext);
		
		txtUserName =(TextView)findViewById(R.id.txtOLBLoginUserName);
		txtPassword =(TextView)findViewById(R.id.txtOLBLoginPassword);
		txtHead =(TextView)findViewById(R.id.txtOLBLoginHead);
		txtTopText =(TextView)findViewById(R.id.txtOLBLoginTopText);
		txtBottomText =(TextView)findViewById(R.id.txtOLBLoginBottomText);		
		
		edtUserName =(EditText)findViewById(R.id.edtOLBLoginUserName);
		edtPsw =(EditText)findViewById(R.id.edtOLBLoginPassword);
		imgHead =(ImageView)findViewById(R.id.imgOLBLoginImage);
		
		
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(OnLineBankingLogin.this);
		
		setTitle("OnlineBanking");
		
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		
		
		txtUserName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "" )));
		txtPassword.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtBottomText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		response = new OnlineBankingResponseItem("", "", "", "", "", "");
		
		
		// Both buttons start the same login attempt.
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				getLogin();
				
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				
				
				getLogin();				
				
			}
		});
		
		// The dialog cannot be cancelled by the user; handler dismisses it once the manifest has
		// been parsed or has failed.
		pd= ProgressDialog.show(OnLineBankingLogin.this, "", this.getResources().getString(R.string.ProgressDialogData), true,false);
		
		thread=new Thread(this);
		thread.start();
	}
	
	
	Thread thread;
	/**
	 * Runs on the worker started in onCreate and posts 0 on success or 1 on any exception, so all
	 * view work happens in handler.
	 */
	public void run(){
		
		try{
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path","")+"/cachedManifest.json");
			
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			logMessage(true,TAG, e.toString());
			handler.sendEmptyMessage(1);
			
		}
		
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Message codes are
	 * 0 for the manifest parsed, 10 for a login reply ready, and anything else (1) for a failure
	 * shown as a network alert.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){		
			
			if(pd != null && pd.isShowing())
				pd.dismiss();
			
			
			if(msg.what==0){
				fillDataInList();
			}else if (msg.what == 10) {
				
				// A Status of "0" (case-insensitive) is treated as a rejected login and its
				// Message is shown. Any other status goes on to setResponse.
				if (response.Status.equalsIgnoreCase("0")) {

					Util.displayMessage(response.Message, OnLineBankingLogin.this);
				} else {
					setResponse();
				}
			}else{
				
				messages.showNetworkAlert();
			}
			
		}
	};
	
	
	/**
	 * Needs properties to be loaded, which is why it is called only for message 0.
	 */
	public void fillDataInList(){
		
		
		txtUserName.setText(properties.MobileBankingUsernameLabel);
		txtPassword.setText(properties.MobileBankingPasswordLabel);
		txtTopText.setText(properties.MobileBankingLoginTopText);
		txtBottomText.setText(properties.MobileBankingLoginBottomText);
		
		int orientation = Util.getOrientation(OnLineBankingLogin.this);
		
		// Mode 2 picks the landscape tablet image and mode 1 the portrait one; phones ignore the
		// mode.
		if(orientation==Configuration.ORIENTATION_LANDSCAPE)
			setImage(2);
		else
			setImage(1);
		
		// OnLineBankingMenu reads onlinebankingdisplayad when it starts. Any value other than "1"
		// stores false.
		if(properties.MobileBankingShowAds.equals("1")){
			
			SharedPreferences.Editor edit=applicationPreferences.edit();
			edit.putBoolean("onlinebankingdisplayad",true);
			edit.commit();
   		}else{
   			SharedPreferences.Editor edit=applicationPreferences.edit();
			edit.putBoolean("onlinebankingdisplayad",false);
			edit.commit();
   			
   		}
	}
	
	
	/**
	 * Saves the token for later requests. Only a ChallangeType of "1" opens OnLineBankingQuestion
	 * with the question text and id; otherwise the user stays on this screen with just the token
	 * stored.
	 */
	public void setResponse(){
	
		SharedPreferences.Editor edit=applicationPreferences.edit();
		edit.putString("onlinebankingtoken", response.Token);
		edit.commit();
		
		if (response.ChallangeType.equalsIgnoreCase("1")) {
			
			Bundle b = new Bundle();
			b.putString("Question", response.Question);
			b.putString("QuestionID", response.QuestionID);
			Intent i = new Intent(OnLineBankingLogin.this, OnLineBankingQuestion.class);
			i.putExtras(b);
			startActivity(i);
			
		}
	}
	
	/**
	 * Tablets choose between the portrait (mode 1) and landscape (mode 2) image names, while
	 * phones always use the single mobile image. An empty name or the text "null" hides the view.
	 */
	private void setImage(int mode){
        
		try{
			
			boolean isTablet=Util.isTablet(OnLineBankingLogin.this);
			
			if(isTablet){
				
				if(mode==1){
					
					if (properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("") || properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("null")) {
						
						imgHead.setVisibility(View.GONE);
						
					}else{
					
						Drawable d=Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginTabletTopImagePortrait);
						float iw = d.getIntrinsicWidth(); 
						float ih = d.getIntrinsicHeight();  
						int windowWidth=getWindowManager().getDefaultDisplay().getWidth();
						   
						// Sets the height so the image keeps its aspect ratio at full window
						// width. For example, a 400x200 image on an 800-pixel-wide window gives a
						// ratio of 2.0 and a height of 400.
						int h = (int) (windowWidth / (iw/ih)); 
						   
						
						imgHead.setImageDrawable(d);	
						imgHead.getLayoutParams().height = h;
						imgHead.getLayoutParams().width = windowWidth;
					}
				}else if (mode==2) {
					
					if(properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("")||properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("null")){
				    	imgHead.setVisibility(View.GONE);
				    	
				    }else{
				    	
				   
				    Drawable d=Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginTabletTopImageLandscape);
					float iw = d.getIntrinsicWidth(); 
					float ih = d.getIntrinsicHeight();  
					int windowWidth=getWindowManager().getDefaultDisplay().getWidth();
					   
					int h = (int) (windowWidth / (iw/ih)); 
					   
					imgHead.setImageDrawable(d);
					imgHead.getLayoutParams().height = h;					
					imgHead.getLayoutParams().width = windowWidth;
					
					
					}
				}
			}else{
				
				if (properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("") || properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("null")) {
					
					imgHead.setVisibility(View.GONE);
					
				}else{
				
				Drawable d=Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+properties.MobileBankingLoginMobileTopImage);
				float iw = d.getIntrinsicWidth(); 
				float ih = d.getIntrinsicHeight();  
				int windowWidth=getWindowManager().getDefaultDisplay().getWidth();
				   
				int h = (int) (windowWidth / (iw/ih)); 
				   
				
				imgHead.setImageDrawable(d);
				imgHead.getLayoutParams().height = h;					
				imgHead.getLayoutParams().width = windowWidth;
				
				}
			}
			
		}catch(Exception e){
			
			// Any failure hides the header instead of crashing. This covers properties still being
			// null, or createFromPath returning null for a file it cannot decode.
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
		
		Util.logMessage(false,"OnLineBankingLogin","in the config change");
        
		// Picks the header image again for the new orientation. If the manifest isn't loaded yet,
		// setImage's catch hides the image; orientations other than landscape or portrait leave it
		// unchanged.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			
			setImage(2);
			
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
        	
			setImage(1);
			
        }
		
	}
	
	
	/**
	 * Starts a network call only when the device is online and both fields are non-blank after
	 * trimming. Otherwise it shows an alert and returns.
	 */
	public void getLogin(){
		
		if(AlertMessages.isOnline(OnLineBankingLogin.this)){
			
			if(edtPsw.getText().toString().trim().equalsIgnoreCase("")||edtUserName.getText().toString().trim().equalsIgnoreCase("")){
				Util.displayMessage(this.getResources().getString(R.string.txtOLBLoginMessage), OnLineBankingLogin.this);
			}else{
	       		
	       		pd= ProgressDialog.show(OnLineBankingLogin.this, "", this.getResources().getString(R.string.ProgressDialogData), true,false);
	       		
	       		
	       		Thread thread=new Thread(new Runnable() {
					
					public void run() {
						
						try{
							
							// The action name isAuthenticated selects the login call, and the
							// account, app and device ids come from preferences. If properties is
							// still null, the exception posts 1.
							response=OnlineBankingParsing.getLoginResponse(properties.MobileBankingNitroSwitchboard, Util.md5("API_KEY_PLACEHOLDER"), applicationPreferences.getString("AccountId", ""), applicationPreferences.getString("AppId", ""), applicationPreferences.getString("appUniqueID", ""), "isAuthenticated", edtUserName.getText().toString().trim(), edtPsw.getText().toString().trim());
							handler.sendEmptyMessage(10);
							
						}catch(Exception e){
							handler.sendEmptyMessage(1);
							
						}
						
					}
				});
	       		thread.start();
	       		
	       		
				
			}
			
		}else{
			
			messages.showNetworkAlert();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Clears both credentials whenever the screen comes back to the foreground, for example
		// after the question screen or a log off.
		edtPsw.setText("");
		edtUserName.setText("");
		
	}
	
}
