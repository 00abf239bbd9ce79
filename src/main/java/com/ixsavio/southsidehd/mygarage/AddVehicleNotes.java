/*
 * Lets the user write or edit a text note and hands it back to the activity that started this
 * screen. onCreate inflates the layout, colours the header, body and title from strings in the
 * default SharedPreferences, and pre-fills the text box from the caller's "currentNoteText" extra.
 * Save returns the trimmed text under "note" with RESULT_OK, while Back finishes with no result
 * set.
 */
package com.ixsavio.southsidehd.mygarage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class AddVehicleNotes extends BaseActivity implements View.OnClickListener
{
	private EditText etNotes;
	private TextView tvTitle;
	private LinearLayout llHeader;
	private LinearLayout llMain;
	private Button btnBack;
	private Button btnSave;
	
	private SharedPreferences applicationPreferences;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addvehiclenotes);
		// Adds the ivScreenCapture view inherited from BaseActivity on top of the inflated layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		etNotes = (EditText) findViewById(R.id.etAddVehicleNotes);
		tvTitle = (TextView) findViewById(R.id.tvAddVehicleNotesTitle);
		llHeader = (LinearLayout) findViewById(R.id.llAddVehicleNotesHeader);
		llMain = (LinearLayout) findViewById(R.id.llAddVehicleNotesMain);
		btnBack = (Button) findViewById(R.id.btnAddVehicleNotesBack);
		btnSave = (Button) findViewById(R.id.btnAddVehicleNotesSave);
		
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Theme colours are kept as strings in the default preferences and parsed with
		// Color.parseColor, so each stored value must be in a format it accepts, such as
		// "#RRGGBB".
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		// Pre-fill with the note passed in by the caller, if any
		Intent i = getIntent(); 
		if(i.hasExtra("currentNoteText"))
		{
			String currentText = i.getStringExtra("currentNoteText").toString().trim(); 
			// A blank or whitespace-only note leaves the field as the layout defines it instead of
			// filling it with spaces.
			if(currentText != null && !currentText.toString().trim().equalsIgnoreCase(""))
			{
				etNotes.setText(currentText);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnAddVehicleNotesBack:
			// Finishing without setResult gives the caller RESULT_CANCELED and no data, so any
			// edits are dropped.
			finish();
			break;
			
		case R.id.btnAddVehicleNotesSave:
			Intent i = new Intent();
			// The note is trimmed, so "  oil change " comes back as "oil change", and an empty
			// field returns an empty string rather than a missing extra.
			i.putExtra("note", etNotes.getText().toString().trim());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}
}
