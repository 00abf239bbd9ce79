/*
 * Shows the detail screen for one location, looked up in locations.json under the stored "Path"
 * preference by the "Id" intent extra. onCreate binds and colors the views, fills in the name,
 * address and photo, and attaches click handlers that open the hours, reservation, call, menu and
 * service screens. The checkFor methods then hide each row whose data is absent and drop it from
 * layoutList. Only after that does the final loop stripe the rows still in the list, so the check
 * calls must stay before it. checkForReservation also sets openTableItem, which the reservation
 * click handler reads.
 */
package com.ixsavio.southsidehd.location;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.foodmenu.FoodMenu;
import com.ixsavio.southsidehd.foodmenu.FoodMenuParsing;
import com.ixsavio.southsidehd.model.CallItem;
import com.ixsavio.southsidehd.model.LocationData;
import com.ixsavio.southsidehd.model.LocationTimeGroup;
import com.ixsavio.southsidehd.model.OpenTableItem;
import com.ixsavio.southsidehd.service.ServiceScreen;

import java.util.ArrayList;

public class PlaceInfoWithoutMap extends BaseActivity {

	TextView txtName, txtAddress, txtCityState, txtMenu, txtHours, txtCall,
			txtReservation, txtScheduleService;
	LinearLayout llHours, llCall, llMenu, llMain, llReservation, llBack,
				llScheduleService;
	/**
	 * The incoming intent extras, passed whole to the hours and call screens; the call handler
	 * writes "Key" into this same bundle, so later launches from this screen carry it too.
	 */
	Bundle extras;
	SharedPreferences applicationPreferences;
	private LocationData location;
	ImageView imgPlace;
	/**
	 * Rows still visible, in display order; the check methods remove hidden rows so the striping
	 * loop only alternates colors across rows that are shown.
	 */
	private ArrayList<LinearLayout> layoutList;
	LocationParsing parsing;
	/**
	 * Filled by checkForReservation; stays null when parsing throws, and the reservation row is
	 * then hidden.
	 */
	OpenTableItem openTableItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeinformwithoutmap);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Bellow is used for ads animation on every screen
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		txtName = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapName);
		txtAddress = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapAddress);
		txtCityState = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapCityState);
		txtMenu = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapMenu);
		txtHours = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapHours);
		txtCall = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapCall);
		txtReservation = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapReservation);
		txtScheduleService = (TextView) findViewById(R.id.txtPlaceInfoWithoutMapScheduleService);

		imgPlace = (ImageView) findViewById(R.id.imgPlaceInfoWithoutMapPhoto);

		llHours = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapHours);
		llCall = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapCall);
		llMenu = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapMenu);
		llMain = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapMain);
		llReservation = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapReservation);
		llBack = (LinearLayout) findViewById(R.id.layoutBackPlaceInfoWithoutMapItem);
		llScheduleService = (LinearLayout) findViewById(R.id.layoutPlaceInfoWithoutMapScheduleService);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Each color key must hold a string Color.parseColor accepts, or it throws
		// IllegalArgumentException and onCreate fails.
		txtName.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		txtAddress.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtCityState.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtHours.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtCall.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtMenu.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtReservation.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtScheduleService.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		llBack.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Separator", "")));
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));

		extras = getIntent().getExtras();
		// The order added here (Hours, Call, Menu, Reservation, ScheduleService) is the order the
		// striping loop colors them.
		layoutList = new ArrayList<LinearLayout>();
		layoutList.add(llHours);
		layoutList.add(llCall);
		layoutList.add(llMenu);
		layoutList.add(llReservation);
		layoutList.add(llScheduleService);
		parsing = new LocationParsing();
		// The location is found by the "Id" extra; the path is the stored base directory plus the
		// fixed locations.json suffix.
		location = parsing
				.getLocation(applicationPreferences.getString("Path", "")
						+ "/json/locations/locations.json", extras
						.getString("Id"));

		this.setTitle(location.Name);
		txtName.setText(location.Name);
		txtAddress.setText(location.Address);
		// Renders as City, then a comma and space, then State, a space and PostalCode on one line.
		txtCityState.setText(location.City + ", " + location.State + " "
				+ location.PostalCode);
		startAnimation();

		// A null Icon is treated as empty so it reaches the placeholder branch.
		String image = location.Icon == null ? "" : location.Icon.toString().trim();
		// An Icon holding the literal text "null" in any case is treated as missing, like an empty
		// one.
		if ((image.equalsIgnoreCase("null")) || (image.equals(""))
				|| (image == null)) {
			imgPlace.setBackgroundResource(R.drawable.imagenotfound);
		} else {
			// The Icon value is a path relative to the stored base directory, joined with a "/".
			imgPlace.setBackgroundDrawable(Drawable
					.createFromPath(applicationPreferences.getString("Path", "")
							+ "/" + location.Icon));
		}

		llHours.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceInfoWithoutMap.this,
						PlaceTimeGroups.class);
				// Forwarding the original extras gives PlaceTimeGroups the same "Id" this screen
				// was opened with.
				intent.putExtras(extras);
				startActivity(intent);
			}

		});

		llReservation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "";
				// Tablets get Tablet_Url and phones get Url from the OpenTable data loaded in
				// checkForReservation.
				if (Util.isTablet(PlaceInfoWithoutMap.this)) {
					url = openTableItem.Tablet_Url;
				} else {
					url = openTableItem.Url;
				}
				Bundle extras2 = new Bundle();
				extras2.putString("Url", url);
				// WebPageDisplay receives the URL, a "PlaceInfo" class name and a flag keeping it
				// out of landscape.
				extras2.putString("ClassName", "PlaceInfo");
				extras2.putBoolean("AllowLandScape", false);
				Intent intent = new Intent(PlaceInfoWithoutMap.this,
						WebPageDisplay.class);
				intent.putExtras(extras2);
				startActivity(intent);
			}

		});

		llCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceInfoWithoutMap.this,
						PlaceCall.class);
				extras.putString("Key", "Place");
				intent.putExtras(extras);
				startActivity(intent);
			}

		});
		
		llMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle extras1 = new Bundle();
				// FoodMenu expects the id under "LocationID" rather than "Id", plus the display
				// name.
				extras1.putString("LocationID", extras.getString("Id"));
				extras1.putString("LocationName", location.Name);
				Intent intent = new Intent(PlaceInfoWithoutMap.this,FoodMenu.class);
				intent.putExtras(extras1);
				startActivity(intent);
			}

		});
		llScheduleService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PlaceInfoWithoutMap.this,
						ServiceScreen.class);
				// The service screen receives only the trimmed location name.
				intent.putExtra("placeInfoLocationName", location.Name
						.toString().trim());
				startActivity(intent);

			}
		});
		// Each check may remove its row from layoutList, so all of them must finish before
		// striping.
		checkForCall();
		checkForHours();
		checkForMenu();
		checkForReservation();
		checkForScheduleService();
		// Stripes by position among visible rows: if Call and Menu were removed, Hours,
		// Reservation and ScheduleService sit at indices 0, 1 and 2 and get EvenRow, OddRow and
		// EvenRow.
		for (int i = 0; i < layoutList.size(); i++) {
			if (i % 2 == 0) {
				layoutList
						.get(i)
						.setBackgroundColor(
								Color.parseColor(applicationPreferences
										.getString("EvenRow", "")));
			} else {
				layoutList
						.get(i)
						.setBackgroundColor(
								Color.parseColor(applicationPreferences
										.getString("OddRow", "")));
			}
		}
	}

	/**
	 * Disabled Call button if call is not associated with Location.
	 */
	private void checkForCall() {
		// A showContacts flag of "0" hides the row without parsing any call data.
		if (location.showContacts.toString().trim().equals("0")) {
			layoutList.remove(llCall);
			llCall.setVisibility(View.GONE);
		} else {
			CallItem[] data = null;
			try {
				data = parsing.getPlaceCalls(
						applicationPreferences.getString("Path", "")
								+ "/json/locations/locations.json", extras
								.getString("Id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The parser signals no calls with a first entry named "Fail"; if parsing threw, data
			// stays null and the row is hidden as well.
			if (data == null || data[0].CallName.equals("Fail")) {
				layoutList.remove(llCall);
				llCall.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Disabled Hours button if hours is not associated with Location.
	 */
	private void checkForHours() {
		// A showHours flag of "0" hides the row; otherwise the row stays only if time groups parse
		// and the first is not the "Fail" marker.
		if (location.showHours.toString().trim().equals("0")) {
			layoutList.remove(llHours);
			llHours.setVisibility(View.GONE);
		} else {
			LocationTimeGroup[] data = null;
			try {
				data = parsing.getPlaceTimeGroups(
						applicationPreferences.getString("Path", "")
								+ "/json/locations/locations.json", extras
								.getString("Id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data == null || data[0].TimeGroupsName.equals("Fail")) {
				layoutList.remove(llHours);
				llHours.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Disabled Reservation if reservation is not available of particular
	 * location.
	 */
	private void checkForReservation() {
		try {
			// Reservation data comes from cachedManifest.json, not locations.json, through a
			// static parser call keyed by the same "Id".
			openTableItem = LocationParsing.getOpenTableData(applicationPreferences.getString("Path","") + "/cachedManifest.json",extras.getString("Id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A LocationID of "Fail" is the parser's marker for no reservation data for this location.
		if (openTableItem == null || openTableItem.LocationID.equals("Fail")) {
			layoutList.remove(llReservation);
			llReservation.setVisibility(View.GONE);
		}
	}

	/**
	 * Disabled ScheduleService button if ScheduleService is not associated with
	 * Location.
	 */
	private void checkForScheduleService() {

		// The row is hidden when ServiceEmail is null, blank after trimming, or the text "null" in
		// any case.
		if (location.ServiceEmail == null) {
			layoutList.remove(llScheduleService);
			llScheduleService.setVisibility(View.GONE);
		} else if (location.ServiceEmail.toString().trim()
				.equalsIgnoreCase("")
				|| location.ServiceEmail.toString().trim()
						.equalsIgnoreCase("null")) {
			layoutList.remove(llScheduleService);
			llScheduleService.setVisibility(View.GONE);
		}
	}

	/**
	 * Disabled Menu button if menu is not associated with Location.
	 */
	private void checkForMenu() {
		boolean isMenu = false;
		// Returns the locations that have menus; the loop matches this screen's "Id" against them,
		// ignoring case, and stops at the first match.
		ArrayList<LocationData> data = FoodMenuParsing.getLocationForMenu(applicationPreferences.getString("Path", "")+ "/json/menu/menu.json",applicationPreferences.getString("Path", "")+ "/json/locations/locations.json");
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).LocationID.equalsIgnoreCase(extras.getString("Id"))) {
				isMenu = true;
				// A match makes the row visible; with no match the row is hidden and removed from
				// striping.
				llMenu.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (!isMenu) {
			layoutList.remove(llMenu);
			llMenu.setVisibility(View.GONE);
		}
	}
}
