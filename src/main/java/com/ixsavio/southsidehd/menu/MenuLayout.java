/*
 * Shows the app's menu entries as pages in a ViewPager, with page dots and left/right arrows.
 * onCreate picks a portrait or landscape layout by device class and rotation and scales element
 * sizes from dp to pixels. The first onResume calls setScreen, which applies theme settings from
 * the cached manifest. It then waits for the pager's first layout to record its size and start
 * run() on a worker thread. run() loads the menu items, replaces entries that have matching tab
 * data in the static BaseActivity.appTabData, and signals the handler. The handler calls
 * setFragments on the UI thread, which divides the items into pages from the pager size.
 * currentPageIndex is kept in step by arrow clicks and onPageSelected. A rotation relaunches the
 * screen instead of reusing it.
 */
package com.ixsavio.southsidehd.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.BaseFragmentActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.BaseMain;

import java.util.ArrayList;

public class MenuLayout extends BaseFragmentActivity implements Runnable,View.OnClickListener,ViewPager.OnPageChangeListener {
	
	private final String TAG = "MenuScreen";	
	private ViewPager viewPager;
	private Thread thread;
	private ArrayList<AppTabs> items;
	private ProgressDialog pd;
	private SharedPreferences applicationPreferences;
	/**
	 * tabId stays -1 unless the intent carried one. The pager sizes are measured pixels, or values
	 * saved earlier. totalFragments is the page count. screenType is 0 for the grid menu and 1 for
	 * the list menu.
	 */
	@SuppressWarnings("unused")
	private int tabId = -1, pagerHeight = 0, pagerWidth = 0, totalFragments = 1, 
			currentPageIndex = 0, screenType = 0;	
	/**
	 * Defaults are in dp and become pixels in onCreate; at density 2 the grid element becomes 190
	 * by 160 pixels.
	 */
	private float inflateHeight = 95, inflaterWidth = 80, gridElementHeight = 95, gridElementWidth = 80,displayDensity=1;
	private Button btnLeft, btnRight;
	private LinearLayout llDirectionDotMenuScreen,llMenuTheamStyle,llforgroundTheme;
	private MenuScreenPagerAdapter adapter;
	/**
	 * Set at the end of onCreate and cleared on the first onResume, so setScreen runs once per
	 * instance, not on every resume.
	 */
	private boolean flag = false;
	
	private Handler mHandler=new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			if ((pd != null) && pd.isShowing())
			{				
				pd.dismiss();
			}
			// Only a successful load builds pages; the -1 sent by a failed run() just removes the
			// dialog.
			if(msg.what == 0)
			{
				if(items.size()>0)
				{
					// Passing false lets setFragments save a freshly measured pager size to
					// preferences.
					setFragments(false);
				}
				else
				{
					Log.i(TAG, "Item List size :: "+items.size());
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		Display display = getWindowManager().getDefaultDisplay();		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int rotation = display.getRotation();		
		displayDensity = metrics.density;
		gridElementHeight = gridElementHeight*displayDensity;
		gridElementWidth = gridElementWidth*displayDensity;
		inflateHeight = inflateHeight*displayDensity;
		inflaterWidth = inflaterWidth*displayDensity;
		
		Intent i=getIntent();
		if(i.hasExtra("tabId"))
		{
			tabId = i.getIntExtra("tabId", -1);
		}
		// 7-inch tablets and phones use menuscreen at rotation 0 or 180; other tablets swap the
		// two layouts.
		if(Util.is7IncheTablet(this))
		{
			if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
			{
				setContentView(R.layout.menuscreen);
			}
			else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270)
			{
				setContentView(R.layout.menuscreenland);
			}
		}
		else if(Util.isTablet(this))
		{
			// large tablets have a landscape natural orientation
			if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
			{
				setContentView(R.layout.menuscreenland);
			}
			else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270)
			{
				setContentView(R.layout.menuscreen);
			}
		}
		else
		{
			if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
			{
				setContentView(R.layout.menuscreen);
			}
			else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270)
			{
				setContentView(R.layout.menuscreenland);
			}
		}
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		flag =true;
	}
	/**
	 * onConfigurationChanged method is used to handle the configuration (Rotation) change in the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Intent i;
		// Without a tab the menu relaunches itself; with one, Main is started with the same tabId.
		// finish() leaves only the new instance, which lays out again for the new orientation.
		if(tabId==-1)
		{
			i = new Intent(MenuLayout.this,MenuLayout.class);
		}
		else
		{
			i = new Intent(MenuLayout.this,Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		finish();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if(flag)
		{
			flag=false;
			setScreen();
		}
	}

	private void setScreen()
	{
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnRight = (Button)findViewById(R.id.btnRight);
		llDirectionDotMenuScreen = (LinearLayout)findViewById(R.id.llDirectionDotMenuScreen);		
		llMenuTheamStyle = (LinearLayout)findViewById(R.id.llMainMenuScreenTheamBackgroundset);
		llforgroundTheme= (LinearLayout)findViewById(R.id.llMenuTheamStyleMenuscreen);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		try {
			// Fills the static BaseMain fields read just below; a failure is only logged, and
			// those fields keep whatever they already held.
			Parsing.getBaseMain(
					applicationPreferences.getString("Path", "")
							+ "/cachedManifest.json");
		} catch (Exception e) {
			Util.logMessage(true, TAG,
					"Error " + e.toString());
		}
		if (BaseMain.menuScreenType.toString().trim()
				.equalsIgnoreCase("0")) {
			screenType = 0;
			if (BaseMain.menuScreenThemeStyle.equalsIgnoreCase("1")) {
				llMenuTheamStyle
						.setBackgroundResource(R.drawable.menuscreenbgtheam1);
			} else if (BaseMain.menuScreenThemeStyle
					.equalsIgnoreCase("2")) {
				llMenuTheamStyle
						.setBackgroundResource(R.drawable.menuscreenbgtheam2);
			} else if (BaseMain.menuScreenThemeStyle
					.equalsIgnoreCase("3")) {
				llMenuTheamStyle
						.setBackgroundColor(Color
								.parseColor(BaseMain.menuScreenThemePanelBackgroundColor));
				// For theme 3 the color is set on the borderstyle GradientDrawable before that
				// resource becomes the foreground panel's background.
				GradientDrawable sd = (GradientDrawable) getResources()
						.getDrawable(R.drawable.borderstyle);
				sd.setColor(Color
						.parseColor(BaseMain.menuScreenThemePanelForegroundColor));
				llforgroundTheme
						.setBackgroundResource(R.drawable.borderstyle);
			}
		}
		else
		{
			screenType = 1;
			// In list mode these heights are set to 90 directly, replacing the density-scaled
			// values from onCreate.
			inflateHeight = 90;
			gridElementHeight = 90;
		}		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// wait for the pager to be measured before loading the menu
		ViewTreeObserver vt1 = viewPager.getViewTreeObserver();
		vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes it fire once; otherwise each later layout pass would
				// start another loading thread.
				viewPager.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				pagerHeight = viewPager.getMeasuredHeight();
				pagerWidth = viewPager.getMeasuredWidth();
				thread = new Thread((Runnable) MenuLayout.this);
				thread.start();
			}
		});
	}
	@Override
	public void run()
	{
		try
		{	
			String value="";
			// Tablets pass "3" and other devices "2" as the value the manifest parser uses when
			// reading menu and tab entries.
			if(Util.isTablet(this))
			{
				value = "3";
			}
			else
			{
				value = "2";
			}
			items = Parsing.getMenuFromCachedManifest(applicationPreferences.getString("Path", "") + "/cachedManifest.json",value,this);
			// The tab data is static and shared; it is parsed only when it is null or empty, and
			// later instances reuse it.
			if(BaseActivity.appTabData==null)
			{
				BaseActivity.appTabData = Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "") + "/cachedManifest.json",value,this);
			}
			else if(BaseActivity.appTabData.size()<=0)
			{
				BaseActivity.appTabData = Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "") + "/cachedManifest.json",value,this);
			}
			// replace each menu entry with the matching tab data
			int itemsSize = items.size();
			int appTabDataSize = BaseActivity.appTabData.size();
			// For each item the first tab with an equal TabBaseID (case-insensitive, item side
			// trimmed) replaces it; items with no match keep their manifest entry.
			for(int i=0;i<itemsSize;i++)
			{
				for(int j=0;j<appTabDataSize;j++)
				{
					if(items.get(i).TabBaseID.toString().trim().equalsIgnoreCase(BaseActivity.appTabData.get(j).TabBaseID))
					{						
						items.set(i, BaseActivity.appTabData.get(j));
						break;
					}
				}
			}
			mHandler.sendEmptyMessage(0);			
			Util.logMessage(false, "MenuScreen", "The lenght of the data" + items.size());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception, including one in the matching loop, leaves items unused; the handler
			// only dismisses the dialog.
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	private void setFragments(boolean isFromException)
	{
		Util.logMessage(false, TAG, "In setFragments of menu screen");
		Util.logMessage(false, TAG, "Items size in set fragments :: "+items.size());
		int numberOfRecordsPerScreen = 0, startCnt = 0, remider = 0,numberOfColumns =2,numberOfRows=1;

		int totalRecords = items.size();
		
		// When the pager was never measured, the size saved by an earlier build is used. A
		// measured size is saved only on a normal build, not on a retry.
		if(pagerHeight==0 || pagerWidth==0)
		{
			pagerHeight = applicationPreferences.getInt("menuPagerHeight", 0);
			pagerWidth = applicationPreferences.getInt("menuPagerWidth", 0);
		}
		else
		{
			if(!isFromException)
			{
				SharedPreferences.Editor editor = applicationPreferences.edit();
				editor.putInt("menuPagerHeight", pagerHeight);
				editor.putInt("menuPagerWidth", pagerWidth);
				editor.commit();
			}
		}
		if(screenType==0)
		{
			// Example: a 600 by 400 pixel pager at density 2 holds 600/190 = 3 rows and 400/160 =
			// 2 columns, so 6 records per page.
			numberOfRows = (int)(pagerHeight/gridElementHeight);
			numberOfColumns = (int)(pagerWidth/gridElementWidth);
			// When the pager is smaller than one element, one row fills the pager height and the
			// width keeps the element's ratio. For a height of 150, the width is 150/(190/160) ≈
			// 126, giving 400/126 = 3 columns.
			if(numberOfRows==0 || numberOfColumns==0)
			{
				numberOfRows=1;
				float ratio = gridElementHeight/gridElementWidth;
				inflateHeight = pagerHeight;
				inflaterWidth = inflateHeight/ratio;
				numberOfColumns = (int)(pagerWidth/inflaterWidth);
			}
			numberOfRecordsPerScreen = numberOfRows * numberOfColumns;
		}
		else
		{
			// With no pager height, numberOfRecordsPerScreen is 0, the divide or modulo below throws
			// and the catch retries with the live pager size. A pager shorter than one row still
			// shows one record per page.
			numberOfRecordsPerScreen = (int)(pagerHeight/inflateHeight);
			if(numberOfRecordsPerScreen==0 && pagerHeight>0)
			{
				numberOfRecordsPerScreen = 1;
			}
		}
		ArrayList<Integer> pagingUnit = new ArrayList<Integer>();
		try
		{
			// Example: 14 records at 6 per page gives 2 pages plus a remainder of 2, so 3 pages.
			// The loop adds start indices 0, 6 and 12 as the remaining count falls 14, 8, 2, -4.
			if(totalRecords>numberOfRecordsPerScreen)
			{
				totalFragments = totalRecords/numberOfRecordsPerScreen;
				remider = totalRecords%numberOfRecordsPerScreen;
				if(remider>0)
				{
					totalFragments++;
				}
				while(totalRecords>0)
				{
					pagingUnit.add(startCnt);
					startCnt=startCnt+numberOfRecordsPerScreen;
					totalRecords =totalRecords-numberOfRecordsPerScreen;
				}
			}
			else
			{
				// Everything fits on one page starting at 0; totalFragments is left as it was,
				// which is 1 on the first build.
				pagingUnit.add(startCnt);
			}	
			adapter = new MenuScreenPagerAdapter(getSupportFragmentManager(), items, totalFragments, numberOfRecordsPerScreen, numberOfColumns, numberOfRows, pagingUnit,inflaterWidth,inflateHeight,screenType);
			viewPager.setAdapter(adapter);
			inflateTotalPages();		
			// Reapplies the remembered page so a rebuild keeps the user's position.
			setPage(currentPageIndex);
		}catch(Exception e){
			e.printStackTrace();
			// The retry passes true so the size it finds is not saved. If the pager has no size
			// yet, it waits for the next layout; otherwise it uses the current size at once.
			if(viewPager.getHeight()==0 || viewPager.getWidth()==0)
			{
				ViewTreeObserver vt1 = viewPager.getViewTreeObserver(); 
				vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						pagerHeight=viewPager.getMeasuredHeight();
						pagerWidth=viewPager.getMeasuredWidth();
						setFragments(true);
					}
				});	
			}
			else
			{
				pagerWidth=viewPager.getWidth();
				pagerHeight=viewPager.getHeight();
				setFragments(true);
			}
		}
	}
	
	private void inflateTotalPages()
	{
		// Clearing first keeps a rebuild from adding a second row of dots.
		llDirectionDotMenuScreen.removeAllViews();		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);		
		for(int i=0;i<totalFragments;i++)
		{
			View v = inflater.inflate(R.layout.link_pager_totalfragments_inflater, null);
			ImageView ivPageNo = (ImageView)v.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			// The tag holds the page index that a tap on this dot opens.
			ivPageNo.setTag(i);
			ivPageNo.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					int index=Integer.parseInt(v.getTag().toString().trim());					
					setPage(index);
				}
			});
			llDirectionDotMenuScreen.addView(v);
		}
	}
	
	private void setPage(int index)
	{
		viewPager.setCurrentItem(index, true);
		setSelectedPageImage(index);
	}
	
	@SuppressWarnings("deprecation")
	private void setSelectedPageImage(int index)
	{
		// Assumes one dot per page: every dot is reset to gray, then the one for index is drawn
		// black.
		for(int i=0;i<totalFragments;i++)
		{
			View view = llDirectionDotMenuScreen.getChildAt(i);
			ImageView ivPageNo = (ImageView)view.findViewById(R.id.ivTotalFragmentsInflaterPageNo);			
			ivPageNo.setImageResource(R.drawable.graydot);
		}
		View child = llDirectionDotMenuScreen.getChildAt(index);
		child = (ImageView)child.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
		((ImageView) child).setImageResource(R.drawable.blackdot);
		// Arrow visibility follows currentPageIndex rather than index; onPageSelected updates it
		// when setCurrentItem changes the page.
		setArrowsVisibility();
	}
	
	private void setArrowsVisibility()
	{		
		// With 3 pages, page 0 hides the left arrow and page 2 hides the right one.
		if(currentPageIndex<=0)
		{
			btnLeft.setVisibility(View.GONE);
		}
		else
		{
			btnLeft.setVisibility(View.VISIBLE);
		}
		if(currentPageIndex>=(totalFragments-1))
		{
			btnRight.setVisibility(View.GONE);
		}
		else
		{
			btnRight.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v)
	{
		if(v==btnLeft)
		{			
			// The index is clamped so a click past either end leaves it at 0 or totalFragments-1
			// without moving the pager.
			currentPageIndex--;
			if(currentPageIndex>=0)
			{
				setPage(currentPageIndex);
			}
			else
			{
				currentPageIndex = 0;
			}
		}
		else if(v==btnRight)
		{
			currentPageIndex++;
			if(currentPageIndex<totalFragments)
			{
				setPage(currentPageIndex);
			}
			else
			{
				currentPageIndex = totalFragments-1;
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Swipes, arrow clicks and dot taps all end here, keeping currentPageIndex and the dots in
		// step with the visible page.
		currentPageIndex = position;		
		setSelectedPageImage(position);
	}
}
