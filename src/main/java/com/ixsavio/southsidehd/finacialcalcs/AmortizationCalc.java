/*
 * Loan amortization screen: two spinners set the number of payments per year (devider), its label
 * (strFreq) and the term in years (term), and the Calculate button runs the calculation. The
 * button clears the schedule area, checks that both text fields are filled in, then calls
 * paymentCalculation, which parses the inputs and uses the spinner state current at that moment.
 * It shows the payment per period and the total interest. When the check box is ticked, it passes
 * the per-period rate, payment and period count to scheduleTable, which adds a header row and one
 * row per completed year. Colours come from default shared preferences.
 */
package com.ixsavio.southsidehd.finacialcalcs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.text.NumberFormat;

/**
 * 
 * This Java class implements Amortization Calculation 
 */

public class AmortizationCalc extends BaseActivity
{
	private static final String TAG="Calc";
	private ScrollView svAmortizationCalContents;
	private LinearLayout llAmortizationCalResult, llAmortizationCalHeader;
	private TextView tvAmortizationCalHeader, tvAmortizationCalFrequency, tvAmortizationCalInterestRate, tvAmortizationCalLoanAmount, tvAmortizationCalTerms;
	Button btnCalculate,btnAmountClear, btnRateClear;
	TextView txtMonthly, txtTotalINt;
	EditText edtAmount, edtRate;
	CheckBox chSchedule;
	Spinner spFrequency, spTerms;
	LinearLayout layout;
	private SharedPreferences app_prefs;
	
	/**
	 * Positions in this array must line up with the branches of the frequency listener, which sets
	 * devider and strFreq by position.
	 */
	String [] frequency = {"Monthly","Semi-Monthly","Bi-Weekly","Weekly","Bi-Monthly","Quartly","Semi-Annually","Annually"};
	
	/**
	 * Order must match the term listener, which maps each position to a year count (position 6 is
	 * 10 years, not 7).
	 */
	String [] terms = {"1 year","2 years","3 years","4 years","5 years","6 years","10 years","15 years","20 years",
			           "25 years","30 years","35 years","40 years"};
	
    /**
     * Payments per year; the default of 12 matches spinner position 0 (Monthly), so a calculation
     * before any selection event still uses monthly periods.
     */
    int devider=12;
    /**
     * Loan term in years; the default matches the first terms entry.
     */
    int term=1;
    String strFreq="Monthly";
    
	//Called when activity is first created.
	@Override
   protected void onCreate(Bundle savedInstanceState) 
   {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amortizationcal);
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		this.btnCalculate=(Button)findViewById(R.id.btnACCalculate);
		this.btnAmountClear=(Button)findViewById(R.id.btnACAmountClear);
		this.btnRateClear=(Button)findViewById(R.id.btnACRateClear);
		this.txtMonthly=(TextView)findViewById(R.id.txtACMonthlyPay);
		this.txtTotalINt=(TextView)findViewById(R.id.txtACTotalInterest);
		this.edtAmount=(EditText)findViewById(R.id.edtACAmount);
		this.edtRate=(EditText)findViewById(R.id.edtACRate);
		this.layout=(LinearLayout)findViewById(R.id.layoutACTable);
		this.chSchedule = (CheckBox)findViewById(R.id.cbACScheduleTable);
		this.spFrequency =(Spinner)findViewById(R.id.spACFrequency);
		this.spTerms =(Spinner)findViewById(R.id.spACTerms);
		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		tvAmortizationCalInterestRate = (TextView)findViewById(R.id.tvAmortizationCalInterestRate);
		tvAmortizationCalFrequency = (TextView)findViewById(R.id.tvAmortizationCalFrequency);
		tvAmortizationCalTerms = (TextView) findViewById(R.id.tvAmortizationCalTerms);
		tvAmortizationCalLoanAmount = (TextView)findViewById(R.id.tvAmortizationCalLoanAmount);
		tvAmortizationCalHeader = (TextView)findViewById(R.id.tvAmortizationCalHeader);
		svAmortizationCalContents = (ScrollView)findViewById(R.id.svAmortizationCalContents);
		llAmortizationCalResult = (LinearLayout)findViewById(R.id.llAmortizationCalResult);
		llAmortizationCalHeader = (LinearLayout)findViewById(R.id.llAmortizationCalHeader);
		// app_prefs and the views above must be set before applyScreenGraphicsAndColors runs,
		// because it reads both.
		app_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		applyScreenGraphicsAndColors();
		edtAmount.requestFocus();
		
		
		// Attach the Frequency array to the Frequency drop down. 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
										(getApplicationContext(),android.R.layout.simple_spinner_item, frequency);
		spFrequency.setAdapter(adapter);
		startAnimation();
		
		// Attach the year array to the year drop down.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>
		(getApplicationContext(),android.R.layout.simple_spinner_item, terms);
		spTerms.setAdapter(adapter1);

		// This will fetch the no of payments per year. For monthly there are 12 times.
		spFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View selectedView,int position, long id) {
		    	
		    // Each position sets the label and periods per year, for example Bi-Weekly gives 26
		    // and Quartly gives 4; a position with no branch leaves the previous values unchanged.
		    if (position == 0) {
		            strFreq="Monthly";
		    		devider=12;
		    		
		            return;
		        }
		        
		        if (position == 1) {
		        	
		        	strFreq="Semi-Monthly";
		        	devider=24;
		       
		            return;
		        }
		        
		        if (position == 2) {
		        	strFreq="Bi-Weekly";
		        	devider=26;
		        	
		            return;
		        }

		        if (position == 3) {
		        	 strFreq="Weekly";
		        	 devider=52;
		            return;
		        }
		        
		        if (position == 4) {
		        	 strFreq="Bi-Monthly";
		        	 devider=6;
		            return;
		        }
		        
		        if (position == 5) {
		        	 strFreq="Quartly";
		        	 devider=4;
		            return;
		        }
		        
		        if (position == 6) {
		        	 strFreq="Semi-Annually";
		        	 devider=2;
		            return;
		        }
		        
		        if (position == 7) {
		        	 strFreq="Annually";
		        	 devider=1;
		            return;
		        }
		           
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		// This will fetch the term expressed in years. 
		spTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View selectedView,int position, long id) {
		    	
		    // Maps the spinner position to years; from position 6 the steps jump to 10, 15 and
		    // then by fives up to 40.
		    if (position == 0) {
		        	term=1;
		            return;
		        }
		        
		        if (position == 1) {
		        	term=2;
		            return;
		        }
		        
		        if (position == 2) {
		        	term=3;
		            return;
		        }

		        if (position == 3) {
		        	term=4;
		            return;
		        }
		        
		        if (position == 4) {
		        	term=5;
		            return;
		        }
		        
		        if (position == 5) {
		        	term=6;
		            return;
		        }
		        
		        if (position == 6) {
		        	term=10;
		            return;
		        }
		        
		        if (position == 7) {
		        term=15;
		            return;
		        }
		        
		        if (position == 8) {
		        term=20;
		            return;
		        }
		        
		        if (position == 9) {
		        term=25;
		            return;
		        }
		        
		        if (position == 10) {
		        term=30;
		            return;
		        }
		        
		        if (position == 11) {
		        term=35;
		            return;
		        }
		        
		        if (position == 12) {
			        term=40;
			            return;
		        }
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
		
		// Clear the amount text area.
		btnAmountClear.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				edtAmount.setText("");
			}
		});
		
		
		// Clear the Rate text area.
		btnRateClear.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				edtRate.setText("");
			}
		});
		
		btnCalculate.setOnClickListener(new View.OnClickListener() {
	            /**
	             * calculate payments when the calculate button
	             * is clicked.
	             */

			@Override
	        public void onClick(View arg0) {
				
				// Removes the rows of any earlier schedule, so that repeated presses don't stack
				// tables.
				layout.removeAllViews();
				int count=0;
				String err="";
		
				// Only emptiness is tested here; both messages are collected so that a single
				// dialog lists every missing field.
				if(edtAmount.getText().toString().equals("")){
					err=err+getResources().getString(R.string.CalcAmountMissing)+"\n";
					count=count+1;
				}
		
				if(edtRate.getText().toString().equals("") ){
					err=err+getResources().getString(R.string.CalcRate)+"\n";
					count=count+1;
				}
		
				// The calculation runs only when neither field is empty; otherwise the joined
				// messages are shown instead.
				if(count==0){
					paymentCalculation();
				}
		
				else Util.displayMessage(err, AmortizationCalc.this);
			}
		});
	}
	
	/**
	 * Each colour key read here must hold a string that Color.parseColor accepts, or it throws
	 * IllegalArgumentException during onCreate.
	 */
	private void applyScreenGraphicsAndColors()
	{
		llAmortizationCalHeader.setBackgroundColor(Color.parseColor(app_prefs.getString("Navbar", "")));
		svAmortizationCalContents.setBackgroundColor(Color.parseColor(app_prefs.getString("LightBackgroundColor", "")));
		llAmortizationCalResult.setBackgroundColor(Color.WHITE);
		layout.setBackgroundColor(Color.WHITE);
		tvAmortizationCalHeader.setTextColor(Color.parseColor(app_prefs.getString("Title", "")));
		tvAmortizationCalFrequency.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvAmortizationCalInterestRate.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvAmortizationCalLoanAmount.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvAmortizationCalTerms.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
	}
	
	public void paymentCalculation(){
        
		// Only emptiness is checked before this, so text that is not a number is reported here
		// and the calculation stops.
		double loanamount, interestrate;
		try {
			loanamount = Double.parseDouble(edtAmount.getText().toString());
		} catch (NumberFormatException e) {
			Util.displayMessage(getResources().getString(R.string.CalcAmountMissing), this);
			return;
		}
		try {
			interestrate = Double.parseDouble(edtRate.getText().toString());
		} catch (NumberFormatException e) {
			Util.displayMessage(getResources().getString(R.string.CalcRate), this);
			return;
		}
        // The period count is devider*years, for example 12*30 = 360 monthly payments.
        double years = term;
        
        // A rate above 0 is read as a yearly percentage and turned into a per-period fraction,
        // e.g. 6 with monthly gives 6/(100*12) = 0.005, and 0.5 means 0.5% per year.
        if (interestrate > 0){
            interestrate= interestrate/(100.0*devider);
        }

        // The growth factor (1+r)^n. For 6% monthly over 30 years, 1.005^360 is about 6.0226.
        double t = Math.pow(1+interestrate,devider*years);

        // Standard annuity payment P*r*t/(t-1). With a rate of zero the amount is split evenly
        // over the periods.
        double payment = interestrate == 0 ? loanamount / (devider*years)
                : (loanamount * interestrate * t )/ (t-1);
        // Total interest is all payments minus the principal. With 100000 at 6% monthly for 30
        // years, the payment is about 599.55, giving 599.55*360 - 100000 ≈ 115838.
        double totalInt= payment*(devider*years)-loanamount;
       
        // Values are rounded to two decimals before formatting, and the label uses the frequency
        // name chosen in the spinner.
        txtMonthly.setText(strFreq+" Payment :" + Util.decimalFormate(Util.Round(payment, 2), this));
        txtTotalINt.setText("Total Interest :" + Util.decimalFormate(Util.Round(totalInt, 2),this));
        
        // If the schedule check box is checked then it will display the amortization schedule table 
        if(chSchedule.isChecked()){
        	// At this point interestrate is already the per-period fraction, and the last argument
        	// is periods per year, which scheduleTable uses to group rows by year.
        	scheduleTable( loanamount, payment, interestrate,  (devider*years),  devider);
        }      
        Util.logMessage(false, TAG, "In the Payment :"+ String.valueOf(Util.Round(payment, 2)));
	}
    
	/**
	 * Steps through every payment period, splitting each payment into interest on the running
	 * balance and principal. It adds one table row per year holding that year's interest,
	 * principal and remaining balance. The devider parameter shadows the field of the same name.
	 */
	public void scheduleTable(double loanamount, double payment, double interestrate, double n, double devider){
		LayoutInflater  linflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		double interest=0;
		int year=0;
		// The sum of one year's payments; the principal column is this total minus the interest
		// collected in that year.
		double totalAmtYear=payment*devider;
		NumberFormat.getCurrencyInstance();
		// x=0 builds the header row, and x=1..n each stand for one payment period, so the loop
		// runs n+1 times.
		for (int x=0; x<=n; x++){
			
			View custom = linflater.inflate(R.layout.amortizationtableinf, null);
			TextView txtYear=(TextView)custom.findViewById(R.id.txtAMCYear);
			TextView txtInterest=(TextView)custom.findViewById(R.id.txtAMCInterest);
			TextView txtPrincipal=(TextView)custom.findViewById(R.id.txtAMCPrincipal);
			TextView txtBalance=(TextView)custom.findViewById(R.id.txtAMCBalance);
			
			if (x==0) {
				txtYear.setText("Year");
				txtInterest.setText("Interest");
				txtPrincipal.setText("Principal");
				txtBalance.setText("Balance");
				layout.addView(custom);
				}

			else{
		     	
				// Interest for the period is the current balance times the per-period rate, for
				// example 100000*0.005 = 500, leaving 99.55 of a 599.55 payment to reduce the
				// balance.
				double amountInterest = loanamount*interestrate;
		        double amountPrincipal = payment-amountInterest;
		        loanamount=loanamount-amountPrincipal;
		        interest= interest+amountInterest;
		        
		        // A row is added only when x completes a year, for example at x=12, 24, … with
		        // monthly payments, so 360 periods yield 30 year rows.
		        if(x%devider==0){
		        	year=year+1;
		        	txtYear.setText(String.valueOf(year));
		        	// Figures are rounded to whole units for the table, unlike the two-decimal
		        	// summary above.
		        	txtInterest.setText(Util.decimalFormate(Math.round(interest),this));
		        	txtPrincipal.setText(Util.decimalFormate(Math.round(totalAmtYear-interest),this));
		        	txtBalance.setText(Util.decimalFormate(Math.round(loanamount),this));
		        	// Resets the accumulator so that each year row shows only the interest paid in
		        	// that year.
		        	interest=0;
		        	layout.addView(custom);
		        }
			}
		}
	}
}
