/*
 * Renders a list of OnlineBankingAccountsItem rows into the onlinebankingrow layout, turning the
 * first row of each SectionName into a colored header and every other row into a title with a
 * right-hand value. getView takes a recycled or new row, caches its child views in a ViewHolder
 * kept in the row's tag, records header positions in list and sectionName, and then styles the
 * row. Header detection is delegated to the static
 * OnlineBankingTransactionAdapter.isFirstOfSection, so this adapter and the transaction adapter
 * split sections by the same rule. Header colors are read as color strings from the default
 * SharedPreferences.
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

public class OnlineBankingAccountDetailAdapter extends BaseAdapter {
	
	/**
	 * Rows to display; headers are ordinary entries of this list, so getCount includes them.
	 */
	private ArrayList<OnlineBankingAccountsItem> data;

	/*---Context variables to initialize activity---*/
	private Activity activity;
	/**
	 * Static, so it is shared by every instance, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;

	/*---SharedPrefrences To Read Preferences Settings---*/
	private SharedPreferences applicationPreferences;

	/*---Positions Of Section Header Rows----*/
	private ArrayList<Integer> list;

	/*---Section Header Names--*/
	private ArrayList<String> sectionName;

	/*---Tag For Logs---*/
	private static final String TAG = "OnlineBankingAccounts Adapter";

	/*---Constructor For Initialize Variables---*/
	public OnlineBankingAccountDetailAdapter(Activity activity, ArrayList<OnlineBankingAccountsItem> accountData) {
		this.activity = activity;
		this.data = accountData;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());

		list = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();
	}

	/*---Method Return the size of list ---*/
	public int getCount() {
		// For example, two sections of three rows each give 6: header rows are counted, not added
		// on top.
		return data.size();
	}

	/*---Method Return the Position ---*/
	public Object getItem(int pos) {
		// Returns the position boxed as an Integer, not the OnlineBankingAccountsItem at that
		// position.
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
			// Inflated with no parent, so the inflated root's layout params are not applied.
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
			
			// Storing the holder in the tag lets a recycled row skip every findViewById lookup
			// above.
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// A row becomes a section header when no earlier row in the data has its SectionName, so
		// the first row of each section is the header whatever order rows are drawn in. The
		// lists are never cleared, so a new data set with repeated names gets no new headers.
		if (OnlineBankingTransactionAdapter.isFirstOfSection(data, position) && !list.contains(position)) {
			if (!list.contains(position)) {
				list.add(position);
			}
			sectionName.add(data.get(position).SectionName);
		}		
		// The arrow shows only when HasDetail is exactly "1"; any other value hides it.
		if(data.get(position).HasDetail.equals("1")){
			holder.imgArrow.setVisibility(View.VISIBLE);
		}
		else{
			holder.imgArrow.setVisibility(View.GONE);
		}
		// A position enters list and is never removed, so once a row is treated as a header it
		// stays a header for the adapter's lifetime.
		if (list.contains(position)) {
			holder.layoutRightValue.setVisibility(View.GONE);
			// EvenRow and GlobalText must hold strings Color.parseColor accepts, such as
			// "#RRGGBB"; it throws IllegalArgumentException on any other string.
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layoutMain.setBackgroundColor(colorcode);
			holder.txtTitle.setText(data.get(position).SectionName);
			holder.txtTitleValue.setVisibility(View.GONE);
			holder.txtTitle.setTextColor(Color
					.parseColor(applicationPreferences.getString("GlobalText",
							"")));
		} else {
			// Recycled views may come from a header row that hid these views, so every non-header
			// row makes them visible again before binding.
			holder.layoutRightValue.setVisibility(View.VISIBLE);
			holder.txtTitle.setTextColor(Color.BLACK);
			holder.layoutMain.setBackgroundColor(Color.WHITE);
			holder.txtTitleValue.setVisibility(View.VISIBLE);
			holder.txtSubtitle2.setVisibility(View.GONE);
			holder.layoutTitleValue.setVisibility(View.VISIBLE);
			
			// RowType "2" (any case) also shows RightValue2, placed in txtRightValue1; every other
			// type shows only Title and RightValue1.
			if (data.get(position).RowType.equalsIgnoreCase("2")) {
				holder.txtTitle.setText(data.get(position).Title);
				holder.txtTitleValue.setText(data.get(position).RightValue1);
				holder.txtRightValue1.setText(data.get(position).RightValue2);
				holder.txtRightValue1.setVisibility(View.VISIBLE);
				holder.txtRightValue2.setVisibility(View.GONE);
				holder.txtSubtitle.setVisibility(View.GONE);
				holder.txtRightLable2.setVisibility(View.GONE);
				holder.txtRightLabel1.setVisibility(View.GONE);
				holder.txtSubtitle2.setVisibility(View.GONE);
			}
			else {
				holder.txtTitle.setText(data.get(position).Title);
				holder.txtTitleValue.setText(data.get(position).RightValue1);
				holder.txtRightValue1.setVisibility(View.GONE);
				holder.txtRightValue2.setVisibility(View.GONE);
				holder.txtSubtitle.setVisibility(View.GONE);
				holder.txtRightLable2.setVisibility(View.GONE);
				holder.txtRightLabel1.setVisibility(View.GONE);
				holder.txtSubtitle2.setVisibility(View.GONE);
			}
		}
		return vi;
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
	}

}
