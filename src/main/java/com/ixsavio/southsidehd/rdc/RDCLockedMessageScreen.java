/*
 * Shows an RDC lock message chosen by the lockReason extra, with background and text colours taken
 * from preferences. For DeviceRooted, RDCParsing reads the message from cachedManifest.json under
 * the stored Path. For BeyondRadius, the GPS radius message comes from the shared rdcItem. Any
 * other reason leaves the layout's own text.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

public class RDCLockedMessageScreen extends RDCBaseActivity
{

	private LinearLayout layout;
	private TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdc_device_rooted_screen);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout = (LinearLayout) findViewById(R.id.layoutRDCDeviceRooted);
		txt = (TextView) findViewById(R.id.txtRDCDeviceRooted);
		Intent i = getIntent();
		// lockReason must be present, because it is dereferenced before the comparison; matching
		// is trimmed and case-insensitive.
		if (i.getStringExtra("lockReason").toString().trim()
				.equalsIgnoreCase("DeviceRooted"))
			txt.setText(RDCParsing
					.getLimitJailBreakRootMessageRDC(applicationPreferences
							.getString("Path", "") + "/cachedManifest.json"));
		else if (i.getStringExtra("lockReason").toString().trim()
				.equalsIgnoreCase("BeyondRadius"))
			txt.setText(RDCBaseActivity.rdcItem.limit_GPSOutsideRadiusMessage);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		layout.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		txt.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		setTitle("RDC");
	}
}
