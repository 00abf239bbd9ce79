/*
 * Adapts a list of SFSGeneralModel filter items for the ListView in SFSCategoryItem, one
 * sfsgeneralinflator row per item showing its Name. Each bind reads the separator, stripe and text
 * colours from the default shared preferences, and recycled rows reuse the child views cached in a
 * ViewHolder tag.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

import java.util.ArrayList;

public class SFSCategoryItemAdapter extends BaseAdapter{

	private static final String TAG = "Hood Adapter";
	/**
	 * Static field: constructing another adapter swaps the inflater for all instances.
	 */
	private static LayoutInflater inflater=null;
	View vi;
	private SharedPreferences applicationPreferences;

	private Activity activity;
	private ArrayList<SFSGeneralModel> data;

	public SFSCategoryItemAdapter(Activity activity, ArrayList<SFSGeneralModel> data){
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)activity.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Gives back the position, not the model; SFSCategoryItem reads its own data list by
		// position instead.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		vi=convertView;
		final int position=pos;
		ViewHolder holder;
		// A null convertView means a new row must be inflated and its holder built; otherwise the
		// holder comes from the tag.
		if(convertView==null){
			vi = inflater.inflate(R.layout.sfsgeneralinflator, null);
			holder = new ViewHolder();
			holder.txtName = (TextView)vi.findViewById(R.id.txtSFSInfName);
			holder.layout = (LinearLayout)vi.findViewById(R.id.layoutSFSInfMain);
			holder.separator = (LinearLayout)vi.findViewById(R.id.layoutSFSInfSeparator);
			vi.setTag(holder);
		}else{
			holder = (ViewHolder)vi.getTag();
		}
		
		holder.separator.setBackgroundColor(Color.parseColor(
				applicationPreferences.getString("Separator", "")));
		// Position parity picks the stripe, e.g. position 4 gives 4 % 2 = 0 and the EvenRow
		// colour.
		if(position%2==0)
		{
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		else
		{
			int colorcode =Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		
		holder.txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtName.setText(data.get(position).Name);
		return vi;
	}

	public static class ViewHolder{
		public TextView txtName;
		public LinearLayout layout,separator;
	}
}
