/*
 * Form for adding an account label, account number and account type; the entries go back to the
 * calling activity as a HashMap extra with RESULT_OK. The account types come from the inherited
 * rdcItem.availableEnrollmentAccountsList. generateAccountsArray copies their names in order, and
 * createAndSetSpinnerAdapter shows a spinner when there are several types or fixed text when there
 * is one. remoteKeyId follows the chosen type. If the app goes to the background, onPause
 * broadcasts "FinishRDCActivities", and the next onResume finishes this screen, logging the user
 * off unless it was opened from tabs.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class RDCAddAccountScreen extends RDCBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private TextView tvRDCAddAccountNumber, tvRDCAddAccountLabel, tvRDCAddAccountTypeLabel, tvRDCAddAccountType;
	private EditText etRDCAddAccountLabel, etRDCAddAccountNumber;
	private LinearLayout llRDCAddAccountMain;
	private Spinner spRDCAddAccountType;
	private Button btnRDCAddAccountDone;
	private SharedPreferences applicationPreferences;
	/**
	 * Index i here matches index i in availableEnrollmentAccountsList, so a spinner position can
	 * be used to look up either list.
	 */
	private ArrayList<String> accountsArrayList;
	/**
	 * Stays "" until a type is selected or the single-type case fills it.
	 */
	private String remoteKeyId = "";
	private final String TAG = "RDCAddAccountScreen";
	
	public RDCAddAccountScreen() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcaddaccount);	
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT));
		
		tvRDCAddAccountNumber = (TextView)findViewById(R.id.tvRDCAddAccountNumber);
		tvRDCAddAccountLabel = (TextView)findViewById(R.id.tvRDCAddAccountLabel);
		tvRDCAddAccountType = (TextView)findViewById(R.id.tvRDCAddAccountType);
		tvRDCAddAccountTypeLabel = (TextView)findViewById(R.id.tvRDCAddAccountTypeLabel);
		llRDCAddAccountMain = (LinearLayout)findViewById(R.id.llRDCAddAccountMain);
		etRDCAddAccountLabel = (EditText)findViewById(R.id.etRDCAddAccountLabel);
		etRDCAddAccountNumber = (EditText)findViewById(R.id.etRDCAddAccountNumber);
		btnRDCAddAccountDone = (Button)findViewById(R.id.btnRDCAddAccountDone);
		spRDCAddAccountType = (Spinner)findViewById(R.id.spRDCAddAccountType);
		
		btnRDCAddAccountDone.setOnClickListener(this);
		
		// Inherited flag that decides in onResume whether returning from the background logs the
		// user off.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Color.parseColor throws on the "" default, so "LightBackgroundColor" must already hold a
		// colour string.
		llRDCAddAccountMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		
		setTextViewsTextColor();
		// This must run before createAndSetSpinnerAdapter, which reads accountsArrayList.
		generateAccountsArray();
		createAndSetSpinnerAdapter();
		
		setTitle("Add Account");
	}

    @Override
    protected void onPause() {
    	super.onPause();
		Util.logMessage(false, TAG, "RDCAddAccountScreen onPause");
		// Inherited flag: it is false while paused and set to true in onStop.
		shouldFinishThisInstance = false;
		if (isApplicationBroughtToBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RDCAddAccountScreen.this);
			// Local broadcast action name; it reaches only receivers registered through
			// LocalBroadcastManager in this process.
			Intent intentFinishRDCActivities = new Intent("FinishRDCActivities");
			localBroadcastManager.sendBroadcast(intentFinishRDCActivities);
		}    	
		
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "RDCAddAccountScreen onResume");
		// The flag lives in the application object and is cleared here, so only the first screen
		// resumed after a background trip acts on it.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			// Opened from tabs, the screen only closes; otherwise the user is logged off first.
			if (!isRDCFromTabs)
				logOffUser();
			finish();
		}
	}

	@Override 
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = true;
		Util.logMessage(false, TAG, "RDCAddAccountScreen onStop");
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onClick(View v) {
		if (v == btnRDCAddAccountDone) {
			if (areAllValidationsSatisfied()) {
				// The keys accountLabel, accountNumber and remoteKeyId are what the caller
				// receives under the "accountDetails" extra; HashMap is Serializable, so it fits
				// in the Intent.
				HashMap<String, String> accountDetails = new HashMap<String, String>();
				accountDetails.put("accountLabel", etRDCAddAccountLabel.getText().toString().trim());
				accountDetails.put("accountNumber", etRDCAddAccountNumber.getText().toString().trim());
				accountDetails.put("remoteKeyId", remoteKeyId);
				
	            Intent i = new Intent();
   	            i.putExtra("accountDetails", accountDetails);
   	            // The result is set only when validation passes. Closing any other way leaves the
   	            // default RESULT_CANCELED with no data.
   	            setResult(RESULT_OK, i);
   	            finish();
			}
		}
	}
	
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    	switch (adapterView.getId()) {
    	
	    	case R.id.spRDCAddAccountType:
    			// Because accountsArrayList was built in list order, position 2 in the spinner
    			// maps to element 2 of availableEnrollmentAccountsList. A Spinner also reports its
    			// initial selection, so position 0 is recorded without a tap.
    			remoteKeyId = rdcItem.availableEnrollmentAccountsList.get(position).getRemoteKeyID().toString().trim();
	    		break;
	    		
    		default:
    			break;
    	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    	
    }
    
    private void createAndSetSpinnerAdapter() {
    	// With two or more types the user picks from a spinner. With exactly one, its name is
    	// shown as text and its key is taken at once. The list must hold at least one entry, or
    	// get(0) throws IndexOutOfBoundsException.
    	if (accountsArrayList.size() > 1) {
    		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(RDCAddAccountScreen.this, R.layout.spinnertext, accountsArrayList);
    		spRDCAddAccountType.setAdapter(spinnerArrayAdapter);
    		spRDCAddAccountType.setOnItemSelectedListener(RDCAddAccountScreen.this);
    		tvRDCAddAccountType.setVisibility(View.GONE);
    	} else {
    		tvRDCAddAccountType.setText(accountsArrayList.get(0).toString().trim());
    		remoteKeyId = rdcItem.availableEnrollmentAccountsList.get(0).getRemoteKeyID().toString().trim();
    		spRDCAddAccountType.setVisibility(View.GONE);
    	}
    }
    
    private void generateAccountsArray() {
    	int accountsArraySize = rdcItem.availableEnrollmentAccountsList.size();
    	accountsArrayList = new ArrayList<String>();
    	// Names are trimmed as they are copied; order and duplicates are kept.
    	for (int i = 0; i < accountsArraySize; ++i) {
    		accountsArrayList.add(rdcItem.availableEnrollmentAccountsList.get(i).getAccountTypeName().toString().trim());
    	}
    }
    
    private void setTextViewsTextColor() {
    	tvRDCAddAccountLabel.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    	tvRDCAddAccountNumber.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    	tvRDCAddAccountTypeLabel.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    	tvRDCAddAccountType.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
    }
    
    private boolean areAllValidationsSatisfied() {
    	boolean validationsSatisfied = true;
    	// || short-circuits, so a blank label shows only its own message and the number is not
    	// checked until the label is filled.
    	if (isEditTextBlank(etRDCAddAccountLabel, "Please enter the account label")
    			|| isEditTextBlank(etRDCAddAccountNumber, "Please enter the account number")) {
    		validationsSatisfied = false;
    	}

    	return validationsSatisfied;
    }
    
    private boolean isEditTextBlank(EditText editText, String message) {
    	boolean isEditTextBlank = false;
    	
    	// After trim, comparing with "" treats whitespace-only input as blank; the message is
    	// shown before true is returned.
    	if (editText.getText().toString().trim().equalsIgnoreCase("")) {
    		Util.displayMessage(message, RDCAddAccountScreen.this);
    		isEditTextBlank = true;
    	}
    	
    	return isEditTextBlank;
    }
}
