/*
 * Shows the outcome of a remote deposit submission. The account number and amount come from the
 * launching intent's extras. A string list stored under "List" supplies the transaction id, the
 * banner, heading and bottom texts, and two codes that pick the banner image and decide whether
 * the back button shows. Colours are read from the default shared preferences on each create. Both
 * the on-screen back button and the system back key go through onBackPressed, which opens
 * RDCAccountInfo and finishes this activity.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

import java.util.ArrayList;

public class RDCSubmit extends BaseActivity
{
	/**
	 * Positional response values. onCreate reads indices 0 to 5, so the list must hold at least
	 * six entries or list.get throws IndexOutOfBoundsException.
	 */
	ArrayList<String> list;
	Bundle extras;
	ImageView imgRDCSubmit;
	TextView txtRDCSubmitAcNo, txtRDCSubmitlblAcNo, txtRDCSubmitlblAmount, txtRDCSubmitAmount, txtRDCSubmitlblTransID, txtRDCSubmitTransId, txtRDCSubmitRecieve, txtRDCSubmitPending, txtRDCSubmitTrasInfo;
	Button btnBack;
	LinearLayout layoutRDCSubmitMain, layoutRDCSubmitHead;
	SharedPreferences applicationPreferences;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView (R.layout.rdcsubmitdata);
		// Lays the inherited ivScreenCapture view over the inflated layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // imgFirst and imgSecond are inherited fields, and they are looked up before
        // startAnimation is called below.
        imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		layoutRDCSubmitMain = (LinearLayout) findViewById (R.id.layoutRDCSubmitMain);
		layoutRDCSubmitHead = (LinearLayout) findViewById (R.id.layoutRDCSubmitHead);
		btnBack = (Button) findViewById (R.id.btnRDCsubmitBack);
		imgRDCSubmit = (ImageView) findViewById (R.id.imgRDCSubmitBanner);
		txtRDCSubmitlblAcNo = (TextView) findViewById (R.id.tvRDCSubmitlblDepositedTo);
		txtRDCSubmitAcNo = (TextView) findViewById (R.id.tvRDCSubmitDepositedTo);
		txtRDCSubmitlblAmount = (TextView) findViewById (R.id.tvRDCSubmitlblTotalDeposit);
		txtRDCSubmitAmount = (TextView) findViewById (R.id.tvRDCSubmitTotalDeposit);
		txtRDCSubmitlblTransID = (TextView) findViewById (R.id.tvRDCSubmitlblTransID);
		txtRDCSubmitTransId = (TextView) findViewById (R.id.tvRDCSubmitTransId);
		txtRDCSubmitRecieve = (TextView) findViewById (R.id.tvRDCSubmitBannerText);
		txtRDCSubmitPending = (TextView) findViewById (R.id.tvRDCSubmitHead);
		txtRDCSubmitTrasInfo = (TextView) findViewById (R.id.tvRDCSubmitResponseBottomText);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		startAnimation();
		// Theme colours are stored as strings that Color.parseColor must accept, such as
		// "#FF0000". A string it cannot parse throws IllegalArgumentException and aborts onCreate.
		layoutRDCSubmitMain.setBackgroundColor( Color.parseColor(applicationPreferences.getString("TableBackground", "")) );
    	layoutRDCSubmitHead.setBackgroundColor( Color.parseColor(applicationPreferences.getString("Navbar", "")) );
		
		// When RDCTerms launches this screen, these extras are that screen's extras with the
		// response list added under "List".
		extras = getIntent().getExtras();
		list = extras.getStringArrayList("List");
		
		txtRDCSubmitlblAcNo.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitAcNo.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitlblAmount.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitAmount.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitlblTransID.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitTransId.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitRecieve.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitPending.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		txtRDCSubmitTrasInfo.setTextColor( Color.parseColor(applicationPreferences.getString("GlobalText", "")) );
		
		txtRDCSubmitAcNo.setText( extras.getString("AccountNo") );
		txtRDCSubmitAmount.setText( extras.getString("Amount") );
		// Index 5 is the transaction id, 2 the banner text, 3 the heading and 4 the bottom text.
		txtRDCSubmitTransId.setText( list.get(5).toString() );
		txtRDCSubmitRecieve.setText( list.get(2).toString() );
		txtRDCSubmitPending.setText( list.get(3).toString() );
		txtRDCSubmitTrasInfo.setText( list.get(4).toString() );
		
		// Index 1 is a status code compared after trimming, so " 2 " selects the failure image.
		// Any value other than 1, 2 or 3 leaves whatever image the layout set.
		if(list.get(1).trim().equals("1"))	{		//Success
			imgRDCSubmit.setImageResource(R.drawable.rdcresponse);
		}
		else if(list.get(1).trim().equals("2"))		//Failure
		{
			imgRDCSubmit.setImageResource(R.drawable.rdcnoresponse);		
		}
		else if(list.get(1).trim().equals("3"))
		{
			imgRDCSubmit.setImageResource(R.drawable.rdcinfo);	
		}
		
		// Index 0 equal to "1" hides the back button. INVISIBLE keeps its space in the layout,
		// unlike GONE. Any other value shows the button.
		if (list.get(0).trim().equals("1")) {
			btnBack.setVisibility(View.INVISIBLE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick (View v)
			{
				// Reuses the overridden back handling, so the button and the hardware key lead to
				// the same screen.
				onBackPressed();
			}
		});
	}
	
	/**
	 * Replaces the default back behaviour. Instead of returning to the previous activity, it
	 * starts RDCAccountInfo and finishes this one, which removes this result screen from the back
	 * stack.
	 */
	@Override
	public void onBackPressed ()
	{
		Intent intent = new Intent (this, RDCAccountInfo.class);
		startActivity(intent);
		finish();
	}
}
