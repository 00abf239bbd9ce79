/*
 * Binds an array of tweet records to list rows, reusing recycled row views through a holder kept
 * as the view's tag. Text, separator and alternating row colours are read from the default shared
 * preferences on every bind. Each row's posting date is turned into a rough relative age in hours,
 * days or weeks. The profile image URL is handed to an image loader together with the row's image
 * view.
 */
package com.ixsavio.southsidehd.twitter;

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

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.TwitterData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TwitterLazyAdapter extends BaseAdapter {

	private Activity activity;
	private TwitterData data[];
	private static LayoutInflater inflater = null;
	View vi;
	String type = "";
	String placetype = "";

	ArrayList<String> EId;
	ArrayList<String> EValue;
	private SharedPreferences applicationPreferences;

	public TwitterLazyAdapter(Activity a, TwitterData d[]) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
	}

	/**
	 * The first record acts as a status marker: the list shows no rows when its name equals "fail"
	 * exactly, which is a case-sensitive match. The array must hold at least one element.
	 */
	public int getCount() {

		if (!data[0].Name.equals("fail")) {

			return data.length;

		}
		return 0;
	}

	/**
	 * Returns the position itself, not the record; the adapter's callers get only an index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		ViewHolder holder;

		// A row is inflated only when no recycled view is supplied; otherwise the holder stored as
		// the view's tag is reused, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.twitterinflate, null);
			holder = new ViewHolder();

			holder.textText = (TextView) vi.findViewById(R.id.txtTwitterInflateText);
			holder.textName = (TextView) vi.findViewById(R.id.txtTwitterInflateName);
			holder.textDate = (TextView) vi.findViewById(R.id.txtTwitterDate);
			holder.imgPhoto = (ImageView) vi.findViewById(R.id.imgTwitterInflateImage);
			holder.layBack = (LinearLayout) vi.findViewById(R.id.layoutTwitterInflate);
			holder.laySeparator = (LinearLayout) vi.findViewById(R.id.layouttwitterseparator);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Color.parseColor needs a valid colour string such as "#FFFFFF" in the GlobalText
		// preference; the empty default cannot be parsed.
		holder.textText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.textName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.textDate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.textText.setText(data[position].Text);
		holder.textName.setText(data[position].Name);

		// Date Modifier Here
		Date dt = new Date();
		Date currentDate = new Date();
		// The pattern matches timestamps like "Wed Aug 27 13:08:45 +0000 2008", and Locale.ENGLISH
		// lets day and month names parse whatever the device language is. If parsing fails, dt
		// keeps the current time, so the row shows 0 hours.
		DateFormat newsDate = new SimpleDateFormat("EE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

		try {
			dt = newsDate.parse(data[position].Date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long diff = currentDate.getTime() - dt.getTime();
		// Division truncates to whole days: 50 hours gives 2.
		long diffDays = diff / (24 * 60 * 60 * 1000);
		String days;
		// Seven or more days are shown as whole weeks: 20 days gives "2 weeks ago".
		if (diffDays > 6) {
			days = (diffDays / 7) + " weeks ago";
		} else {

			days = String.valueOf(diffDays) + " days ago";
		}
		// Anything under 24 hours overrides the days text with whole hours: 5.5 hours gives "5
		// hours ago".
		if (diffDays == 0) {
			days = (diff / (60 * 60 * 1000)) + "  hours ago";
		}

		holder.laySeparator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
		// Even positions take the EvenRow colour and odd positions take the OddRow colour, which
		// stripes the list.
		if (position % 2 == 0) {

			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layBack.setBackgroundColor(colorcode);
		} else {
			int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layBack.setBackgroundColor(colorcode);
		}
		holder.textDate.setText(days);
		holder.imgPhoto.setTag(data[position].Image);
		ImageLoader imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.DisplayImage(data[position].Image, activity, holder.imgPhoto);

		return vi;
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups; it is attached to the row
	 * view with setTag.
	 */
	public static class ViewHolder {

		public TextView textText;
		public TextView textName;
		public TextView textDate;
		public ImageView imgPhoto;
		public LinearLayout layBack;
		public LinearLayout laySeparator;
	}

}
