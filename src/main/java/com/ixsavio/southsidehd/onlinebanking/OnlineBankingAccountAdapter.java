/*
 * Adapts a list of account items for a list widget, drawing each row from onlinebankingrow either
 * as a section header or as an account entry. Header positions are found lazily in getView through
 * OnlineBankingTransactionAdapter.isFirstOfSection and kept in list, which both the drawing code
 * and the row click listeners consult. Tapping an account row starts OnLineBankingAccountsDetails
 * or OnLineBankingTransaction and passes the item's Key.
 */
package com.ixsavio.southsidehd.onlinebanking;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;

import java.util.ArrayList;

public class OnlineBankingAccountAdapter extends BaseAdapter {

	private static final String TAG = "OnlineBankingAccounts Adapter";
	private Activity activity;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<OnlineBankingAccountsItem> data;
	private SharedPreferences applicationPreferences;
	/**
	 * Header positions, added only as getView reaches them, so a position counts as a header only
	 * once it has been drawn.
	 */
	private ArrayList<Integer> list;
	private ArrayList<String> sectionName;
	/**
	 * Holds the row view that getView most recently returned.
	 */
	View vi;

	public OnlineBankingAccountAdapter(Activity dealList, ArrayList<OnlineBankingAccountsItem> data) {
		this.activity = dealList;
		this.data = data;

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());

		list = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		vi = convertView;
		ViewHolder holder;

		// On first use, inflates the row and caches its child views in a ViewHolder; a recycled
		// convertView reuses the holder stored in its tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.onlinebankingrow, null);

			holder = new ViewHolder();

			holder.txtTitle = (TextView) vi.findViewById(R.id.txtOLBRowTypeTitle);
			holder.txtSubtitle = (TextView) vi.findViewById(R.id.txtOLBRowSubTitle1);
			holder.txtSubtitle2 = (TextView) vi.findViewById(R.id.txtOLBRowSubtitle2);
			holder.txtRightLabel1 = (TextView) vi.findViewById(R.id.txtOLBRowRightLable1);
			holder.txtRightValue1 = (TextView) vi.findViewById(R.id.txtOLBRowRightValue1);

			holder.txtRightLable2 = (TextView) vi.findViewById(R.id.txtOLBRowRightLable2);
			holder.txtRightValue2 = (TextView) vi.findViewById(R.id.txtOLBRowRightValue2);

			holder.imgArrow = (ImageView) vi.findViewById(R.id.imgOLBRowImage);
			holder.layoutMain = (LinearLayout) vi.findViewById(R.id.layoutOLBRowTypeMain);
			holder.layoutRightValue = (LinearLayout) vi.findViewById(R.id.layoutOLBMenuInflateRightValue);
			holder.separator = (LinearLayout) vi.findViewById(R.id.layoutOLBMenuInflateSeparator);

			vi.setTag(holder);
		}
		else {

			holder = (ViewHolder)vi.getTag();
		}

		// The list check means each header position is recorded once, so redrawing a header adds
		// no duplicate.
		if (OnlineBankingTransactionAdapter.isFirstOfSection(data, position) && !list.contains(position)) {

			if (!list.contains(position)) {
				list.add(position);
			}

			sectionName.add(data.get(position).SectionName);
		}

		// The arrow shows only when HasDetail is exactly "1".
		if (data.get(position).HasDetail.equals("1")) {

			holder.imgArrow.setVisibility(View.VISIBLE);
		}
		else {

			holder.imgArrow.setVisibility(View.GONE);
		}

		// A header row drops any click listener left over from a recycled row, so taps on headers
		// do nothing.
		if (list.contains(position)) {

			holder.layoutMain.setOnClickListener(null);
			holder.layoutRightValue.setVisibility(View.GONE);

			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layoutMain.setBackgroundColor(colorcode);
			
			holder.txtTitle.setText(data.get(position).SectionName);
			holder.txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		}
		else {

			// A recycled view may come from a header row, so visibility and text color are reset
			// for account rows.
			holder.layoutRightValue.setVisibility(View.VISIBLE);

			holder.txtTitle.setTextColor(Color.BLACK);
			holder.txtTitle.setText(data.get(position).Title);

			holder.txtSubtitle.setText(data.get(position).SubTitle1);
			holder.txtRightValue1.setText(data.get(position).RightValue1);

			holder.txtRightValue2.setText(data.get(position).RightValue2);
			holder.txtRightLable2.setText(data.get(position).RightLable2);

			holder.txtRightLabel1.setText(data.get(position).RightLable1);

			holder.txtSubtitle2.setVisibility(View.GONE);
			
			// The position goes into the tag because the listener reads it back from the clicked
			// view.
			holder.layoutMain.setTag(position);
			holder.layoutMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					int vTag = (Integer) view.getTag();

					if (!list.contains(vTag)) {

						// A ShowAccountDetail of "1" (ignoring case) opens the details screen, and
						// any other value opens the transactions screen. Both receive the item's
						// Key under "Key".
						if (data.get(vTag).ShowAccountDetail
								.equalsIgnoreCase("1")) {

							Bundle bundle = new Bundle();
							bundle.putString("Key", data.get(vTag).Key);

							Intent intent = new Intent(activity, OnLineBankingAccountsDetails.class);
							intent.putExtras(bundle);

							activity.startActivity(intent);

						} else {

							Bundle bundle = new Bundle();
							bundle.putString("Key", data.get(vTag).Key);

							Intent intent = new Intent(activity, OnLineBankingTransaction.class);
							intent.putExtras(bundle);

							activity.startActivity(intent);
						}
					}
				}
			});
		}
		
		return vi;
	}

	/**
	 * Caches the row's child views so that recycled rows skip repeated findViewById lookups.
	 */
	public static class ViewHolder {

		public LinearLayout separator;

		public TextView txtSubtitle;
		public TextView txtSubtitle2;
		public TextView txtRightLabel1;
		public TextView txtRightValue1;
		public TextView txtRightLable2;
		public TextView txtRightValue2;
		public ImageView imgArrow;
		public LinearLayout layoutRight;
		public LinearLayout layoutRightValue;
		public LinearLayout layoutMain;
		public TextView txtTitle;
	}
}
