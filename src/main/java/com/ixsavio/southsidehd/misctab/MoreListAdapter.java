package com.ixsavio.southsidehd.misctab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

/**
 * This class(MoreListAdapter) is used to display tab list on More tab.
 * 
 */
public class MoreListAdapter extends BaseAdapter {
	
    private ArrayList<AppTabs> tabsList; 
    private int size;
    private Activity activity;
    private LayoutInflater inflater;
    private View customView;
    private boolean isMenuCreate=false,isLocation=false;
    private SharedPreferences applicationPreferences;
	private final String TAG="MoreList Adapter";
    					
	public MoreListAdapter(Activity activity,ArrayList<AppTabs> tabList_more) {
		this.activity=activity;
		this.tabsList=tabList_more;
		// The count is fixed here, so items added to or removed from the list later are not shown
		// until a new adapter is built.
		this.size=tabsList.size();
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the AppTabs entry; callers must look the tab up in
		// tabsList.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {	
		// Rows are recycled through convertView, so every view property below is set on each call,
		// or a reused row would keep the previous tab's state.
		customView=convertView;
		Holder holder;		
		if(customView==null)
		{
			holder= new Holder();							
			customView = inflater.inflate(R.layout.morelistinflate, null);
			
			holder.txtTabName = (TextView)customView.findViewById(R.id.txtMoreInflate);
			holder.imgView = (ImageView)customView.findViewById(R.id.imgMoreInflate);
			holder.layout = (LinearLayout)customView.findViewById(R.id.llMoreInflate);
			holder.llScreenCapture = (LinearLayout)customView.findViewById(R.id.llMoreInflateScreenCapture);
			holder.separator = (LinearLayout)customView.findViewById(R.id.layoutMoreListSeparator);				
			customView.setTag(holder);
		}
		else
		{
			holder=(Holder)customView.getTag();
		}		
		
		//Set the different colors from background to row,tex ect..
		holder.separator.setBackgroundColor(Color.parseColor(this.applicationPreferences.getString("Separator", "")));
		
		// Color.parseColor throws on an empty or badly formed string, so the theme keys read here
		// must be stored before the list is drawn.
		holder.txtTabName.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));	
		
		// Rows alternate colors by position: positions 0, 2 and 4 use EvenRow, and 1, 3 and 5 use
		// OddRow.
		if(pos%2==0)		
		{
			holder.layout.setBackgroundColor(Color.parseColor(this.applicationPreferences.getString("EvenRow", "")));
		}
		else	
		{
			holder.layout.setBackgroundColor(Color.parseColor(this.applicationPreferences.getString("OddRow", "")));
		}
		
		// Below code is to check the text for all tabs.
		// If TabTextLong null value than set only TabText field name.
		// If TabTextLong have value than set TabTextLong value.
		if(this.tabsList.get(pos).TabTextLong.equalsIgnoreCase("null") || this.tabsList.get(pos).TabTextLong.equalsIgnoreCase("")) {			
			// Both the literal text "null" and an empty TabTextLong fall back to the short
			// TabText.
			holder.txtTabName.setText(this.tabsList.get(pos).TabText.toString().trim());
		}
		else {
			holder.txtTabName.setText(this.tabsList.get(pos).TabTextLong);
		}
		
		// If tab is ScreenCapture than set the screen capture icon.
		if(this.tabsList.get(pos).ClassName.toString().trim().equalsIgnoreCase("ScreenCapture")){
			holder.imgView.setImageResource(R.drawable.screen_capture_icon);
		}
		else {
	    	String fileName = getImageFilename(this.tabsList.get(pos).TabImage,false);
	        Bitmap bmImg = BitmapFactory.decodeFile(fileName);	
			holder.imgView.setImageBitmap(bmImg);	
			// The tab's image is set before createFile runs, so an icon is already in place when a
			// menu or location file is built.
			createFile(pos);
		}
	
		// The position is stored on the row so the shared click handler can find which tab was
		// tapped.
		holder.layout.setTag(pos);
		holder.llScreenCapture.setTag(this.tabsList.get(pos).ClassName.toString().trim());
		// On tab click set the particular tab activity.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Util.logMessage(false, "MoreListAdapter","In the SetTABValue");
				// The tab is found from the view's tag and not from the enclosing pos, so a
				// recycled row always opens the tab it currently shows.
				int pos=Integer.parseInt(v.getTag().toString().trim());
				TabUtil tabUtil = new TabUtil();
				Intent intent = tabUtil.getIntent(activity, tabsList.get(pos), false);
				// A null intent means nothing is recorded and no activity is started.
				if(intent != null) {
					AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionClickOccurred, tabsList.get(pos).TabText);
					activity.startActivity(intent);
				}
			}
		});	
		
		// Check the class name it is "ScreenCapture" then check the setting value and show or hide the tab.
		if(holder.llScreenCapture.getTag().toString().trim().equalsIgnoreCase("ScreenCapture"))
		{
			// Get the value from setting "shouldShowScreenCaptureTab".
			boolean screenTab = applicationPreferences.getBoolean("shouldShowScreenCaptureTab", false);
			
			// If "shouldShowScreenCaptureTab" is true show the tab else hide it.
			if(screenTab){
				holder.llScreenCapture.setVisibility(View.VISIBLE);
			}
			else{				
				holder.llScreenCapture.setVisibility(View.GONE);
			}			
		}
		else {
			// Rows that are not ScreenCapture must be made visible again, because a recycled view
			// may have been hidden earlier.
			holder.llScreenCapture.setVisibility(View.VISIBLE);
		}

		return customView;
	}

	/**
	 * This method used to get the file path of tab image.
	 * 
	 * @param  isSelected true for selected image and false for unselected image.
	 */
	private String getImageFilename(String imgName,boolean isSelected){
		String fileName = "";
		try {	
			String selectedString = isSelected ? "_selected" : "_unselected";
			fileName = applicationPreferences.getString("Path", "") + "/"
					+ imgName.substring(0,imgName.lastIndexOf(".")) + selectedString
					+ imgName.substring(imgName
							.lastIndexOf("."));
			File file = new File(fileName);

			if (!file.exists()) {
				fileName = applicationPreferences.getString("Path", "") + "/"
						+ imgName.substring(0,
								imgName.lastIndexOf(".")) + "_@android"
						+ imgName.substring(imgName
								.lastIndexOf("."));
				
				/** It's last check. If above all files name is suitable for that.
				    Than set file name as it is. */
				Util.logMessage(false, TAG, "Unable to find image as selected or unselected, trying @android. " + fileName);
				file = new File(fileName);
				if (!file.exists()) {
					fileName = applicationPreferences.getString("Path", "") + "/"
								+ imgName;	
					Util.logMessage(false, TAG, "Unable to find image as selected or unselected, just using file name. " + fileName);
				}				
			}
		} catch (Exception e) {	
		}

		return fileName;
	}
	
	// Create the location and food menu files.
	private void createFile(int pos){

		if(!isMenuCreate && this.tabsList.get(pos).ClassName.equals("FoodMenu") ){
			TabUtil obj = new TabUtil();
			obj.createMenuFile(this.activity);
			isMenuCreate = true;
		}
		else if(!isLocation && this.tabsList.get(pos).ClassName.equals("MDANavContainer") ){
			TabUtil obj = new TabUtil();
			obj.createLocationFile(this.activity);
			isLocation = true;
		}
	}
	
	private class Holder{
		public TextView txtTabName;
		public ImageView imgView;
		public LinearLayout layout;	
		public LinearLayout llScreenCapture;
		public LinearLayout separator;
	}	
}
