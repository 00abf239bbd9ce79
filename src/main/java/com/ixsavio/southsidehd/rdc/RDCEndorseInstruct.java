/*
 * Shows an endorsement instruction screen whose colours come from shared preferences, and passes
 * the launching intent's extras on to RDCCheckBack when Next is tapped. The instruction text comes
 * from the Instruction extra. The same Bundle b is reused as the extras of the next intent, so
 * whatever the caller supplied travels forward unchanged.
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

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class RDCEndorseInstruct extends BaseActivity
{
	protected static final int REQUEST_CAMERA = 0;

	Bundle b;

	LinearLayout layoutMain;
	LinearLayout layoutHead;

	TextView txtInstruction;
	TextView txtInfo;
	TextView txtHead;

	Button btnNext;

	ImageView img;

	AlertMessages messages;

	SharedPreferences applicationPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdcinstruction);
		// ivScreenCapture is inherited and is added after setContentView, so it is placed over the
		// inflated layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);

		layoutMain = (LinearLayout) findViewById(R.id.layoutRDCInstructionMain);
		layoutHead = (LinearLayout) findViewById(R.id.layoutRDCInstructionHead);

		txtInstruction = (TextView) findViewById(R.id.txtRDCInstruction);
		txtInfo = (TextView) findViewById(R.id.txtRDCInstructinInfo);
		txtHead = (TextView) findViewById(R.id.txtRDCInstructionHead);

		btnNext = (Button) findViewById(R.id.btnRDCInstructionNext);

		img = (ImageView) findViewById(R.id.imgRDCInstructionImage);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		startAnimation();

		// The intent must carry extras: with none, b is null and the getString call below fails.
		b = getIntent().getExtras();

		// Each colour is a preference string parsed by Color.parseColor, which throws
		// IllegalArgumentException for any value it cannot parse, so these keys must hold values
		// such as #RRGGBB.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", ""))); 

		txtInstruction.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtInfo.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		txtInstruction.setText(b.getString("Instruction"));

		btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{  
				// The whole incoming Bundle is forwarded, so RDCCheckBack receives Instruction
				// along with every other extra the caller supplied.
				Intent i = new Intent(RDCEndorseInstruct.this, RDCCheckBack.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}
}
