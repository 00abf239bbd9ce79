/*
 * Binds neighbourhood rows to the list and turns each tap into a launch of SFSCategory for that
 * row. getView colours each row from the preference strings, tags the row layout with its position
 * and attaches a click listener. That listener reads the position back, builds extras from that
 * row's model and the locality name given at construction, and starts SFSCategory through the
 * stored Activity.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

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

import java.util.ArrayList;

public class SFSHoodAdapter extends BaseAdapter{

	private static final String TAG = "Hood Adapter";
	private static LayoutInflater inflater=null;
	View vi;
	private SharedPreferences applicationPreferences;
	/**
	 * Locality name from SFSHood, sent as LocalityName on every click.
	 */
	private String Name = "";
	private Activity activity;
	private ArrayList<SFSGeneralModel> data;

	public SFSHoodAdapter(Activity activity, ArrayList<SFSGeneralModel> data, String Name){
		this.activity = activity;
		this.data = data;
		this.Name = Name;
		inflater = (LayoutInflater)activity.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		vi=convertView;
		final int position=pos;
		ViewHolder holder;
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
		// Even positions use EvenRow and odd ones OddRow, e.g. position 5 gives 5 % 2 = 1 and
		// OddRow.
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
		
		// Rewritten on each bind, so a recycled row reports its current position rather than the
		// one it was first inflated for.
		holder.layout.setTag(position);
		// Each bind sets a new listener in place of the old one; it looks up the model only at
		// click time, through the tag.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int ind = (Integer)v.getTag();
				Bundle b = new Bundle();
				// The tapped neighbourhood's name becomes Name, and its own HoodID and LocalityID
				// are passed on.
				b.putString("Name", data.get(ind).Name);
				b.putString("LocalityName", Name);
				b.putString("HoodID", data.get(ind).HoodID);
				b.putString("LocalityID", data.get(ind).LocalityID);
				Intent i = new Intent(activity, SFSCategory.class);
				i.putExtras(b);
				activity.startActivity(i);
			}
		});
		holder.txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtName.setText(data.get(position).Name);
		return vi;
	}

	public static class ViewHolder{
		public TextView txtName;
		public LinearLayout layout,separator;
	}
}
