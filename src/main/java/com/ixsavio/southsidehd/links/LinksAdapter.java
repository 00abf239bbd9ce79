/*
 * Supplies the rows of a list of named links. Each row shows a link name in theme colors read from
 * the default shared preferences, and a tap opens WebPageDisplay with that link's URL. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag. It then restyles and rebinds
 * the row on every call, because a recycled view may have shown another position. The click
 * listener reads the position back from the row layout's tag instead of capturing it.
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

public class LinksAdapter extends BaseAdapter {

	private ArrayList<LinksData> data;
	/**
	 * Static, so all adapter instances share one inflater, and each constructor replaces it with
	 * one from its own activity.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	View vi;
	private SharedPreferences applicationPreferences;
	private static final String TAG = "MoreList Adapter";

	public LinksAdapter(Activity a, ArrayList<LinksData> data) {
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(a.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the LinksData entry at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView txtLink;
		public LinearLayout layout;
		public LinearLayout separator;
		public LinearLayout llTheme1Image;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.linksinflate, null);
			holder = new ViewHolder();

			holder.txtLink = (TextView) vi.findViewById(R.id.txtLinks);
			holder.layout = (LinearLayout) vi.findViewById(R.id.llLinksInflate);
			holder.llTheme1Image = (LinearLayout) vi
					.findViewById(R.id.llLinksInflaterTheme1Image);
			holder.separator = (LinearLayout) vi
					.findViewById(R.id.layoutLinksSeparator);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.llTheme1Image.setVisibility(View.GONE);
		// Color.parseColor throws if a stored string is empty or is not a color, so the Separator,
		// EvenRow, OddRow and GlobalText preferences must hold valid colors before any row is
		// drawn.
		holder.separator.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString("Separator",
						"")));
		// Alternates row backgrounds: positions 0, 2, 4 use EvenRow and positions 1, 3, 5 use
		// OddRow.
		if (position % 2 == 0) {

			int colorcode = Color.parseColor(applicationPreferences.getString(
					"EvenRow", ""));

			holder.layout.setBackgroundColor(colorcode);
		} else {

			int colorcode = Color.parseColor(applicationPreferences.getString(
					"OddRow", ""));

			holder.layout.setBackgroundColor(colorcode);
		}

		// The tag is rewritten on every bind, so a recycled row's listener opens the link the row
		// now shows, not the one it was first built for.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int ind = Integer.parseInt(v.getTag().toString());
				Bundle b = new Bundle();
				b.putString("Url", data.get(ind).Url);
				b.putString("ClassName", "Links");
				// b was just created and is empty, so this always stores false.
				b.putBoolean("AllowLandScape",
						b.getBoolean("AllowLandScape", false));

				Intent i = new Intent(activity, WebPageDisplay.class);

				i.putExtras(b);
				activity.startActivity(i);

			}
		});

		holder.txtLink.setTextColor(Color
				.parseColor(this.applicationPreferences.getString(
						"GlobalText", "")));
		holder.txtLink.setText(data.get(position).Name);
		return vi;
	}
}
