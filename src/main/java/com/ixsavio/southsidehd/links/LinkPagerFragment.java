/*
 * Shows one page of links as a ListView, taking its rows from LinkPagerAdapter.allData at its page
 * index.
 */
package com.ixsavio.southsidehd.links;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixsavio.southsidehd.R;

/**
 * Fragment Class
 * 
 */
public class LinkPagerFragment extends Fragment {

	private ListView list;
	private int position = 0;
	private int inflaterHeight;

	/**
	 * Starts with an empty arguments bundle so that setPosition and setHeight can store values
	 * there, where they survive the FragmentManager recreating the fragment.
	 */
	public static LinkPagerFragment newInstance() {
		final LinkPagerFragment linkPagerFragment = new LinkPagerFragment();
		linkPagerFragment.setArguments(new Bundle());
		return linkPagerFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.linkfragment, container,
				false);
		list = (ListView) view.findViewById(R.id.lsvLinkFragmentList);
		final Bundle args = getArguments();
		if (args != null) {
			// Arguments take priority; the fields are fallbacks when a key is missing.
			position = args.getInt("position", position);
			inflaterHeight = args.getInt("height", inflaterHeight);
		}
		LinkPagerRecordsAdapter adapter = new LinkPagerRecordsAdapter(
				getActivity(), LinkPagerAdapter.allData.get(position),
				inflaterHeight);
		list.setAdapter(adapter);
		return view;
	}

	public void setPosition(int pos) {
		position = pos;
		if (getArguments() != null) {
			getArguments().putInt("position", pos);
		}
	}

	public void setHeight(int height) {
		inflaterHeight = height;
		if (getArguments() != null) {
			getArguments().putInt("height", height);
		}
	}
}
