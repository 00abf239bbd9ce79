/*
 * Shows one inventory vehicle's details in two switchable panes: the long description rendered as
 * HTML in a WebView, and a bulleted list of the non-empty specification fields rendered in a
 * TextView. onCreate reads the vehicle sent by the previous screen and fills both panes through
 * setUpViews. It then opens on the description pane. onClick swaps which pane is visible and which
 * tab button carries the selected background, then setButtonPadding restores the padding that a
 * background change discards.
 */
package com.ixsavio.southsidehd.inventory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.InventoryVehicleDetailsItem;
import com.ixsavio.southsidehd.model.InventoryVehicleItemDetailsOptions;

public class InventoryVehicleMore extends BaseActivity implements View.OnClickListener{
	/**
	 * Container holding the TextView that setUpViews fills with the specification list.
	 */
	private LinearLayout llInventoryVehicleMoreOptionsInflateLayout;
	private WebView wvInventoryVehicleMoreDescription;
	private LinearLayout llInventoryVehicleMoreOptionsLayout;
	private LinearLayout llInventoryVehicleMoreDescriptionLayout;
	private Button btnInventoryVehicleMoreDescription;
	private Button btnInventoryVehicleMoreOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryvehiclemore);
		// Adds the inherited ivScreenCapture view on top of the layout; it must come after
		// setContentView, which would otherwise replace it.
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		//Get the view's from the layout
		wvInventoryVehicleMoreDescription= (WebView)findViewById(R.id.wvInventoryVehicleMoreDescription);
		llInventoryVehicleMoreOptionsInflateLayout=(LinearLayout)findViewById(R.id.llInventoryVehicleMoreOptionsInflateLayout);
		llInventoryVehicleMoreOptionsLayout=(LinearLayout)findViewById(R.id.llInventoryVehicleMoreOptionsLayout);
		llInventoryVehicleMoreDescriptionLayout=(LinearLayout)findViewById(R.id.llInventoryVehicleMoreDescriptionLayout);
		btnInventoryVehicleMoreDescription=(Button)findViewById(R.id.btnInventoryVehicleMoreDescription);
		btnInventoryVehicleMoreOptions=(Button)findViewById(R.id.btnInventoryVehicleMoreOptions);
		
		btnInventoryVehicleMoreDescription.setOnClickListener(this);
		btnInventoryVehicleMoreOptions.setOnClickListener(this);
		
		//Get the data from the previous activity
		Intent intent=getIntent();
		// The vehicle arrives as a Serializable extra under "vehicleDetailsItem"; without it
		// neither pane is filled, but the description pane is still selected below.
		if(intent.hasExtra("vehicleDetailsItem")){
			InventoryVehicleDetailsItem detailsItem=(InventoryVehicleDetailsItem)intent.getSerializableExtra("vehicleDetailsItem");
			setUpViews(detailsItem);
		}
		// The screen starts on the description pane; the options pane is GONE, so it takes no
		// space until its tab is tapped.
		llInventoryVehicleMoreDescriptionLayout.setVisibility(View.VISIBLE);
		llInventoryVehicleMoreOptionsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if(view==btnInventoryVehicleMoreDescription){
			llInventoryVehicleMoreDescriptionLayout.setVisibility(View.VISIBLE);
			llInventoryVehicleMoreOptionsLayout.setVisibility(View.GONE);
			btnInventoryVehicleMoreDescription.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
			btnInventoryVehicleMoreOptions.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
		}
		else if(view==btnInventoryVehicleMoreOptions){
			llInventoryVehicleMoreDescriptionLayout.setVisibility(View.GONE);
			llInventoryVehicleMoreOptionsLayout.setVisibility(View.VISIBLE);
			btnInventoryVehicleMoreDescription.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
			btnInventoryVehicleMoreOptions.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
		}
		// Changing a view's background replaces its padding with the drawable's own, so the
		// padding is set again after every swap.
		setButtonPadding();
	}
	private void setUpViews(InventoryVehicleDetailsItem item) {
		// The long description is handed to the WebView as raw HTML after trimming surrounding
		// whitespace; it is dereferenced directly, so it must not be null.
		wvInventoryVehicleMoreDescription.loadData(item.getDescriptionLong().toString().trim(),"text/html",null);
		
		InventoryVehicleItemDetailsOptions detailsOptions=item.getDetailsOptions();
		// Each specification is appended as a bold bulleted label and its value, in this fixed
		// order, only when the value is not empty; every getter is dereferenced, so none may
		// return null. Example: with only brakes "Dual disc" and tires "Radial" set, the buffer
		// becomes "<b>• Brakes : </b>Dual disc<br /><b>• Tires : </b>Radial<br />".
		StringBuffer sb=new StringBuffer();
		if(!detailsOptions.getBoreStroke().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Bore Stroke : </b>"+ detailsOptions.getBoreStroke()+"<br />");
		}
		if(!detailsOptions.getBrakes().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Brakes : </b>"+ detailsOptions.getBrakes()+"<br />");
		}
		if(!detailsOptions.getClutch().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Clutch : </b>"+ detailsOptions.getClutch()+"<br />");
		}
		if(!detailsOptions.getCompressionRatio().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Compression Ratio : </b> "+ detailsOptions.getCompressionRatio()+"<br />");
		}
		if(!detailsOptions.getDisplacement().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Displacement : </b> "+ detailsOptions.getDisplacement()+"<br />");
		}
		if(!detailsOptions.getEngine().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Engine : </b> "+ detailsOptions.getEngine()+"<br />");
		}
		if(!detailsOptions.getExhaust().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Exhaust : </b> "+ detailsOptions.getExhaust()+"<br />");
		}
		if(!detailsOptions.getFinalDrive().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Final Drive : </b> "+ detailsOptions.getFinalDrive()+"<br />");
		}
		if(!detailsOptions.getFuelCapacity().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Fuel Capacity : </b> "+ detailsOptions.getFuelCapacity()+"<br />");
		}
		if(!detailsOptions.getFuelSystem().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Fuel System : </b> "+ detailsOptions.getFuelSystem()+"<br />");
		}
		if(!detailsOptions.getGroundClearance().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Ground Clearance : </b> "+ detailsOptions.getGroundClearance()+"<br />");
		}
		if(!detailsOptions.getLength().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Length : </b> "+ detailsOptions.getLength()+"<br />");
		}
		if(!detailsOptions.getOptions().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Options : </b> "+ detailsOptions.getOptions()+"<br />");
		}
		if(!detailsOptions.getSeatHeight().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Seat Height : </b> "+ detailsOptions.getSeatHeight()+"<br />");
		}
		if(!detailsOptions.getSuspension().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Suspension : </b> "+ detailsOptions.getSuspension()+"<br />");
		}
		if(!detailsOptions.getTires().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Tires : </b> "+ detailsOptions.getTires()+"<br />");
		}
		if(!detailsOptions.getTorque().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Torque : </b> "+ detailsOptions.getTorque()+"<br />");
		}
		if(!detailsOptions.getTransmission().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Transmission : </b> "+ detailsOptions.getTransmission()+"<br />");
		}
		if(!detailsOptions.getWeight().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Weight : </b> "+ detailsOptions.getWeight()+"<br />");
		}
		if(!detailsOptions.getWheelbase().equalsIgnoreCase("")){
			sb.append("<b>\u2022 Wheel Base : </b> "+ detailsOptions.getWheelbase()+"<br />");	
		}
		// The TextView is looked up inside the options container rather than the whole activity,
		// so its id only has to be unique there.
		TextView tv=(TextView)llInventoryVehicleMoreOptionsInflateLayout.findViewById(R.id.tvInventoryVehicleMoreOptionsText);
		// Html.fromHtml turns the bold tags and line breaks into styled text; if every field was
		// empty the text is simply blank.
		tv.setText(Html.fromHtml(sb.toString()));
		tv.setTextColor(Color.BLACK);
	}
	
	/**
	 * Sets 10 pixels of top and bottom padding and none on the sides for both tab buttons.
	 */
	private void setButtonPadding(){
		btnInventoryVehicleMoreDescription.setPadding(0, 10,0,10);
		btnInventoryVehicleMoreOptions.setPadding(0, 10,0,10);
	}
}
