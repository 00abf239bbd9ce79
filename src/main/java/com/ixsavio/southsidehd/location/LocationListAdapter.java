/*
 * Supplies the rows of the location list, each showing a place's name, address, city line and
 * photo in theme colors from the default shared preferences. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag and rebinds every field on each call. Tapping a row packs
 * that location's fields into a Bundle. It opens PlaceInfoWithMap when Util.checkForMaps() is true
 * and PlaceInfoWithoutMap otherwise. The row position reaches the listener through the layout's
 * tag.
 */
package com.ixsavio.southsidehd.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.ixsavio.southsidehd.model.LocationData;

public class LocationListAdapter extends BaseAdapter {

	private LocationData data[];
	/**
	 * Static and shared by all instances; each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	View vi;
	private SharedPreferences applicationPreferences;
	private static final String TAG = "MoreList Adapter";

	public LocationListAdapter(Activity a, LocationData data[]) {
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(a.getApplicationContext());
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		// Returns the position, not the LocationData element at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView txtName;
		public TextView txtAddress;
		public TextView txtCity;
		public ImageView img;
		public LinearLayout layout;
		public LinearLayout separator;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;
		
		ViewHolder holder = null;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.locationlistinflate, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) vi
					.findViewById(R.id.txtLocationInfPlaceName);
			holder.txtAddress = (TextView) vi
					.findViewById(R.id.txtLocationInfPlaceAddress);
			holder.txtCity = (TextView) vi
					.findViewById(R.id.txtLocationInfPlaceCityState);
			holder.img = (ImageView) vi
					.findViewById(R.id.imgLocationInfPlacePhoto);
			holder.layout = (LinearLayout) vi
					.findViewById(R.id.layoutLocationInflate);
			holder.separator = (LinearLayout) vi
					.findViewById(R.id.layoutLocationSeporator);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Color.parseColor throws on an empty or malformed string, so Separator, EvenRow, OddRow
		// and GlobalText must hold valid colors before the list is shown.
		holder.separator.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString("Separator",
						"")));
		// Even positions (0, 2, ...) use EvenRow and odd positions use OddRow, which gives striped
		// rows.
		if (position % 2 == 0) {

			int colorcode = Color.parseColor(applicationPreferences.getString(
					"EvenRow", ""));

			holder.layout.setBackgroundColor(colorcode);
		} else {

			int colorcode = Color.parseColor(applicationPreferences.getString(
					"OddRow", ""));

			holder.layout.setBackgroundColor(colorcode);
		}

		// Rewritten on each bind so a recycled row opens the location it currently shows.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int ind = Integer.parseInt(v.getTag().toString());
				Bundle b = new Bundle();
				Util.logMessage(false, TAG, "the data is :"
						+ data[ind].LocationID);
				b.putString("Id", data[ind].LocationID);
				b.putString("Name", data[ind].Name);
				b.putString("Icon", data[ind].Icon);
				b.putString("Address", data[ind].Address);
				// Here the postal code follows the state after a space, e.g. "Springfield, IL
				// 62701".
				b.putString("CityState", data[ind].City + ", "
						+ data[ind].State + " " + data[ind].PostalCode);
				b.putString("Latitude", data[ind].Latitude);
				b.putString("Longitude", data[ind].Longitude);
				b.putString("showMapsDrivingDirections", data[ind].showMapsDrivingDirections);
				b.putString("showContacts", data[ind].showContacts);
				b.putString("showHours", data[ind].showHours);
				
				Intent i;
				// Both detail screens receive the same Bundle; only the target class depends on
				// Util.checkForMaps().
				if(Util.checkForMaps())
				{
					i = new Intent(activity, PlaceInfoWithMap.class);
					i.putExtras(b);
				}
				else
				{
					i = new Intent().setClass(activity, PlaceInfoWithoutMap.class);
	                i.putExtras(b);
				}
				activity.startActivity(i);
			}
		});
		holder.txtName.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
		holder.txtAddress.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
		holder.txtCity.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
		holder.txtName.setText(data[position].Name);
		holder.txtAddress.setText(data[position].Address); 
		holder.txtCity.setText(data[position].City + ", " + data[position].State
				+ " " + data[position].PostalCode); 
		// An icon that is blank after trimming, or is the literal "null", shows the bundled
		// imagenotfound drawable. Otherwise the image file is loaded from the Path preference
		// directory; e.g. Path "/data/app" and Icon "a.png" give "/data/app/a.png".
		if(data[position].Icon.trim().length()==0 || data[position].Icon.equalsIgnoreCase("null"))
			holder.img.setBackgroundResource(R.drawable.imagenotfound);
		else
			holder.img.setBackgroundDrawable(Drawable.createFromPath(applicationPreferences.getString("Path","")+"/"+data[position].Icon));
		return vi;
	}
}
