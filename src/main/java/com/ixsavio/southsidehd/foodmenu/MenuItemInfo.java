/*
 * Shows one menu item's title, description, price and optional picture, all taken from the Title,
 * Desc, Price and Image extras. Text colors and background come from the same color preferences
 * used by the other menu screens.
 */
package com.ixsavio.southsidehd.foodmenu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.File;

/**
 *This class shows the details of a menu item, with its picture when it has one.
 */

public class MenuItemInfo extends BaseActivity {

	LinearLayout layout;
	SharedPreferences applicationPreferences;
	Bundle b;
	TextView txtTitle,txtPrice,txtDesc;
	ImageView imgPicture;
	private static final String TAG="MenuItemInfo";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menuiteminfo);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txtTitle= (TextView) findViewById(R.id.txtMenuItemInfoTitle);
		txtPrice= (TextView) findViewById(R.id.txtMenuItemInfoPrice);
		txtDesc= (TextView) findViewById(R.id.txtMenuItemInfoDesc);
		imgPicture= (ImageView) findViewById(R.id.imgMenuItemInfoPicture);
		layout=(LinearLayout) findViewById(R.id.layoutMenuInflateMain);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		b=getIntent().getExtras();
		setTitle(b.getString("Title"));
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtPrice.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtDesc.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		layout.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		// The value "No" is what FoodMenuParsing.getMenu stores when an item has no picture, so
		// the view is hidden in that case. Otherwise the name is resolved relative to the "Path"
		// preference, and a missing file shows the imagenotfound placeholder.
		if(!b.getString("Image").equalsIgnoreCase("No")){
			//we can set the image
			File file = new File(applicationPreferences.getString("Path", "")+ "/"+b.getString("Image"));  
			if(file.exists()){
			imgPicture.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path","")+ "/"+b.getString("Image")));
			}
			else{
				imgPicture.setImageResource(R.drawable.imagenotfound);
			}
		}
		else{
			imgPicture.setVisibility(View.GONE);
		}		
		txtTitle.setText(b.getString("Title"));
		txtDesc.setText(b.getString("Desc"));
		// A price of "0" or blank, after trimming, shows the MenuMarketValue text instead of a
		// number. Any other value must parse as a double, or parseDouble throws. It is shown after
		// the currencyprefix preference, which defaults to "$".
		if(b.getString("Price").trim().equalsIgnoreCase("0") || b.getString("Price").trim().equalsIgnoreCase("")){
			txtPrice.setText(getResources().getString(R.string.MenuMarketValue));
		}
		else{
			txtPrice.setText(applicationPreferences.getString("currencyprefix", "$")+Util.decimalFormate(Double.parseDouble(b.getString("Price"))));
		}
	}

}
