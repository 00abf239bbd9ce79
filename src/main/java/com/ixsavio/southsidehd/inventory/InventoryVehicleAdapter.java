/*
 * Binds a list of vehicle items to list rows and reuses recycled rows through a Holder kept on
 * each row's tag, so a row's child views are looked up only when that row is first inflated. Each
 * bind fills the text fields from the item at that position and passes the photo address to
 * ImageLoader. It also stores the stock number as the tag of the row's frame layout, which the
 * list screen reads on click to open the details screen.
 */
package com.ixsavio.southsidehd.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.InventoryVehicleItem;

import java.util.ArrayList;

/**
 * Adapter for the inventory vehicle list
 *
 */
public class InventoryVehicleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<InventoryVehicleItem> items;
	private Activity activity;
	private View customView;
	/**
	 * Item count captured once in the constructor and returned by getCount, so the list's length
	 * is read only at construction.
	 */
	private int size;
	private ImageLoader loader;

	public InventoryVehicleAdapter(ArrayList<InventoryVehicleItem> itemsList,
			Activity act) {
		// The list is kept by reference and read by position on every getView call.
		items = itemsList;
		activity = act;
		size = items.size();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return size;
	}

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
		customView = convertView;
		Holder holder;
		// A null convertView means no recycled row is available, so a new row is inflated, its
		// child views are found once and cached in a Holder on the row's tag; otherwise the cached
		// Holder is taken back from the tag.
		if (customView == null) {

			customView = inflater.inflate(R.layout.inventoryvehicleinflater,
					null);

			holder = new Holder();
			holder.ivVehiclePhoto = (ImageView) customView
					.findViewById(R.id.ivInventoryVehicleInflaterVehiclePhoto);
			holder.tvColor = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterColor);
			holder.tvMake = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterMake);
			holder.tvMiles = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterMiles);
			holder.tvPrice = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterPrice);
			holder.tvType = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterType);
			holder.tvYear_Model = (TextView) customView
					.findViewById(R.id.tvInventoryVehicleInflaterYear_Model);
			holder.flMainLayout = (FrameLayout) customView
					.findViewById(R.id.flInventoryVehicleInflaterMainLayout);
			holder.llMainLayout = (LinearLayout)customView.findViewById(R.id.llInventoryVehicleInflaterMainLayout);
			customView.setTag(holder);

		} else {
			holder = (Holder) customView.getTag();
		}

		holder.tvColor.setText(items.get(position).getExteriorColor().toString()
				.trim());
		holder.tvMake.setText(items.get(position).getMake().toString().trim());
		holder.tvMiles.setText(items.get(position).getMileage().toString()
				.trim()
				+ " miles");
		// A display price of "$0" in any letter case, after trimming, is shown as "Request a
		// Quote"; any other value is shown trimmed as it is.
		String price = items.get(position).getDisplayPrice().toString().trim();
		if (price.toString().trim().equalsIgnoreCase("$0")) {
			price = "Request a Quote";
		}
		holder.tvPrice.setText(price);
		holder.tvType.setText(items.get(position).getVehicleType().toString()
				.trim());
		// Year and model are joined by one space, e.g. year "2012" and model "ABC" give "2012
		// ABC".
		holder.tvYear_Model.setText(items.get(position).getYear().toString()
				.trim()
				+ " "
				+ items.get(position).getModel().toString().trim());
		// This trimmed stock number is what InventoryVehicleList.onItemClick reads to choose the
		// vehicle to open.
		holder.flMainLayout.setTag(items.get(position).getStockNumber()
				.toString().trim());

		// The trimmed photo address is both set as the image view's tag and passed to ImageLoader
		// for this view.
		holder.ivVehiclePhoto.setTag(items.get(position).getPhoto().toString()
				.trim());
		loader.DisplayImage(items.get(position).getPhoto().toString().trim(),
				activity, holder.ivVehiclePhoto);
		
		// Fixed row height for every list item
		holder.llMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 170));
		return customView;
	}

	/**
	 * Caches a row's child views so that a recycled row is rebound without repeated findViewById
	 * calls.
	 */
	private class Holder {

		private ImageView ivVehiclePhoto;
		private TextView tvYear_Model, tvPrice, tvMake, tvType, tvColor,
				tvMiles;
		private FrameLayout flMainLayout;
		private LinearLayout llMainLayout;
	}

}
