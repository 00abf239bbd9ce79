/*
 * Feeds a ListView with one row per tab of a menu page, used for non-grid pages of the menu pager.
 * Each row shows the tab's icon, found through the same _selected, _@android and plain-name
 * fallback under the "Path" preference, plus the tab text. A tap asks TabUtil for the tab's intent
 * and starts it after recording an analytics click. Rows are recycled through a Holder stored as
 * the view tag.
 */
package com.ixsavio.southsidehd.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.util.ArrayList;

public class MenuPagerFragmentAdapterType1 extends BaseAdapter{

	private ArrayList<AppTabs> items;
	private Activity activity;
	private LayoutInflater inflater;
	private SharedPreferences applicationPreferences;
	/**
	 * Captured once in the constructor, so later changes to the list's length are not reflected in
	 * getCount.
	 */
	private int size;
	/**
	 * Holds whichever view getView last returned.
	 */
	private View customView;
	private float inflaterHeight = 70;

	private final String TAG = "MenuPagerFragmentAdapterType0";

	public MenuPagerFragmentAdapterType1(Activity activity, ArrayList<AppTabs> items,float height) {
		this.activity = activity;
		this.items = items;
		inflaterHeight = height;
		this.size = this.items.size();
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, and not the AppTabs at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Holder holder;

		// A fresh view gets a Holder with its children looked up once. A recycled view reuses the
		// Holder from its tag, so every child below must be rebound for the new position.
		if(convertView == null){
			customView = this.inflater.inflate(R.layout.menuinflatetype1, null);
			holder = new Holder();

			holder.ivMenuIcon = (ImageView) customView.findViewById(R.id.ivMenuInflateType1MenuIcon);
			holder.llBackgroundLayout = (LinearLayout) customView.findViewById(R.id.llMenuInflateType1BackgroundLayout);
			holder.llMainLayout = (LinearLayout) customView.findViewById(R.id.llMenuInflateType1MainLayout);
			holder.tvMenuText = (TextView) customView.findViewById(R.id.tvMenuInflateType1MenuText);

			customView.setTag(holder);
		}else{
			customView = convertView;
			holder = (Holder) customView.getTag();
		}

		String fileLocation = "";
		// The large image is chosen unless it is empty or the literal "null"; otherwise the small
		// TabImage is used.
		if(items.get(position).TabLargeImage.equalsIgnoreCase("null") || items.get(position).TabLargeImage.equalsIgnoreCase("")){
			fileLocation = getImageFilename(items.get(position).TabImage,false);
		}else{
			fileLocation = getImageFilename(items.get(position).TabLargeImage,false);
		}

		Bitmap bmImg = BitmapFactory.decodeFile(fileLocation);
		holder.ivMenuIcon.setImageBitmap(bmImg);
		holder.tvMenuText.setText(items.get(position).TabText);

		// The position is rewritten on each bind, so a recycled row's listener opens the tab now
		// shown and not the one it first showed.
		holder.llBackgroundLayout.setTag(position);
		holder.llBackgroundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int ind = (Integer)v.getTag();
				Util.logMessage(false, "Grid Adapter", "In the SetMenuValue");
				TabUtil tabUtil = new TabUtil();
				Intent intent = tabUtil.getIntent(activity, items.get(ind), false);

				if(intent!=null){
					AnalyticsManager.recordAnalytics(applicationPreferences,
							AnalyticsManager.ActionClickOccurred, items.get(ind).TabText);
					activity.startActivity(intent);
				}
			}
		});
		
		// Each row fills the list width with a fixed pixel height, truncated from inflaterHeight.
		holder.llMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)(inflaterHeight)));

		return customView;
	}

	private String getImageFilename( String filename, boolean selected ) {
		
		String deviceFilename = "";
		try{
			if( !selected ) {
				deviceFilename = applicationPreferences.getString("Path", "") + "/" +  filename.substring( 0, filename.lastIndexOf( "." ) ) + "_selected" + filename.substring( filename.lastIndexOf( "." ) );
			} else {
				deviceFilename = applicationPreferences.getString("Path", "") + "/" + filename.substring( 0, filename.lastIndexOf( "." ) ) + "_selected" + filename.substring( filename.lastIndexOf( "." ) );
			}
	
			//-- Check if the file exists, if it does not exist, then look for the android version.
			File file = new File( deviceFilename );
			if( !file.exists() ) {
				deviceFilename = applicationPreferences.getString("Path", "") + "/" + filename.substring( 0, filename.lastIndexOf( "." ) ) + "_@android" + filename.substring( filename.lastIndexOf( "." ) );
				Util.logMessage(false, TAG,  "Unable to find image as selected or unselected, trying @android. " + deviceFilename );
	
				File file2 = new File( deviceFilename );
				if( !file2.exists() ) {
					deviceFilename = applicationPreferences.getString("Path", "") + "/" + filename;
					Util.logMessage(false, TAG,  "Unable to find image as selected or unselected, just using file name. " + deviceFilename );
				}
			}
		}catch(Exception e){
			
		}
		
		return( deviceFilename );
	}
	private class Holder{
		private ImageView ivMenuIcon; 
		private LinearLayout llMainLayout;
		private LinearLayout llBackgroundLayout; 
		private TextView tvMenuText;
	}
}
