package com.ixsavio.southsidehd.onlinebanking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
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

public class OnlineBankingTransactionDetailAdapter extends BaseAdapter {
	
	private ArrayList<OnlineBankingAccountsItem> data;

	/*---Context variables to initialize activity---*/
	private Activity activity;
	private static LayoutInflater inflater = null;

	/*---SharedPrefrences To Read Preferences Settings---*/
	private SharedPreferences applicationPreferences;

	/*---Positions Of Section Header Rows----*/
	private ArrayList<Integer> list;

	/*---Section Header Names--*/
	private ArrayList<String> sectionName;

	/*---Tag For Logs---*/
	private static final String TAG = "OnlineBankingTransactionDetail Adapter";

	/*---Constructor For Initialize Variables---*/
	public OnlineBankingTransactionDetailAdapter(Activity activity, ArrayList<OnlineBankingAccountsItem> accountData) {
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
		return data.size();
	}

	/*---Method Return the Position ---*/
	public Object getItem(int pos) {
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
			vi = inflater.inflate(R.layout.onlinebankingrowtype, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) vi
					.findViewById(R.id.txtOLBRowTypeImageTitle);
			holder.checkImage = (ImageView) vi
					.findViewById(R.id.imgOLBRowTypeImage);
			holder.imgArrow = (ImageView) vi
					.findViewById(R.id.imgOLBRowTypeArrowImage);
			holder.separator = (LinearLayout) vi
					.findViewById(R.id.layoutOLBRowTypeSeparator);
			holder.layoutMain = (LinearLayout) vi
					.findViewById(R.id.layoutOLBRowTypeImageMain);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Headers are detected the same way as in the other adapters: the first row in the data for each
		// SectionName becomes a header, and the lists are never cleared.
		if (OnlineBankingTransactionAdapter.isFirstOfSection(data, position)) {
			if (!list.contains(position)) {
				list.add(position);
			}
			if (!sectionName.contains(data.get(position).SectionName)) {
				sectionName.add(data.get(position).SectionName);
			}
		}
		
		// The arrow is always hidden in this list.
		holder.imgArrow.setVisibility(View.GONE);
		holder.layoutMain.setOnClickListener(null);
		holder.layoutMain.setTag(null);
		if (list.contains(position)) {
			// "EvenRow" must hold a colour string that Color.parseColor accepts.
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layoutMain.setBackgroundColor(colorcode);
			holder.txtTitle.setText(data.get(position).SectionName);
			holder.checkImage.setVisibility(View.GONE);
		} else {
			holder.txtTitle.setText(data.get(position).Title);
			holder.layoutMain.setBackgroundColor(Color.WHITE);
			holder.txtTitle.setVisibility(View.VISIBLE);
			// The image is hidden by default and shown only for RowType "3", so recycled rows do
			// not keep an old check image.
			holder.checkImage.setVisibility(View.GONE);
			// Only rows of type "3" are clickable and carry an image. Other rows have any
			// listener cleared above.
			if(data.get(position).RowType.equalsIgnoreCase("3")){				
				holder.checkImage.setVisibility(View.VISIBLE);
				//Base 64 conversion
				byte[] imageBytes = Base64.decode(data.get(position).Image, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				    
				//Set Check Image to ImageView
				holder.checkImage.setImageBitmap(bitmap);
				holder.layoutMain.setTag(position);
				holder.layoutMain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int ind = (Integer)v.getTag();
						if(!list.contains(ind)){
							Bundle b = new Bundle();
							// The full Base64 string is passed through the Intent extras, so very
							// large images can exceed the size limit on Intent data.
							b.putString("Image", data.get(ind).Image);
							Intent i = new Intent(activity, OnlineBankingCheckFullImage.class);
							i.putExtras(b);
							activity.startActivity(i);
						}
					}
				});
			}
		}
		return vi;
	}

	/*---Static Class Holding Reference To Layout Objects. Used To Avoid Repetative Calls To FindViewBY---*/
	public static class ViewHolder {
		public TextView txtTitle;
		public ImageView imgArrow;
		public ImageView checkImage;
		public LinearLayout layoutMain;
		public LinearLayout separator;
	}

}
