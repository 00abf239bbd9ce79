/*
 * Menu activity that lists four calculators as inflated rows and opens the matching calculator
 * activity when a row is tapped. onCreate loads the labels into data and then calls
 * fillDataInList, which builds one row per label. It colors each row from preference colors and
 * tags the row with its index. The click handler reads that tag back to choose the activity, so
 * the order of data must match the index checks.
 */
package com.ixsavio.southsidehd.finacialcalcs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class CalcMain extends BaseActivity {

	AlertMessages messages;
	SharedPreferences applicationPreferences;
	Bundle b;
	

	String[] data;
	LinearLayout inflateLayout;
	LinearLayout layoutMain;
	Thread thread;
	

	private static final String TAG = "Calc";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutGeneralList);
		layoutMain=(LinearLayout) findViewById(R.id.layoutGeneralMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		/**
		 * Set the title for calculator screen
		 */

		setTitle("Financial Calculator");

		// Sized for exactly four labels; fillDataInList makes one row for each entry.
		data = new String[4];

		// one entry per calculator; the index maps to the screen opened on click

		data[0] = getResources().getString(R.string.CalcTxtMortgate);
		data[1] = getResources().getString(R.string.CalcTxtAutoLoan);
		data[2] = getResources().getString(R.string.CalcTxtSimpleLoan);
		data[3] = getResources().getString(R.string.CalcTxtAmortization);

		
		startAnimation();
		
		// Uses the "TableBackground" preference color for the page behind the rows.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		
		// Must run after data and inflateLayout are set above, because it reads both.
		fillDataInList();
	}

	/**
	 * Inflates one row per label, sets its separator, background and text colors from preferences,
	 * and appends it to inflateLayout in array order.
	 */
	public void fillDataInList() {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < data.length; i++) {

			View customView = linflater.inflate(R.layout.calcsinflator, null);
			TextView txtCalc = (TextView) customView
					.findViewById(R.id.txtCalcInflate);
			LinearLayout layout = (LinearLayout) customView
					.findViewById(R.id.layoutCalcMain);
			
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutCalcSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			// Rows alternate colors: indexes 0 and 2 use "EvenRow", and indexes 1 and 3 use
			// "OddRow".
			if (i%2==0){
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			else{
				int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}

			// The index is stored on the row itself, so the single click handler knows which row
			// was tapped.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Index to screen: 0 Mortgage, 1 Auto Loan, 2 Simple Loan, 3 Amortization.
					// This matches the order of data.
					int ind = (Integer) v.getTag();

					if (ind == 2) {
						Intent i = new Intent(CalcMain.this,
								SimpleLoanCalc.class);
						startActivity(i);
					}

					if (ind == 0) {
						Intent i = new Intent(CalcMain.this, MortgageCalc.class);

						startActivity(i);
					}
					if (ind == 3) {
						Intent i = new Intent(CalcMain.this,
								AmortizationCalc.class);

						startActivity(i);
					}
					if (ind == 1) {
						Intent i = new Intent(CalcMain.this, AutoLoanCalc.class);
						startActivity(i);
					}
				}
			});

			txtCalc.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtCalc.setText(data[i]);

			inflateLayout.addView(customView);

		}

	}

}
