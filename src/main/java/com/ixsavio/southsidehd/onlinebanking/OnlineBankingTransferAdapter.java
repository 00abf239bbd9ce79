/*
 * Builds the rows of a list of online-banking accounts grouped by section, where the first item of
 * each distinct SectionName is drawn as a section header instead of as an account. The constructor
 * and notifyDataSetChanged both call buildHeaders, which fills two parallel lists: the header
 * positions and the section names already seen. getView reads those lists to choose between the
 * header layout and the item layout, and colours every row from strings held in the default
 * SharedPreferences. getHeaderList hands the header positions to callers.
 */
package com.ixsavio.southsidehd.onlinebanking;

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

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;

import java.util.ArrayList;

public class OnlineBankingTransferAdapter extends BaseAdapter{
	private Activity activity;
	private static final String TAG="OnlineBankingTransfer Adapter";
	/**
	 * Static, so every adapter instance shares one inflater, and each constructor call replaces
	 * it.
	 */
	private static LayoutInflater inflater=null;
	private ArrayList<OnlineBankingAccountsItem> data;
	View vi;
	private SharedPreferences applicationPreferences;
	private String[] selectedItem = new String[2];
	private ArrayList<Integer> list;
	private ArrayList<String> sectionName;
	
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated and not on each rebind.
	 */
	public static class ViewHolder {
		public TextView txtTitle,txtSubtitle,txtSubtitle2;
		public TextView  txtRightLabel1,txtRightValue1,txtRightLable2,txtRightValue2;
		public ImageView imgArrow;
	    public LinearLayout layoutRight,layoutMain,layoutRightValue,separator;
	}
	
	public OnlineBankingTransferAdapter(Activity activity, ArrayList<OnlineBankingAccountsItem> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		list = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();
		// Must run after data is assigned, because buildHeaders reads it.
		buildHeaders();
	}

	/**
	 * Keeps the first index of each distinct SectionName; for sections A, A, B, A, the header list
	 * becomes [0, 2] and the names become [A, B]. It clears both lists first, so calling it again
	 * does not add duplicates.
	 */
	private void buildHeaders(){
		list.clear();
		sectionName.clear();
		for(int i=0;i<data.size();i++){
			if(!sectionName.contains(data.get(i).SectionName)){
				list.add(i);
				sectionName.add(data.get(i).SectionName);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		buildHeaders();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the OnlineBankingAccountsItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OnlineBankingTransferAdapter.ViewHolder holder;
		 // The returned row is also kept in the vi field, which is overwritten by every call.
		 vi=convertView;
        if(convertView==null){
        	vi = inflater.inflate(R.layout.onlinebankingrow, null);
            holder = new OnlineBankingTransferAdapter.ViewHolder();
        	holder.txtTitle=(TextView)vi.findViewById(R.id.txtOLBRowTypeTitle);
        	holder.txtSubtitle=(TextView)vi.findViewById(R.id.txtOLBRowSubTitle1);
        	holder.txtSubtitle2=(TextView)vi.findViewById(R.id.txtOLBRowSubtitle2);
        	holder.txtRightLabel1=(TextView)vi.findViewById(R.id.txtOLBRowRightLable1);
        	holder.txtRightValue1=(TextView)vi.findViewById(R.id.txtOLBRowRightValue1);
        	holder.txtRightLable2=(TextView)vi.findViewById(R.id.txtOLBRowRightLable2);
        	holder.txtRightValue2=(TextView)vi.findViewById(R.id.txtOLBRowRightValue2);
        	holder.imgArrow=(ImageView)vi.findViewById(R.id.imgOLBRowImage);
        	holder.layoutMain=(LinearLayout)vi.findViewById(R.id.layoutOLBRowTypeMain);
        	holder.layoutRightValue =(LinearLayout)vi.findViewById(R.id.layoutOLBMenuInflateRightValue);
        	holder.separator=(LinearLayout)vi.findViewById(R.id.layoutOLBMenuInflateSeparator);
        	vi.setTag(holder);
        }else
        	holder = (ViewHolder)vi.getTag();
        // Colours are read again on every bind, so a preference change shows on the next redraw;
        // each stored value must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator",""))); 
        holder.txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtSubtitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtSubtitle2.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtRightLabel1.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtRightLable2.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtRightValue1.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        holder.txtRightValue2.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
        // the first row of each new section becomes a header row
        if(!sectionName.contains(data.get(position).SectionName)){ 
        	// This branch runs only when an item's section was not seen by buildHeaders, for
        	// example when data gained a new section without notifyDataSetChanged being called;
        	// the row then becomes a header from this point on.
        	if(!list.contains(position))
        		list.add(position);
	        sectionName.add(data.get(position).SectionName);
        }
        holder.imgArrow.setVisibility(View.GONE);
        // A header row takes the place of its section's first item, so that item's Title and
        // values are not shown; headers use the EvenRow colour and hide the right-hand values.
        if(list.contains(position)){
      	  holder.layoutRightValue.setVisibility(View.GONE);
      	int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow","")); 
		holder.layoutMain.setBackgroundColor(colorcode);
      	  holder.txtTitle.setText(data.get(position).SectionName);
      	  holder.txtSubtitle.setText("");
        }else{
      	  // Every position that is not a header is drawn as an account, using the OddRow colour.
      	  holder.layoutRightValue.setVisibility(View.VISIBLE);
      	int colorcode = Color.parseColor(applicationPreferences.getString("OddRow","")); 
      	holder.layoutMain.setBackgroundColor(colorcode);
      	holder.txtTitle.setText(data.get(position).Title);
		holder.txtSubtitle.setText(data.get(position).SubTitle1);
		holder.txtRightValue1.setText(data.get(position).RightValue1);
    	holder.txtRightValue2.setText(data.get(position).RightValue2);
    	holder.txtRightLable2.setText(data.get(position).RightLable2);
    	holder.txtRightLabel1.setText(data.get(position).RightLable1);
    	// Item rows hide the second subtitle, and header rows leave its visibility unchanged, so a
    	// recycled row keeps whatever state it last had.
    	holder.txtSubtitle2.setVisibility(View.GONE);
        }
		return vi;
	}
	/**
	 * Positions treated as section headers, in list order; callers can use
	 * this to skip header rows on click.
	 */
	public ArrayList<Integer> getHeaderList(){
		// Returns the adapter's own list, so later rebuilds and lazy header additions show up in
		// the caller's reference.
		return list;
	}

}
