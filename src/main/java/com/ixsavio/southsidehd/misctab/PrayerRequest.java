/*
 * Collects a first name, last name, email and request text from a form, checks them when Submit is
 * tapped, and posts them to a server on a background thread. The click listener gathers every
 * failed check into one dialog message; only when none fail does it show a progress dialog and
 * start a thread running this activity's run(). run() sends the form values plus account, app and
 * device ids read from default shared preferences, keeps the raw reply in jsonResponse, and
 * signals the handler with 0 for a reply or 1 for any exception. The handler dismisses the
 * progress dialog and either shows a network alert or reads the reply's status, clearing the form
 * on success.
 */
package com.ixsavio.southsidehd.misctab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This class is used to enter data(name ect) for prayer request. Data send to server if thease
 * datas are entered correctly. 
 * 
 */
public class PrayerRequest extends BaseActivity implements Runnable{

	private static final String TAG="PlayerRequest";
	EditText edtFirstName;
	EditText edtLastName;
	EditText edtEmail;
	EditText edtPlayer;
	Button btnSubmit;
	HttpRequest httprequest;
	/**
	 * Written by the worker thread before it sends message 0, then read by the handler on the main
	 * thread.
	 */
	String jsonResponse;
	Bundle b;
	/**
	 * Null until the first valid submit; dismissed only by the handler.
	 */
	private ProgressDialog pd;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	Thread thread;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.prayerrequest);
        
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        messages = new AlertMessages(PrayerRequest.this);
		edtFirstName=(EditText)findViewById(R.id.edtPrayerReqFirstName);
		edtLastName=(EditText)findViewById(R.id.edtPrayerReqLastName);
		edtEmail=(EditText)findViewById(R.id.edtPrayerReqEmail);
		edtPlayer=(EditText)findViewById(R.id.edtPrayerReqPlayer);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		btnSubmit=(Button)findViewById(R.id.btnPrayerReqSubmit);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
 	    setTitle("Prayer Request");
 	   
 	    httprequest=new HttpRequest();	    
 	    
		startAnimation();
				
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every failed check appends its own line, so all problems are shown at once; for
				// example, an empty first name with email "abc" gives the MissingFirstName line
				// followed by the InvalidEmail line.
				String showMessage="";
				
				if(edtFirstName.getText().toString().trim().equals(""))
    			{
					showMessage=showMessage+getResources().getString(R.string.MissingFirstName)+"\n";
    			}
    			
				if(edtLastName.getText().toString().trim().equals(""))
				{
					showMessage=showMessage+getResources().getString(R.string.MissingLastName)+"\n";
				}
				
				if(edtPlayer.getText().toString().trim().equals(""))
    			{
					showMessage=showMessage+getResources().getString(R.string.PrayerReqMissingDescription)+"\n";
    			}
    			
    			// The format check runs only on a non-empty email, so at most one email message is
    			// added.
    			if(edtEmail.getText().toString().trim().equals(""))
    			{
    				showMessage=showMessage+getResources().getString(R.string.MissingEmail)+"\n";
    			}
    			else
    			{
    				if(!Util.emailValidation(edtEmail.getText().toString().trim()))
        			{
        				showMessage=showMessage+getResources().getString(R.string.InvalidEmail)+"\n";
        			}		
    			}		
    			
    			// A non-empty message means at least one check failed, and nothing is sent.
    			if(!showMessage.equals(""))
    			{
					AlertDialog.Builder builder = new AlertDialog.Builder(PrayerRequest.this);
					builder.setMessage(showMessage).setPositiveButton(getResources().getString(R.string.BtnOk), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dg, int i) {
					
							switch (i) {
								case DialogInterface.BUTTON_POSITIVE:
									dg.dismiss();
									break;
								}
							}
					});
					
					builder.setTitle(getResources().getString(R.string.ValidationError));
					builder.show();
    			}   			
    			else
    			{	    		
					// Indeterminate and not cancelable, so the user cannot submit again until the
					// handler dismisses it.
					pd = ProgressDialog.show(PrayerRequest.this, "",getResources().getString(R.string.ProgressDialogData), true,false);
					thread=new Thread(PrayerRequest.this);
					thread.start();
    			}
			}
		});
	}
    
	@Override
	public void run() { 
		try{
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Values are sent as typed, untrimmed, although the checks above tested trimmed text.
			nameValuePair.add(new BasicNameValuePair("firstname", edtFirstName.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("lastname", edtLastName.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("description", edtPlayer.getText().toString()));
			// Each id comes from shared preferences and becomes an empty string when the key is
			// missing.
			String url = "https://dispatch.example/api/dispatch.php?method=prayerrequest&accountid="+applicationPreferences.getString("AccountId", "")+"&appid="+applicationPreferences.getString("AppId", "")+"&did="+applicationPreferences.getString("appUniqueID", "");
	 	    jsonResponse = httprequest.postData(url,nameValuePair); 	   	    
	 	    logMessage(false,TAG, "Json Response is :"+jsonResponse);	
	 	    // Message 0 means a reply arrived, whatever its content.
	 	    handler.sendEmptyMessage(0);
	    }
	    catch(Exception e){
	    	logMessage(true,TAG,Log.getStackTraceString(e));
	    	// Message 1 covers any exception while building or sending the request.
	    	handler.sendEmptyMessage(1);
	    }
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs where the
	 * views can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(pd!=null && pd.isShowing())
				pd.dismiss();
			
			if(msg.what==1)
				messages.showNetworkAlert();
			else
			{
				try
				{
					JSONObject obj=null;
					obj = new JSONObject(jsonResponse);
					// Only status "1" counts as success and clears the form; any other status
					// shows the failure message, and unparsable JSON is only logged with no
					// message to the user.
					if(obj.getString("status").equals("1"))
					{
						Util.displayMessage(getResources().getString(R.string.PrayerReqMessageSuccess), PrayerRequest.this);	
						edtFirstName.setText("");
						edtLastName.setText("");
						edtEmail.setText("");
						edtPlayer.setText("");
					}
					else
					{
						Util.displayMessage(getResources().getString(R.string.PrayerReqMessageFail), PrayerRequest.this);						
					}		
				}
				catch(Exception e)
				{
					logMessage(true, TAG, "In the PrayerRequest Json", e);
				}
			}
		}	
	};
	
}
