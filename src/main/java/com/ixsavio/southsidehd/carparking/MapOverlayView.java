package com.ixsavio.southsidehd.carparking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.R;

/**
 * View shown in a balloon for drage purpose
 */
public class MapOverlayView extends FrameLayout {

	/**
	 * Text view for showing the item title
	 */
	private TextView txtName;
	/**
	 * Linear layout for display balloon layout
	 */
	private LinearLayout layout;
	
	/**
	 * Constructor to create instance of this class and manipulate actions 
	 * @param context
	 * @param balloonBottomOffset
	 */
	public MapOverlayView( final Context context, int balloonBottomOffset, String srcLat,String srcLng,String detLat,String detLng )
	{
		super(context);
		this.context = context;
		this.srcLat = srcLat;
		this.srcLng = srcLng;
		this.detLat = detLat;
		this.detLng = detLng;
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The fixed 210 px left padding shifts the balloon sideways; the bottom offset lifts it
		// above the marker.
		setPadding( 210, 0, 0, balloonBottomOffset );
		layout = new LinearLayout( context );
		layout.setVisibility( View.VISIBLE );
		builder = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflating with layout as parent attaches the content directly to it, so vl is that
		// parent layout.
		View vl = layoutInflater.inflate( R.layout.carmapoverlay, layout );
		txtName = (TextView) vl.findViewById(R.id.txtDrageInformation);
		LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		params.gravity = Gravity.NO_GRAVITY;
		addView( layout, params );
		
		vl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
               Intent intent = new Intent(Intent.ACTION_VIEW, 
                       Uri.parse("http://maps.google.com/maps?saddr="+MapOverlayView.this.srcLat+","+MapOverlayView.this.srcLng+"&daddr="+MapOverlayView.this.detLat+","+MapOverlayView.this.detLng));
               context.startActivity(intent);
			}
		});
	}
	/**
	 * Set the information data of item. 
	 * @param item - data from this destination of drage
	 */
	public void setData( OverlayItem item)
	{
		layout.setVisibility(VISIBLE);
		// An item without a title hides the text view instead of showing empty text.
		if (item.getTitle() != null)
		{
			txtName.setVisibility(VISIBLE);
			txtName.setText( item.getTitle() );
		}
		else
		{
			txtName.setVisibility( GONE );
		}
	}
	/**
	 * Alert dialog builder
	 */
	AlertDialog.Builder builder;
	private Context context;
	SharedPreferences applicationPreferences;
	private String srcLat,srcLng,detLat,detLng;
	/**
	 * Display the general message according to screen it will display
	 * @param message
	 */
	public void displayMessage(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
