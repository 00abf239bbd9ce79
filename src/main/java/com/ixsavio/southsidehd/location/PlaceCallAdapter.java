/*
 * Binds an array of contact items to list rows and turns a tap on a row into a dial or email
 * action. Each row is coloured from shared preferences, alternating by position, and shows a call
 * icon or an email icon depending on whether the item's ContactType is "0". A tap reads the row
 * index from the row's tag. When the device supports that kind of contact, the tap opens a
 * confirmation dialog through showAlert. The dialog's OK button either starts the prepared dial
 * intent or calls sendEmail for that index.
 */
package com.ixsavio.southsidehd.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.CallItem;

public class PlaceCallAdapter extends BaseAdapter {

	private Activity activity;
	CallItem[] callData;
	private String type="";
	/**
	 * Static, so every adapter instance shares it, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater=null;
	private SharedPreferences applicationPreferences;	
	 View view;
	 private static final String TAG = "PlaceCall Adapter";
	public PlaceCallAdapter(Activity context,CallItem[] callItems,String type) {
		activity=context;
		this.callData=callItems;
		this.type=type;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences =PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public int getCount() {
		// callData must be non-null. The row count equals the array length.
		return callData.length;
	}

	/**
	 * Returns the position itself rather than the CallItem, so code that needs the data must index
	 * callData.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		view=convertView;
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its child views are looked up
		// once and cached in a ViewHolder stored as the row's tag, so recycled rows skip
		// findViewById.
		if(convertView==null){
			view = inflater.inflate(R.layout.callinflator, null);
			holder=new ViewHolder();
			holder.txtName=(TextView)view.findViewById(R.id.txtPlaceCallName);
			holder.txtNumber=(TextView)view.findViewById(R.id.txtPlaceCallNumber);
			holder.layout=(LinearLayout)view.findViewById(R.id.llPlaceCallInflate);
			holder.separator=(LinearLayout)view.findViewById(R.id.layoutCallInflatorSeparator);
			holder.img=(ImageView)view.findViewById(R.id.imgCallInfateImage);
			holder.moreArrow=(ImageView)view.findViewById(R.id.imageViewBlueArrow);
			holder.layoutCallImage=(LinearLayout)view.findViewById(R.id.layoutCallImage);

			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}

		holder.separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
		// Positions 0, 2, 4 and so on use EvenRow, and the others use OddRow.
		if (position % 2 == 0) {
			int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		} else {
			int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
			holder.layout.setBackgroundColor(colorcode);
		}


		// The position is stored on the tappable layout, so the click listener reads the index of
		// the item currently bound to this recycled row.
		holder.layout.setTag(position);
		holder.layoutCallImage.setVisibility(LinearLayout.VISIBLE);
		// ContactType "0" is a phone contact. Any other value is treated as email, so Email must
		// then be non-null.
		if(callData[position].ContactType.equalsIgnoreCase("0")){
			holder.img.setImageResource(R.drawable.call_icon);
			holder.txtNumber.setText(callData[position].CallNumber);
			// The more-arrow is hidden when the device reports that it cannot place calls.
			if(!Util.checkForPhone(activity.getApplicationContext()))
				holder.moreArrow.setVisibility(ImageView.INVISIBLE);	
		}else {
			holder.img.setImageResource(R.drawable.email_icon);
			holder.txtNumber.setText(callData[position].Email.toString());
			if(!Util.checkForEMail(activity.getApplicationContext()))
				holder.moreArrow.setVisibility(ImageView.INVISIBLE);
		}


		holder.layout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				int ind = (Integer) v.getTag();
				// The tel: URI is built for every tap but only used in the phone branch.
				String number = "tel:"+callData[ind].CallNumber;
				if(callData[ind].ContactType.equalsIgnoreCase("0")){
					if(Util.checkForPhone(activity.getApplicationContext())){
						// Define the Intent for opening the dialer
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
						// -1 is passed because the index is only read when no intent is given.
						showAlert(callIntent,-1);	 
					}else{
						Util.logMessage(false, TAG,"phone not supported");
					}
				}else{
					if(Util.checkForEMail(activity.getApplicationContext())){						
						showAlert(null, ind);
					}
				}
			}
		});

		holder.txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		holder.txtNumber.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		holder.txtName.setText(callData[position].CallName);
		return view;
	}
	public static class ViewHolder {
		public TextView txtName,txtNumber;
		public LinearLayout layout;
		public ImageView img;
		public ImageView moreArrow;
		public LinearLayout separator;
		public LinearLayout layoutCallImage;
	}

	/**
	 * Opens a chooser for a plain-text send to the item's email address. The subject has the
	 * AppName preference appended and the body is empty. If no app can handle it, the exception is
	 * caught and nothing happens.
	 */
	private void sendEmail(int ind) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { callData[ind].Email.toString()});		
		intent.putExtra(Intent.EXTRA_SUBJECT, "Email from mobile app. "+applicationPreferences.getString("AppName", ""));
		intent.putExtra(Intent.EXTRA_TEXT, "");

		try {
			activity.startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Asks for confirmation before leaving the app. A non-null intent is started on OK; a null
	 * intent means email, so sendEmail runs with the given index. The dialog is dismissed after
	 * either action.
	 */
	private void showAlert(final Intent callIntent,final int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Alert!");
		builder.setMessage("You are now leaving the app. Click OK to proceed.");
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(callIntent!=null){
					try {
						activity.startActivity(callIntent);
					} catch (ActivityNotFoundException e) {
					}
				}else{
					sendEmail(id);	
				}
				dialog.dismiss();	
			}
		});
		builder.show();
	}	
}
