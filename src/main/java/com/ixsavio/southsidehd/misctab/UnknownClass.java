/*
 * Shows the unknownclass layout with the inherited screen-capture view and ad animation. It then
 * colors the container background from the "TableBackground" entry and the text from the
 * "GlobalText" entry of the default SharedPreferences.
 */
package com.ixsavio.southsidehd.misctab;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class UnknownClass extends BaseActivity {
	
	SharedPreferences applicationPreferences;
	LinearLayout layout;
	TextView txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.unknownclass);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout = (LinearLayout) findViewById(R.id.layoutUnknownclass);
		txt = (TextView) findViewById(R.id.txtUnknownclass);
		
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
		//AdAnim
		startAnimation();
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name it knows and throws
		// IllegalArgumentException otherwise, so both preferences must hold such a value before
		// this screen opens.
		layout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		txt.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	}

}
