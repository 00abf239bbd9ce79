/*
 * Edit screen for one maintenance record. It starts either from an existing MaintenanceItem passed
 * in the launching intent, or with blank fields and today's date. The user picks a type from a
 * two-entry spinner, picks a date through a date picker, and types mileage and notes. The spinner
 * and date-picker callbacks keep the chosen type and the service date (in milliseconds) in fields.
 * Both exit paths copy those fields and the text boxes into the item. Back returns the item as a
 * result; the delete button returns it flagged with isDelete, or just closes when no item was
 * passed in.
 */
package com.ixsavio.southsidehd.mygarage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.MaintenanceItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddMaintenance extends BaseActivity implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
	// UI Components
	private Button btnDelete;
	private LinearLayout llHeader;
	private LinearLayout llMain;
	private TextView tvTitle;
	private EditText etMileage;
	private EditText etDate;
	private EditText etNotes;
	private Spinner spType;

	private DatePickerDialog datePickerDialog;
	
	private SharedPreferences applicationPreferences;
	
	private MaintenanceItem maintenanceItem;
	
	private ArrayList<String> maintenanceTypeList;
		
	/**
	 * Set by the spinner callback; stays empty until the spinner reports a selection.
	 */
	private String selectedMaintenanceType = "";
	/**
	 * Service date as epoch milliseconds; -1 means unset, but onCreate always replaces it, either
	 * with now or with the stored value via fillValues.
	 */
	private long selectedServiceDate = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmaintenance);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

		llHeader = (LinearLayout) findViewById(R.id.llAddMaintenanceListHeader);
		llMain = (LinearLayout) findViewById(R.id.llAddMaintenanceMainLayout);
		tvTitle = (TextView) findViewById(R.id.tvAddMaintenanceTitle);
		btnDelete = (Button) findViewById(R.id.btnAddMaintenanceDelete);
		spType = (Spinner) findViewById(R.id.spAddMintenanceType);
		etDate = (EditText) findViewById(R.id.etAddMaintenanceServiceDate);
		etMileage = (EditText) findViewById(R.id.etAddMaintenanceMileage);
		etNotes = (EditText) findViewById(R.id.etAddMaintenanceNotes);
		
		// Must run before fillValues, since setMaintenanceTypeList builds maintenanceTypeList,
		// which fillValues and onItemSelected index into.
		spType.setAdapter(setMaintenanceTypeList());
				
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// add listeners to views
		btnDelete.setOnClickListener(this);
		etDate.setOnTouchListener(this);		
		spType.setOnItemSelectedListener(this);
		
		// Each of these preferences must hold a string that Color.parseColor accepts, such as a
		// #RRGGBB value.
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		etMileage.requestFocus();

		Intent _intent = getIntent();
		// An existing record arrives as a serializable extra under the same key the result intents
		// use to send it back.
		if(_intent.hasExtra("maintenanceItem")){
			maintenanceItem = (MaintenanceItem) _intent.getSerializableExtra("maintenanceItem");			
		}
		
		Calendar calendar = Calendar.getInstance();
		
		if(maintenanceItem != null){
			// "-1" means no service date has been set yet
			if(maintenanceItem.getServiceDate().toString().trim().equalsIgnoreCase("-1")){
				datePickerDialog = new DatePickerDialog(AddMaintenance.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			}else{
				// The stored value is parsed as a long, so it must be a valid number; Calendar and
				// DatePickerDialog both use 0-based months, so the month passes straight through.
				calendar.setTimeInMillis(Long.parseLong(maintenanceItem.getServiceDate().toString().trim()));
				datePickerDialog = new DatePickerDialog(AddMaintenance.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			}
			
			fillValues();
		} else {
			// New record: the picker opens on today, the field shows today as MM/dd/yyyy, and the
			// date defaults to the current time.
			datePickerDialog = new DatePickerDialog(AddMaintenance.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

			Date d = new Date(System.currentTimeMillis());
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

			etDate.setText(sdf.format(d));
			selectedServiceDate = System.currentTimeMillis();
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnAddMaintenanceDelete:
			
			// With nothing passed in there is no record to flag, so the screen closes without
			// setting a result.
			if(maintenanceItem == null){
				finish();
				return;
			}

			// The current edits are copied in first, so the returned item reflects the form as
			// well as carrying the isDelete flag.
			maintenanceItem.setMaintenanceType(selectedMaintenanceType);
			maintenanceItem.setMileage(etMileage.getText().toString().trim());
			maintenanceItem.setNotes(etNotes.getText().toString().trim());
			maintenanceItem.setServiceDate(String.valueOf(selectedServiceDate));
			
			Intent _returnData = new Intent();
			_returnData.putExtra("maintenanceItem", maintenanceItem);
			_returnData.putExtra("isDelete", true);
						
			setResult(RESULT_OK, _returnData);
			
			finish();
			
			break;
		default:
			break;
		};
		
	};
	
	@Override
	public void onBackPressed() {

		// Back acts as save; an item is created when none was passed in, so this path always
		// returns a result.
		if(maintenanceItem == null){
			maintenanceItem = new MaintenanceItem();
		}

		maintenanceItem.setMaintenanceType(selectedMaintenanceType);
		maintenanceItem.setMileage(etMileage.getText().toString().trim());
		maintenanceItem.setNotes(etNotes.getText().toString().trim());
		maintenanceItem.setServiceDate(String.valueOf(selectedServiceDate));
		
		Intent _returnData = new Intent();
		_returnData.putExtra("maintenanceItem", maintenanceItem);
						
		setResult(RESULT_OK, _returnData);
	
		finish();
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.etAddMaintenanceServiceDate:
			datePickerDialog.show();
			break;
		default:
			break;
		};
		// Returning true consumes the touch, so the text field's own touch handling does not run
		// and the date is set only through the picker.
		return true;
	};

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based, so month index 2 and day 5 show as "3/5/" plus the year;
			// unlike the MM/dd/yyyy text set elsewhere, this text is not zero-padded.
			etDate.setText(String.valueOf(monthOfYear+1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year));
			Calendar calendar = Calendar.getInstance();
			// set(year, month, day) leaves the hour and minute from getInstance unchanged, so the
			// stored value carries the current time of day on the chosen date.
			calendar.set(year, monthOfYear, dayOfMonth);
			selectedServiceDate = calendar.getTimeInMillis();
		}
	};
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into maintenanceTypeList because the adapter was built from
		// that same list.
		selectedMaintenanceType = maintenanceTypeList.get(position).toString().trim();
	};
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {	};
	
	private void fillValues(){
		spType.setSelection(maintenanceTypeList.indexOf(maintenanceItem.getMaintenanceType().toString().trim()));
		etMileage.setText(maintenanceItem.getMileage().toString().trim());		
		etNotes.setText(maintenanceItem.getNotes().toString().trim());	
		// The stored date is a string of milliseconds; -1 falls back to now, the same as for a new
		// record.
		long lDate = Long.parseLong(maintenanceItem.getServiceDate().toString().trim());
		
		if (lDate != -1) {
			Date d = new Date(lDate);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			etDate.setText(sdf.format(d));	
			selectedServiceDate = lDate; 
		} else {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			etDate.setText(sdf.format(d));	
			selectedServiceDate = System.currentTimeMillis(); 
		}
	};
	
	/**
	 * Builds maintenanceTypeList and wraps it in an adapter with the spinnertext row layout; the
	 * order, Maintenance then Repair, fixes the spinner positions.
	 */
	private ArrayAdapter<String> setMaintenanceTypeList() {
		maintenanceTypeList = new ArrayList<String>();
		
		maintenanceTypeList.add("Maintenance");
		maintenanceTypeList.add("Repair");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddMaintenance.this, R.layout.spinnertext, maintenanceTypeList);

		return adapter;
	}
}
