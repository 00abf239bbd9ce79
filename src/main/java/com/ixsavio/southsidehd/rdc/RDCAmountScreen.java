/*
 * Collects a deposit amount as separate dollars and cents fields and returns it to the calling
 * activity as the string extras "dollars" and "cents" with RESULT_OK. Typing a period in the
 * dollars field moves focus to cents, and deleting in an empty cents field moves focus back. The
 * Done button and the keyboard's done action both end in saveCredentialsAndCloseScreen. If the app
 * goes to the background while this screen is open, onPause broadcasts "FinishRDCActivities" and
 * sets the app's background flag. The next onResume clears that flag, logs the user off unless the
 * screen was opened from tabs, and finishes.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

public class RDCAmountScreen extends RDCBaseActivity implements View.OnKeyListener, TextView.OnEditorActionListener, View.OnClickListener{

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static RDCAmountScreen rdcAmountScreenInstance;
	private Button btnRDCAmountDone;
	private EditText etRDCAmountDollars, etRDCAmountCents;
	/**
	 * Defaults returned for a blank field; setTheValuesToZeroForBlankAmount overwrites them only
	 * with non-blank text.
	 */
	private String dollars="0", cents = "0";
	private LinearLayout llRDCAmountMainLayout, llRDCAmountHeader;
	private TextView tvRDCAmountTopText, tvRDCAmountCurrency, tvRDCAmountDot;
	
	private final String TAG = "RDCAmountScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rdcAmountScreenInstance = this;
		
		setContentView(R.layout.rdcamountscreen);
		// Adds the inherited ivScreenCapture view on top of the layout, at wrap-content size.
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		tvRDCAmountTopText = (TextView) findViewById(R.id.tvRDCAmountTopText);
		tvRDCAmountCurrency = (TextView) findViewById(R.id.tvRDCAmountCurrency);
		tvRDCAmountDot = (TextView) findViewById(R.id.tvRDCAmountDot);
		
		llRDCAmountMainLayout = (LinearLayout) findViewById(R.id.llRDCAmountMainLayout);
		llRDCAmountHeader = (LinearLayout) findViewById(R.id.llRDCAmountHeader);
		
		etRDCAmountCents = (EditText) findViewById(R.id.etRDCAmountCents);
		etRDCAmountDollars = (EditText) findViewById(R.id.etRDCAmountDollars);
		
		btnRDCAmountDone = (Button) findViewById(R.id.btnRDCAmountDone);
		btnRDCAmountDone.setOnClickListener(this);

		// Read here because onResume and the base class's timer and screen receiver branch on it.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		
		applyScreenGraphicsAndColors();
		etRDCAmountDollars.requestFocus();
		
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard without the user tapping a field.
		im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		etRDCAmountCents.setOnKeyListener(this);
		etRDCAmountDollars.setOnKeyListener(this);
		etRDCAmountDollars.setOnEditorActionListener(this);
		etRDCAmountCents.setOnEditorActionListener(this);
		
		setTextWatcher();

		setTitle("Amount");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, TAG+" onPause");
		// Cleared before the broadcast below so FinishActivityReceiver skips this instance while
		// other RDC screens, still true, finish; the screen-off receiver also checks it.
		shouldFinishThisInstance = false;
		if(isApplicationBroughtToBackground()) {
			((MyApplication)getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, TAG+" onResume");
		// This flag is set by whichever RDC screen was paused when the app went to the background.
		if(((MyApplication)getApplication()).isApplicationInBackground()) {
			((MyApplication)getApplication()).setApplicationInBackground(false);
			if(!isRDCFromTabs) {
				logOffUser();
			}
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, TAG+" onStop");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only delete key-downs are checked; returning false lets the field still handle the key
		// itself.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DEL)) {
			// With cents empty, focus moves to dollars so further backspaces delete dollar digits.
			if(etRDCAmountCents.getText().toString().trim().length()==0) {
				etRDCAmountDollars.requestFocus();
			}
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager imm;
		if(v == etRDCAmountCents) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etRDCAmountCents.getWindowToken(), 0);
		}else if(v == etRDCAmountDollars){
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etRDCAmountDollars.getWindowToken(), 0);
		}
		boolean handled = false;
		// Other actions, such as next, only hide the keyboard and return false so the default
		// handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			saveCredentialsAndCloseScreen();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		   super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		// Hides the keyboard for whichever field has focus before returning the amount.
		if(v == btnRDCAmountDone) {
			if(etRDCAmountCents.hasFocus()) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etRDCAmountCents.getWindowToken(), 0);
			}else if(etRDCAmountDollars.hasFocus()){
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etRDCAmountDollars.getWindowToken(), 0);
			}
			saveCredentialsAndCloseScreen();
		}
	}
	
	private void setTextWatcher() {
		etRDCAmountDollars.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// start is where the new text was inserted; the bound check skips deletions, where
				// start can equal the length. Example: typing "12." gives start 2 and char '.', so
				// focus moves to cents and the field is reset to "12"; the reset fires again with
				// start 0 and char '1', so it does not loop.
				if(s.length() > start) {
					if(s.charAt(start) == '.') {
						etRDCAmountCents.requestFocus();
						etRDCAmountDollars.setText(s.toString().trim().replace(".", ""));
					}
				}
			}
		});
	}

	private void applyScreenGraphicsAndColors() {

		llRDCAmountMainLayout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llRDCAmountHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		tvRDCAmountTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCAmountCurrency.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCAmountDot.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	}

	private void saveCredentialsAndCloseScreen() {
		setTheValuesToZeroForBlankAmount();
		Intent i = new Intent();
		i.putExtra("dollars", dollars);
		i.putExtra("cents", cents);
		setResult(RESULT_OK, i);
		finish();
	}
	
	private void setTheValuesToZeroForBlankAmount() {
		
		// Trimmed text is passed on as typed; whitespace-only counts as blank and keeps "0".
		if(!etRDCAmountCents.getText().toString().trim().equalsIgnoreCase("")) {
			cents = etRDCAmountCents.getText().toString().trim();
		}
		
		if(!etRDCAmountDollars.getText().toString().trim().equalsIgnoreCase("")) {
			dollars = etRDCAmountDollars.getText().toString().trim();
		}
	}
}
