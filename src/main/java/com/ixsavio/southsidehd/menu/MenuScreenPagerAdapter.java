/*
 * Splits the tab list into pages for a ViewPager, creating one MenuPagerFragment per page. getItem
 * copies the page's slice into the static menuItems at the page index and configures the fragment
 * with its position, screen type, grid shape and tile size. The fragment reads that slice back by
 * position when it builds its view.
 */
package com.ixsavio.southsidehd.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavio.southsidehd.model.AppTabs;

import java.util.ArrayList;

public class MenuScreenPagerAdapter extends FragmentPagerAdapter{
	
	private ArrayList<AppTabs> items;
	/**
	 * Shared with MenuPagerFragment, which reads menuItems.get(position) in onCreateView, so a
	 * page must be stored here before its fragment's view is created.
	 */
	public static ArrayList<ArrayList<AppTabs>>  menuItems = new ArrayList<>();
	private int totalFragments = 1;
	private MenuPagerFragment fragment;
	private int numberOfRecordsPerScreen = 0;
	/**
	 * Start index in items for each page; getCount must not exceed its length.
	 */
	private ArrayList<Integer> pagingUnit;
	private int numberOfColumns = 2;
	private int numberOfRows = 1;
	private int screenType = 0;
	
	private float inflaterWidth = 80;
	private float inflaterHeight = 95;
	public MenuScreenPagerAdapter(FragmentManager fm,
			ArrayList<AppTabs> items,int totalFragments, int recordPerScreen,
			int columns, int rows, ArrayList<Integer> pagingUnit, float inflaterWidth
			, float inflaterHeight, int screenType) {
		super(fm);
		this.items = items;
		this.totalFragments = totalFragments;
		this.numberOfRecordsPerScreen = recordPerScreen;
		this.pagingUnit = pagingUnit;
		this.numberOfColumns = columns;
		this.numberOfRows = rows;
		this.inflaterHeight = inflaterHeight;
		this.inflaterWidth = inflaterWidth;
		this.screenType = screenType;
		// Each new adapter drops the slices of any earlier one.
		menuItems.clear();
	}

	@Override
	public Fragment getItem(int position) {
		// The page covers items from pagingUnit[position] up to, but not including, start +
		// recordsPerScreen, capped at the list size. With 14 items, 6 per screen and start 12, it
		// covers 12 and 13.
		int endNo = pagingUnit.get(position) + numberOfRecordsPerScreen;
		if(endNo>=items.size()){
			endNo = items.size();
		}
		ArrayList<AppTabs> pageData = new ArrayList<AppTabs>();
		for(int j = pagingUnit.get(position) ; j < endNo ; j++){
			pageData.add(items.get(j));
		}
		// The page is stored at its position, so the fragment's index lookup matches whatever
		// order pages are requested in.
		while(menuItems.size() <= position){
			menuItems.add(null);
		}
		menuItems.set(position, pageData);
		// FragmentPagerAdapter calls getItem only when it needs a new fragment for a position, so
		// this field holds just the latest one.
		fragment = MenuPagerFragment.newInstance();
		fragment.setPosition(position);
		fragment.setScreenType(screenType);
		fragment.setNumberOfRowsAndColumns(numberOfColumns, numberOfRows);
		fragment.setInflaterSize(inflaterWidth,inflaterHeight);
		return fragment;
	}

	@Override
	public int getCount() {
		return totalFragments;
	}
}
