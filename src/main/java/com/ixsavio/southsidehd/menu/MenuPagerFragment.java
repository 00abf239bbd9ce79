/*
 * Builds one page of the menu pager from the slice of tabs that MenuScreenPagerAdapter stored in
 * its static menuItems at this fragment's position. The page is either a grid of icon tiles or a
 * list. The adapter sets position, screen type, column count and tile size through the setters
 * before the view is created, and onCreateView then reads the page by index. Grid tiles and list
 * rows both find their icon through a path fallback under the "Path" preference. On tap they open
 * the intent TabUtil returns, recording an analytics click first. Any exception while building the
 * page relaunches the host screen instead.
 */
package com.ixsavio.southsidehd.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.BaseMain;

import java.io.File;
import java.util.ArrayList;

public class MenuPagerFragment extends Fragment{

	private SharedPreferences applicationPreferences;
	private LinearLayout llMain;
	
	/**
	 * Index into MenuScreenPagerAdapter.menuItems; it selects which page slice this fragment
	 * shows.
	 */
	private int position=0;
	/**
	 * Tiles per grid row. It must be nonzero, because inflateGrids divides by it; the thrown
	 * exception would reach the relaunch path in onCreateView.
	 */
	private int numberOfColumns = 2;
	/**
	 * Used only by grid pages, and replaced there by a count derived from the item total.
	 */
	private int numberOfRows = 1;
	/**
	 * 0 builds the tile grid; any other value builds the list through
	 * MenuPagerFragmentAdapterType1.
	 */
	private int screenType = 0;
	
	/**
	 * Tile width and height in pixels; the height is also passed as the list row height. Both are
	 * truncated to int when applied.
	 */
	private float inflaterWidth = 80;
	private float inflaterHeight = 95;
	
	public static MenuPagerFragment newInstance(){
		MenuPagerFragment menuPagerFragment = new MenuPagerFragment();
	    return  menuPagerFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		View view;
		
		// Grid pages fill llMain row by row, so llMain must be looked up before inflateGrids runs.
		if(screenType==0){
			view = inflater.inflate(R.layout.menufragment, container,false);
			llMain = (LinearLayout)view.findViewById(R.id.llMenuFragmentMenuList);
			try{
				inflateGrids(MenuScreenPagerAdapter.menuItems.get(position));
			}catch(Exception e){
				e.printStackTrace();
				// Reached when menuItems has no entry for position, or when building any tile
				// throws. If the host intent carries a tabId, Main is restarted with that id;
				// otherwise MenuLayout is opened. Either way the current activity is finished.
				Activity activity = getActivity();
				Intent activityIntent = activity.getIntent();
				int tabId = -1;
				if(activityIntent.hasExtra("tabId")){
					tabId = activityIntent.getIntExtra("tabId", -1);
				}
				Intent targetIntent;
				if(tabId==-1){
					targetIntent = new Intent(activity, MenuLayout.class);
				}else{
					targetIntent = new Intent(activity,Main.class);
					targetIntent.putExtra("tabId", tabId);
				}
				activity.startActivity(targetIntent);
				activity.finish();
			}
		}else{
			// List pages hand the whole slice to the adapter, which builds rows lazily as the
			// ListView scrolls.
			view = inflater.inflate(R.layout.linkfragment, container,false);
			
			try{
				ListView lvMenuList = (ListView)view.findViewById(R.id.lsvLinkFragmentList);
				MenuPagerFragmentAdapterType1 adapter = new MenuPagerFragmentAdapterType1(getActivity(),
						MenuScreenPagerAdapter.menuItems.get(position),inflaterHeight);
				lvMenuList.setAdapter(adapter);	
			}catch(Exception e){
				e.printStackTrace();
				Activity activity = getActivity();
				Intent activityIntent = activity.getIntent();
				int tabId = -1;
				if(activityIntent.hasExtra("tabId")){
					tabId = activityIntent.getIntExtra("tabId", -1);
				}
				Intent targetIntent;
				if(tabId==-1){
					targetIntent = new Intent(activity, MenuLayout.class);
				}else{
					targetIntent = new Intent(activity,Main.class);
					targetIntent.putExtra("tabId", tabId);
				}
				activity.startActivity(targetIntent);
				activity.finish();
			}
		}
		
		return view;
	}

	private void inflateGrids(final ArrayList<AppTabs> items){
		if(items!=null){
			String fileLocation = "";

			// Row count is the ceiling of items/columns. For example, 5 items in 2 columns gives
			// 5/2 = 2, and the remainder 1 adds a row for 3.
			numberOfRows = items.size()/numberOfColumns;
			if((items.size()%numberOfColumns)>0){
				numberOfRows++;
			}

			// Index of the first item in the current row; it advances by numberOfColumns after
			// each row.
			int recordCount = 0;
			LayoutInflater layoutInflater = 
					(LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			for(int i=0;i<numberOfRows;i++){
				LinearLayout llRow = new LinearLayout(getActivity());
				// Weight 1.0 makes every row take an equal share of llMain's height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
				params.gravity = Gravity.CENTER;
				llRow.setLayoutParams(params);

				for(int j=recordCount;(j<(recordCount+numberOfColumns) && 
						j<items.size());j++){

					LinearLayout customView  = (LinearLayout) layoutInflater.inflate(R.layout.menuicon,null);

					TextView txtMenuName = (TextView) customView.findViewById(R.id.txtMenuName);
					LinearLayout layout = (LinearLayout) customView.findViewById(R.id.layoutGridInfMain);
					LinearLayout llMainLayout = (LinearLayout) customView.findViewById(R.id.llMenuIconMainLayout);
					ImageView img = (ImageView) customView.findViewById(R.id.imgGridInfImage);
					ImageView seperatorRight = (ImageView) customView.findViewById(R.id.imgMenuIconSepratorRight);
					ImageView seperatorBottom = (ImageView) customView.findViewById(R.id.imgMenuIconSepratorBottom);

					// Theme "2" uses black text and theme "3" the panel text color. Any other
					// theme uses the GlobalText preference, whose empty default is not a parsable
					// color, so parseColor throws.
					if(BaseMain.menuScreenThemeStyle.toString().trim().equalsIgnoreCase("2")){
						txtMenuName.setTextColor(Color.BLACK);
					}else if(BaseMain.menuScreenThemeStyle.toString().trim().equalsIgnoreCase("3")){
						txtMenuName.setTextColor(Color.parseColor(BaseMain.menuScreenThemePanelTextColor));
					}else{
						txtMenuName.setTextColor(Color.parseColor(applicationPreferences.getString(
								"GlobalText", "")));
					}

					// Hides the right separator on the last column. With 2 columns, j = 1 and j =
					// 3 give (j+1)%2 == 0.
					if(((j+1)%numberOfColumns)==0){
						seperatorRight.setVisibility(View.INVISIBLE);
					}

					// Hides the bottom separator on the last row. With 5 items in 2 columns and 3
					// rows, this applies to j >= 2*(3-1) = 4, the lone last tile.
					if(j>=(numberOfColumns*(numberOfRows-1))){
						seperatorBottom.setVisibility(View.INVISIBLE);
					}

					if(j==items.size()-1 && ((j+1)%numberOfColumns)==0){
						seperatorRight.setVisibility(View.INVISIBLE);
						seperatorBottom.setVisibility(View.INVISIBLE);
					}

					// The large image is used unless it is empty or the literal text "null", in
					// any letter case.
					if(items.get(j).TabLargeImage.equalsIgnoreCase("null") || items.get(j).TabLargeImage.equalsIgnoreCase("")){
						fileLocation = getImageFilename(items.get(j).TabImage,false);
					}else{
						fileLocation = getImageFilename(items.get(j).TabLargeImage,false);
					}

					Bitmap bmImg = BitmapFactory.decodeFile(fileLocation);
					img.setImageBitmap(bmImg);
					txtMenuName.setText(items.get(j).TabText);

					// The index is stored on the view so the listener reads it from the tag and
					// not from the loop variable.
					layout.setTag(j);
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final int ind = (Integer)v.getTag();
							Util.logMessage(false, "Grid Adapter", "In the SetMenuValue");
							TabUtil tabUtil = new TabUtil();
							Intent intent = tabUtil.getIntent(getActivity(), items.get(ind), false);

							// A null intent from TabUtil means the tap does nothing, and no
							// analytics event is recorded.
							if(intent!=null){
								AnalyticsManager.recordAnalytics(applicationPreferences,
										AnalyticsManager.ActionClickOccurred, items.get(ind).TabText);
								getActivity().startActivity(intent);
							}
						}
					});

					customView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));


					// Fixes the inner tile at inflaterWidth by inflaterHeight pixels, while the
					// outer view wraps it.
					llMainLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(inflaterWidth),
							(int)(inflaterHeight)));

					llRow.addView(customView);
				}
				recordCount = recordCount+numberOfColumns;
				// A row is added even when it holds fewer than numberOfColumns tiles, so the last
				// row may be partly filled.
				llMain.addView(llRow);
			}
		}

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
				Util.logMessage(false, "MenuPagerFragment",  "Unable to find image as selected or unselected, trying @android. " + deviceFilename );
	
				File file2 = new File( deviceFilename );
				if( !file2.exists() ) {
					deviceFilename = applicationPreferences.getString("Path", "") + "/" + filename;
					Util.logMessage(false, "MenuPagerFragment",  "Unable to find image as selected or unselected, just using file name. " + deviceFilename );
				}
			}
		}catch(Exception e){
			
		}
		
		// If the name has no dot, substring(0, -1) throws before any path is set, and the empty
		// string is returned.
		return( deviceFilename );
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	/**
	 * For grid pages the rows value is replaced in inflateGrids, so only the column count takes
	 * effect.
	 */
	public void setNumberOfRowsAndColumns(int numberOfColumns, int numberOfRows){
		this.numberOfColumns = numberOfColumns;
		this.numberOfRows = numberOfRows;
	}
	
	public void setScreenType(int screenType){
		this.screenType = screenType;
	}
	
	/**
	 * Both values are in pixels. A list page uses only the height, as its row height.
	 */
	public void setInflaterSize(float inflaterWidth, float inflaterHeight){
		this.inflaterWidth = inflaterWidth;
		this.inflaterHeight = inflaterHeight;
	}

}
