/*
 * Renders an account's transactions into onlinebankingrow views: the first row of each SectionName
 * is a colored header, other rows show a title, a centered RightLable1 value and two subtitles.
 * Tapping a non-header row starts OnLineBankingTransactionDetail with the account key given to the
 * constructor and that row's Key. The static isFirstOfSection, which decides headers here and is
 * also called by the account detail and transaction detail adapters, compares a row's SectionName
 * with every earlier row's. Views are recycled through a ViewHolder stored in each row's tag, so
 * each branch of getView sets every state the other branch may have changed.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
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

public class OnlineBankingTransactionAdapter extends BaseAdapter {
	
	private ArrayList<OnlineBankingAccountsItem> data;

	/*---Context variables to initialize activity---*/
	private Activity activity;
	/**
	 * Static and shared by all instances; each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;

	/*---SharedPrefrences To Read Preferences Settings---*/
	private SharedPreferences applicationPreferences;

	/*---Positions Of Section Header Rows----*/
	private ArrayList<Integer> list;

	/*---Section Header Names--*/
	private ArrayList<String> sectionName;

	/*---Tag For Logs---*/
	private static final String TAG = "OnlineBankingTransaction Adapter";
	/*--- Account Key Passed To Transaction Detail ---*/
	private String key ="";

	/*---Constructor For Initialize Variables---*/
	public OnlineBankingTransactionAdapter(Activity activity, ArrayList<OnlineBankingAccountsItem> accountData, String key) {
		this.activity = activity;
		this.data = accountData;
		// Passed on unchanged as "AccountKey" to every transaction detail screen opened from this
		// list.
		this.key = key;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());

		list = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();
	}

	/*---Method Return the size of list ---*/
	public int getCount() {
		return data.size();
	}

	/*---Method Return the Position ---*/
	public Object getItem(int pos) {
		// Returns the boxed position rather than the item.
		return pos;
	}

	/*---Method Return Item Id ---*/
	public long getItemId(int pos) {
		return pos;
	}

	View vi;

	/*---Method Return the Row View---*/
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.onlinebankingrow, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) vi
					.findViewById(R.id.txtOLBRowTypeTitle);
			holder.txtSubtitle = (TextView) vi
					.findViewById(R.id.txtOLBRowSubTitle1);
			holder.txtSubtitle2 = (TextView) vi
					.findViewById(R.id.txtOLBRowSubtitle2);
			holder.txtRightLabel1 = (TextView) vi
					.findViewById(R.id.txtOLBRowRightLable1);
			holder.txtRightValue1 = (TextView) vi
					.findViewById(R.id.txtOLBRowRightValue1);
			holder.txtRightLable2 = (TextView) vi
					.findViewById(R.id.txtOLBRowRightLable2);
			holder.txtRightValue2 = (TextView) vi
					.findViewById(R.id.txtOLBRowRightValue2);
			holder.txtTitleValue = (TextView) vi
					.findViewById(R.id.txtOLBRowTypeTitleValue);
			holder.imgArrow = (ImageView) vi
					.findViewById(R.id.imgOLBRowImage);
			holder.layoutMain = (LinearLayout) vi
					.findViewById(R.id.layoutOLBRowTypeMain);
			holder.layoutRightValue = (LinearLayout) vi
					.findViewById(R.id.layoutOLBMenuInflateRightValue);
			holder.layoutTitleValue = (LinearLayout) vi
					.findViewById(R.id.layoutOLBRowTitleValue);
			holder.separator = (LinearLayout) vi
					.findViewById(R.id.layoutOLBMenuInflateSeparator);
			// Only this adapter's holder looks up layoutRight; non-header rows always hide it.
			holder.layoutRight = (LinearLayout) vi
					.findViewById(R.id.layoutOLBRowRightValue);
			
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The lists record the first row drawn with each new SectionName and are never reset;
		// whether a row is a header is decided from the data order.
		if (!sectionName.contains(data.get(position).SectionName)) {
			if (!list.contains(position)) {
				list.add(position);
			}
			sectionName.add(data.get(position).SectionName);
		}
		// Arrow is visible only when HasDetail equals "1".
		if(data.get(position).HasDetail.equals("1")){
			holder.imgArrow.setVisibility(View.VISIBLE);
		}
		else{
			holder.imgArrow.setVisibility(View.GONE);
		}
		// Here the header test comes straight from the data order, not from the list field.
		if (isFirstOfSection(data, position)) {
			// A recycled view may still carry a transaction row's listener, so headers drop it to
			// stay unclickable.
			holder.layoutMain.setOnClickListener(null);
			holder.layoutRightValue.setVisibility(View.GONE);
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layoutMain.setBackgroundColor(colorcode);
			holder.txtTitle.setText(data.get(position).SectionName);
			holder.txtTitle.setTextColor(Color
					.parseColor(applicationPreferences.getString("GlobalText",
							"")));
			holder.txtTitleValue.setVisibility(View.GONE);			
		} else {
			holder.layoutMain.setBackgroundColor(Color.WHITE);
			holder.layoutRightValue.setVisibility(View.VISIBLE);
			holder.txtTitle.setTextColor(Color.BLACK);
			holder.layoutTitleValue.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.GONE);
			holder.txtTitleValue.setVisibility(View.VISIBLE);			
			holder.txtTitle.setText(data.get(position).Title);
			holder.txtTitleValue.setText(data.get(position).RightLable1);	
			holder.txtTitleValue.setGravity(Gravity.CENTER);
			holder.txtSubtitle.setText(data.get(position).SubTitle1);
			holder.txtSubtitle2.setText(data.get(position).SubTitle2);			
			holder.txtRightValue1.setVisibility(View.GONE);				
			holder.txtRightLabel1.setVisibility(View.GONE);
			holder.txtRightValue2.setVisibility(View.GONE);
			holder.txtRightLable2.setVisibility(View.GONE);
			// An empty RightLable1Color skips the call; a non-empty value must be a string
			// Color.parseColor accepts.
			if (!data.get(position).RightLable1Color.equalsIgnoreCase("")) {
				int colorcode = Color.parseColor(data.get(position).RightLable1Color);
				holder.txtTitleValue.setTextColor(colorcode);
			}
			// Bold is applied only when RightValue1Bold is "1", case-insensitive.
			if (data.get(position).RightValue1Bold.equalsIgnoreCase("1")) {
				holder.txtTitleValue.setTypeface(null, Typeface.BOLD);
			}
			// The position is stored on the view, and the listener reads it back at click time, so
			// it uses the row currently bound to that view.
			holder.layoutMain.setTag(position);
			holder.layoutMain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ind = (Integer)v.getTag();
					// Rechecks that the tapped row is not a header before opening the detail
					// screen.
					if(!isFirstOfSection(data, ind)){
						Bundle b = new Bundle();
						b.putString("AccountKey", key);
						b.putString("Key", data.get(ind).Key);
						Intent i = new Intent(activity, OnLineBankingTransactionDetail.class);
						i.putExtras(b);
						activity.startActivity(i);
					}
				}
			});
		}
		return vi;
	}

	/*---Returns True When No Earlier Row Has The Same SectionName---*/
	static boolean isFirstOfSection(ArrayList<OnlineBankingAccountsItem> data, int position) {
		String name = data.get(position).SectionName;
		for (int i = 0; i < position; i++) {
			String other = data.get(i).SectionName;
			if (name == null ? other == null : name.equals(other)) {
				return false;
			}
		}
		return true;
	}

	/*---Static Class Holding Reference To Layout Objects. Used To Avoid Repetative Calls To FindViewBY---*/
	public static class ViewHolder {
		public TextView txtTitle;
		public TextView txtSubtitle;
		public TextView txtSubtitle2;
		public TextView txtRightLabel1;
		public TextView txtRightValue1;
		public TextView txtRightLable2;
		public TextView txtRightValue2;
		public TextView txtTitleValue;
		public ImageView imgArrow;
		public LinearLayout layoutMain;
		public LinearLayout layoutRightValue;
		public LinearLayout layoutTitleValue;
		public LinearLayout separator;
		public LinearLayout layoutRight;
	}

}
