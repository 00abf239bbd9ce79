/*
 * Feeds a list of message summaries, one row per entry in the backing list, showing subject and
 * body converted from HTML, a date, an unread marker and a dot icon. Row and text colours are
 * colour strings read from the default shared preferences on every getView call, so those keys
 * must hold values Color.parseColor accepts. Today's date is formatted once in the constructor,
 * and each message's date is compared against it to choose between "N hours ago" and a plain date.
 * Rows are recycled through a ViewHolder stored as the row view's tag.
 */
package com.ixsavio.southsidehd.messages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MessagesData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

	private static final String TAG = "Message Adapter";

	private Activity activity;
	/**
	 * Backing list; its size is the row count and each row position indexes it directly.
	 */
	private ArrayList<MessagesData> data;
	/**
	 * Static, so every constructor call replaces it with the inflater of the newest activity.
	 */
	private static LayoutInflater inflater = null;
	boolean isMenuCreate = false;
	boolean isLocation = false;
	/**
	 * Today as dd MMM yyyy, fixed when the adapter is built and not refreshed afterwards.
	 */
	String CurrentDate = "";
	String NewsDate = "";
	View vi;
	DateFormat dateformat = null;
	Date date;

	private SharedPreferences applicationPreferences;
	/**
	 * Row positions whose dot icon is hidden; only membership is tested, so duplicates change
	 * nothing.
	 */
	private ArrayList<Integer> indexes;

	public MessageAdapter(Activity a, ArrayList<MessagesData> d, ArrayList<Integer> indexes) {
		activity = a;
		data = d;
		this.indexes = indexes;
		date = new Date();

		// Day-level format, so two timestamps on the same calendar day give equal strings.
		dateformat = new SimpleDateFormat("dd MMM yyyy");

		try {
			CurrentDate = dateformat.format(date);
		} catch (Exception e) {
		}

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than a MessagesData; callers must index the list
	 * themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.messageinflator, null);
			holder = new ViewHolder();
			holder.txtDate = (TextView) vi.findViewById(R.id.txtMsgDateTime);
			holder.txtTitle = (TextView) vi.findViewById(R.id.txtMsgTitle);
			holder.txtSummary = (TextView) vi.findViewById(R.id.txtMsgSummary);
			holder.imgIcon = (ImageView) vi.findViewById(R.id.imgMsgIcon);
			holder.layout = (LinearLayout) vi.findViewById(R.id.layoutMsgInflator);
			holder.separator = (LinearLayout) vi.findViewById(R.id.layoutMsgInflatorSeparator);
			holder.layoutImage = (LinearLayout) vi.findViewById(R.id.layoutMsgImage);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		int colorcode;
		holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));

		// Positions 0, 2, 4 use EvenRow, positions 1, 3, 5 use OddRow.
		if (position % 2 == 0) {

			colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		} else {

			colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}

		// Visibility is set in both branches because a recycled row keeps the state of its
		// previous position.
		if (indexes.contains(position)) {
			holder.imgIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.imgIcon.setVisibility(View.VISIBLE);
		}
		holder.imgIcon.setImageResource(R.drawable.blue_dt);

		// The unread marker shows only when Read equals false in any letter case; any other text
		// hides it.
		if (data.get(position).Read.equalsIgnoreCase("false")) {
			holder.layoutImage.setVisibility(View.VISIBLE);
		} else {
			holder.layoutImage.setVisibility(View.INVISIBLE);
		}

		holder.txtDate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtSummary.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

		// On a parse failure the date text is left untouched, so a recycled row keeps the previous
		// row's date.
		try {
			int diff;
			DateFormat newsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = newsDate.parse(data.get(position).Date);
			NewsDate = dateformat.format(date);

			if (CurrentDate.equalsIgnoreCase(NewsDate)) {
				DateFormat hours = new SimpleDateFormat("H");
				Date dt = new Date();
				int h = Integer.parseInt(hours.format(dt));
				dt = newsDate.parse(data.get(position).Date);
				int nh = Integer.parseInt(hours.format(dt));
				// Only clock hours are compared: a message at 09:59 viewed at 10:01 gives 10 - 9,
				// shown as 1 hours ago.
				diff = h - nh;
				holder.txtDate.setText(diff + " hours ago");
			} else {
				holder.txtDate.setText(NewsDate);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The layout's tag carries the message ID for click handling on the row.
		holder.layout.setTag(data.get(position).ID);
		holder.txtTitle.setText(Util.html2text(data.get(position).Subject));
		holder.txtSummary.setText(Util.html2text(data.get(position).Message));
		return vi;
	}

	public static class ViewHolder {
		public TextView txtDate;
		public TextView txtTitle;
		public TextView txtSummary;
		public LinearLayout layout;
		public LinearLayout separator;
		public ImageView imgIcon;
		public LinearLayout layoutImage;
	}

}
