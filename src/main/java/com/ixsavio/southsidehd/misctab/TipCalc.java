/*
 * Tip calculator screen: it reads a bill amount, a tip rate in percent and a number of parties,
 * then shows the tip, the total and each party's share. onCreate picks the layout and binds the
 * views. It restores the last rate from the default SharedPreferences key "TipCalcRate" and shows
 * zero amounts. The activity is the TextWatcher for all three inputs, so every edit runs
 * onTextChanged. That method reparses every field, saves the rate and rewrites the three results
 * through decimalFormate, each prefixed with the "currencyprefix" preference.
 */
package com.ixsavio.southsidehd.misctab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Because the activity is its own TextWatcher, one handler serves all three fields; it never
 * checks which field changed and always recomputes from the current text of each.
 */
public class TipCalc extends BaseActivity implements TextWatcher{
	/**
	 * Tag passed to Util.logMessage for every log line in this screen.
	 */
	private String TAG = "TipCalc";
	   
	/**
	 * Default shared preferences holding the saved rate and the currency prefix; assigned in
	 * onCreate before any listener can fire.
	 */
	SharedPreferences applicationPreferences;
	
	//Local Variable
	private EditText edtBillAmount;
	private EditText edtPer;
	private EditText edtParties;
	private TextView txtInt;
	private TextView txtPerParties;
	private TextView txtTotalBill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tablets try the xlarge layout first; if inflating it throws, the normal layout is used
		// instead.
		if(Util.isTablet(TipCalc.this)){
			try{
				setContentView(R.layout.tipcalc_xlarge);
			}catch(Exception e){
				Util.logMessage(false, TAG, "Unable to load the xlarge size, trying normal");
				setContentView(R.layout.tipcalc);
			}
		}else{
			setContentView(R.layout.tipcalc);
		}
		// ivScreenCapture is inherited from BaseActivity and is laid over the content at its
		// natural size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		//Intialization
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//other Views
		edtBillAmount = (EditText) findViewById(R.id.edtTipCalcBillAmount);
		edtPer = (EditText) findViewById(R.id.edtTipCalcPer);
		edtParties = (EditText) findViewById(R.id.edtTipCalcParties);
		// imgFirst and imgSecond are inherited fields, assigned here before the inherited
		// startAnimation call below.
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		
		txtInt = (TextView) findViewById(R.id.txtTipCalcInterest);
		txtPerParties = (TextView) findViewById(R.id.txtTipsCalcPerParty);
		txtTotalBill = (TextView) findViewById(R.id.txtTipsCalcTotalBill);
		Util.logMessage(false, TAG, applicationPreferences.getString("TipCalcRate", ""));
		
		//AdAnim
		startAnimation();
		
		// The saved rate is put back before the listeners are attached, so restoring it does not
		// run onTextChanged or write the rate back to the preferences.
		edtPer.setText(applicationPreferences.getString("TipCalcRate", ""));
		edtBillAmount.addTextChangedListener(this);
		edtParties.addTextChangedListener(this);
		edtPer.addTextChangedListener(this);
		
		// Before any edit the results read as the prefix plus "0.00", for example "$0.00" when no
		// prefix is saved.
		txtInt.setText(applicationPreferences.getString("currencyprefix", "$") +  0 + ".00");
		txtPerParties.setText(applicationPreferences.getString("currencyprefix", "$") +  0 + ".00");
		txtTotalBill.setText(applicationPreferences.getString("currencyprefix", "$") + 0 + ".00");

	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		 // Parties is parsed as a double, so a value such as 2.5 divides the total by 2.5.
		 double InputBill = 0, Per = 0 , IntParties =0 ;
		 double tempTotalBill = 0 ;
		 			 
		 Util.logMessage(false, TAG, "In the On Text Change Listner");
		 // Blank fields count as 0; bill and party text that is not a number also counts as 0.
		 if(!edtBillAmount.getText().toString().trim().equals("")){
			 try{
			   InputBill = Double.parseDouble(edtBillAmount.getText().toString().trim());
			 }catch(NumberFormatException e){
			 }
		 }
		 if(!edtParties.getText().toString().trim().equals("")){
			 try{
			   IntParties = Double.parseDouble(edtParties.getText().toString().trim());
			 }catch(NumberFormatException e){
			 }
		 }
		 // An unparsable rate leaves Per at 0 but is still saved as typed.
		 if(!edtPer.getText().toString().trim().equals("")){
			 try{
			   Per = Double.parseDouble(edtPer.getText().toString());
			 }catch(Exception e){
			 }
			 Util.logMessage(false, TAG, " IN Value of Per" + edtPer.getText().toString());
			 // The rate is committed on each edit while its field is not blank; clearing the field
			 // saves nothing, so the previous rate is what comes back next time.
			 SharedPreferences.Editor edt = applicationPreferences.edit();
			 edt.putString("TipCalcRate", edtPer.getText().toString());
			 edt.commit();
		 }
		 Util.logMessage(false, TAG, " Out Value of Per" + applicationPreferences.getString("TipCalcRate", ""));

		 
		 //calculation of interest
		 double Interest = (InputBill * Per)/ 100;
		 //Calculation of Total Bill
		 tempTotalBill = Interest + InputBill;
		 
		//Calculation of Per Party Amount
		 double IntForParties = 0;
		 // Worked case: bill 50 at rate 15 gives tip 7.5 and total 57.5, and 2 parties gives 28.75
		 // each. The division is skipped when the total is 0 or less, which also keeps 0/0 from
		 // producing NaN, a value the isInfinite check below would let through.
		 if(tempTotalBill > 0){
			IntForParties = tempTotalBill / IntParties;
		 }else{
			IntForParties = 0;
		 }
		 
		 // no parties entered
		 if(Double.isInfinite(IntForParties)){
			 IntForParties = 0.0;
		 }
		 txtInt.setText(applicationPreferences.getString("currencyprefix", "$") + decimalFormate(Interest));
		 txtPerParties.setText(applicationPreferences.getString("currencyprefix", "$") + decimalFormate(IntForParties));
		 txtTotalBill.setText(applicationPreferences.getString("currencyprefix", "$") + decimalFormate(tempTotalBill));
	}

	/**
	 * Rounds half up to two places using the value's decimal string rather than its exact binary
	 * value, so 2.675 becomes 2.68, where new BigDecimal(2.675) would give 2.67.
	 */
	public double decimalNumberFormate(double value){
		int decimal = 2;
		return new BigDecimal(Double.toString(value)).setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Pattern "##0.00" shows at least one integer digit, exactly two decimals and no grouping, so
	 * 7.5 prints "7.50" and 1234.5 prints "1234.50". DecimalFormat rounds half-even by default and
	 * takes its separators from the default locale, so 0.125 prints "0.12".
	 */
	public String decimalFormate(double value){
		String result = "";
		NumberFormat formatter = new DecimalFormat("##0.00");
		result =  formatter.format(value);
		return result;
	}
}
