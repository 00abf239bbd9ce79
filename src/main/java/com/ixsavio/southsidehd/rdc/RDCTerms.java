/*
 * Displays the deposit terms passed in the "Terms" extra. When Next is tapped, it submits the
 * deposit on a worker thread using the cached manifest plus the account, last name, amount and
 * front and back image URIs from the extras. The response list is written to data and handled by
 * handler. If the first entry is "Fail", it offers a retry or close dialog; otherwise it adds the
 * list to the extras and opens RDCSubmit. Any exception during submission shows a network alert
 * instead.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.RDCItem;

import java.util.ArrayList;

public class RDCTerms extends BaseActivity
{
	TextView txtInfo,txtInstruction;
	LinearLayout layoutMain, layoutHead;
	Bundle extras;
	Button btnNext;
	/**
	 * Written by the worker thread in sendData and read by handler only after the message sent
	 * right after that write.
	 */
	ArrayList<String> data;
	SharedPreferences applicationPreferences;
	AlertMessages messages;
	protected static final int REQUEST_CAMERA = 0;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView (R.layout.rdcterms);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT ));

		messages = new AlertMessages(this);
		
		layoutMain = (LinearLayout) findViewById ( R.id.layoutRDCTermsMain );
		layoutHead = (LinearLayout) findViewById ( R.id.layoutRDCTermsHead );
		txtInstruction = (TextView) findViewById (R.id.txtRDCTerms);
		txtInfo = (TextView) findViewById (R.id.txtRDCTermsInfo);
		btnNext = (Button) findViewById (R.id.btnRDCTermsNext);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		extras = getIntent().getExtras();

		layoutMain.setBackgroundColor( Color.parseColor(applicationPreferences.getString("TableBackground", "")) );
    	layoutHead.setBackgroundColor( Color.parseColor(applicationPreferences.getString("Navbar", "")) );
		txtInstruction.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtInfo.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtInstruction.setText( extras.getString("Terms") );

		btnNext.setOnClickListener(new View.OnClickListener()
		{
			public void onClick (View arg0)
			{
				sendData();
			}
		});
	}
	
	public void sendData ()
	{
		// Indeterminate and not cancelable, so the user cannot dismiss it while the request runs;
		// handler dismisses it.
		pd = ProgressDialog.show( RDCTerms.this,"",getResources().getString( R.string.ProgressDialogSendData), true, false );
		
		Thread thread = new Thread (new Runnable()
		{
			public void run ()
			{
				try
				{
					// The manifest is parsed again from the cached JSON file under the stored Path
					// on every send, including each retry.
					RDCItem rdcItem = RDCParsing.getRDCData(applicationPreferences.getString("Path","") + "/" + "cachedManifest.json");

					data = RDCParsing.getResponse(rdcItem, applicationPreferences.getString("appUniqueID",""),extras.getString("AccountNo"), extras.getString("LastName") ,extras.getString("Amount"), extras.getString("FrontImgUri"), extras.getString("BackImgUri"));
					handler.sendEmptyMessage( 0 );
				}  
				catch (Exception e) 
				{
					// Any exception, including one from parsing the manifest, becomes message 1.
					// That shows the generic network alert rather than the retry dialog.
					handler.sendEmptyMessage( 1 );
				}  
			}
		});
			
		thread.start();
	}
	
	/**
	 * Shared by both buttons of the failure dialog: the positive button repeats the whole send,
	 * and the negative button closes this screen.
	 */
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener()
	{
		public void onClick (DialogInterface dialog, int button) 
		{
			switch (button) 
			{
			    case DialogInterface.BUTTON_POSITIVE:
			    	dialog.dismiss();
				    sendData();
				    break;
			    case DialogInterface.BUTTON_NEGATIVE:
                	dialog.dismiss();
            	   	finish();
                	break;

			}
		}
	};
	
	private Handler handler = new Handler()
	{  
		@Override  
        public void handleMessage(Message msg)   
        {  
			if (pd != null && pd.isShowing()) 
	   	 	{
        		pd.dismiss();
        	}
	    	
			if (msg.what == 0) 
        	{
			    // A first entry of exactly "Fail" counts as a failed submission; any other value
			    // is treated as success.
			    if(data.get(0).equals("Fail"))
			    {
				   AlertDialog.Builder builder = new AlertDialog.Builder(RDCTerms.this);
				   builder.setMessage( getResources().getString(R.string.NetworkError) ).setPositiveButton( getResources().getString(R.string.BtnRetry), dialog)
				   .setNegativeButton( getResources().getString(R.string.BtnClose), dialog);
				   builder.setTitle( getResources().getString(R.string.AlertTitle) );
				   builder.show();
			    }
			    else
			    {
				   // Adds the list to the same extras received from the caller, so RDCSubmit also
				   // gets AccountNo, Amount and the other original values next to "List".
				   // Finishing removes this terms screen from the back stack.
				   extras.putStringArrayList("List",data);
				   Intent intent = new Intent (RDCTerms.this,RDCSubmit.class);
				   intent.putExtras(extras);
				   startActivity(intent);
				   finish();
			    }
	        }
        	else 
        	{
        		messages.showNetworkAlert();
        	}  
         }  
	};	
}
