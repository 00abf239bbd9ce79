/*
 * Lets the user book a vehicle service at a chosen location. On creation it picks a layout for the
 * screen rotation, preselects the default identity and vehicle from local JSON files, and parses
 * the locations file on a worker thread. The parse result, and later the server reply, reach the
 * UI thread through mHandler, which fills the location spinner or reacts to the reply. The user
 * picks an identity, vehicle, date/time and services, often by returning from other screens
 * through onActivityResult. Send runs checkValidations, then posts every chosen value as form
 * fields from a second worker thread.
 */
package com.ixsavio.southsidehd.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.identities.AddIdentity;
import com.ixsavio.southsidehd.identities.IdentitiesParsing;
import com.ixsavio.southsidehd.identities.IdentitiesScreen;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.model.IdentityItem;
import com.ixsavio.southsidehd.model.LocationData;
import com.ixsavio.southsidehd.model.VehicleItem;
import com.ixsavio.southsidehd.mygarage.AddVehicle;
import com.ixsavio.southsidehd.mygarage.MyGarageParsing;
import com.ixsavio.southsidehd.mygarage.MyGarageScreen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Handles its own button clicks and spinner selection, and runs the location parse on a background
 * thread through its own run().
 */
public class ServiceScreen extends BaseActivity implements Runnable,
		OnClickListener, OnItemSelectedListener {

	private SharedPreferences applicationPreferences;
	private TextView tvTitle;
	private LinearLayout layoutMain, llHeader;
	private Spinner spLocation;
	/**
	 * Kept index-aligned with locationServiceEmailList, so one spinner position gives both the
	 * location name and its service email.
	 */
	private ArrayList<String> locationNameList;
	private ArrayList<String> locationServiceEmailList, selectedServiceList;
	/**
	 * Hold the current form choices that checkValidations tests and sendService posts; an empty
	 * string means nothing has been chosen yet.
	 */
	private String selectedLocation = "", selectedServicesString = "",
			selectedDateTime = "", selectedServiceEmail = "",placeInfoLocationName="";
	/**
	 * Stays -1 when no "tabId" extra arrived, which makes onConfigurationChanged relaunch this
	 * screen directly instead of Main.
	 */
	private int tabId = -1;
	private Button btnIdentity, btnVehicle, btnDateTime, btnChooseService,
			btnSend;

	private IdentityItem identityItem;
	private VehicleItem vehicleItem;
	/**
	 * Filled as a side effect of the default-record lookups and read by onClick to choose between
	 * the list screen and the add screen.
	 */
	private ArrayList<IdentityItem> identityItemsList;
	private ArrayList<VehicleItem> vehicleItemsList;
	private ImageView ivIdentityImage, ivVehicleImage;
	private EditText edtComment;

	private final String TAG = "Service";
	/**
	 * Request codes: onClick starts the vehicle screens with 0 and the identity screens with 1,
	 * matching these constants in onActivityResult.
	 */
	private final int GET_VEHICLE = 0, GET_IDENTITY = 1;
	private String time = null;
	private String date = null;
	/**
	 * Shared by the location fetch and the send request, and dismissed by mHandler and onDestroy.
	 */
	private ProgressDialog pd;
	private Thread thread;
	/**
	 * Written by the worker thread in run() and read on the UI thread only after mHandler receives
	 * what 0.
	 */
	private LocationData[] data;

	/**
	 * Labels shown in the service dialog, matched by index with serviceListStatus.
	 */
	private CharSequence serviceList[] = { "Oil Change", "Fuel Filters",
			"Check Recalls", "Check Engine Light", "Mileage Service",
			"Check Clutch", "Fluid Flush", "Flat Tire", "Dead Battery",
			"Body Work", "Transmission", "Brake Check",
			"Air Filter", "Timing Belt", "Wheel Alignment",
			"Cooling System", "Shocks", "Air Conditioning","Other" };

	/**
	 * Check states shared with the multi-choice dialog, which writes a tick into this array as the
	 * user taps and which the OK handler then reads back.
	 */
	private boolean serviceListStatus[] = { false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false };
	private AlertDialog serviceDialog;

	/**
	 * Rebuilds the screen on each configuration change by starting a fresh activity and finishing
	 * this one, so setView picks the layout for the new rotation. Unsaved choices on this instance
	 * are lost.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Intent i = null;
		if (tabId == -1)
			i = new Intent(ServiceScreen.this, ServiceScreen.class);
		else {
			i = new Intent(ServiceScreen.this, Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Intent i = getIntent();
		// tabId is set only when the extra is present, so a standalone launch keeps the -1
		// default.
		if(i.hasExtra("tabId")){
			tabId = i.getIntExtra("tabId", -1);	
		}
		if(i.hasExtra("placeInfoLocationName")){
			// This name is used later in setLocations to preselect the matching spinner entry.
			placeInfoLocationName = i.getStringExtra("placeInfoLocationName").toString().trim();	
		}		
		setView(display.getRotation());
	}

	private void setView(int rotation) {

		// Seven-inch tablets and phones use the portrait layout at rotation 0 or 180. Other
		// tablets swap the two layouts, so rotation 0 shows servicescreenland.
		if (Util.is7IncheTablet(this)) {
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180) {
				setContentView(R.layout.servicescreen);
			} else if (rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_270) {
				setContentView(R.layout.servicescreenland);

			}
		} else if (Util.isTablet(this)) { // Tablet
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180) {
				setContentView(R.layout.servicescreenland);
			} else if (rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_270) {
				setContentView(R.layout.servicescreen);
			}
		} else {
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180) {
				setContentView(R.layout.servicescreen);
			} else if (rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_270) {
				setContentView(R.layout.servicescreenland);
			}
		}
		// Lays the inherited ivScreenCapture view over whichever layout was chosen.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));

		tvTitle = (TextView) findViewById(R.id.tvServiceScreenTitle);
		layoutMain = (LinearLayout) findViewById(R.id.llMainService);
		llHeader = (LinearLayout) findViewById(R.id.llheaderService);
		spLocation = (Spinner) findViewById(R.id.spChooseLocationService);
		btnIdentity = (Button) findViewById(R.id.btnIdentityService);
		btnVehicle = (Button) findViewById(R.id.btnVehicleService);
		btnDateTime = (Button) findViewById(R.id.btnSetDateTimeService);
		btnChooseService = (Button) findViewById(R.id.btnChooseServiceOptionServices);
		btnSend = (Button) findViewById(R.id.btnServiceScreenSend);
		ivIdentityImage = (ImageView) findViewById(R.id.ivServiceIdentityImage);
		ivVehicleImage = (ImageView) findViewById(R.id.ivServiceVehicleImage);
		edtComment = (EditText) findViewById(R.id.edtCommentServices);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(ServiceScreen.this);

		locationNameList = new ArrayList<String>();
		locationServiceEmailList = new ArrayList<String>();
		selectedServiceList = new ArrayList<String>();

		btnDateTime.setOnClickListener(this);
		btnIdentity.setOnClickListener(this);
		btnVehicle.setOnClickListener(this);
		btnChooseService.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		spLocation.setOnItemSelectedListener(this);

		// The locations file must exist before run() parses it, so it is created first when
		// missing.
		File file2 = new File(applicationPreferences.getString("Path", "")
				+ "/json/locations/locations.json");
		if (!file2.exists()) {
			TabUtil util = new TabUtil();
			util.createLocationFile(ServiceScreen.this);
		}

		// Each lookup also caches its full list for onClick. A null result leaves the button on
		// its default label.
		identityItem = getIdentityDefaultRecord();
		if (identityItem != null)
			setIdentityData();
		vehicleItem = getVehicleDefaultRecord();
		if (vehicleItem != null)
			setVehicleData();

		// Color.parseColor rejects the empty default, so these three preferences must already hold
		// colour strings.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));

		// The dialog is not cancelable and stays up until mHandler handles the worker thread's
		// message.
		pd = ProgressDialog.show(ServiceScreen.this, "Fetching Locations",
				"Please wait....", true, false);
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd = null;
		}
	}

	/**
	 * Worker-thread body: parses the locations file and reports through mHandler. It sends what 0
	 * on success and -1 on failure, and for -1 the handler only dismisses the progress dialog.
	 */
	@Override
	public void run() {
		try {
			LocationParsing util = new LocationParsing();
			data = util.getLocationList(
					applicationPreferences.getString("Path", "")
							+ "/json/locations/locations.json", "");
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, e.toString());
			mHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btnServiceScreenSend:
			if (checkValidations())
				sendService();
			break;
		case R.id.btnIdentityService:
			// An identity list that is null or empty sends the user to AddIdentity. Otherwise the
			// user picks from IdentitiesScreen. The extra flags the target as opened from this
			// screen.
			if (identityItemsList != null) {
				int identityCount = identityItemsList.size();
				if (identityCount > 0) {
					i = new Intent(ServiceScreen.this, IdentitiesScreen.class);
					i.putExtra("isFromServiceClass", true);
				} else {
					i = new Intent(ServiceScreen.this, AddIdentity.class);
					i.putExtra("isFromServiceClass", true);
				}
			} else {
				i = new Intent(ServiceScreen.this, AddIdentity.class);
				i.putExtra("isFromServiceClass", true);
			}

			startActivityForResult(i, 1);
			break;
		case R.id.btnVehicleService:
			if (vehicleItemsList != null) {
				int vehicleCount = vehicleItemsList.size();
				if (vehicleCount > 0) {
					i = new Intent(ServiceScreen.this, MyGarageScreen.class);
					i.putExtra("isFromServiceClass", true);
				} else {
					i = new Intent(ServiceScreen.this, AddVehicle.class);
					i.putExtra("isFromServiceClass", true);
				}
			} else {
				i = new Intent(ServiceScreen.this, AddVehicle.class);
				i.putExtra("isFromServiceClass", true);
			}
			startActivityForResult(i, 0);
			break;
		case R.id.btnSetDateTimeService:
			showDateTimeDialog();
			break;
		case R.id.btnChooseServiceOptionServices:
			// The dialog is built lazily here if setLocations has not already built it.
			if (serviceDialog == null)
				constructServiceList();
			serviceDialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_VEHICLE) {
				vehicleItem = (VehicleItem) data
						.getSerializableExtra("vehicleItem");
				setVehicleData();
				// After a first item is added from an empty list, the list is reloaded from disk.
				// The next click then opens the list screen, not the add screen. A null list is
				// not reloaded.
				if (vehicleItemsList != null) {
					if (vehicleItemsList.size() <= 0) {
						try {
							vehicleItemsList = MyGarageParsing
									.readGarageScreenData(applicationPreferences
											.getString("Path", "")
											+ "/myGarage/vehicleList.json");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == GET_IDENTITY) {
				identityItem = (IdentityItem) data
						.getSerializableExtra("identityItem");
				setIdentityData();
				if (identityItemsList != null) {
					if (identityItemsList.size() <= 0) {
						try {
							identityItemsList = IdentitiesParsing
									.readIdentityScreenData(applicationPreferences
											.getString("Path", "")
											+ "/identities/identitiesList.json");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Both lists share the adapter's positions. Position 0 is the "Choose Location" placeholder
	 * with an empty email, so picking it makes checkValidations ask for a location.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spChooseLocationService:
			selectedLocation = locationNameList.get(position).toString().trim();
			selectedServiceEmail = locationServiceEmailList.get(position)
					.toString().trim();
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Returns the first vehicle whose default flag trims to "on", ignoring case, or null when none
	 * matches or reading fails. Either way vehicleItemsList keeps whatever was read.
	 */
	private VehicleItem getVehicleDefaultRecord() {
		VehicleItem item = null;
		try {
			vehicleItemsList = MyGarageParsing
					.readGarageScreenData(applicationPreferences.getString(
							"Path", "") + "/myGarage/vehicleList.json");
			if (vehicleItemsList.size() > 0) {
				for (int i = 0; i < vehicleItemsList.size(); i++) {
					if (vehicleItemsList.get(i).getDefault().toString().trim()
							.equalsIgnoreCase("on")) {
						item = vehicleItemsList.get(i);
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Same lookup as the vehicle version, over the identities file and its isDefault flag.
	 */
	private IdentityItem getIdentityDefaultRecord() {
		IdentityItem item = null;
		try {
			identityItemsList = IdentitiesParsing
					.readIdentityScreenData(applicationPreferences.getString(
							"Path", "") + "/identities/identitiesList.json");
			if (identityItemsList.size() > 0) {
				for (int i = 0; i < identityItemsList.size(); i++) {
					if (identityItemsList.get(i).getIsDefault().toString()
							.trim().equalsIgnoreCase("on")) {
						item = identityItemsList.get(i);
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Rebuilds both parallel lists with the placeholder at index 0. Only locations whose service
	 * email is neither empty nor the text "null" get a row, so every real row has an address to
	 * send to.
	 */
	private void setLocations() {
		int size = data.length;
		if (size > 0) {
			locationNameList.clear();
			locationServiceEmailList.clear();
			if (!locationNameList.contains("Choose Location")) {
				locationNameList.add(0, "Choose Location");
				locationServiceEmailList.add(0, "");
			}
			for (int i = 0; i < size; i++) {
				if (!data[i].ServiceEmail.toString().trim()
						.equalsIgnoreCase("")
						&& !data[i].ServiceEmail.toString().trim()
								.equalsIgnoreCase("null")) {
					locationNameList.add(data[i].Name.toString().trim());
					locationServiceEmailList.add(data[i].ServiceEmail
							.toString().trim());
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ServiceScreen.this,
					android.R.layout.simple_spinner_item, locationNameList);
			spLocation.setAdapter(adapter);		
			// Preselects the location passed in by the launching screen, by matching its trimmed
			// name against the listed names.
			if(!placeInfoLocationName.toString().trim().equalsIgnoreCase("")){
				spLocation.setSelection(locationNameList.indexOf(placeInfoLocationName.toString().trim()));
			}
			// Rebuilds the service dialog here, replacing any built earlier, and reuses the same
			// serviceListStatus array.
			constructServiceList();
		}
	}

	/**
	 * Created on the UI thread, so messages from the worker threads are handled there. what 0
	 * means the locations are parsed. what 1 carries the server reply, or a failure message, for a
	 * service request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message closes the progress dialog first, whether it reports locations or a
			// send result.
			if (pd != null) {
				if (pd.isShowing())
					pd.dismiss();
			}
			if (msg.what == 0) {
				// The parser signals an empty or unusable file by a first entry named "Fail".
				if (data[0].Name.equals("Fail")) {
					if (pd != null) {
						if (pd.isShowing())
							pd.dismiss();
					}
					Util.displayMessage(getResources().getString(
							R.string.LocationListNoPlace), ServiceScreen.this);
				} else {
					setLocations();
				}
			} else if (msg.what == 1) {
				// Response format: "<total>|<mail status>"
				StringTokenizer st = new StringTokenizer(msg.obj.toString()
						.trim(), "|");
				// With "12|Mail Sent Successfully." the second token matches and resetScreen runs.
				// A two-token reply with any other status shows nothing. A reply without "|",
				// including the failure text from sendService, is shown as is.
				if (st.countTokens() > 1) {
					@SuppressWarnings("unused")
					String total = st.nextToken().toString().trim();
					String mailStatus = st.nextToken().toString().trim();
					if (mailStatus.equalsIgnoreCase("Mail Sent Successfully."))
						resetScreen();
				} else {
					Util.displayMessage(msg.obj.toString().trim(),
							ServiceScreen.this);
				}
			}
		}
	};

	private void resetScreen() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ServiceScreen.this);
		builder.setMessage("Request has been sent. Someone will contact you shortly to let you know if your requested time slot is available. Thank you!");
		// Setting the spinner back to position 0 fires onItemSelected when the position changes,
		// which sets the location to the placeholder and clears the service email, so a new
		// location must be picked before the next send.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				spLocation.setSelection(0);
				btnIdentity.setText("Choose Identity");
				btnVehicle.setText("Choose Vehicle");
				btnDateTime.setText("Set the Date/Time");
				btnChooseService.setText("Choose Your Service");
				edtComment.setText("");
				ivIdentityImage.setImageResource(R.drawable.smallidentity);
				ivVehicleImage.setImageResource(R.drawable.smallvehicle);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void constructServiceList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ServiceScreen.this);
		builder.setTitle("Select Servics");
		// The dialog reads and updates serviceListStatus in place, so ticks made earlier are still
		// checked when it is reopened.
		builder.setMultiChoiceItems(serviceList, serviceListStatus,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						Util.logMessage(false, TAG,
								serviceList[which] + " selected: " + isChecked);
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Rebuilds the selection from the check array on each OK. Ticking "Oil Change" and
				// "Flat Tire" gives "Oil Change, Flat Tire", with no comma after the last item.
				// Ticking nothing gives "", which fails validation.
				selectedServiceList.clear();
				int count = serviceListStatus.length;
				for (int i = 0; i < count; i++) {
					if (serviceListStatus[i])
						selectedServiceList.add(serviceList[i].toString()
								.trim());
				}
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < selectedServiceList.size(); i++)
					if (i == selectedServiceList.size() - 1)
						sb.append(selectedServiceList.get(i).toString().trim());
					else
						sb.append(selectedServiceList.get(i).toString().trim()
								+ ", ");
				selectedServicesString = sb.toString().trim();
				btnChooseService.setText(selectedServicesString);
				dialog.dismiss();
			}
		});
		serviceDialog = builder.create();
	}

	/**
	 * Checks run in a fixed order (location, identity, vehicle, date/time, services), and only the
	 * first missing item is reported.
	 */
	private boolean checkValidations() {
		boolean isValidationSuccess = false;
		if (selectedLocation.toString().trim().equalsIgnoreCase("")
				|| selectedServiceEmail.toString().trim().equalsIgnoreCase(""))
			Util.displayMessage("Please select a location", ServiceScreen.this);
		else if (identityItem == null)
			Util.displayMessage("Please select an identity",
					ServiceScreen.this);
		else if (vehicleItem == null)
			Util.displayMessage("Please select a vehicle", ServiceScreen.this);
		else if (selectedDateTime.toString().trim().equalsIgnoreCase(""))
			Util.displayMessage("Please select date and time",
					ServiceScreen.this);
		else if (selectedServicesString.toString().trim()
				.equalsIgnoreCase(""))
			Util.displayMessage("Please select services", ServiceScreen.this);
		else
			isValidationSuccess = true;
		return isValidationSuccess;
	}

	/**
	 * The post runs off the UI thread, and its outcome always returns through mHandler as what 1.
	 * A success carries the server text; any exception carries a fixed message instead.
	 */
	private void sendService() {
		pd = ProgressDialog.show(ServiceScreen.this, "Sending Request",
				"Please Wait....", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest request = new HttpRequest();
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("LocationName",
						selectedLocation.toString().trim()));
				// The "Identity" field and the "FirstName" field below both carry the identity's
				// first name.
				list.add(new BasicNameValuePair("Identity", identityItem
						.getFirstName().toString().trim()));
				list.add(new BasicNameValuePair("VehicleName", vehicleItem
						.getVehicleName().toString().trim()));
				list.add(new BasicNameValuePair("DateTime", selectedDateTime
						.toString().trim()));
				list.add(new BasicNameValuePair("Service",
						selectedServicesString.toString().trim()));
				list.add(new BasicNameValuePair("Comment", edtComment.getText()
						.toString().trim()));
				// This is the service email of the chosen location, already trimmed when the
				// spinner selection was made.
				list.add(new BasicNameValuePair("emailAddress",
						selectedServiceEmail));
				list.add(new BasicNameValuePair("VehicleType", vehicleItem
						.getVehicleType().toString().trim()));
				list.add(new BasicNameValuePair("Make", vehicleItem.getMake()
						.toString().trim()));
				list.add(new BasicNameValuePair("Model", vehicleItem.getModel()
						.toString().trim()));
				list.add(new BasicNameValuePair("Year", vehicleItem.getYear()
						.toString().trim()));
				list.add(new BasicNameValuePair("VIN", vehicleItem.getVin()
						.toString().trim()));

				list.add(new BasicNameValuePair("FirstName", identityItem
						.getFirstName().toString().trim()));
				list.add(new BasicNameValuePair("LastName", identityItem
						.getLastName().toString().trim()));
				list.add(new BasicNameValuePair("Email", identityItem.getEmail()
						.toString().trim()));
				list.add(new BasicNameValuePair("Phone", identityItem.getPhone()
						.toString().trim()));
				list.add(new BasicNameValuePair("ContactPreference",
						identityItem.getContactPreference().toString().trim()));
				try {
					String response = request
							.postData(
									"https://service-host.example/api/api_scheduleService.php",
									list);
					Message msg = new Message();
					msg.obj = response;
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "Request could not be sent. Please try again.";
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void showDateTimeDialog() {
		final Dialog mDateTimeDialog = new Dialog(this);
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.date_time_dialog, null);
		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);

		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimePicker.clearFocus();
						// Calendar.MONTH is zero-based, hence the +1. Month index 2 with day 3
						// gives "3/3/" followed by the year.
						date = (mDateTimePicker.get(Calendar.MONTH) + 1) + "/"
								+ mDateTimePicker.get(Calendar.DAY_OF_MONTH)
								+ "/" + mDateTimePicker.get(Calendar.YEAR);

						// HOUR is on the 12-hour clock, and minutes are not zero-padded. HOUR 2,
						// MINUTE 7 and PM give "2:7 PM".
						time = mDateTimePicker.get(Calendar.HOUR) + ":"
								+ mDateTimePicker.get(Calendar.MINUTE) + " "
								+ ((mDateTimePicker.get(Calendar.AM_PM) == Calendar.AM) ? "AM"
										: "PM");

						mDateTimeDialog.dismiss();
						// The stored value keeps its leading space and its double space between
						// date and time. It is sent trimmed.
						selectedDateTime = " " + date + "  " + time;
						btnDateTime.setText(selectedDateTime);
					}
				});
		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimeDialog.cancel();
					}
				});

		((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Calls the picker's reset() and leaves the dialog open.
						mDateTimePicker.reset();
					}
				});

		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}

	private void setIdentityData() {
		// The button shows "first last". The image comes from the stored path, or from the bundled
		// default drawable when the path is empty.
		btnIdentity.setText(identityItem.getFirstName().toString().trim() + " "
				+ identityItem.getLastName().toString().trim());
		Bitmap bm;
		String path = identityItem.getImagePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills in only the image bounds. Once inJustDecodeBounds is cleared, the
		// second decode produces the bitmap.
		options.inJustDecodeBounds = true;
		if (!path.toString().trim().equalsIgnoreCase("")) {
			BitmapFactory.decodeFile(path.toString().trim(), options);
			options.outHeight = 40;
			options.outWidth = 60;
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(path.toString().trim(), options);
		} else {
			BitmapFactory.decodeResource(getResources(),
					R.drawable.identitydefault, options);
			options.outHeight = 40;
			options.outWidth = 60;
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.identitydefault, options);
		}
		ivIdentityImage.setImageBitmap(bm);
	}

	private void setVehicleData() {
		// Mirrors setIdentityData for the vehicle, using its name and the garagecar drawable as
		// the fallback image.
		btnVehicle.setText(vehicleItem.getVehicleName().toString().trim());
		Bitmap bm;
		String path = vehicleItem.getImagePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (!path.toString().trim().equalsIgnoreCase("")) {
			BitmapFactory.decodeFile(path.toString().trim(), options);
			options.outHeight = 40;
			options.outWidth = 60;
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(path.toString().trim(), options);
		} else {
			BitmapFactory.decodeResource(getResources(),
					R.drawable.garagecar, options);
			options.outHeight = 40;
			options.outWidth = 60;
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.garagecar, options);
		}
		ivVehicleImage.setImageBitmap(bm);
	}
}
