/*
 * Shows the dishes of one menu section, read from a JSON file on the device. onCreate reads the
 * section name and IDs from the intent extras, sets the header image for the current orientation,
 * shows a progress dialog and starts a worker thread. run parses the items on that thread and
 * posts message 0 (success) or 1 (failure) to the handler. The handler runs on the UI thread and
 * shows a no-menu message, builds the rows, or shows a network alert. Each row opens MenuItemInfo
 * with that item's details, and rotation re-runs setImage.
 */
package com.ixsavio.southsidehd.foodmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FoodMenuTopImage;
import com.ixsavio.southsidehd.model.MenuData;

import java.io.File;

public class MenuItems extends BaseActivity implements Runnable
{
	
	/**
	 * Set by run on the worker thread, then read by the handler and the row click listeners; a
	 * first element titled "Fail" means no menu was found.
	 */
	MenuData []data; 
	Thread thread;
	SharedPreferences applicationPreferences;
	private ProgressDialog pd;
	AlertMessages messages; 
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	Bundle extras; 
	ImageView  imgPicture;
	/**
	 * Header image names from the cached manifest, reloaded by setImage on every orientation
	 * change.
	 */
	FoodMenuTopImage images; 
	private static final String TAG = "MenuItems";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodmenulayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)); 
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout)findViewById(R.id.layoutFoodMenuList); 
		layoutMain = (LinearLayout)findViewById(R.id.layoutFoodMenuMain);
		imgPicture = (ImageView)findViewById(R.id.imgFoodMenuMain);
		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		applicationPreferences =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		startAnimation();
		// The extras must carry SectionName, LocationID and SectionID; run and setImage read this
		// same Bundle later.
		extras = getIntent().getExtras();
		setTitle(extras.getString("SectionName"));
		
		
		// Mode 2 picks landscape images and mode 1 portrait ones; this runs after extras is set
		// because setImage looks up the section's image by SectionID.
		if(Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
		{
			setImage(2);
		}
		else
		{
			setImage(1);
		}
		
		// Colours are kept in preferences as strings that Color.parseColor accepts, such as
		// "#RRGGBB".
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", ""))); 
		
		// The dialog is indeterminate and cannot be cancelled; the handler dismisses it whichever
		// message arrives.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		// Parsing runs off the UI thread in run; views are filled only once the handler gets the
		// result.
		thread = new Thread(this); 
		thread.start(); 
	}
	/**
	 * Touches no views and reports only through the handler: 0 after data is assigned, 1 after any
	 * exception.
	 */
	public void run()
	{
		try
		{
			
		// The menu file sits under the stored Path; LocationID and SectionID choose which items
		// come back.
		data= FoodMenuParsing.getMenu(applicationPreferences.getString("Path", "") + "/json/menu/menu.json", extras.getString("LocationID"),  extras.getString("SectionID"));
		handler.sendEmptyMessage(0);
		}
		catch(Exception ex)
		{
			logMessage(true, TAG, ex.toString()); 
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(pd != null)
			{
				if(pd.isShowing())
				{
					pd.dismiss();
				}
			}
			
			if(msg.what == 0)
			{
				// The parser marks an empty result with a first item titled "Fail" instead of
				// returning an empty array.
				if(data[0].Title.equals("Fail"))
				{
					Util.displayMessage(getResources().getString(R.string.NoMenuFound), MenuItems.this); 
				}
				else
				{
					fillDataInList(); 	
				}
			}
			else
			{
				messages.showNetworkAlert(); 
			}
		}
	};

	/**
	 * Inflates one row per item into layoutFoodMenuList, in array order, each with a row colour,
	 * optional picture, price text and a click listener.
	 */
	public void fillDataInList()
	{
		
		LayoutInflater linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0; i < data.length; i++)
		{
			View customView = linflater.inflate(R.layout.menuiteminflator, null); 
			TextView txtName = (TextView)customView.findViewById(R.id.txtMenuItemName);
			TextView txtRate= (TextView)customView.findViewById(R.id.txtMenuItemRate);
			ImageView imgIcon = (ImageView)customView.findViewById(R.id.imgMenuItemImage);
			LinearLayout layout = (LinearLayout)customView.findViewById(R.id.layoutMenuItemInflator);
			LinearLayout layoutImage = (LinearLayout)customView.findViewById(R.id.layoutMenuItmeImage);
			LinearLayout separator = (LinearLayout)customView.findViewById(R.id.layoutMenuItemSeporator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", ""))); 
			// Rows alternate from index 0: rows 0, 2 and 4 get EvenRow, and rows 1 and 3 get
			// OddRow.
			if(i % 2 == 0)
			{
				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", "")); 
				layout.setBackgroundColor(colorcode);
			}
			else
			{
				int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode); 
			}
			logMessage(false, "MenuItems", "the iconvalue is :"+data[i].Picture);
			// A Picture of "No" in any case hides the image column. Otherwise the name is resolved
			// under Path: Path "/p" and Picture "img/a.png" give "/p/img/a.png", and a placeholder
			// is shown if that file is missing.
			if(!data[i].Picture.equalsIgnoreCase("No"))
			{
				layoutImage.setVisibility(View.VISIBLE);
				File file = new File(applicationPreferences.getString("Path", "") + "/" + data[i].Picture); 
				if(file.exists())
				{
					imgIcon.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + data[i].Picture)); 
				}
				else
				{
					imgIcon.setImageResource(R.drawable.imagenotfound); 
				}
			}
			else
			{
				layoutImage.setVisibility(View.GONE);
			}
			
			
			
			// The tag stores the row index, so the listener can find its item in data when the row
			// is tapped.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					// The item is read from data at tap time, using the boxed int stored as the
					// tag above.
					int ind = (Integer)v.getTag(); 
					Bundle detail = new Bundle();
					detail.putString("Title", data[ind].Title);
					detail.putString("Desc", data[ind].Description);
					detail.putString("Price", data[ind].Price);
					detail.putString("Image", data[ind].Picture);
					Intent i = new Intent(MenuItems.this, MenuItemInfo.class);
					i.putExtras(detail);
					startActivity(i);
				}
			});
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", ""))); 
			txtRate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(data[i].Title); 
			// A price of "0" or a blank price shows the market-value string. Any other value is
			// parsed as a double, and text that does not parse is shown as it is.
			if(data[i].Price.equalsIgnoreCase("0") || data[i].Price.trim().equalsIgnoreCase("")) 
			{
				txtRate.setText(getResources().getString(R.string.MenuMarketValue));
			}
			else
			{
				try
				{
					// A price of "12.5" shows the currencyprefix preference (default "$") followed
					// by Util.decimalFormate(12.5).
					txtRate.setText(applicationPreferences.getString("currencyprefix", "$")+Util.decimalFormate(Double.parseDouble(data[i].Price))); 
				}
				catch(NumberFormatException ex)
				{
					txtRate.setText(data[i].Price);
				}
			}
			inflateLayout.addView(customView); 
		}
	}
	
	/**
	 * Loads the section's images from the manifest and falls back to the general images when the
	 * section lookup returns "Fail". Tablets use the Tablet_ fields and phones use the TopImage
	 * fields. A name that is empty or "null", or any exception, hides the view.
	 */
	private void setImage(int mode)
	{
		try
		{
			images = FoodMenuParsing.getSectionImage(applicationPreferences.getString("Path", "") + "/cachedManifest.json", extras.getString("SectionID")); 
			if(images.TopImage.equalsIgnoreCase("Fail"))
			{
				images = FoodMenuParsing.getImages(applicationPreferences.getString("Path", "") + "/cachedManifest.json"); 
			}
			
			if(Util.isTablet(this))
			{
				if(mode == 1)
				{
					if(images.Tablet_Potrait.equalsIgnoreCase("") || images.Tablet_Potrait.equalsIgnoreCase("null"))
					{
						imgPicture.setVisibility(View.GONE);
					}
					else
					{
						imgPicture.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.Tablet_Potrait)); 	
					}
				}
				else if(mode == 2)
				{
					if(images.Tablet_LandScape.equalsIgnoreCase("") || images.Tablet_LandScape.equalsIgnoreCase("null"))
					{
						imgPicture.setVisibility(View.GONE);
					}
					else
					{
						imgPicture.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") +"/"+ images.Tablet_LandScape)); 
					}
				}
			}
			else
			{
				// On phones, a landscape name of "Fail" falls back to the portrait TopImage, so
				// mode 2 shows that image as well.
				if(mode == 1 || images.TopImage_LandScape.equalsIgnoreCase("Fail"))
				{
					if(images.TopImage.equalsIgnoreCase("") || images.TopImage.equalsIgnoreCase("null"))
					{
						imgPicture.setVisibility(View.GONE);
					}
					else
					{
						imgPicture.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.TopImage)); 	
					}
				}
				else if(mode == 2)
				{
					if(images.TopImage_LandScape.equalsIgnoreCase("") || images.TopImage_LandScape.equalsIgnoreCase("null"))
					{
						imgPicture.setVisibility(View.GONE);
					}
					else
					{
						imgPicture.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.TopImage_LandScape));
					}	
				}
			}
		}
		catch(Exception ex)
		{
			imgPicture.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Util.logMessage(false, "MenuItems", "in the config change"); 
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setImage(2); }
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
			setImage(1);
				
		}
	}

}
