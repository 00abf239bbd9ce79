/*
 * Runs a four-field mortgage calculator screen with boxes for loan amount, yearly rate in percent,
 * term in months and per-period payment. When Calculate is pressed, exactly one empty field is
 * solved from the other three, after which paymentCalculation recomputes the payment and the
 * totals from amount, rate and term. The amount uses a closed form, the rate a stepping search and
 * the term a month-by-month scan. With no empty field only that recomputation runs, and with two
 * or more the user gets the list of missing fields. The frequency spinner sets the shared fields
 * devider and strFreq, which every calculation reads to turn months and yearly rates into periods.
 */
package com.ixsavio.southsidehd.finacialcalcs;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

public class MortgageCalc extends BaseActivity {
	
	Spinner spFrequency;
	EditText edtAmount;
	EditText edtRate;
	EditText edtTerms;
	EditText edtPayment;
	
	Button btnAmountClear;
	Button btnRateClear;
	Button btnTermClear;
	Button btnPaymentClear;
	Button btnCalculate;
	
	TextView txtMonthly;
	TextView txtTotal;
	TextView txtTotalINt;
	
	private TextView tvMortgageLoanCalcHeader,tvMortgageLoanCalcTerms,tvMortgageLoanCalcPayment,tvMortgageLoanCalcFrequency,tvMortgageLoanCalcInterestRate,tvMortgageLoanCalcLoanAmount;
	private LinearLayout llMortGageLoanCalcResultLayout, llMortgageLoanCalcHeader, llMortgageLoanCalcMainLayout;
	/**
	 * Spinner entries; positions 0 and 1 match the branches of the selection listener below.
	 */
	String[] frequency = {"Monthly","Semi-Monthly"};
	/**
	 * Payments per year, 12 for Monthly and 24 for Semi-Monthly. It starts at 12 to match the
	 * spinner's first entry, and every solver and paymentCalculation divides yearly rates by it
	 * and scales month counts by devider / 12.
	 */
	int devider = 12;
	/**
	 * Label prefix for the payment result, kept in step with devider by the spinner listener.
	 */
	String strFreq = "Monthly";
	
	private static final String TAG = "Calc";
	/**
	 * Default shared preferences holding the color strings read by applyScreenGraphicsAndColors.
	 */
	private SharedPreferences app_prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mortgageloancalc);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		llMortgageLoanCalcHeader = (LinearLayout) findViewById(R.id.llMortgageLoanCalcHeader);
		llMortgageLoanCalcMainLayout = (LinearLayout) findViewById(R.id.llMortgageLoanCalcMainLayout);
		llMortGageLoanCalcResultLayout = (LinearLayout) findViewById(R.id.llMortGageLoanCalcResultLayout);
		
		btnCalculate = (Button) findViewById(R.id.btnMCCalculate);
		btnAmountClear = (Button) findViewById(R.id.btnMCAmountClear);
		btnTermClear = (Button) findViewById(R.id.btnMCTearmClear);
		btnPaymentClear = (Button) findViewById(R.id.btnMCPaymentClear);
		btnRateClear = (Button) findViewById(R.id.btnMCRateClear);
		
		txtMonthly = (TextView) findViewById(R.id.txtMCMonthlyPay);
		txtTotal = (TextView) findViewById(R.id.txtMCTotal);
		txtTotalINt = (TextView) findViewById(R.id.txtMCTotalInterest);
		
		tvMortgageLoanCalcTerms = (TextView) findViewById(R.id.tvMortgageLoanCalcTerms);
		tvMortgageLoanCalcPayment = (TextView) findViewById(R.id.tvMortgageLoanCalcPayment);
		tvMortgageLoanCalcFrequency = (TextView) findViewById(R.id.tvMortgageLoanCalcFrequency);
		tvMortgageLoanCalcInterestRate = (TextView) findViewById(R.id.tvMortgageLoanCalcInterestRate);
		tvMortgageLoanCalcLoanAmount = (TextView) findViewById(R.id.tvMortgageLoanCalcLoanAmount);
		tvMortgageLoanCalcHeader = (TextView) findViewById(R.id.tvMortgageLoanCalcHeader);
		
		edtAmount = (EditText) findViewById(R.id.edtMCAmount);
		edtPayment = (EditText) findViewById(R.id.edtMCPayment);
		edtRate = (EditText) findViewById(R.id.edtMCRate);
		edtTerms = (EditText) findViewById(R.id.edtMCTerms);
		
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
		spFrequency = (Spinner) findViewById(R.id.spMCFrequency);
		// Must be assigned before applyScreenGraphicsAndColors, which reads colors from it and
		// applies them to the views found above.
		app_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		applyScreenGraphicsAndColors();
		// to request focus on loan amount box
		edtAmount.setFocusable(true);
        edtAmount.requestFocus();
        // set default value for month box
        
        edtTerms.setText("360");
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, frequency);
        spFrequency.setAdapter(adapter);
        
        startAnimation();
        
        spFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the two listed positions change state; any other keeps the previous
				// frequency. A change takes effect on the next Calculate and does not recompute
				// results already shown.
				if(position == 0){
					strFreq = "Monthly";
					devider = 12;
				}else if(position == 1){
					strFreq = "Semi-Monthly";
					devider = 24;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        btnAmountClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtAmount.setText("");
			}
		});
        btnPaymentClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtPayment.setText("");
			}
		});
        btnRateClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtRate.setText("");
			}
		});
        btnTermClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtTerms.setText("");
			}
		});
        
        btnCalculate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// count tallies empty fields and alertMessage collects one line per empty field; a
				// field holding only spaces counts as filled and later fails parsing.
				int count = 0;
				String alertMessage = "";
				
				if(edtAmount.getText().toString().equals("")){
					count++;
					alertMessage = alertMessage + getResources().getString(R.string.CalcAmountMissing) + "\n";
				}
				
				if(edtRate.getText().toString().equals("")){
					count++;
					alertMessage = alertMessage + getResources().getString(R.string.CalcRate) + "\n";
				}
				if(edtPayment.getText().toString().equals("")){
					count++;
					alertMessage = alertMessage + getResources().getString(R.string.CalcPayment) + "\n";
				}
				if(edtTerms.getText().toString().equals("")){
					count++;
					alertMessage = alertMessage + getResources().getString(R.string.CalcTems) + "\n";
				}
				
				try {
				// The solved value is written back to its box so that paymentCalculation can parse
				// amount, rate and term from the boxes.
				if(count == 1){
											
					double loanamount;
					double interestrate;
					int terms;
					
					if(edtAmount.getText().toString().equals("")){
						// Exactly one field is empty here. If that field is the payment, none of
						// these branches runs and paymentCalculation below fills it in. Any
						// non-numeric text in the other fields makes Double.parseDouble throw
						// NumberFormatException, which is reported below.
						loanamount = solveForLoanAmount(Double.parseDouble(edtRate.getText().toString()), Double.parseDouble(edtTerms.getText().toString()), Double.parseDouble(edtPayment.getText().toString()));
						// paymentCalculation then rebuilds the payment from this written-back
						// amount, so the payment box is overwritten with the recomputed value.
						edtAmount.setText(String.valueOf(Util.Round(loanamount, 0)));
						Util.logMessage(false, TAG, "In the Amount :"+String.valueOf(Util.Round(loanamount, 2)));
					}else if(edtRate.getText().toString().equals("")){						
						interestrate = solveForRate(Double.parseDouble(edtAmount.getText().toString()), Double.parseDouble(edtTerms.getText().toString()), Double.parseDouble(edtPayment.getText().toString()));
						// The solved fraction is shown times 100 and rounded to two decimal places, so
						// paymentCalculation reads it as a percentage.
						edtRate.setText(String.valueOf(Util.Round((interestrate*100),2)));
						Util.logMessage(false, TAG, "In the Rate :"+String.valueOf((100.0*devider*interestrate)));
					}else if(edtTerms.getText().toString().equals("")){						
						terms = solveForMonth(Double.parseDouble(edtAmount.getText().toString()), Double.parseDouble(edtRate.getText().toString()), Double.parseDouble(edtPayment.getText().toString()));
						edtTerms.setText(String.valueOf(terms));
						Util.logMessage(false, TAG, "In the terms :"+String.valueOf(terms));
					}
					
					paymentCalculation();
					
				}else if(count == 0){
					paymentCalculation();
				}else{
					Util.displayMessage(alertMessage, MortgageCalc.this);
				}
				} catch (NumberFormatException e) {
					Util.displayMessage("Please enter valid numbers.", MortgageCalc.this);
				}
				
			}
		});
	}
	
	/**
	 * Inverts the annuity formula, amount = payment * ((1+r)^n - 1) / (r * (1+r)^n), with r the
	 * per-period rate and n the period count. For example, 599.55 a month at 6 over 360 months
	 * gives r = 0.005, n = 360 and about 100000.
	 */
	private double solveForLoanAmount(double rate, double months, double payment) {

		// A rate above 0 is treated as a percentage, so 6 becomes 0.06. The rate is then split per
		// period by devider.
		if (rate > 0) {
			rate = rate / 100;
		}

		double monthlyInterestRate = rate / devider;
		// months is always a month count; semi-monthly doubles it, so 360 months become 720
		// payments.
		double numberOfPayments = months * devider / 12;
		double monthlyFactor = Math.pow((1 + monthlyInterestRate), numberOfPayments);
		double monthlyInterestFactor = monthlyInterestRate * monthlyFactor / (monthlyFactor - 1);
		// At a zero rate the factor above is 0/0, so the plain product is used instead.
		double loanAmount = monthlyInterestRate == 0 ? payment * numberOfPayments
				: payment / monthlyInterestFactor;
		return loanAmount;
	}

	/**
	 * Searches for the yearly rate as a fraction, not a percentage. A higher rate makes the same
	 * payment carry a smaller loan, so while the loan carried still exceeds loanAmount the rate
	 * steps up by 0.002. At the first step past it, the rate steps back by 0.001 and the search
	 * stops once the bracket closes. For a crossing between x - 0.002 and x, the result is x -
	 * 0.001 when that rate is already high enough, else x after a probe at x + 0.001, so it is
	 * accurate to about 0.001.
	 */
	private double solveForRate(double loanAmount, double months, double payment) {

		// initially start with low rate
		double testRate = 0.001;
		double bestRate = 0;
		double testLoanAmount;
		double monthlyInterestRate;
		double monthlyFactor;
		double monthlyInterestFactor;
		double numberOfPayments;

		// The 500-pass cap bounds the search; when the carried loan never drops to loanAmount,
		// whatever rate was reached is returned. Setting i to 10000 is the early exit.
		for (int i = 0; i < 500; i++) {

			monthlyInterestRate = testRate / devider;
			numberOfPayments = months * devider / 12;
			monthlyFactor = Math.pow((1 + monthlyInterestRate), numberOfPayments);
			monthlyInterestFactor = monthlyInterestRate * monthlyFactor / (monthlyFactor - 1);
			testLoanAmount = payment / monthlyInterestFactor;

			if (testLoanAmount > loanAmount) {
				bestRate = testRate;
				testRate = testRate + 0.002;

			} else {

				if (bestRate > testRate) {
					i = 10000;
				} else {
					bestRate = testRate;
					testRate = testRate - 0.001;
				}
			}
		}
		return testRate;
	}

	/**
	 * This returns the first term in months, below 500, whose payment covers loanAmount. It returns
	 * 0 if none does. At i = 0 the factor is 1, the denominator is zero, and the loan carried is
	 * 0, so 0 is only returned that way for a non-positive amount.
	 */
	private int solveForMonth(double loanAmount, double rate, double payment) {

		if (rate > 0) {
			rate = rate / 100;
		}

		double monthlyInterestRate;
		double monthlyFactor;
		double monthlyInterestFactor;
		double numberOfPayments;
		double testLoanAmount;

		for (int i = 0; i < 500; i++) {

			monthlyInterestRate = rate / devider;
			// 12.0 keeps the division in floating point, since i and devider are ints;
			// semi-monthly checks 2 * i payments for each month count i.
			numberOfPayments = i * devider / 12.0;
			monthlyFactor = Math.pow((1 + monthlyInterestRate), numberOfPayments);
			monthlyInterestFactor = monthlyInterestRate * monthlyFactor / (monthlyFactor - 1);
			testLoanAmount = payment / monthlyInterestFactor;

			// The first month count whose carried loan reaches the target wins. For example,
			// 100000 at 6 with 600 a month carries about 99975 at 359 months and about 100075 at
			// 360, so 360 is returned.
			if (testLoanAmount >= loanAmount) {
				return i;
			}
		}
		return 0;
	}
	
	private void paymentCalculation() {
		// All three inputs must parse; the payment box is not read here and is rewritten at the
		// end.
		double loanamount = Double.parseDouble(edtAmount.getText().toString());
		double interestrate = Double.parseDouble(edtRate.getText().toString());
		// Term is entered in months; years * devider below gives the period count, the same as the
		// solvers' months * devider / 12.
		double years = Double.parseDouble(edtTerms.getText().toString())/12;
		
		// A rate above 0 is read as a yearly percentage and turned into a per-period fraction, as
		// the solvers do. For example, 6 monthly gives 6 / 1200 = 0.005.
		if (interestrate > 0) {
			interestrate = interestrate / 100;
		}
		interestrate = interestrate / devider;
		
		double t = Math.pow((1 + interestrate),(years * devider));
		
		// This is the standard annuity payment P * r * (1+r)^n / ((1+r)^n - 1). For example,
		// 100000 at r = 0.005 over n = 360 comes to about 599.55. With r = 0 the amount is split
		// evenly over the periods.
		double payment = interestrate == 0 ? loanamount / (years * devider)
				: (loanamount * interestrate * t ) / ( t - 1 );
		
		// For the 100000 example, 360 payments of about 599.55 total about 215838, leaving about
		// 115838 of interest.
		double totalInt = (years * devider * payment) - loanamount;
		double total = devider * payment * years;
		
		txtMonthly.setText(strFreq+" Payment :" + Util.decimalFormate(Util.Round(payment, 2),this));
		txtTotal.setText("Total Paid :" + Util.decimalFormate(Util.Round(total, 2),this));
		txtTotalINt.setText("Total Interest :" + Util.decimalFormate(Util.Round(totalInt, 2),this));
		// Writing the payment back keeps all four boxes consistent for the next Calculate.
		edtPayment.setText(String.valueOf(Util.Round(payment, 2)));
		Util.logMessage(false, TAG, "In the Payment :"+String.valueOf(Util.Round(payment, 2)));
		
	}

	/**
	 * Each color comes from a preference string passed to Color.parseColor, so the stored values
	 * must be in a form it accepts; the result panel is always white.
	 */
	private void applyScreenGraphicsAndColors() {
		llMortgageLoanCalcHeader.setBackgroundColor(Color.parseColor(app_prefs.getString("Navbar", "")));
		llMortgageLoanCalcMainLayout.setBackgroundColor(Color.parseColor(app_prefs.getString("LightBackgroundColor", "")));
		llMortGageLoanCalcResultLayout.setBackgroundColor(Color.WHITE);
		tvMortgageLoanCalcHeader.setTextColor(Color.parseColor(app_prefs.getString("Title", "")));
		tvMortgageLoanCalcFrequency.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvMortgageLoanCalcInterestRate.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvMortgageLoanCalcLoanAmount.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvMortgageLoanCalcPayment.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
		tvMortgageLoanCalcTerms.setTextColor(Color.parseColor(app_prefs.getString("GlobalText", "")));
	}

}
