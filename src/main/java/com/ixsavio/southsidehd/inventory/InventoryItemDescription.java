/*
 * Shows one inventory item's description, taken from the Desc extra of the starting intent. The
 * background and text colors come from the TableBackground and GlobalText preferences.
 */
package com.ixsavio.southsidehd.inventory;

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

public class InventoryItemDescription extends BaseActivity {

	TextView txtDesc;
	LinearLayout layoutMain;
	SharedPreferences applicationPreferences;
	Bundle b;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitemdescription);
		// Adds the inherited ivScreenCapture view to the window content next to the inflated
		// layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txtDesc = (TextView)findViewById(R.id.txtInvItemDescription);
		layoutMain = (LinearLayout)findViewById(R.id.layoutInvItemDescriptionMain);
		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Precondition: the intent must carry extras, because the bundle is used below without a
		// null check.
		b = getIntent().getExtras();
		txtDesc.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		setTitle("Description");
		// The inherited fields imgFirst and imgSecond are assigned above, before the inherited
		// startAnimation runs.
		startAnimation();
		txtDesc.setText(b.getString("Desc"));
	}
}
