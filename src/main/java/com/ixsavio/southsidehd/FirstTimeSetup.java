/*
 * Shows a name-and-email form that either registers a new user or, when launched with the
 * UpdateProfile extra, updates a profile prefilled from the server. onCreate sets which buttons
 * and headers show from the launch extras and reads the cached manifest when online. In
 * registration mode it then applies the manifest background image, and in update mode it fetches
 * the current profile. One shared click listener checks the fields, fills the manifest's
 * PostBackUrl template and submits it. Skip loads the tab data and opens Main without registering;
 * the listener relies on the manifest loaded in onCreate.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.model.CachedManifestUserData;
import com.ixsavio.southsidehd.model.UserProfile;

public class FirstTimeSetup extends BaseActivity{
	LinearLayout layout;
	/**
	 * Set only from the UpdateProfile extra. It selects the visible header and button, whether the
	 * background or the profile prefill runs, which button gets the submit listener, and whether a
	 * successful submit stays on this screen.
	 */
	private boolean isUpdate=false;
	public static final String TAG="FirstTimeSetup";
	Button btnRegister,btnSkip,btnUpdate;
	EditText edtFirstName,edtLastName,edtEmail;
	SharedPreferences applicationPreferences;
	/**
	 * Parsed once in onCreate and read later by the submit listener; a null value makes that
	 * listener show the network alert instead of posting.
	 */
	CachedManifestUserData data;
	AlertMessages messages;
	TextView createHeader,updateHeader;
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.fisttimesetup);
		// ivScreenCapture comes from BaseActivity and is layered over the inflated layout at
		// wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
			    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		createHeader = (TextView) findViewById(R.id.textView1);
		updateHeader = (TextView) findViewById(R.id.textViewUpdateHeader);
		btnUpdate = (Button) findViewById(R.id.btnFirstTimeSetupUpdateRegister);
		edtFirstName = (EditText) findViewById(R.id.edtFirstTimeSetupFirstName);
		edtLastName = (EditText) findViewById(R.id.edtFirstTimeSetupLastName);
		edtEmail = (EditText) findViewById(R.id.edtFirstTimeSetupEmail);
		layout = (LinearLayout) findViewById(R.id.layoutFirstTimeSetup);
		btnRegister = (Button) findViewById(R.id.btnFirstTimeSetupRegister);
		btnSkip = (Button) findViewById(R.id.btnFirstTimeSetupSkip);
		messages=new AlertMessages(this);
		if(getIntent().getExtras() != null)
		{
			Bundle b = getIntent().getExtras();
			// getInt returns 0 when Option is absent, so only an explicit 2 hides Skip and leaves
			// Register as the only way forward.
			if(b.getInt("Option") == 2)
			{				
				btnSkip.setVisibility(View.GONE);				
			}
			// Runs after the Option check, so Skip stays hidden in update mode whatever Option
			// holds.
			if(b.getBoolean("UpdateProfile"))
			{
				isUpdate=true;
				createHeader.setVisibility(View.GONE);
				btnRegister.setVisibility(View.GONE);
				btnSkip.setVisibility(View.GONE);
				updateHeader.setVisibility(View.VISIBLE);
				btnUpdate.setVisibility(View.VISIBLE);
			}			
		}
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//read the json from cached manifest
		logMessage(false,"FirstTimeSetup", "In first time setup");
		if(AlertMessages.isOnline(FirstTimeSetup.this))
		{
			try
			{
				// The manifest is read only when the device is online. If it is offline or parsing
				// throws, data stays null and the background step below is skipped.
				data=Parsing.getDataFromCachedManifest(applicationPreferences.getString("Path", "")+"/cachedManifest.json");
			}
			catch(Exception e)
			{
				logMessage(true,TAG,e.toString());
				messages.showNetworkAlert();
			}
		}
		else
		{
			messages.showNetworkAlert();
		}
		if(!isUpdate)
		{
			// The image name is resolved under the Path preference directory, e.g. BGImag "bg.png"
			// with Path "/data/app" loads "/data/app/bg.png"; a load failure is only logged.
			if(data!=null && data.BGImag!=null && !data.BGImag.equals(""))
			{
				logMessage(false,TAG,"In the drawable"+data.BGImag);
				String pathBG=applicationPreferences.getString("Path", "")+"/";
				try
				{
					Drawable draw=Drawable.createFromPath(pathBG+data.BGImag);
					layout.setBackgroundDrawable(draw);	
				}
				catch(Exception e)
				{
					logMessage(true,TAG,e.toString());
				}
			}
		}
		else
		{
			// Device, account and app ids come from preferences, and any key that was never stored
			// is sent as an empty string.
			String profileURL = "https://cloud.appvendor.example/api/dispatch.php?" +
					"method=getuserprofile&did="+applicationPreferences.getString("appUniqueID", "")+"&accountid="+
				applicationPreferences.getString("AccountId", "")+"&appid="+applicationPreferences.getString("AppId", "");;
			UserProfile currentUserProfile = Parsing.getCurrentRegistration(profileURL);
			// Only Status 1 prefills the form; any other status leaves the fields empty for the
			// user to type.
			if (currentUserProfile.Status == 1 ) 
			{
				edtFirstName.setText(currentUserProfile.FirstName);
				edtLastName.setText(currentUserProfile.LastName);
				edtEmail.setText(currentUserProfile.EMail);		
			}
		}
		View.OnClickListener onClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					String alert = "";
					boolean isValid = true;
					// Each failed check appends its own line, so one dialog lists every problem at
					// once, e.g. an empty last name plus "ann@" gives two lines; the email format
					// is checked only when the email is non-empty.
					if(edtFirstName.getText().toString().equals(""))
					{
						alert = alert +  getResources().getString(R.string.MissingFirstName) +"\n";
						isValid = false;
					}
					if(edtLastName.getText().toString().equals(""))
					{
						alert = alert + getResources().getString(R.string.MissingLastName) +"\n";
						isValid = false;
					}
					if(edtEmail.getText().toString().equals(""))
					{
						alert = alert + getResources().getString(R.string.MissingEmail) +"\n";
						isValid = false;
					}				
					else if(!Util.emailValidation(edtEmail.getText().toString()))
					{
						isValid = false;
						alert = alert + getResources().getString(R.string.InvalidEmail) +"\n";
					}		
					if(isValid)
					{	
						// PostBackUrl holds {placeholders} that are swapped for preference values
						// and URL-encoded field text. For example,
						// "...?fn={firstname}" becomes "...?fn=Ann".
						if(data == null)
						{
							messages.showNetworkAlert();
							return;
						}
						// replace swaps every occurrence and leaves placeholders missing from the
						// template untouched; only the typed fields are URL-encoded, while
						// preference values go in as stored.
						String url =  data.PostBackUrl;
						url = url.replace("{accountid}", applicationPreferences.getString("AccountId", ""));
						url = url.replace("{appid}", applicationPreferences.getString("AppId", ""));
						url = url.replace("{firstname}", Uri.encode(edtFirstName.getText().toString()));
						url = url.replace("{lastname}", Uri.encode(edtLastName.getText().toString()));
						url = url.replace("{email}", Uri.encode(edtEmail.getText().toString()));
						url = url.replace("{deviceid}", applicationPreferences.getString("appUniqueID", ""));
						logMessage(false,TAG, "the url is :" + url);
						try
						{
							// Only the exact response "1" counts as success; an exception is
							// logged with no message to the user.
							boolean isSuccess = Parsing.registration(url).equals("1");
							if(isSuccess)			
							{
								// In update mode a success only shows a message and keeps this
								// screen open.
								if(isUpdate)
								{
									Util.displayMessage(getResources().getString(R.string.FirstTimeSetupUpdateRegistrationSuccess), FirstTimeSetup.this);
								}
								else
								{
									// manifest tab set: "3" for tablets, "2" for phones
									String orientation;
									if (Util.isTablet(FirstTimeSetup.this))
									{
										orientation="3";
									}
									else
									{
										orientation="2";
									}
									// Fills the inherited appTabData from the cached manifest
									// before Main starts; finish removes this screen so Back does
									// not return to it.
									appTabData=Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "")+"/cachedManifest.json", orientation,FirstTimeSetup.this);
									Util.logMessage(false,TAG, "The lenght of the data"+appTabData.size());
									Intent i=new Intent(FirstTimeSetup.this,Main.class);	
									startActivity(i);							
									finish();
								}
							}
							else
								Util.displayMessage(getResources().getString(R.string.FirstTimeSetupRegistrationFail),FirstTimeSetup.this);
						}
						catch(Exception e)
						{
							logMessage(true,TAG,Log.getStackTraceString(e));
						}
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(FirstTimeSetup.this);
						builder.setMessage(alert)	    	
						.setPositiveButton(getResources().getString(R.string.BtnOk),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dg, int which) {
								// Only the positive button is attached, so dismissing is all the
								// dialog does.
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									dg.dismiss();
									break;
								}
							}
						});
						builder.setTitle(getResources().getString(R.string.ValidationError));
						builder.show();					
					}
			}
		};
		// Only the visible button gets the submit listener, matching the visibility set from the
		// extras.
		if(isUpdate)
		{
			btnUpdate.setOnClickListener(onClick);
		}
		else
		{
			btnRegister.setOnClickListener(onClick);
		}
			
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String orientation;
				if(Util.isTablet(FirstTimeSetup.this))
				{
					orientation="3";
				}
				else
				{
					orientation="2";
				}
				try 
				{
					// A parse failure is only printed; the size log and navigation below still
					// run.
					appTabData=Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "")+"/cachedManifest.json", orientation,FirstTimeSetup.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Util.logMessage(false,TAG, "The lenght of the data"+appTabData.size());
				// With DesignMode unset or 0, isSkipped is saved with a synchronous commit before
				// Main opens; any other mode opens Main without recording the skip.
				if(applicationPreferences.getInt("DesignMode", 0)==0)
				{					
					SharedPreferences.Editor edit=applicationPreferences.edit();			
					edit.putBoolean("isSkipped", true);
					edit.commit();
					Intent i=new Intent(FirstTimeSetup.this,Main.class);	
					startActivity(i);							
					finish();
				}
				else
				{				
					Intent i=new Intent(FirstTimeSetup.this,Main.class);	
					startActivity(i);							
					finish();
				}
			}
		});
	}	
}
