/*
 * Form screen that creates a new vehicle record or edits an existing one, and saves it when the
 * user presses Back. onCreate binds the views, fills the vehicle-type spinner and, in edit mode,
 * copies a serialized VehicleItem into the form. The notes screen, maintenance list, camera and
 * gallery are each started with their own request code, and onActivityResult writes their results
 * into the shared state: tvNotes, maintenanceItems, imagePath and the photo view. Touching the
 * purchase-date or year field opens a picker dialog instead of taking typed input. onBackPressed
 * runs checkValidations and, if it passes, hands every field to MyGarageParsing.saveUpdateDetails.
 */
package com.ixsavio.southsidehd.mygarage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MaintenanceItem;
import com.ixsavio.southsidehd.model.VehicleItem;
import com.ixsavio.southsidehd.mygarage.yearpicker.DateSlider;
import com.ixsavio.southsidehd.mygarage.yearpicker.MonthYearDateSlider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class AddVehicle extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener
{
	private EditText etDatePurchased, etInitialMileage, etInsuranceCo, etKeyCode,
	etLicencePlate, etMake, etModel, etOilType, etPolicyNo, etPricePaid, etRadioCode,
	etTireSize, etVehicleName, etVIN, etYear, etAirFilterNumber, etOilFilterNumber;
	private RadioButton rbOn, rbOff;
	private ImageView ivVehicleImage;
	private TextView tvNotes, tvTitle, tvNumberOfMaintenanceRecords, tvAddPhoto;
	private TableRow trMaintenance;
	/**
	 * Request code for the notes screen; onActivityResult matches it to route the returned "note"
	 * extra.
	 */
	private final int NOTES = 0;
	private Spinner spVehicleType;
	private ArrayList<String> vehicleType;
	private SharedPreferences applicationPreferences;
	private LinearLayout llHeader, llMain, llNotes;
	private FrameLayout flAddPhoto;
	private ArrayList<MaintenanceItem> maintenanceItems = null;
	/**
	 * Default-option flag passed on save; the radio listeners change it and it starts as "off"
	 * until one of them fires.
	 */
	private String selectedVehicleType = "", selectedDefaultOption = "off";
	/**
	 * Stays empty unless a photo is saved, picked or loaded in edit mode, so a record with no
	 * photo is saved with an empty path.
	 */
	private String imagePath = "";
	/**
	 * Both flags are read from intent extras in onCreate and passed unchanged to
	 * saveUpdateDetails.
	 */
	private boolean isEdit = false, isFromService = false;
	private VehicleItem itemToEdit;
	private DatePickerDialog datePickerDialog;
	/**
	 * Activity request codes are 0 to 3 (NOTES, SELECT_FILE, REQUEST_CAMERA,
	 * SELECT_MAINTENANCE_LIST) and must stay distinct for onActivityResult to route correctly.
	 */
	private final int SELECT_FILE=1;
	private final int REQUEST_CAMERA=2;
	/**
	 * YEAR_PICKER_DIALOG is a dialog id for showDialog/onCreateDialog, not a request code, so
	 * sharing the value 0 with NOTES does not clash.
	 */
	private final int YEAR_PICKER_DIALOG = 0, SELECT_MAINTENANCE_LIST = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addvehicle);
		// Adds the inherited ivScreenCapture view on top of the inflated layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ivVehicleImage = (ImageView) findViewById(R.id.ivAddVehicleImage);
		spVehicleType = (Spinner) findViewById(R.id.spAddVehicleType);
		tvTitle = (TextView) findViewById(R.id.tvAddVehicleTitle);
		tvNotes = (TextView) findViewById(R.id.tvAddVehicleNotes);
		tvAddPhoto = (TextView) findViewById(R.id.tvAddVehicleAddPhoto);
		tvNumberOfMaintenanceRecords = (TextView) findViewById(R.id.tvAddVehicleNumberOfMaintenanceRecords);
		rbOff = (RadioButton) findViewById(R.id.rbAddVehicleOff);
		rbOn = (RadioButton) findViewById(R.id.rbAddVehicleOn);
		llHeader = (LinearLayout) findViewById(R.id.llAddVehicleHeader);
		llMain = (LinearLayout) findViewById(R.id.llAddVehicleMainLayout);
		llNotes = (LinearLayout) findViewById(R.id.llAddVehicleNotes);
		flAddPhoto = (FrameLayout) findViewById(R.id.flAddVehicleAddPhoto);
		trMaintenance = (TableRow) findViewById(R.id.trAddVehicleMaintenance);
		etDatePurchased = (EditText) findViewById(R.id.etAddVehicleDatePurchased);
		etInitialMileage = (EditText) findViewById(R.id.etAddVehicleInitialMileage);
		etInsuranceCo = (EditText) findViewById(R.id.etAddVehicleInsuranceCo);
		etKeyCode = (EditText) findViewById(R.id.etAddVehicleKeyCode);
		etLicencePlate = (EditText) findViewById(R.id.etAddVehicleLicencePlate);
		etMake = (EditText) findViewById(R.id.etAddVehicleMake);
		etModel = (EditText) findViewById(R.id.etAddVehicleModel);
		etOilType = (EditText) findViewById(R.id.etAddVehicleOilType);
		etPolicyNo = (EditText) findViewById(R.id.etAddVehiclePolicyNo);
		etPricePaid = (EditText) findViewById(R.id.etAddVehiclePricePaid);
		etRadioCode = (EditText) findViewById(R.id.etAddVehicleRadioCode);
		etTireSize = (EditText) findViewById(R.id.etAddVehicleTireSize);
		etVehicleName = (EditText) findViewById(R.id.etAddVehicleVehicleName);
		etVIN = (EditText) findViewById(R.id.etAddVehicleVIN);
		etYear = (EditText) findViewById(R.id.etAddVehicleYear);
		etAirFilterNumber = (EditText) findViewById(R.id.etAddVehicleAirFilterNumber);
		etOilFilterNumber = (EditText) findViewById(R.id.etAddVehicleOilFilterNumber);

		vehicleType = new ArrayList<String>();
		// Must fill the list before the ArrayAdapter below is built and before fillValues looks up
		// the stored type with indexOf.
		counstructList();

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		if(getIntent().hasExtra("isFromServiceClass"))
		{
			isFromService = getIntent().getBooleanExtra("isFromServiceClass", false);
		}

		// Header, background and title colours come from preference strings that Color.parseColor
		// must be able to read.
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));

		llNotes.setOnClickListener(this);
		flAddPhoto.setOnClickListener(this);
		trMaintenance.setOnClickListener(this);
		ivVehicleImage.setOnClickListener(this);
		tvAddPhoto.setOnClickListener(this);
		etDatePurchased.setOnTouchListener(this);
		etYear.setOnTouchListener(this);

		spVehicleType.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinnertext, vehicleType);
		spVehicleType.setAdapter(adapter);

		Calendar c = Calendar.getInstance();
		// Built once with the current date as its start; onTouch shows this same instance each
		// time.
		datePickerDialog = new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					selectedDefaultOption = "off";
				}
			}
		});

		rbOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					selectedDefaultOption = "on";
				}
			}
		});

		// Edit mode is set up last so the radio listeners are already registered: setChecked in
		// fillValues then updates selectedDefaultOption as well.
		Intent i = getIntent();
		if(i.hasExtra("isEdit"))
		{
			isEdit = i.getBooleanExtra("isEdit", false);
		}

		if(isEdit)
		{
			itemToEdit = (VehicleItem) i.getSerializableExtra("id");
			fillValues();
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			// monthOfYear is zero-based, hence the +1; month index 2 and day 5 give "3/5/"
			// followed by the year, with no zero padding.
			etDatePurchased.setText(String.valueOf((monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year)));
		}	
	};

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();

		switch (id) 
		{
		// The slider runs from 1 January 1902 to the current date moved 20 years ahead, and opens
		// on today.
		case YEAR_PICKER_DIALOG:
			Calendar cStartDate;
			Calendar cEndDate;

			cStartDate = Calendar.getInstance();
			cStartDate.set(Calendar.DAY_OF_MONTH, 1);
			cStartDate.set(Calendar.MONTH, Calendar.JANUARY);
			cStartDate.set(Calendar.YEAR, 1902);

			cEndDate = Calendar.getInstance();
			cEndDate.set(Calendar.YEAR, c.get(Calendar.YEAR) + 20);

			dialog = new MonthYearDateSlider(this, mMonthYearSetListener, c, cStartDate, cEndDate);
			break;
		}
		return dialog;
	}

	private DateSlider.OnDateSetListener mMonthYearSetListener = new DateSlider.OnDateSetListener() 
	{

		public void onDateSet(DateSlider view, Calendar selectedDate) 
		{
			// %tY formats the chosen calendar as a four-digit year; only the year is kept even
			// though the slider also shows months.
			String selectedYear = String.format("%tY", selectedDate, selectedDate).toString().trim();
			etYear.setText(selectedYear);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the form unchanged.
		if (resultCode != RESULT_OK) 
		{

		} 

		else if (requestCode == NOTES) 
		{
			String note = data.getStringExtra("note");
			// An empty or blank note is shown, and later saved, as the text "No Notes".
			if(note.toString().trim().equalsIgnoreCase(""))
			{
				note = "No Notes";
			}
			tvNotes.setText(note);
		}

		else if (requestCode == REQUEST_CAMERA) 
		{
			// locate the photo the camera wrote to external storage
			File f = new File(Environment.getExternalStorageDirectory().toString());

			// Finds the temp.jpg file that selectImage asked the camera app to write in the
			// external storage root.
			for (File temp : f.listFiles()) 
			{
				if (temp.getName().equals("temp.jpg")) 
				{
					f = temp;
					break;
				}
			}
			try 
			{
				Bitmap bm;
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

				// First pass reads only the image size so the sample size can be chosen before the
				// full decode.
				btmapOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);

				// Larger photos get a larger sample size; for example 1920x1080 fails the first
				// two tests, meets width > 1000, and is decoded with inSampleSize 2.
				if ((btmapOptions.outWidth > 3000) || (btmapOptions.outHeight > 2000)) 
				{
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 4;
					bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
				}
				else if ((btmapOptions.outWidth > 2000) || (btmapOptions.outHeight > 1500)) 
				{
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 3;
					bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
				}
				else if ((btmapOptions.outWidth > 1000) || (btmapOptions.outHeight > 1000)) 
				{
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 2;
					bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
				}
				else
				{
					bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				}

				// crop the centre square
				int centerx = bm.getWidth() / 2;
				int centery = bm.getHeight() / 2;
				if(bm.getWidth() > bm.getHeight())
				{
					bm = Bitmap.createBitmap(bm, centerx - (centery), 0, bm.getHeight(), bm.getHeight());
				}
				else
				{
					bm = Bitmap.createBitmap(bm, 0, centery - (centerx), bm.getWidth(), bm.getWidth());
				}

				int width=300;
				int height=300;
				// Every photo ends up as a 300x300 thumbnail, whatever its source size.
				bm = Bitmap.createScaledBitmap(bm, width, height, true);
				
				ivVehicleImage.setImageBitmap(bm);
				tvAddPhoto.setVisibility(View.GONE);

				// Camera photos are copied into a Phoenix folder named after the stored AppId, so
				// the saved path stays valid once temp.jpg is deleted.
				String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator
				+ applicationPreferences.getString("AppId", "default");

				// The temporary camera file is deleted before the thumbnail is written, so only
				// the scaled copy is kept.
				f.delete();
				OutputStream fOut = null;
				// A file named after the current time in milliseconds keeps each saved photo's
				// name distinct.
				File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
				try 
				{
					fOut = new FileOutputStream(file);
					// The file holds the 300x300 thumbnail as JPEG at quality 85, not the full
					// camera image.
					bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();
					// imagePath changes only after the write succeeds; if it fails, the earlier
					// path is kept even though the new bitmap is already on screen.
					imagePath = file.getAbsolutePath();
				} 

				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} 

				catch (IOException e) 
				{
					e.printStackTrace();
				}

				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 

			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}  

		else if (requestCode == SELECT_FILE) 
		{
			Uri selectedImageUri = data.getData();
			// Util.getPath turns the content Uri from the picker into a file path for
			// BitmapFactory.
			String tempPath = Util.getPath(selectedImageUri, this);

			Bitmap bm;
			BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

			btmapOptions.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(tempPath, btmapOptions);

			// Same sample-size rules as the camera branch: more than 3000 wide or 2000 high gives
			// 4, more than 2000 or 1500 gives 3, more than 1000 either way gives 2.
			if ((btmapOptions.outWidth > 3000) || (btmapOptions.outHeight > 2000)) 
			{
				btmapOptions.inJustDecodeBounds = false;
				btmapOptions.inSampleSize = 4;
				bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
			}
			else if ((btmapOptions.outWidth > 2000) || (btmapOptions.outHeight > 1500)) 
			{
				btmapOptions.inJustDecodeBounds = false;
				btmapOptions.inSampleSize = 3;
				bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
			}
			else if ((btmapOptions.outWidth > 1000) || (btmapOptions.outHeight > 1000)) 
			{
				btmapOptions.inJustDecodeBounds = false;
				btmapOptions.inSampleSize = 2;
				bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
			}
			else
			{
				bm = BitmapFactory.decodeFile(tempPath);
			}

			// If decoding yields no bitmap, the method returns here and imagePath and the preview
			// stay as they were.
			if(bm == null)
			{
				return;
			}

			// crop the centre square
			int centerx = bm.getWidth() / 2;
			int centery = bm.getHeight() / 2;
			if(bm.getWidth() > bm.getHeight())
			{
				bm = Bitmap.createBitmap(bm, centerx - (centery), 0, bm.getHeight(), bm.getHeight());
			}
			else
			{
				bm = Bitmap.createBitmap(bm, 0, centery - (centerx), bm.getWidth(), bm.getWidth());
			}

			int width=300;
			int height=300;
			bm = Bitmap.createScaledBitmap(bm, width,height, true);
			
			// A gallery image is not copied: the record keeps the picked file's own path, while
			// only the preview uses the 300x300 crop.
			imagePath = tempPath;
			ivVehicleImage.setImageBitmap(bm);
			tvAddPhoto.setVisibility(View.GONE);
		}

		else if(requestCode == SELECT_MAINTENANCE_LIST)
		{
			// The returned list replaces the current one, and the counter shows its size.
			maintenanceItems = (ArrayList<MaintenanceItem>) data.getSerializableExtra("maintenanceList");
			if(maintenanceItems != null)
			{
				tvNumberOfMaintenanceRecords.setText(String.valueOf(maintenanceItems.size()));
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		Intent i;
		int id = v.getId();
		switch (id) 
		{
		case R.id.llAddVehicleNotes:
			i = new Intent(this, AddVehicleNotes.class);
			// Sends the current note text so the notes screen can open with it for editing.
			i.putExtra("currentNoteText", tvNotes.getText().toString().trim());
			startActivityForResult(i, NOTES);
			break;

		case R.id.flAddVehicleAddPhoto:
		case R.id.ivAddVehicleImage:
		case R.id.tvAddVehicleAddPhoto:
			selectImage();
			break;

		case R.id.trAddVehicleMaintenance:
			i = new Intent(this, MaintenanceList.class);
			// Sends the current maintenance list (null if none was set yet) so MaintenanceList can
			// edit it and return it under the same key.
			i.putExtra("maintenanceList", maintenanceItems);
			startActivityForResult(i, SELECT_MAINTENANCE_LIST);
			break;
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Back saves the form and closes the screen only when the required fields are filled.
		if(checkValidations())
		{
			MyGarageParsing.saveUpdateDetails(this, isEdit, selectedDefaultOption,
					etDatePurchased.getText().toString().trim(), imagePath,
					etInitialMileage.getText().toString().trim(), etInsuranceCo.getText().toString().trim(),
					etKeyCode.getText().toString().trim(), etLicencePlate.getText().toString().trim(),
					etMake.getText().toString().trim(), etModel.getText().toString().trim(),
					tvNotes.getText().toString().trim(), etOilType.getText().toString().trim(),
					etPolicyNo.getText().toString().trim(), etPricePaid.getText().toString().trim(),
					etRadioCode.getText().toString().trim(), etTireSize.getText().toString().trim(),
					etVehicleName.getText().toString().trim(), selectedVehicleType, etVIN.getText().toString().trim(),
					etYear.getText().toString().trim(), etAirFilterNumber.getText().toString().trim(),
					etOilFilterNumber.getText().toString().trim(), maintenanceItems,
					isFromService, itemToEdit);
			// finish() closes the screen after the save call returns.
			finish();
		}
		else
		{
			// On failed validation the message from checkValidations is shown, then the
			// superclass's Back handling runs.
			super.onBackPressed();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returning true for the two date fields consumes their touches, so the field never takes
		// typed input.
		boolean consumeEvent = false;
		int id = v.getId();

		switch (id) 
		{
		case R.id.etAddVehicleDatePurchased:
			// The dialog opens only on ACTION_UP, so one tap (down plus up) opens it once.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				datePickerDialog.show();
			}
			consumeEvent = true;
			break;

		case R.id.etAddVehicleYear:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// showDialog creates the year slider through onCreateDialog the first time and
				// reuses it after that.
				showDialog(YEAR_PICKER_DIALOG);
			}
			consumeEvent = true;
			break;
		}
		return consumeEvent;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		int parentId = parent.getId();
		switch (parentId)
		{
		case R.id.spAddVehicleType:
			// Stores the label at the chosen position; the list order built in counstructList
			// decides which label each position means.
			selectedVehicleType = vehicleType.get(position).toString().trim();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{

	}

	private void selectImage() 
	{
		// The click handler compares these labels, so a label change here must match the checks
		// below.
		final CharSequence[] items = { "Take Photo", "Choose from Library","Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(AddVehicle.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int item) 
			{
				if (items[item].equals("Take Photo")) 
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to temp.jpg in the external storage root, where the
					// REQUEST_CAMERA branch looks for it.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, REQUEST_CAMERA);
				} 
				else if (items[item].equals("Choose from Library")) 
				{
					Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					// The pick intent is wrapped in a chooser so the user can choose which app
					// supplies the image.
					startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
				} 
				else if (items[item].equals("Cancel")) 
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void fillValues()
	{
		// The title shows the vehicle name in edit mode; every stored text value is trimmed before
		// it is shown.
		tvTitle.setText(itemToEdit.getVehicleName().toString().trim());
		etDatePurchased.setText(itemToEdit.getDatePurchased().toString().trim());
		etInitialMileage.setText(itemToEdit.getInitialMileage().toString().trim());
		etInsuranceCo.setText(itemToEdit.getInsuranceCo().toString().trim());
		etKeyCode.setText(itemToEdit.getKeyCode().toString().trim());
		etLicencePlate.setText(itemToEdit.getLicencePlate().toString().trim());
		etMake.setText(itemToEdit.getMake().toString().trim());
		etModel.setText(itemToEdit.getModel().toString().trim());
		etOilType.setText(itemToEdit.getOilType().toString().trim());
		etPolicyNo.setText(itemToEdit.getPolicyNo().toString().trim());
		etPricePaid.setText(itemToEdit.getPricePaid().toString().trim());
		etRadioCode.setText(itemToEdit.getRadioCode().toString().trim());
		etTireSize.setText(itemToEdit.getTireSize().toString().trim());
		etVehicleName.setText(itemToEdit.getVehicleName().toString().trim());
		etVIN.setText(itemToEdit.getVin().toString().trim());
		etYear.setText(itemToEdit.getYear().toString().trim());
		etAirFilterNumber.setText(itemToEdit.getAirFilterNumber().toString().trim());
		etOilFilterNumber.setText(itemToEdit.getOilFilterNumber().toString().trim());

		// The radio state is set only for "off" or "on" (any case); another value leaves both
		// buttons as the layout defines them.
		if(itemToEdit.getDefault().toString().trim().equalsIgnoreCase("off"))
		{
			rbOff.setChecked(true);
		}

		else if(itemToEdit.getDefault().toString().trim().equalsIgnoreCase("on"))
		{
			rbOn.setChecked(true);
		}

		// The spinner is placed by finding the stored type label in vehicleType.
		spVehicleType.setSelection(vehicleType.indexOf(itemToEdit.getVehicleType().toString().trim()));
		tvNotes.setText(itemToEdit.getNotes().toString().trim());

		// The maintenance list is taken from the edited item, so a later save without opening
		// MaintenanceList keeps the same list.
		maintenanceItems = itemToEdit.getMaintenanceItems();

		File f = new File(itemToEdit.getImagePath().toString().trim());
		// A stored image is shown and its path kept only if the file still exists; otherwise the
		// add-photo prompt stays visible and imagePath stays empty.
		if(f.exists())
		{
			ivVehicleImage.setImageURI(Uri.fromFile(f));
			imagePath = itemToEdit.getImagePath().toString().trim();
			tvAddPhoto.setVisibility(View.GONE);
		}
		else
		{
			tvAddPhoto.setVisibility(View.VISIBLE);
		}
		if(maintenanceItems != null)
		{
			tvNumberOfMaintenanceRecords.setText(String.valueOf(maintenanceItems.size()));
		}
		else
		{
			tvNumberOfMaintenanceRecords.setText("0");
		}
	}

	private boolean checkValidations()
	{
		boolean saveDetails = false;
		// Checks name, year, make and model in that order; only the first blank one is reported,
		// and all four must be filled to save.
		if(etVehicleName.getText().toString().trim().equalsIgnoreCase(""))
		{
			Util.displayMessage("Please enter the vehicle name to save the record.", this);
		}
		else if(etYear.getText().toString().trim().equalsIgnoreCase(""))
		{
			Util.displayMessage("Please enter the year to save the record.", this);
		}
		else if(etMake.getText().toString().trim().equalsIgnoreCase(""))
		{
			Util.displayMessage("Please enter make to save the record.", this);
		}
		else if(etModel.getText().toString().trim().equalsIgnoreCase(""))
		{
			Util.displayMessage("Please enter the model to save the record.", this);
		}
		else
		{
			saveDetails = true;
		}
		return saveDetails;
	}

	/**
	 * Fixed set of four vehicle-type labels; their order sets the spinner order and the positions
	 * onItemSelected reads.
	 */
	private void counstructList()
	{
		vehicleType.add("Automobile");
		vehicleType.add("Motorcycle");
		vehicleType.add("Boat");
		vehicleType.add("RV");
	}
}
