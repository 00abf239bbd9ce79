/*
 * Feeds a grid with one square thumbnail per URL string in the array it is given. Each cell
 * inflates its layout once and caches its two views in a Holder through the view tag. On every
 * bind it hands the URL to a new ImageLoader and resizes the cell to a side fixed in the
 * constructor.
 */
package com.ixsavio.southsidehd.inventory;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;

public class ImageAdapter extends BaseAdapter {

	private Activity activity;
	private String[] data;
	private LayoutInflater inflater;
	/**
	 * Cell side in density-independent units; the constructor turns it into pixels.
	 */
	private int imageSize = 80;
	private LinearLayout customView;
	
	public ImageAdapter(String[] data, Activity a) {
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scales the 80 by screen density and truncates, so the side is 120 pixels at density 1.5
		// and 160 at 2.0.
		imageSize = (int) (imageSize * metrics.density);
	}

	@Override
	public int getCount() {
		return data.length;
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
		Holder holder;
		customView = (LinearLayout)convertView;
		if (customView == null) 
		{	
			customView = (LinearLayout) inflater.inflate(R.layout.inventoryitemsimagesinflater, null);
			
			holder = new Holder();
			holder.imageView = (ImageView)customView.findViewById(R.id.ivInventoryItemsImagesInflaterThumb);
			holder.llMain = (LinearLayout)customView.findViewById(R.id.llInventoryItemsImagesInflaterMainLayout);
			customView.setTag(holder);
		}
		else 
		{
			holder = (Holder)customView.getTag();
		}
		
		// Tags the image view with its URL before the load starts, so a recycled cell's tag names
		// the URL it now shows.
		holder.imageView.setTag(data[position]);
		ImageLoader imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.DisplayImage(data[position], activity, holder.imageView);
			
		holder.llMain.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		return customView;
	}

	private class Holder
	{
		private ImageView imageView;
		private LinearLayout llMain;
	}
}
