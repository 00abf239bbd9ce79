/*
 * Shows the disclosure HTML passed in the "Text" extra, which Rates sends when its disclaimer row
 * is tapped. The background color comes from the "LightBackgroundColor" preference and the text
 * color from "GlobalText".
 */
package com.ixsavio.southsidehd.rates;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class RatesDisclosure extends BaseActivity{
	TextView txtDisclosure;
	ScrollView svLayoutMain;
	SharedPreferences applicationPreferences;
	Bundle b;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratedisclosure);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		txtDisclosure=(TextView)findViewById(R.id.txtRateDisclosure);
		svLayoutMain=(ScrollView)findViewById(R.id.svRateDisclosureMain);
		startAnimation();
		setTitle("Disclosure");
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Both color preferences must hold strings that Color.parseColor accepts, because the ""
		// defaults are not colors.
		svLayoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor","")));
		b=getIntent().getExtras();
		txtDisclosure.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
		// Set before the text so that links inside the rendered HTML respond to taps.
		txtDisclosure.setMovementMethod(LinkMovementMethod.getInstance());
		txtDisclosure.setText(Html.fromHtml(b.getString("Text")));
	}
}
