package com.ixsavio.southsidehd.identities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavio.southsidehd.model.IdentityItem;

import java.util.ArrayList;

/**
 * 
 * This class is pager adapter to show data for multiple {@link IdentityPagerFragmentAdapter IdentityFragments} having same set of attributes
 * 
 */
public class IdentityScreenPagerAdapter extends FragmentPagerAdapter 
{
	private int totalFragments=1,numberOfRecordsPerScreen=0,numberOfColumns=2;
	/**
	 * Static and shared with every IdentityPagerFragment, which reads its page by index; building
	 * a new adapter replaces the contents for all pages.
	 */
	public static ArrayList<ArrayList<IdentityItem>> identityItems=new ArrayList<ArrayList<IdentityItem>>();
	private float inflaterWidth=160,inflaterHeight=150;
	private ArrayList<IdentityItem> items;
	private ArrayList<Integer> pagingUnit;
	private IdentityPagerFragment fragment;
	private IdentitiesScreen idententyScreen;

	/**
	 * This function is used to initialize this {@link FragmentPagerAdapter}
	 * @param fm holds reference of {@link FragmentManager}
	 * @param items contains set of {@link IdentityItem Identity Items} that has to be displayed by {@link IdentityPagerFragmentAdapter}
	 * @param totalFragments number of fragments has to be created 
	 * @param numberOfRecordsPerScreen number of records to be shown in each {@link IdentityPagerFragment } 
	 * @param numberOfColumns no of columns for {@link GridView GridView} of {@link IdentityPagerFragmentAdapter}
	 * @param pagingUnit Array list whose items represents the position from which fragment data should be copied to the new one
	 * @param identitiesScreen reference activity reference
	 * @param inflaterWidth width of grid inflater view for {@link IdentityPagerFragmentAdapter}
	 * @param inflaterHeight height of inflater view for {@link IdentityPagerFragmentAdapter}
	 */
	public IdentityScreenPagerAdapter(FragmentManager fm,ArrayList<IdentityItem> items,int totalFragments,int numberOfRecordsPerScreen,int numberOfColumns,ArrayList<Integer> pagingUnit,IdentitiesScreen identitiesScreen,float inflaterWidth,float inflaterHeight)
	{
		super(fm);
		this.items=items;
		this.totalFragments=totalFragments;
		this.numberOfRecordsPerScreen=numberOfRecordsPerScreen;
		this.pagingUnit=pagingUnit;
		this.numberOfColumns=numberOfColumns;
		this.inflaterHeight=inflaterHeight;
		this.inflaterWidth=inflaterWidth;
		idententyScreen=identitiesScreen;
		// Clearing first keeps pages from an earlier adapter out of the list.
		identityItems.clear();
		for(int count=0;count<totalFragments;count++)
		{
			// pagingUnit holds each page's starting index; the end is capped at the item count, so
			// with 5 items, 4 per page and starts 0 and 4, the pages hold items 0 to 3 and item 4.
			int endNo=pagingUnit.get(count)+numberOfRecordsPerScreen;
			if(endNo>=this.items.size())
			{
				endNo=this.items.size();
			}
			ArrayList<IdentityItem> pageData=new ArrayList<IdentityItem>();
			for(int p=pagingUnit.get(count);p<endNo;p++)
			{
				pageData.add(items.get(p));
			}
			identityItems.add(pageData);
		}
	}

	/**
	 * This function is used to make visible or invisible deletion button of all inflaters of all {@link IdentityPagerFragment Fragments}
	 * @param isEdit visible if true
	 */
	public void notifyEdit(boolean isEdit)
	{
		for(int i=0;i<IdentitiesScreen.fragmentList.size();i++)
		{
			if(IdentitiesScreen.fragmentList.get(i)!=null)
			{
				IdentitiesScreen.fragmentList.get(i).notifyEdit(isEdit);
			}
		}
	}
	
	/**
	 * This function is used to update view after a record has been deleted
	 */
	public void updateViewAfterDelete()
	{
		idententyScreen.refreshData();
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) 
	{
		// Only when the shared list has been emptied is it filled again, and then just with this
		// position's page appended; a page request other than the first would then be stored at
		// the wrong index.
		if(identityItems.isEmpty())
		{
			int endNo=pagingUnit.get(position)+numberOfRecordsPerScreen;
			if(endNo>=this.items.size())
			{
				endNo=this.items.size();
			}
			ArrayList<IdentityItem> pageData=new ArrayList<IdentityItem>();
			for(int count=pagingUnit.get(position);count<endNo;count++)
			{
				pageData.add(items.get(count));
			}
			identityItems.add(pageData);
		}
		fragment=IdentityPagerFragment.newInstance();
		fragment.setAdapterReference(this);
		fragment.setPosition(position);
		fragment.setNumberOfColumns(numberOfColumns);
		fragment.setInflaterSize(inflaterWidth, inflaterHeight);
		// Every created fragment is recorded so notifyEdit can reach all pages; entries are never
		// removed here.
		IdentitiesScreen.fragmentList.add(fragment);
		return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() 
	{
		return totalFragments;
	}

}
