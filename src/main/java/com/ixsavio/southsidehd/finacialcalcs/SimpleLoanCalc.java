/*
 * Android screen for a fixed-rate amortized loan with four inputs (loan amount, yearly rate in
 * percent, term in years, periodic payment) and a payment frequency. When exactly one input is
 * blank, the calculate handler solves for it from the other three and writes it back into its
 * field. When none is blank, it recomputes the payment. Each successful path shows the periodic
 * payment, total paid and total interest in a result panel that stays hidden until Calculate is
 * pressed. The spinner listener sets the shared strFreq label and devider periods-per-year count,
 * which every formula reads at click time.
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

public class SimpleLoanCalc extends BaseActivity {
	Button btnCalculate, btnAmountClear, btnTermClear, btnPaymentClear,
			btnRateClear;
	TextView txtMonthly, txtTotal, txtTotalINt;
	EditText edtAmount, edtRate, edtTerms, edtPayment;
	private static final String TAG = "Calc";
	Spinner spFrequency;
	/**
	 * Order matters: the spinner listener maps position 0 to Monthly and 1 to Semi-Monthly.
	 */
	String[] frequency = { "Monthly", "Semi-Monthly" };
	/**
	 * Payment periods per year; 12 matches the spinner's initial Monthly selection and changes to
	 * 24 for Semi-Monthly.
	 */
	int devider = 12;
	String strFreq = "Monthly";
	private ScrollView svSimpleCalcContents;
	private LinearLayout llSimpleCalcHeader;
	private TextView tvSimpleCalcInterestRate, tvSimpleCalcFrequency,
			tvSimpleCalcPayment, tvSimpleCalcTerms, tvSimpleCalcLoanAmount,
			tvSimpleCalcHeader;
	private LinearLayout llSimpleCalcResultLayout;
	private SharedPreferences app_prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplecalc);
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnCalculate = (Button) findViewById(R.id.btnSLCCalculate);
		btnAmountClear = (Button) findViewById(R.id.btnSLCAmountClear);
		btnTermClear = (Button) findViewById(R.id.btnSLCTearmClear);
		btnPaymentClear = (Button) findViewById(R.id.btnSLCPaymentClear);
		btnRateClear = (Button) findViewById(R.id.btnSLCRateClear);

		txtMonthly = (TextView) findViewById(R.id.txtSLCMonthlyPay);
		txtTotal = (TextView) findViewById(R.id.txtSLCTotal);
		txtTotalINt = (TextView) findViewById(R.id.txtSLCTotalInterest);

		tvSimpleCalcInterestRate = (TextView) findViewById(R.id.tvSimpleCalcInterestRate);
		tvSimpleCalcFrequency = (TextView) findViewById(R.id.tvSimpleCalcFrequency);
		tvSimpleCalcPayment = (TextView) findViewById(R.id.tvSimpleCalcPayment);
		tvSimpleCalcTerms = (TextView) findViewById(R.id.tvSimpleCalcTerms);
		tvSimpleCalcLoanAmount = (TextView) findViewById(R.id.tvSimpleCalcLoanAmount);
		tvSimpleCalcHeader = (TextView) findViewById(R.id.tvSimpleCalcHeader);

		svSimpleCalcContents = (ScrollView) findViewById(R.id.svSimpleCalcContents);
		llSimpleCalcHeader = (LinearLayout) findViewById(R.id.llSimpleCalcHeader);
		llSimpleCalcResultLayout = (LinearLayout) findViewById(R.id.llSimpleCalcResultLayout);

		edtAmount = (EditText) findViewById(R.id.edtSLCAmount);
		edtPayment = (EditText) findViewById(R.id.edtSLCPayment);
		edtRate = (EditText) findViewById(R.id.edtSLCRate);
		edtTerms = (EditText) findViewById(R.id.edtSLCTerms);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		spFrequency = (Spinner) findViewById(R.id.spSLCFrequency);
		
		// Must be assigned before applyScreenGraphicsAndColors, which reads every color from these
		// preferences.
		app_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		applyScreenGraphicsAndColors();
		// The result panel stays hidden until Calculate is pressed.
		llSimpleCalcResultLayout.setVisibility(View.GONE);
		edtAmount.setFocusable(true);
		edtAmount.requestFocus();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_spinner_item, frequency);
		spFrequency.setAdapter(adapter);
		startAnimation();

		spFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Changing the frequency does not recalculate; the new devider and label only take
				// effect on the next Calculate click.
				if (position == 0) {
					strFreq = "Monthly";
					devider = 12;
				} else if (position == 1) {
					strFreq = "Semi-Monthly";
					devider = 24;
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
		btnTermClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edtTerms.setText("");

			}
		});

		btnCalculate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				double intLoan, dbRate, dbTerms, payment, totalint, totalPay;
				dbTerms = 0;
				// Counts blank fields; the count picks the branch below: 0 recomputes the payment,
				// 1 solves for the blank field, and 2 or more lists the missing labels.
				int missingCount = 0;
				String missingParams = "";
				if (edtAmount.getText().toString().equals("")) {
					missingParams += getResources().getString(
							R.string.CalcAmountMissing)
							+ "\n";
					missingCount++;
				}
				if (edtRate.getText().toString().equals("")) {
					missingParams += getResources().getString(
							R.string.CalcRate)
							+ "\n";
					missingCount++;
				}
				if (edtPayment.getText().toString().equals("")) {
					missingParams += getResources().getString(
							R.string.CalcPayment)
							+ "\n";
					missingCount++;
				}
				if (edtTerms.getText().toString().equals("")) {
					missingParams += getResources().getString(R.string.CalcTems)
							+ "\n";
					missingCount++;
				}
				// Shown before validation, so the panel appears even when only the missing-fields
				// message results.
				llSimpleCalcResultLayout.setVisibility(View.VISIBLE);

				// Non-numeric text in any parsed field lands in the catch below, leaving earlier
				// result texts unchanged.
				try {
				if (missingCount == 1) {

					if (edtPayment.getText().toString().equals("")) {
						paymentCalculation();
					} else if (edtAmount.getText().toString().equals("")) {
						dbRate = Double.parseDouble(edtRate.getText()
								.toString());
						dbTerms = Double.parseDouble(edtTerms.getText()
								.toString());
						payment = Double.parseDouble(edtPayment.getText()
								.toString());
						// The rate is a yearly percentage, e.g. 12 with monthly gives 12 / 1200 =
						// 0.01.
						if (dbRate > 0) {
							dbRate = dbRate / (100 * devider);
						}
						// Amount is the present value of the payments, payment * ((1+r)^n - 1) /
						// ((1+r)^n * r). For example, 88.85 monthly at 12% for 1 year gives about
						// 1000.
						double trem = Math.pow(1 + dbRate, devider * dbTerms);
						// With a zero rate there is no discounting, so the amount is just payment
						// times the number of periods.
						intLoan = dbRate == 0 ? payment * devider * dbTerms
								: (payment * (trem - 1)) / (trem * dbRate);
						totalint = (devider * dbTerms * payment) - intLoan;
						totalPay = devider * payment * dbTerms;
						txtMonthly.setText(strFreq
								+ " Payment :"
								+ Util.decimalFormate(
										Util.Round(payment, 2),
										SimpleLoanCalc.this));
						txtTotal.setText("Total Paid :"
								+ Util.decimalFormate(
										Util.Round(totalPay, 2),
										SimpleLoanCalc.this));
						txtTotalINt.setText("Total Interest :"
								+ Util.decimalFormate(
										Util.Round(totalint, 2),
										SimpleLoanCalc.this));
						// Only the displayed amount is rounded to whole units; the totals above
						// use the unrounded value.
						edtAmount.setText(String.valueOf(Util.Round(intLoan, 0)));

						Util.logMessage(false, TAG, "In the Amount :"
								+ String.valueOf(Util.Round(intLoan, 2)));
					} else if (edtRate.getText().toString().equals("")) { // no
																			// rate
						intLoan = Double.parseDouble(edtAmount.getText()
								.toString());
						dbTerms = Double.parseDouble(edtTerms.getText()
								.toString());
						payment = Double.parseDouble(edtPayment.getText()
								.toString());
						// Rate is the per-period rate at which the present value of the payments
						// equals the principal, found by bisection. The result is scaled back to a
						// yearly percentage before being shown.
						dbRate = solvePeriodRate(intLoan, payment, devider * dbTerms);
						// Interest is everything paid beyond the principal, e.g. 12 * 88.85 - 1000
						// = 66.20.
						totalint = (devider * dbTerms * payment) - intLoan;
						totalPay = devider * payment * dbTerms;
						txtMonthly.setText(strFreq
								+ " Payment :"
								+ Util.decimalFormate(
										Util.Round(payment, 2),
										SimpleLoanCalc.this));
						txtTotal.setText("Total Paid :"
								+ Util.decimalFormate(
										Util.Round(totalPay, 2),
										SimpleLoanCalc.this));
						txtTotalINt.setText("Total Interest :"
								+ Util.decimalFormate(
										Util.Round(totalint, 2),
										SimpleLoanCalc.this));
						// Converts the per-period rate back to a yearly percentage: 0.01 * 100 *
						// 12 = 12.
						edtRate.setText(String.valueOf(Util.Round(dbRate * 100 * devider, 2)));

						Util.logMessage(false, TAG, "In the Rate :"
								+ String.valueOf(dbRate));
					} else if (edtTerms.getText().toString().equals("")) { // no
																			// term
						intLoan = Double.parseDouble(edtAmount.getText()
								.toString());
						dbRate = Double.parseDouble(edtRate.getText()
								.toString());
						payment = Double.parseDouble(edtPayment.getText()
								.toString());
						// The term formula below uses the per-period rate, so the yearly
						// percentage is converted first, as in the other branches.
						if (dbRate > 0) {
							dbRate = dbRate / (100 * devider);
						}
						Math.pow(1 + dbRate, devider * dbTerms);
						// Solves payment = L*r / (1 - (1+r)^-n) for n as ln(P/L) - ln(P/L - r)
						// over ln(1+r). For example, 1000 at 12% with 88.85 monthly gives
						// ln(0.08885 / 0.07885) / ln(1.01), about 12 periods.
						double trem = (Math.log(payment / intLoan) - Math
								.log(payment / intLoan - dbRate))
								/ Math.log(1 + dbRate);
						// The period count is rounded to a whole number before being turned into
						// years, so the totals below use whole payments.
						dbTerms = Util.Round(trem, 0) / devider;
						totalint = (devider * dbTerms * payment) - intLoan;
						totalPay = devider * payment * dbTerms;
						txtMonthly.setText(strFreq
								+ " Payment :"
								+ Util.decimalFormate(
										Util.Round(payment, 2),
										SimpleLoanCalc.this));
						txtTotal.setText("Total Paid :"
								+ Util.decimalFormate(
										Util.Round(totalPay, 2),
										SimpleLoanCalc.this));
						txtTotalINt.setText("Total Interest :"
								+ Util.decimalFormate(
										Util.Round(totalint, 2),
										SimpleLoanCalc.this));
						// The term field shows years, so 18 monthly periods is written back as
						// 1.5.
						edtTerms.setText(String.valueOf(dbTerms));
						Util.logMessage(false, TAG, "In the terms :"
								+ String.valueOf(dbTerms));
					}
				} else if (missingCount == 0) {
					// With every field filled, the payment is recomputed from amount, rate and
					// term, and the typed payment is overwritten.
					paymentCalculation();
				} else {
					Util.displayMessage(missingParams, SimpleLoanCalc.this);
				}
				} catch (NumberFormatException e) {
					Util.displayMessage("Please enter valid numbers.", SimpleLoanCalc.this);
				}

			}
		});

	}

	/**
	 * Reads amount, rate and term, which the caller has checked are non-blank, and uses the
	 * current devider. It writes the periodic payment, total paid and total interest to the result
	 * views and puts the rounded payment back into the payment field. A parse failure propagates
	 * to the caller's NumberFormatException handler.
	 */
	public void paymentCalculation() {
		double dbAmount = Double.parseDouble(edtAmount.getText().toString());
		double dbRate = Double.parseDouble(edtRate.getText().toString());
		double dbTerms = Double.parseDouble(edtTerms.getText().toString());
		// a rate above 0 is taken as a yearly percentage and turned into a per-period rate
		if (dbRate > 0) {
			dbRate = dbRate / (100 * devider);
		}
		
		// Growth factor (1+r)^n over the whole loan. For example, 12% monthly for 1 year gives
		// 1.01^12, about 1.1268.
		double terms = Math.pow(1 + dbRate, devider * dbTerms);
		// Standard annuity payment L*r*(1+r)^n / ((1+r)^n - 1): 1000 * 0.01 * 1.1268 / 0.1268 is
		// about 88.85. At a zero rate the principal is split evenly, e.g. 1200 over 12 periods
		// gives 100.
		double payment = dbRate == 0 ? dbAmount / (devider * dbTerms)
				: ((dbAmount) * dbRate * terms) / (terms - 1);
		double totalint = (devider * dbTerms * payment) - dbAmount;
		double totalPay = devider * payment * dbTerms;
		
		txtMonthly.setText(strFreq + " Payment :"
				+ Util.decimalFormate((Util.Round(payment, 2)), SimpleLoanCalc.this));
		txtTotal.setText("Total Paid :"
				+ Util.decimalFormate((Util.Round(totalPay, 2)), SimpleLoanCalc.this));
		txtTotalINt.setText("Total Interest :"
				+ Util.decimalFormate((Util.Round(totalint, 2)), SimpleLoanCalc.this));
		// Written back rounded to cents, so the field then holds the value the totals were derived
		// from.
		edtPayment.setText(String
				.valueOf(Util.Round(payment, 2)));
		
		Util.logMessage(false, TAG, "In the Payment :" + String.valueOf(Util.Round(payment, 2)));
	
	}

	/**
	 * Bisection for the per-period rate at which the present value of periods payments equals
	 * amount. Present value falls as the rate rises, so a value above amount means the rate is too
	 * low. The start bound payment / amount always has a present value below amount, since at that
	 * rate it equals amount * (1 - (1+r)^-n). For example, 1000, 88.85 and 12 periods converge to
	 * about 0.01.
	 */
	static double solvePeriodRate(double amount, double payment, double periods) {
		double low = 0, high = payment / amount;
		// A hundred halvings shrink the interval far below double precision, so the midpoint is as
		// close as a double can get.
		for (int i = 0; i < 100; i++) {
			double mid = (low + high) / 2;
			// At a zero rate the present value is the plain sum of payments. If that sum does not
			// exceed amount, every midpoint lowers high and the result tends to 0.
			double pv = mid == 0 ? payment * periods
					: payment * (1 - Math.pow(1 + mid, -periods)) / mid;
			if (pv > amount) {
				low = mid;
			} else {
				high = mid;
			}
		}
		return (low + high) / 2;
	}

	/**
	 * Each color string is read from default shared preferences under its key and parsed with
	 * Color.parseColor, so stored values must be in a form it accepts, such as #RRGGBB. The result
	 * panel alone is fixed to white.
	 */
	private void applyScreenGraphicsAndColors() {
		llSimpleCalcHeader.setBackgroundColor(Color.parseColor(app_prefs
				.getString("Navbar", "")));
		svSimpleCalcContents.setBackgroundColor(Color.parseColor(app_prefs
				.getString("LightBackgroundColor", "")));
		llSimpleCalcResultLayout.setBackgroundColor(Color.WHITE);
		tvSimpleCalcHeader.setTextColor(Color.parseColor(app_prefs.getString(
				"Title", "")));
		tvSimpleCalcFrequency.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));
		tvSimpleCalcInterestRate.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));
		tvSimpleCalcLoanAmount.setTextColor(Color.parseColor(app_prefs
				.getString("GlobalText", "")));
		tvSimpleCalcPayment.setTextColor(Color.parseColor(app_prefs.getString(
				"GlobalText", "")));
		tvSimpleCalcTerms.setTextColor(Color.parseColor(app_prefs.getString(
				"GlobalText", "")));
	}
}
