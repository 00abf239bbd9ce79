/*
 * Splits the full links list into per-page slices held in the static allData, and gives the pager
 * one LinkPagerFragment per page carrying only the page index and row height. The fragment later
 * reads its rows from allData by that index, so the slice for a page must exist before that page's
 * view is created.
 */
package com.ixsavio.southsidehd.links;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavio.southsidehd.model.LinksData;

import java.util.ArrayList;

public class LinkPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<LinksData> data;
	private int totalFragments = 1;
	private int numberOfRecordsPerScreen = 0;
	private ArrayList<Integer> pagingUnit;
	private int inflaterHeight;
	public static ArrayList<ArrayList<LinksData>> allData = new ArrayList<ArrayList<LinksData>>();

	public LinkPagerAdapter(FragmentManager fm, ArrayList<LinksData> data,
			int totalFragments, int numberOfRecordsPerScreen,
			ArrayList<Integer> pagingUnit, int inflaterHeight) {
		super(fm);
		this.data = data;
		this.totalFragments = totalFragments;
		this.numberOfRecordsPerScreen = numberOfRecordsPerScreen;
		this.pagingUnit = pagingUnit;
		this.inflaterHeight = inflaterHeight;
		// Clears slices left by any earlier adapter. For pagingUnit [0,7,14], 7 rows per screen
		// and 17 records, the slices are records 0–6, 7–13 and 14–16, with the last end clamped to
		// the list size.
		allData.clear();
		if (pagingUnit.size() == totalFragments) {
			for (int i = 0; i < totalFragments; i++) {
				int endNo = pagingUnit.get(i) + numberOfRecordsPerScreen;
				if (endNo >= this.data.size()) {
					endNo = this.data.size();
				}
				ArrayList<LinksData> ld = new ArrayList<LinksData>();
				for (int j = pagingUnit.get(i); j < endNo; j++) {
					ld.add(data.get(j));
				}

				allData.add(ld);
			}
		}
	}

	@Override
	public Fragment getItem(int i) {
		// Appends slices in order until the one for position i exists.
		while (allData.size() <= i) {
			int p = allData.size();
			int endNo = pagingUnit.get(p) + numberOfRecordsPerScreen;
			if (endNo >= data.size()) {
				endNo = data.size();
			}

			ArrayList<LinksData> ld = new ArrayList<LinksData>();
			for (int j = pagingUnit.get(p); j < endNo; j++) {
				ld.add(data.get(j));
			}
			allData.add(ld);
		}
		final LinkPagerFragment fragment = LinkPagerFragment.newInstance();
		fragment.setPosition(i);
		fragment.setHeight(inflaterHeight);
		return fragment;
	}

	@Override
	public int getCount() {
		return totalFragments;
	}
}
