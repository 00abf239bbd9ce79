/*
 * Binds one page's links to list rows of a fixed pixel height, styled from the stored color
 * preferences and LinkPager's static theme. Tapping a row opens WebPageDisplay with that link's
 * Url.
 */
package com.ixsavio.southsidehd.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.model.LinksData;

import java.util.ArrayList;

public class LinkPagerRecordsAdapter extends BaseAdapter {
	private static final String TAG = "MoreList Adapter";
	private int size;
	private int inflaterHeight;
	private SharedPreferences applicationPreferences;
	private ArrayList<LinksData> data;
	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	View vi;

	public LinkPagerRecordsAdapter(Activity a, ArrayList<LinksData> data,
			int height) {
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(a.getApplicationContext());
		// The count is fixed at construction; later changes to the list are not reflected.
		size = this.data.size();
		inflaterHeight = height;

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the LinksData record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		vi = convertView;
		// Rows are recycled; a new row caches its child views in a ViewHolder set as its tag.
		if (convertView == null) {
			if (LinkPager.themeStyle == 2) {
				vi = inflater.inflate(R.layout.linksinflate, null);
			} else {
				vi = inflater.inflate(R.layout.linksinflatetheme3, null);
			}
			holder = new ViewHolder();
			holder.txtLink = (TextView) vi.findViewById(R.id.txtLinks);
			holder.layout = (LinearLayout) vi.findViewById(R.id.llLinksInflate);
			holder.main = (LinearLayout) vi.findViewById(R.id.llLinksInflateMain);
			holder.separator = (LinearLayout) vi.findViewById(R.id.layoutLinksSeparator);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.separator.setBackgroundColor(activity.getResources().getColor(
				R.color.darkgrey2));
		
		// Theme 3 stripes the rows: even positions use EvenRow and odd ones OddRow, so position 4
		// gets EvenRow.
		if (LinkPager.themeStyle == 3) {
			if (position % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("EvenRow", ""));
				holder.layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("OddRow", ""));
				holder.layout.setBackgroundColor(colorcode);
			}
		}
		
		// Each bind rewrites the tag and the listener, so a recycled row opens the link for its
		// current position.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ind = (Integer) v.getTag();
				Bundle b = new Bundle();
				b.putString("Url", data.get(ind).Url);
				b.putString("ClassName", "Links");
				// The bundle is new and has no such key, so false is stored.
				b.putBoolean("AllowLandScape",
						b.getBoolean("AllowLandScape", false));
				Intent i = new Intent(activity, WebPageDisplay.class);
				i.putExtras(b);
				activity.startActivity(i);
			}
		});
		holder.txtLink.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		holder.txtLink.setText(data.get(position).Name);
		// The fixed row height matches the value the pager used to work out rows per screen, so
		// each page fills its height.
		holder.main.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, inflaterHeight));

		return vi;
	}

	public static class ViewHolder {
		public LinearLayout layout, main, separator;
		public TextView txtLink;
	}
}
