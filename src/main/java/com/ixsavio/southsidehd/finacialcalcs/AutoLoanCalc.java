/*
 * Activity that works out auto loan figures from a loan amount, an annual rate, a payment, a
 * payment frequency and a term. The two spinner listeners keep the shared fields devider and term
 * up to date, and every calculation reads them. The Calculate handler counts how many of the three
 * main fields are blank: none recomputes the payment, exactly one solves for the blank field, and
 * more than one shows the collected messages. paymentCalculation fills the standard results and,
 * when an extra payment is entered, passes the larger payment to setValue. setValue then fills the
 * extra-payment results and the savings.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

public class AutoLoanCalc extends BaseActivity {

	/**
	 * Each clear button empties only its matching input field; the Calculate button runs the whole
	 * calculation.
	 */
	Button btnCalculate, btnAmountClear, btnPaymentClear, btnRateClear,
			btnExtraClear;
	EditText edtAmount, edtPayment, edtRate, edtExtraPayment;

	/**
	 * Result fields without "Ex" show the regular schedule; fields with "Ex" show the schedule
	 * including the extra payment, and txtSaving shows the interest difference between them.
	 */
	TextView txtEXPayment, txtExPaymentInstallment,
			txtExTotalPaid, txtExTotalInt, txtPayment, txtPaymentInstallment,
			txtTotalPaid, txtTotalInt, txtSaving;

	Spinner spFrequency, spTerms;
	/**
	 * Positions here must match the branches in the frequency listener, which map each position to
	 * a number of payments per year.
	 */
	String[] frequency = { "Monthly", "Semi-Monthly", "Bi-Weekly", "Weekly",
			"Bi-Monthly", "Quartly", "Semi-Annually", "Annually" };
	/**
	 * Positions here must match the branches in the terms listener, which turn each label into a
	 * count of months.
	 */
	String[] terms = { "6 months", "1 year", "24 months", "36 months",
			"48 months", "60 months", "72 months", "180 months",
			"300 months", "360 months" };
	/**
	 * Payments per year for the chosen frequency (12 for Monthly, 26 for Bi-Weekly). Every formula
	 * multiplies it by years to get the payment count.
	 */
	int devider = 12;
	/**
	 * Loan length in months; the calculations divide it by 12.0 to get years, so 6 months becomes
	 * 0.5 years.
	 */
	int term = 6;
	String strFreq = "Monthly";
	private static final String TAG = "Calc";

	private LinearLayout llAutoLoanCalHeader;
	private ScrollView svAutoLoanCalContents;
	private TextView tvAutoLoanCalHeader, tvAutoLoanCalExtraPayment,
			tvAutoLoanCalFrequency, tvAutoLoanCalInterestRate,
			tvAutoLoanCalLoanAmount, tvAutoLoanCalPayment,
			tvAutoLoanCalTerms;
	/**
	 * Holds the regular results; it stays GONE until a calculation shows it.
	 */
	LinearLayout layoutCalcData;
	/**
	 * Holds the extra-payment results and savings; it stays INVISIBLE until setValue runs.
	 */
	LinearLayout layout;
	private SharedPreferences app_prefs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.autoloancal);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnCalculate = (Button) findViewById(R.id.btnALCCalculate);
		btnAmountClear = (Button) findViewById(R.id.btnALCAmountClear);
		btnPaymentClear = (Button) findViewById(R.id.btnALCPaymentClear);
		btnRateClear = (Button) findViewById(R.id.btnALCRateClear);
		btnExtraClear = (Button) findViewById(R.id.btnALCExtraPyamentClear);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		layout = (LinearLayout) findViewById(R.id.layoutALCSaving);
		layoutCalcData = (LinearLayout) findViewById(R.id.layoutALCCalculateData);
		layout.setVisibility(View.INVISIBLE);
		layoutCalcData.setVisibility(View.GONE);

		llAutoLoanCalHeader = (LinearLayout) findViewById(R.id.llAutoLoanCalHeader);

		txtPayment = (TextView) findViewById(R.id.txtALCPaymentValue);
		txtPaymentInstallment = (TextView) findViewById(R.id.txtALCPaymentInstallment);
		txtTotalPaid = (TextView) findViewById(R.id.txtALCPaidValue);
		txtTotalInt = (TextView) findViewById(R.id.txtALCTotalInterest);

		txtEXPayment = (TextView) findViewById(R.id.txtALCExPaymentValue);
		txtExPaymentInstallment = (TextView) findViewById(R.id.txtALCExPaymentInstallment);
		txtExTotalPaid = (TextView) findViewById(R.id.txtALCExTotalPaid);
		txtExTotalInt = (TextView) findViewById(R.id.txtALCExTotalInterest);

		txtSaving = (TextView) findViewById(R.id.txtALCSavings);

		tvAutoLoanCalPayment = (TextView) findViewById(R.id.tvAutoLoanCalPayment);
		tvAutoLoanCalFrequency = (TextView) findViewById(R.id.tvAutoLoanCalFrequency);
		tvAutoLoanCalExtraPayment = (TextView) findViewById(R.id.tvAutoLoanCalExtraPayment);
		tvAutoLoanCalTerms = (TextView) findViewById(R.id.tvAutoLoanCalTerms);
		tvAutoLoanCalLoanAmount = (TextView) findViewById(R.id.tvAutoLoanCalLoanAmount);
		tvAutoLoanCalHeader = (TextView) findViewById(R.id.tvAutoLoanCalHeader);
		tvAutoLoanCalInterestRate = (TextView) findViewById(R.id.tvAutoLoanCalInterestRate);
		svAutoLoanCalContents = (ScrollView) findViewById(R.id.svAutoLoanCalContents);

		edtAmount = (EditText) findViewById(R.id.edtALCAmount);
		edtPayment = (EditText) findViewById(R.id.edtALCPayment);
		edtRate = (EditText) findViewById(R.id.edtALCRate);
		edtExtraPayment = (EditText) findViewById(R.id.edtALCExtraPayment);

		spFrequency = (Spinner) findViewById(R.id.spALCFrequency);
		spTerms = (Spinner) findViewById(R.id.spALCTerms);
		app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Needs every view field above to be assigned first, because it sets colors on them
		// directly.
		applyScreenGraphicsAndColors();

		edtAmount.setFocusable(true);
		edtAmount.requestFocus();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_item, frequency);
		spFrequency.setAdapter(adapter);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_item, terms);
		spTerms.setAdapter(adapter1);

		startAnimation();

		// Position 3 (Weekly) sets devider to 52. With a 36-month term that gives 52 × 3 = 156
		// payments.
		spFrequency
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						if (position == 0) {
							strFreq = "Monthly";
							devider = 12;

						} else if (position == 1) {
							strFreq = "Semi-Monthly";
							devider = 24;
						} else if (position == 2) {
							strFreq = "Bi-Weekly";
							devider = 26;

						} else if (position == 3) {
							strFreq = "Weekly";
							devider = 52;

						} else if (position == 4) {
							strFreq = "Bi-Monthly";
							devider = 6;

						} else if (position == 5) {
							strFreq = "Quartly";
							devider = 4;

						} else if (position == 6) {
							strFreq = "Semi-Annually";
							devider = 2;

						} else if (position == 7) {
							strFreq = "Annually";
							devider = 1;

						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Position 6 is "72 months"; the listener below maps it to term = 72.
		spTerms.setSelection(6);// by default 72 months shows

		spTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				if (position == 0) {
					term = 6;// months;

				} else if (position == 1) {
					term = 12;
				} else if (position == 2) {
					term = 24;// 2 year
				} else if (position == 3) {
					term = 36;

				} else if (position == 4) {
					term = 48;

				} else if (position == 5) {
					term = 60;

				} else if (position == 6) {
					term = 72;

				} else if (position == 7) {
					term = 180;
				}

				else if (position == 8) {
					term = 300;
				}

				else if (position == 9) {
					term = 360;
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnAmountClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtAmount.setText("");
			}
		});

		btnPaymentClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtPayment.setText("");
			}
		});

		btnRateClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtRate.setText("");
			}
		});

		btnExtraClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtExtraPayment.setText("");
			}
		});

		// Fields that have only whitespace count as missing here, because each check trims before
		// comparing.
		btnCalculate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String alertMessage = "";
				// Counts blank fields among amount, rate and payment; the extra payment never adds
				// to it.
				int count = 0;

				double interestrate = 0.0;

				if (edtAmount.getText().toString().trim().equals("")) {

					alertMessage = alertMessage
							+ getResources().getString(
									R.string.CalcAmountMissing) + "\n";
					count++;

				}

				if (edtRate.getText().toString().trim().equals("")) {
					alertMessage = alertMessage
							+ getResources().getString(R.string.CalcRate)
							+ "\n";
					count++;
				}

				if (edtPayment.getText().toString().trim().equals("")) {
					alertMessage = alertMessage
							+ getResources().getString(R.string.CalcPayment)
							+ "\n";
					count++;
				}

				// exactly one field is missing: compute that one from the others
				try {
				if (count == 1) {
					layoutCalcData.setVisibility(View.VISIBLE);
					// The branches are checked in this order: payment, then amount, then rate. The
					// first field that is exactly empty is the one solved for.
					if (edtPayment.getText().toString().equals("")) {
						paymentCalculation();
					}
					else if (edtAmount.getText().toString().equals("")) {
						// least amount
						double payment = 0.0;
						double loanamount = 0;
						// Payments = devider × years. For example, Monthly over 60 months is 12 ×
						// 5 = 60.
						double years = term / 12.0;

						payment = Double.parseDouble(edtPayment.getText()
								.toString());
						interestrate = Double.parseDouble(edtRate.getText()
								.toString());

						// The annual percentage becomes a per-period fraction. For example, 6%
						// monthly gives 6 / (100 × 12) = 0.005.
						if (interestrate > 0) {
							interestrate = interestrate / (100 * devider);
						}

						double t = Math.pow(1 + interestrate, devider * years);
						// Present value of an annuity: P·(t − 1)/(t·r). With a rate of 0, it is
						// the payment times the number of payments.
						if (interestrate > 0) {
							loanamount = payment * (t - 1) / (t * interestrate);
						} else {
							loanamount = payment * devider * years;
						}

						// The solved amount is written back through Util.Round with zero places.
						edtAmount.setText(String.valueOf(Util.Round(loanamount,
								0)));

						Util.logMessage(false, TAG,
								"In the Amount :"
										+ String.valueOf(Util.Round(
												loanamount, 2)));
					}

					else if (edtRate.getText().toString().equals("")) {
						// least amount
						double payment = 0.0;
						double loanamount = 0;
						// Amount and payment are read as given, and the rate is solved from them
						// over devider × years periods.
						double years = term / 12.0;

						loanamount = Double.parseDouble(edtAmount.getText()
								.toString());
						payment = Double.parseDouble(edtPayment.getText()
								.toString());

						// The per-period rate at which the present value of the payments equals the
						// principal, as the simple loan calculator solves it.
						interestrate = SimpleLoanCalc.solvePeriodRate(loanamount, payment, devider * years);

						// Converts the per-period rate back to an annual percentage rounded to two
						// decimal places. For example, 0.005 × 100 × 12 = 6.
						edtRate.setText(String.valueOf(Util.Round(
								100 * devider * interestrate, 2)));

						Util.logMessage(false, TAG,
								"In the Rate :"
										+ String.valueOf(100 * devider
												* interestrate));
					}

				}
				else if (count == 0) {
					paymentCalculation();	
				}
				else {
					// Two or more blank fields: alertMessage holds one line for each missing
					// field.
					Util.displayMessage(alertMessage, AutoLoanCalc.this);
				}
				} catch (NumberFormatException e) {
					// A parse failure in any field ends up here, including the extra payment
					// inside paymentCalculation. Any results written before the failure stay on
					// screen.
					Util.displayMessage("Please enter valid numbers.", AutoLoanCalc.this);
				}
			}
		});
	}

	/**
	 * Computes the standard annuity payment from the amount and rate fields and writes the
	 * payment, total paid, total interest and term. It also overwrites the payment field. For
	 * example, 12000 at 6% monthly over 12 months gives r = 0.005 and t ≈ 1.0617, so the payment ≈
	 * 1032.80, the total ≈ 12393.60 and the interest ≈ 393.60. At 0% the same loan gives 1000 per
	 * period.
	 */
	public void paymentCalculation() {

		double payment = 0.0;

		layoutCalcData.setVisibility(View.VISIBLE);

		double loanamount = Double.parseDouble(edtAmount.getText().toString());
		double interestrate = Double.parseDouble(edtRate.getText().toString());

		double years = term;
		years = (years / 12.0);
		// A zero rate is left as 0, and the payment is then the principal split evenly.
		if (interestrate > 0) {
			interestrate = interestrate / (100 * devider);
		}

		// t = (1 + r)^n, where n = devider × years is the number of payments.
		double t = Math.pow(1 + interestrate, devider * years);
		if (interestrate > 0) {
			payment = (interestrate * loanamount * t) / (t - 1);
		} else {
			payment = loanamount / (devider * years);
		}
		// Interest is everything paid over the term minus the principal; total is the same payment
		// sum without the subtraction.
		double totalInt = (devider * years * payment) - loanamount;
		double total = (devider * payment) * years;

		txtPayment.setText(Util.decimalFormate(Util.Round(payment, 2), this));
		txtTotalPaid.setText(Util.decimalFormate(Util.Round(total, 2), this));
		txtTotalInt.setText(Util.decimalFormate(Util.Round(totalInt, 2), this));
		// Shows the term in months, not the number of payments. Bi-Weekly over 12 months still
		// shows 12.
		txtPaymentInstallment.setText(String.valueOf(term));
		edtPayment.setText(String.valueOf(Util.Round(payment, 2)));

		// The extra payment is optional. setValue runs only when it is filled, so the savings
		// panel stays hidden otherwise.
		if (!edtExtraPayment.getText().toString().equals("")) {
			// extra payment

			double extraPayment = Double.parseDouble(edtExtraPayment.getText()
					.toString());
			// The per-period rate and the unrounded base interest are passed on, so setValue can
			// compare the interest against the regular schedule.
			payment = payment + extraPayment;
			setValue(interestrate, payment, loanamount, totalInt);
		}

		Util.logMessage(false, TAG,
				"In the Payment :" + String.valueOf(Util.Round(payment, 2)));

	}

	/**
	 * Works out how many payments the increased payment needs to clear the loan, then the
	 * resulting totals and the savings against the regular interest. For example, 12000 at r =
	 * 0.005 with a payment of 1100 gives about 11.2 payments.
	 */
	public void setValue(double interestrate, double payment,
			double loanamount, double interest) {

		layout.setVisibility(View.VISIBLE);

		double payments = 0.0;
		// Values above 1 are treated as annual percentages and converted to per-period. Smaller
		// values, such as the per-period rate from paymentCalculation, are used as given.
		if (interestrate > 1) {
			interestrate = interestrate / (100 * devider);
		}
		// Number of payments n = ln(p/P) − ln(p/P − r) over ln(1 + r). This is the annuity term
		// solved for n; with a rate of 0 it is the amount over the payment.
		double a = (Math.log(payment / loanamount) - Math.log((payment /
				loanamount - interestrate)));
		payments = interestrate == 0 ? loanamount / payment : a / Math.log(1 + interestrate);
		// Uses the fractional payment count, so the totals assume a partial final payment.
		double totalInt = (payment * payments) - loanamount;
		double total = (payment * payments);
		txtEXPayment.setText(Util
				.decimalFormate(Util.Round(payment, 2), this));
		// Payment count shown to one decimal, for example 11.2.
		txtExPaymentInstallment.setText(String.valueOf(Util.Round(payments, 1)));
		txtExTotalInt.setText(Util.decimalFormate(Util.Round(totalInt, 0),
				this));
		txtExTotalPaid.setText(Util.decimalFormate(Util.Round(total, 0), this));

		// The base interest is unrounded and the extra-schedule interest is rounded to zero
		// places, so the savings can carry a fractional part from the base side alone.
		double saving = interest - Util.Round(totalInt, 0);
		txtSaving.setText(Util.decimalFormate(Util.Round(saving, 2), this));

	}
	/**
	 * Reads theme color strings from the default shared preferences under the keys "Navbar",
	 * "LightBackgroundColor", "Title" and "GlobalText", and applies them to the header, the scroll
	 * area and every label. The calculation panel is always white.
	 */
	private void applyScreenGraphicsAndColors() {
		llAutoLoanCalHeader.setBackgroundColor(Color.parseColor(
				app_prefs.getString("Navbar",
				"")));

		layoutCalcData.setBackgroundColor(Color.WHITE);
		svAutoLoanCalContents.setBackgroundColor(Color.parseColor(app_prefs
				.getString("LightBackgroundColor", "")));

		tvAutoLoanCalHeader.setTextColor(Color.parseColor(app_prefs
				.getString("Title", "")));

		tvAutoLoanCalExtraPayment.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));

		tvAutoLoanCalFrequency.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));

		tvAutoLoanCalInterestRate.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));

		tvAutoLoanCalLoanAmount.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));
		

		tvAutoLoanCalPayment.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));

		tvAutoLoanCalTerms.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));

		
		
	}

}
