/*
 * Binds deposit records to list rows for the review screen, using alternating row colors and text
 * colors read from preferences. Each row shows a status icon, the check number and account
 * nickname, the submission date and the amount. Rows reuse their child views through a Holder kept
 * in the view's tag. Tapping a row opens RDCReviewDetailsScreen for that record's transaction id
 * and passes the isRDCFromTabs flag along. The row count is fixed when the adapter is built, so a
 * changed list needs a new adapter.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Context;
import android.content.Intent;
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
import com.ixsavio.southsidehd.model.RDCReviewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RDCReviewScreenAdapter extends BaseAdapter {
	public RDCReviewScreenAdapter(Context context,
			ArrayList<RDCReviewModel> reviewItemsList, boolean isRDCFromTabs) {
		this.context = context;
		this.reviewItemsList = reviewItemsList;
		this.isRDCFromTabs = isRDCFromTabs;
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list counts as empty, so getCount returns 0 and no row is ever requested.
		size = this.reviewItemsList == null ? 0 : this.reviewItemsList.size();
		// The pattern prints at least two and at most four decimals with no grouping, so 0.05
		// prints "0.05", 1000 prints "1000.00" and 12.3456 prints "12.3456".
		decimalFormat =  new DecimalFormat ("###0.00##");
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return size;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a record; rows read reviewItemsList directly
		// instead.
		return position;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		customView = convertView;
		Holder holder;
		// A new row is inflated and its child views are looked up once and stored in a Holder on
		// the tag. A recycled row takes that Holder back from its tag.
		if (customView == null) {
			holder = new Holder();
			customView = inflater.inflate(R.layout.rdcreviewscreeninflater, null);
			holder.tvRDCReviewInflaterAmount = (TextView) customView.findViewById(R.id.tvRDCReviewInflaterAmount);
			holder.tvRDCReviewInflaterSubmittedDate = (TextView) customView.findViewById(R.id.tvRDCReviewInflaterSubmittedDate);
			holder.tvRDCReviewInflaterCheckNoAndNickName = (TextView) customView.findViewById(R.id.tvRDCReviewInflaterCheckNoAndNickName);
			holder.llRDCReviewInflaterMainLayout = (LinearLayout) customView.findViewById(R.id.llRDCReviewInflaterMainLayout);
			holder.ivRDCReviewInflaterStatus = (ImageView) customView.findViewById(R.id.ivRDCReviewInflaterStatus);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}
//		1 = Approved, 2 = Rejected, 3 = Submitted or pending
		if (reviewItemsList.get(position).getStatus().toString().trim().equals("3")) {
			holder.ivRDCReviewInflaterStatus.setImageResource(R.drawable.pending);
		} else if (reviewItemsList.get(position).getStatus().toString().trim().equals("1")) {
			holder.ivRDCReviewInflaterStatus.setImageResource(R.drawable.approved);
		} else {
			// Any status other than "3" or "1" shows the reject icon.
			holder.ivRDCReviewInflaterStatus.setImageResource(R.drawable.reject);
		}
		// Even positions (0, 2, and so on) use EvenRow and odd ones use OddRow. The color is set
		// on every bind because a recycled row may still carry the other color.
		if (position % 2 == 0) {
			holder.llRDCReviewInflaterMainLayout
					.setBackgroundColor(Color
							.parseColor(applicationPreferences.getString(
									"EvenRow", "")));
		} else {
			holder.llRDCReviewInflaterMainLayout
			.setBackgroundColor(Color
					.parseColor(applicationPreferences.getString(
							"OddRow", "")));
		}
		holder.tvRDCReviewInflaterAmount
		.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText",
						"")));
		holder.tvRDCReviewInflaterCheckNoAndNickName
		.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText",
						"")));
		holder.tvRDCReviewInflaterSubmittedDate
		.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText",
						"")));
		holder.tvRDCReviewInflaterCheckNoAndNickName.setText("Check:"
				+ reviewItemsList.get(position).getCheckNumber() + " - "
				+ reviewItemsList.get(position).getAccountNickName());
		holder.tvRDCReviewInflaterSubmittedDate.setText(reviewItemsList
				.get(position).getSubmittedDate());
		// The amount arrives as whole cents in text, so "12345" becomes 12345 and then 123.45
		// after division by 100, shown as the currency prefix followed by "123.45". Text that is
		// not an integer makes parseInt throw.
		int amountInCents = Integer.parseInt(reviewItemsList
				.get(position).getEnteredAmountInCents().toString().trim());
		double amountInDollors = (double) amountInCents/100;
		holder.tvRDCReviewInflaterAmount.setText(applicationPreferences.getString("currencyprefix", "") + decimalFormat.format(amountInDollors));
		// The click handler reads the position back from this tag, so a recycled row opens the
		// record it currently shows, not the one it was first built for.
		holder.llRDCReviewInflaterMainLayout.setTag(position);
		holder.llRDCReviewInflaterMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString().trim());
				Intent i = new Intent (context, RDCReviewDetailsScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("transactionId", reviewItemsList.get(index).getTransactionId());
				context.startActivity(i);
			}
		});
		return customView;
	}

	private class Holder {
	private TextView tvRDCReviewInflaterAmount;
	private TextView tvRDCReviewInflaterSubmittedDate;
	private TextView tvRDCReviewInflaterCheckNoAndNickName;
	private LinearLayout llRDCReviewInflaterMainLayout;
	private ImageView ivRDCReviewInflaterStatus;
	}
	private View customView;
	private Context context;
	private ArrayList<RDCReviewModel> reviewItemsList;
	private SharedPreferences applicationPreferences;
	private LayoutInflater inflater;
	private int size;
	private boolean isRDCFromTabs = false;
	private DecimalFormat decimalFormat;
}
