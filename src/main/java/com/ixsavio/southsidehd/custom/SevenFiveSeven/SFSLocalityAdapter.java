/*
 * Adapter that shows a list of SFSGeneralModel rows by name, with theme colors read from the
 * default shared preferences. getView inflates a row layout only when no recycled view is passed
 * in, caches the row's child views in a ViewHolder stored as the view's tag, and recolors the row
 * on every call. Rows alternate between the "EvenRow" and "OddRow" colors by position.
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

public class SFSLocalityAdapter extends BaseAdapter {

	private static final String TAG = "Locality Adapter";

	private Activity activity;

	private static LayoutInflater inflater = null;
	private ArrayList<SFSGeneralModel> data = null;
	private SharedPreferences applicationPreferences;
	
	/**
	 * Last row view built or reused by getView.
	 */
	View vi;
		
	public SFSLocalityAdapter(Activity a, ArrayList<SFSGeneralModel> d) {
    	activity = a;
		data=d;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
		
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView is a recycled row that already carries its ViewHolder tag, so
		// findViewById runs only once per row view.
		vi=convertView;
		if(convertView==null)
		{
			vi=inflater.inflate(R.layout.sfsgeneralinflator, null);
			
			holder = new ViewHolder();
			holder.txtName = (TextView)vi.findViewById(R.id.txtSFSInfName);
			holder.layout = (LinearLayout)vi.findViewById(R.id.layoutSFSInfMain);
			holder.separator = (LinearLayout)vi.findViewById(R.id.layoutSFSInfSeparator);

			vi.setTag(holder);
			
		}
		else
		{
			holder=(ViewHolder)vi.getTag();
		}
		
		// Every color is set on each call because a recycled view may last have shown a row of the
		// other parity; positions 0 and 2 take EvenRow, while 1 and 3 take OddRow.
		holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
		if(position % 2 == 0)
		{
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		else
		{
			int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}
		
		holder.txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));	
		holder.txtName.setText(data.get(position).Name);
		
		return vi;
	}
	
	

	/**
	 * Holds a row's child views so that reuse skips the lookups.
	 */
	public static class ViewHolder {
		public LinearLayout separator;
		public LinearLayout layout;
		public TextView txtName;		
	}
}
