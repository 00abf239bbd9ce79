/*
 * Shows the result of a remote deposit submission, using a string map passed in the launching
 * intent under "transactionDetails". onCreate binds every view in initializeRDCComponents, colors
 * them from applicationPreferences, then fills them in setData; binding must come first because
 * the later steps use the bound fields. A blank "transCode" selects an error layout with a red
 * banner, and any other value selects a green success layout with the deposit details. The back
 * button checks the same "transCode" value to choose between returning to the previous screen and
 * jumping to RDCMenuScreen. onPause and onResume share an application-wide background flag, so
 * that returning from the background logs the user off (unless the screen was opened from tabs)
 * and closes the screen.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.util.HashMap;

public class RDCTransactionDetailsScreen extends RDCBaseActivity implements View.OnClickListener {

	private ImageView imgRDCSubmitBanner;
	private TextView tvRDCSubmitBannerText;
	private LinearLayout layoutRDCSubmitHead, layoutRDCSubmitMain,
			llRDCSubmitCheckNo, llRDCSubmitDepositedTo,
			llRDCSubmitTotalDeposit, llRDCSubmitTrancID, llRDCSubmitError,
			llRDCSubmitBanner, llRDCSubmitTransactionDetails;
	private TextView tvRDCSubmitHead, tvRDCSubmitError,
			tvRDCSubmitResponseBottomText;
	private TextView tvRDCSubmitlblTotalDeposit, tvRDCSubmitTotalDeposit,
			tvRDCSubmitlblDepositedTo, tvRDCSubmitDepositedTo,
			tvRDCSubmitlblCheckNo, tvRDCSubmitCheckNo,
			tvRDCSubmitlblTransID, tvRDCSubmitTransId;
	private Button btnRDCsubmitBack;
	private final String TAG = "RDCTransactionDetailsScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcsubmitdata);
		// Places the inherited ivScreenCapture view over the inflated layout, sized to wrap its
		// content.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must run before the listener, coloring and setData calls below, since each of them uses
		// the fields assigned here.
		initializeRDCComponents();
		// Defaults to false when the extra is absent, so onResume logs the user off unless the
		// launcher explicitly set this to true.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		btnRDCsubmitBack.setOnClickListener(this);
		applyScreenGraphicsAndColors();

		// obtain and set data on textviews to be shown
		Intent i = getIntent();

		// Without this extra the views keep their layout defaults. setData reads "iconType" and
		// "transCode", and then either "bottomText" or "checkNumber", "accountNickName" and
		// "amount", depending on the branch.
		if (i.hasExtra("transactionDetails")) {

			setData((HashMap<String, String>) i
					.getSerializableExtra("transactionDetails"));

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, TAG + " onPause");
		// Cleared on every pause, whether or not the app is leaving the foreground.
		shouldFinishThisInstance = false;
		// Acts only when the whole app goes to the background, not when moving to another of its
		// own screens. The flag set here is what onResume checks.
		if (isApplicationBroughtToBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
					.getInstance(this);
			// Sent through the in-process LocalBroadcastManager, so only receivers registered for
			// this exact action string in this app get it.
			localBroadcastManager.sendBroadcast(new Intent(
					"FinishRDCActivities"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, TAG + " onResume");
		// The flag is cleared before anything else, so it is handled once. Example: the app is
		// backgrounded from this screen and then reopened; the flag is true, it is reset,
		// logOffUser runs when isRDCFromTabs is false, and the screen finishes either way.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			if (!isRDCFromTabs) {
				logOffUser();
			}
			finish();
		}
	}

	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, TAG + " onStop");
	}

	@Override
	public void onClick(View v) {

		// Reads "transCode" again from the intent instead of keeping it from setData. A blank code
		// (the error layout labeled "Back") returns to the previous screen; otherwise the user is
		// sent to the RDC menu.
		if (v == btnRDCsubmitBack) {

			String transactionId = ((HashMap<String, String>) getIntent()
					.getSerializableExtra("transactionDetails")).get(
					"transCode").toString().trim();
			if (transactionId.equals(""))
				onBackPressed();
			else {
				Intent i = new Intent(this, RDCMenuScreen.class);
				// With CLEAR_TOP and SINGLE_TOP, an RDCMenuScreen already in the task is brought
				// forward, and the activities above it are finished rather than a new menu
				// instance being created.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * send responses to textviews accordingly
	 * */
	private void setData(HashMap<String, String> transactionDetails) {

		// Trimmed before comparing, so " 3 " selects rdcinfo. "1" gives rdcresponse and "2" gives
		// rdcnoresponse; any other value, such as "4" or "", also falls back to rdcnoresponse.
		String iconType = transactionDetails.get("iconType").toString().trim();

		if (iconType.equals("1")) {
			imgRDCSubmitBanner.setImageResource(R.drawable.rdcresponse);
		} else if (iconType.equals("2")) {
			imgRDCSubmitBanner.setImageResource(R.drawable.rdcnoresponse);
		} else if (iconType.equals("3")) {
			imgRDCSubmitBanner.setImageResource(R.drawable.rdcinfo);
		} else {
			imgRDCSubmitBanner.setImageResource(R.drawable.rdcnoresponse);
		}

		String transCode = transactionDetails.get("transCode").toString()
				.trim();

		// A code made only of spaces also trims to empty and takes this error branch.
		if (transCode.equals("")) {

			// in case transaction id is blank, then put error message
			// only
			llRDCSubmitTransactionDetails.setVisibility(View.GONE);
			// The banner and bottom texts come from the inherited rdcItem. The server's
			// "bottomText" goes into the error box, and the button label matches the onBackPressed
			// path in onClick.
			llRDCSubmitBanner.setBackgroundColor(Color.RED);
			tvRDCSubmitBannerText.setText(rdcItem.responseErrorBannerText);

			// Html.fromHtml renders any markup in the configured text, rather than showing the
			// tags literally.
			tvRDCSubmitResponseBottomText.setText(Html
					.fromHtml(rdcItem.responseErrorText));
			tvRDCSubmitError.setText(transactionDetails.get("bottomText")
					.toString().trim());
			btnRDCsubmitBack.setText("Back");

		}

		else {

			// Success path: the error box is hidden and the details block stays visible.
			llRDCSubmitBanner.setBackgroundColor(getResources().getColor(
					R.color.rdc_submit_banner_green));
			llRDCSubmitError.setVisibility(View.GONE);
			tvRDCSubmitBannerText.setText(rdcItem.responseSuccessBannerText);
			tvRDCSubmitTransId.setText(transCode);

			tvRDCSubmitResponseBottomText.setText(Html
					.fromHtml(rdcItem.responseSuccessText));

			tvRDCSubmitCheckNo.setText(transactionDetails.get("checkNumber")
					.toString().trim());
			tvRDCSubmitDepositedTo.setText(transactionDetails.get(
					"accountNickName").toString().trim());
			tvRDCSubmitTotalDeposit.setText(transactionDetails.get("amount")
					.toString().trim());

			// This label matches the onClick path that navigates to RDCMenuScreen.
			btnRDCsubmitBack.setText("Done");

		}

	}

	/**
	 * 
	 *  Initializes all the controls defined from its id's
	 * 
	 */
	private void initializeRDCComponents() {
		// Each cast must match the view type declared in rdcsubmitdata; a mismatched type throws
		// ClassCastException here.
		tvRDCSubmitBannerText = (TextView) findViewById(R.id.tvRDCSubmitBannerText);
		tvRDCSubmitlblTotalDeposit = (TextView) findViewById(R.id.tvRDCSubmitlblTotalDeposit);
		tvRDCSubmitDepositedTo = (TextView) findViewById(R.id.tvRDCSubmitDepositedTo);
		tvRDCSubmitlblDepositedTo = (TextView) findViewById(R.id.tvRDCSubmitlblDepositedTo);
		tvRDCSubmitlblCheckNo = (TextView) findViewById(R.id.tvRDCSubmitlblCheckNo);
		tvRDCSubmitCheckNo = (TextView) findViewById(R.id.tvRDCSubmitCheckNo);
		tvRDCSubmitError = (TextView) findViewById(R.id.tvRDCSubmitError);
		tvRDCSubmitTotalDeposit = (TextView) findViewById(R.id.tvRDCSubmitTotalDeposit);
		tvRDCSubmitHead = (TextView) findViewById(R.id.tvRDCSubmitHead);
		tvRDCSubmitResponseBottomText = (TextView) findViewById(R.id.tvRDCSubmitResponseBottomText);
		tvRDCSubmitTransId = (TextView) findViewById(R.id.tvRDCSubmitTransId);
		tvRDCSubmitlblTransID = (TextView) findViewById(R.id.tvRDCSubmitlblTransID);
		llRDCSubmitTotalDeposit = (LinearLayout) findViewById(R.id.llRDCSubmitTotalDeposit);
		llRDCSubmitTrancID = (LinearLayout) findViewById(R.id.llRDCSubmitTrancID);
		llRDCSubmitDepositedTo = (LinearLayout) findViewById(R.id.llRDCSubmitDepositedTo);
		llRDCSubmitTransactionDetails = (LinearLayout) findViewById(R.id.llRDCSubmitTransactionDetails);
		layoutRDCSubmitMain = (LinearLayout) findViewById(R.id.layoutRDCSubmitMain);
		llRDCSubmitCheckNo = (LinearLayout) findViewById(R.id.llRDCSubmitCheckNo);
		layoutRDCSubmitHead = (LinearLayout) findViewById(R.id.layoutRDCSubmitHead);
		llRDCSubmitError = (LinearLayout) findViewById(R.id.llRDCSubmitError);
		llRDCSubmitBanner = (LinearLayout) findViewById(R.id.llRDCSubmitBanner);
		imgRDCSubmitBanner = (ImageView) findViewById(R.id.imgRDCSubmitBanner);
		btnRDCsubmitBack = (Button) findViewById(R.id.btnRDCsubmitBack);

	}

	/**
	 * Each preference value must be a string that Color.parseColor accepts, such as "#RRGGBB"; any
	 * other string makes parseColor throw IllegalArgumentException.
	 */
	private void applyScreenGraphicsAndColors() {

		layoutRDCSubmitHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		layoutRDCSubmitMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		// The error box uses a fixed drawable instead of a preference color.
		llRDCSubmitError.setBackgroundResource(R.drawable.rdc_submit_error_layout_bg);
		// The detail rows alternate stripes: check number EvenRow, deposited to OddRow, total
		// deposit EvenRow, transaction ID OddRow.
		llRDCSubmitCheckNo.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("EvenRow", "")));
		llRDCSubmitDepositedTo.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("OddRow", "")));
		llRDCSubmitTotalDeposit.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("EvenRow", "")));
		llRDCSubmitTrancID.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("OddRow", "")));

		// making colors dynamic
		tvRDCSubmitCheckNo.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		// Every label, value, the header and the bottom text share the single GlobalText color.
		tvRDCSubmitDepositedTo
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitHead.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		tvRDCSubmitlblCheckNo
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitlblDepositedTo
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitlblTotalDeposit
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitlblTransID
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitResponseBottomText
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitTotalDeposit
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvRDCSubmitTransId.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));

	}

}
