/*
 * Supplies image views for a gallery of ads loaded through SpecialScreenImageLoader. Each row's
 * image address is the "Path" preference plus "/" plus the ad's Mobile_Port value. Views are
 * recycled through a Holder stored as the row view's tag.
 */
package com.ixsavio.southsidehd.specialscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;

public class SpecialImageAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<AdItem> data;
	private LayoutInflater inflater = null;
	private SpecialScreenImageLoader imageLoader;
	private SharedPreferences applicationPreferences;
	private View customView;
	private int mGalleryItemBackground;

	public SpecialImageAdapter(ArrayList<AdItem> data, Activity activity) {
		this.activity = activity;
		this.data = data;
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity
				.getApplicationContext());
		imageLoader = new SpecialScreenImageLoader(activity);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TypedArray a = activity
				.obtainStyledAttributes(R.styleable.Gallery1);
		// Takes the first attribute of the Gallery1 styleable as the item background resource,
		// defaulting to 0, and recycles the TypedArray immediately after.
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so the adapter supplies only
		// a count and views.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		customView = convertView;
		Holder holder;
		if (customView == null) {
			customView = inflater.inflate(R.layout.specialscreeninflater,
					null);
			holder = new Holder();
			holder.imageView = (ImageView) customView
					.findViewById(R.id.ivSpecialScreenInflaterImage);
			holder.imageView
					.setBackgroundResource(mGalleryItemBackground);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}

		// The same address is set as the image view's tag and passed to the loader, so a recycled
		// view's tag names its latest request. For example, Path "p" and Mobile_Port "a.png" give
		// "p/a.png".
		holder.imageView.setTag(applicationPreferences.getString("Path", "") + "/"
				+ data.get(position).Mobile_Port);
		imageLoader.DisplayImage(applicationPreferences.getString("Path", "") + "/"
				+ data.get(position).Mobile_Port, activity, holder.imageView);

		return customView;
	}

	private class Holder {
		private ImageView imageView;
	}
	
}
