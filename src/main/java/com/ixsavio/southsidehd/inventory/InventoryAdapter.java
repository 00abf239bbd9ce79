/*
 * Binds an array of inventory records to list rows that show make, model, color, mileage, price
 * and a key photo, styled with colors read from default shared preferences. getView inflates a row
 * once and caches its views in a ViewHolder through the view tag. On each bind it sets field
 * visibility, an alternating row background, text colors and text. Tapping a row packs that
 * record's fields and the adapter's type string into a Bundle and starts InventoryItemInfo with
 * it.
 */
package com.ixsavio.southsidehd.inventory;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.InventoryItem;

public class InventoryAdapter extends BaseAdapter {

	private static final String TAG = "MoreList Adapter";
	InventoryItem[] data;
	private Activity activity;
	/**
	 * Static, so all instances share one inflater, and each constructor call replaces it with one
	 * from its own activity.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Passed through unchanged as the Type extra when a row is opened.
	 */
	private String type = "0";
	View vi;
	private SharedPreferences applicationPreferences;
	public InventoryAdapter(Activity a, InventoryItem[] d, String type) {
		activity = a;
		this.type = type;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences =  PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the record, so callers must index data with it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		vi = convertView;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.inventorylistinflate, null);

			holder = new ViewHolder();
			holder.txtMake = (TextView) vi.findViewById(R.id.txtInvItemMake);
			holder.txtModel = (TextView) vi.findViewById(R.id.txtInvItemModel);
			holder.txtColor = (TextView) vi.findViewById(R.id.txtInvItemColor);
			holder.txtMileage = (TextView) vi.findViewById(R.id.txtInvItemMileage);
			holder.txtPrice = (TextView) vi.findViewById(R.id.txtInvItemPrice);
			holder.img = (ImageView) vi.findViewById(R.id.imgInvInfPlacePhoto);
			holder.layoutColor = (LinearLayout) vi.findViewById(R.id.layoutInvItemColor);
			holder.layoutMileage = (LinearLayout) vi.findViewById(R.id.layoutInvItemMileage);
			holder.layoutPrice = (LinearLayout) vi.findViewById(R.id.layoutInvItemPrice);
			holder.layout = (LinearLayout) vi.findViewById(R.id.layoutInvInflate);
			holder.separator = (LinearLayout) vi.findViewById(R.id.layoutInvItemSeporator);
			vi.setTag(holder);
		} 
		else
			holder = (ViewHolder) vi.getTag();
		
		// Each color preference read here must hold a string Color.parseColor accepts, such as
		// #RRGGBB, or parsing throws IllegalArgumentException.
		holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
		
		// The color and mileage lines use GONE when the value is empty or "0", so the lines below
		// move up.
		if (data[position].Color.equalsIgnoreCase("") || data[position].Color.equalsIgnoreCase("0"))
			holder.layoutColor.setVisibility(LinearLayout.GONE);
		else
			holder.layoutColor.setVisibility(LinearLayout.VISIBLE);
		
		if (data[position].Mileage.equalsIgnoreCase("") || data[position].Mileage.equalsIgnoreCase("0"))
			holder.layoutMileage.setVisibility(LinearLayout.GONE);
		else
			holder.layoutMileage.setVisibility(LinearLayout.VISIBLE);
		
		// Price uses INVISIBLE instead, so a missing price still keeps its space in the layout.
		if (data[position].OurPrice.equalsIgnoreCase("") || data[position].OurPrice.equalsIgnoreCase("0"))
			holder.layoutPrice.setVisibility(LinearLayout.INVISIBLE);
		else
			holder.layoutPrice.setVisibility(LinearLayout.VISIBLE);
		
		// Position 0 gets EvenRow, 1 gets OddRow and 2 gets EvenRow again.
		if (position % 2 == 0)
		{
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		else
		{
			int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		Util.logMessage(false, TAG, "the iconvalue is :"
				+ data[position].KeyPhotoUrl);
		// A non-empty KeyPhotoUrl is stored as the image tag and loaded; otherwise the
		// imagenotfound drawable is set, which also replaces any photo left in a recycled row.
		if (!data[position].KeyPhotoUrl.equalsIgnoreCase("")) 
		{
			holder.img.setTag(data[position].KeyPhotoUrl);
			ImageLoader imageLoader = new ImageLoader(activity);
			imageLoader.DisplayImage(data[position].KeyPhotoUrl, activity,holder.img);
		} 
		else 
			holder.img.setImageResource(R.drawable.imagenotfound);
		
		// The position goes into the row's tag because the listener reads it back from the clicked
		// view. Tag and listener are both reset on every bind, so a recycled row opens the record
		// it now shows.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						int ind = Integer.parseInt(v.getTag().toString());
						
						Bundle b = new Bundle();
						b.putString("InvID", data[ind].InvID);
						// type is already a String, so String.valueOf passes it through unchanged,
						// or gives "null" for a null type.
						b.putString("Type", String.valueOf(type));
						b.putString("Mileage", data[ind].Mileage);
						b.putString("Weight", data[ind].Weight);
						b.putString("Engine", data[ind].Engine);
						b.putString("Color", data[ind].Color);
						b.putString("MarketValue",data[ind].MarketValue);
						b.putString("OurPrice", data[ind].OurPrice);
						b.putString("Contact", data[ind].Contact);
						b.putString("Description",data[ind].Description);
						b.putString("ListingDate",data[ind].ListingDate);
						b.putString("PhotoCount", data[ind].PhotoCount);
						b.putString("KeyPhotoUrl", data[ind].KeyPhotoUrl);

						Intent i = new Intent(activity,InventoryItemInfo.class);
						i.putExtras(b);
						activity.startActivity(i);
					}
				});
		
		holder.txtMake.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtModel.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtPrice.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		holder.txtColor.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtMileage.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		holder.txtMake.setText(data[position].Make);
		holder.txtModel.setText(data[position].Model);
		holder.txtColor.setText(data[position].Color);
		holder.txtMileage.setText(data[position].Mileage);
		// Price text is the currencyprefix preference, defaulting to "$", followed by OurPrice as
		// formatted by Util.decimalFormate.
		holder.txtPrice.setText(applicationPreferences.getString("currencyprefix", "$") + Util.decimalFormate(data[position].OurPrice));
		
		return vi;
	}
	
	/**
	 * Caches a row's views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
			public TextView txtMake;
			public TextView txtModel;
			public TextView txtColor;
			public TextView txtMileage;
			public TextView txtPrice;
			public ImageView img;
			public LinearLayout layout;
			public LinearLayout layoutColor;
			public LinearLayout layoutMileage;
			public LinearLayout layoutPrice;
			public LinearLayout separator;
	}
}
