/*
 * Splits a vehicle list into per-page slices for a ViewPager and creates one MyGaragePagerFragment
 * per page. The slices live in the static vehicleItems list, indexed by page position, and the
 * fragments reach them through the adapter reference they are given. Each created fragment is also
 * appended to MyGarageScreen.fragmentList, which notifyEdit walks to push the edit-button state to
 * every page.
 */
package com.ixsavio.southsidehd.mygarage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavio.southsidehd.model.VehicleItem;

import java.util.ArrayList;

public class MyGarageScreenPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<VehicleItem> items;
	private MyGarageScreen myGarageScreen;
	/**
	 * Start index in items of each page's slice, one entry per page position.
	 */
	private ArrayList<Integer> pagingUnit;
	private int totalFragments = 1;
	private MyGaragePagerFragment fragment;
	private int numberOfRecordsPerScreen = 0;
	private int numberOfColumns = 2;
	private int numberOfRows = 1;
	private float inflaterWidth = 160;
	private float inflaterHeight = 160;

	/**
	 * Static, so it is shared by every adapter instance. Each constructor clears it, so it always
	 * holds the slices of the most recently built adapter.
	 */
	public static ArrayList<ArrayList<VehicleItem>> vehicleItems = new ArrayList<ArrayList<VehicleItem>>();

	public MyGarageScreenPagerAdapter(FragmentManager fragmentManager,
			ArrayList<VehicleItem> items, int totalFragmentCount,
			int numberOfRecordsPerScreen, int numberOfColumns,
			int numberOfRows, ArrayList<Integer> pagingUnit, MyGarageScreen s,float inflaterWidth,float inflaterHeight) {
		super(fragmentManager);

		this.items = items;
		this.totalFragments = totalFragmentCount;
		this.numberOfRecordsPerScreen = numberOfRecordsPerScreen;
		this.pagingUnit = pagingUnit;
		this.numberOfColumns = numberOfColumns;
		this.numberOfRows = numberOfRows;
		this.myGarageScreen = s;
		this.inflaterHeight = inflaterHeight;
		this.inflaterWidth = inflaterWidth;

		vehicleItems.clear();

		// Each page takes up to numberOfRecordsPerScreen items from its start index, and the end
		// is clamped to the list size. For example, 5 items at 4 per screen with pagingUnit [0, 4]
		// give the slices [0..3] and [4]. pagingUnit needs at least totalFragmentCount entries.
		for (int i = 0; i < totalFragmentCount; i++) {
			int tempEndNo = pagingUnit.get(i) + numberOfRecordsPerScreen;
			if (tempEndNo >= this.items.size())
				tempEndNo = this.items.size();

			ArrayList<VehicleItem> temp = new ArrayList<VehicleItem>();
			for (int j = pagingUnit.get(i); j < tempEndNo; j++) {
				temp.add(items.get(j));
			}
			vehicleItems.add(temp);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The slice is rebuilt here only when the shared list is empty, for example after another
		// adapter's constructor cleared it and built nothing.
		if (vehicleItems.size() > 0) {
			//Do Nothing
		} else {
			int tempEndNo = pagingUnit.get(position) + numberOfRecordsPerScreen;
			if (tempEndNo >= this.items.size())
				tempEndNo = this.items.size();

			ArrayList<VehicleItem> temp = new ArrayList<VehicleItem>();
			for (int j = pagingUnit.get(position); j < tempEndNo; j++) {
				temp.add(items.get(j));
			}
			vehicleItems.add(temp);
		}

		// Every call makes a new fragment and appends it to MyGarageScreen.fragmentList, so that
		// list grows each time the pager asks for a page.
		fragment = MyGaragePagerFragment.newInstance();

		fragment.setAdapterReference(this);
		fragment.setPosition(position);
		fragment.setNumberOfColumns(numberOfColumns, numberOfRows);
		fragment.setInflaterSize(inflaterWidth, inflaterHeight);
		MyGarageScreen.fragmentList.add(fragment);

		return fragment;
	}

	@Override
	public int getCount() {
		return totalFragments;
	}

	/**
	 * Only non-null registered fragments are notified.
	 */
	public void notifyEdit(boolean editButtonStatus) {
		for (int i=0;i<MyGarageScreen.fragmentList.size();i++){
			if(MyGarageScreen.fragmentList.get(i)!=null){
				MyGarageScreen.fragmentList.get(i).notifyEdit(editButtonStatus);
			}
		}
	}
	
	public void updateViewAfterDelete(){
		myGarageScreen.refreshData();
	}
}
