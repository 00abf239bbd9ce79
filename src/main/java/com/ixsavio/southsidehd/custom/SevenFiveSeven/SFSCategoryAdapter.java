/*
 * Binds a list of SFSGeneralModel rows to a ListView, showing each row's Name in the
 * sfsgeneralinflator layout. Colours are not fixed: every getView call reads the Separator,
 * EvenRow, OddRow and GlobalText colour strings from the default shared preferences, so rows pick
 * up preference changes the next time they are bound. Recycled row views keep their child views in
 * a ViewHolder stored as the view's tag.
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

public class SFSCategoryAdapter extends BaseAdapter{

	private static final String TAG = "Hood Adapter";
	/**
	 * Static, so each new adapter replaces the inflater used by every instance of this class.
	 */
	private static LayoutInflater inflater=null;
	View vi;
	private SharedPreferences applicationPreferences;

	private Activity activity;
	private ArrayList<SFSGeneralModel> data;

	public SFSCategoryAdapter(Activity activity, ArrayList<SFSGeneralModel> data){
		this.activity = activity;
		this.data = data;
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
		// Returns the position itself, not the model; a caller wanting the row data must index
		// data with it.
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
		// A view is inflated only when the ListView has none to recycle; otherwise the holder in
		// the tag skips the findViewById lookups.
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
		// Stripes alternate by position: positions 0 and 2 take EvenRow, while position 3 gives 3
		// % 2 = 1 and takes OddRow.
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
