/*
 * Shows the details of one remote deposit, named by the "transactionId" intent extra. onCreate
 * fetches the record with RDCParsing.getReviewDetails on a worker thread, which posts a code to
 * mHandler. On the main thread the handler dismisses the progress dialog and then either fills the
 * widgets through setWidgetsData or shows a network alert. reviewItem passes from the worker to
 * the handler, and the decoded check image bytes are kept for onClick to hand to RDCFullImage.
 * onPause and onResume together close the screen once the app has been sent to the background.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RDCReviewModel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Acts as its own click listener, so taps on both check thumbnails go through onClick and are told
 * apart by view identity.
 */
public class RDCReviewDetailsScreen extends RDCBaseActivity implements View.OnClickListener {

	private LinearLayout llRDCReviewDetailsMainLayout, llRDCReviewDetailBanner, llRDCReviewDetailOperatorMessage;
	private ScrollView svRDCReviewDetailCompleteContents;
	private TextView tvRDCReviewDetailsAccountNameLabel, tvRDCReviewDetailsAccountNameValue;
	private TextView tvRDCReviewDetailsApprovedAmountLabel, tvRDCReviewDetailsApprovedAmountValue;
	private TextView tvRDCReviewDetailsCheckNumberLabel, tvRDCReviewDetailsCheckNumberValue;
	private TextView tvRDCReviewDetailsDateLabel, tvRDCReviewDetailsDateValue;
	private TextView tvRDCReviewDetailsEnteredAmountLabel, tvRDCReviewDetailsEnteredAmountValue;
	private TextView tvRDCReviewDetailsFrontImageLabel, tvRDCReviewDetailsRearImageLabel;
	private TextView tvRDCReviewDetailsTransactionIdLabel, tvRDCReviewDetailsTransactionIdValue;
	private TextView tvRDCReviewDetailBannerText, tvRDCReviewDetailOperatorMessage;
	private ImageView ivRDCReviewDetailsFrontImage, ivRDCReviewDetailsRearImage;
	private ImageView imgRDCReviewDetailBanner;
	
	/**
	 * Set only in setWidgetsData, so a thumbnail tapped before the details load passes a null
	 * "imageData" extra.
	 */
	private byte[] rearImageData, frontImageData;

	
	/**
	 * Written on the worker thread and read only after mHandler receives message 0, which the
	 * worker sends after the assignment.
	 */
	private RDCReviewModel reviewItem;
	
	/**
	 * The "" default stands when the extra is absent, and a blank id skips the fetch entirely.
	 */
	private String transactionId = "";

	private AlertMessages alertMessages;
	
	/**
	 * The pattern always gives at least two and at most four fraction digits, and no grouping
	 * separators.
	 */
	private DecimalFormat decimalFormat;
	
	private final String TAG = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before findViews, because findViewById searches the content
		// view. findViews must in turn come before the listeners and applyScreenGraphicsAndColors,
		// which dereference the bound fields.
		setContentView(R.layout.rdcreviewdetailsscreen);
		// Adds the base activity's ivScreenCapture as an extra content view over the inflated
		// layout, at its natural size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		findViews();
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		prepareCustomProgressDialog();
		ivRDCReviewDetailsRearImage.setOnClickListener(this);
		ivRDCReviewDetailsFrontImage.setOnClickListener(this);
		alertMessages = new AlertMessages(this);
		// Created before the fetch starts, because the handler's setWidgetsData formats amounts
		// with it.
		decimalFormat = new DecimalFormat("###0.00##");
		applyScreenGraphicsAndColors();
		getTransactionIdFromIntent();
		// Only a non-blank transaction id leads to a network check and a request.
		if (!transactionId.toString().trim().equals("")) {
			if (Util.isOnline(RDCReviewDetailsScreen.this)) {
				// The dialog is shown before the thread starts, so the handler finds it showing
				// and dismisses it whatever the outcome.
				showCustomProgressDialog();
				// The request runs off the UI thread, and results return through mHandler because
				// views may only be touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Preference values default to "" when their keys are missing, so the
						// request is still sent with empty fields.
						HashMap<String, String> userCredentials = new HashMap<String, String>();
						userCredentials.put("accountId",
								applicationPreferences.getString("AccountId", ""));
						userCredentials.put("applicationId",  applicationPreferences.getString("AppId", ""));
						userCredentials.put("username",
								RDCParsing.getRDCUserName(path));
						userCredentials.put("password",
								RDCParsing.getRDCPassword(path));
						try {
							// "Deposits" is appended straight onto rdcItem.rdcURL, with no
							// separator added.
							reviewItem = RDCParsing.getReviewDetails(RDCBaseActivity.rdcItem.rdcURL + "Deposits",
									transactionId, userCredentials);
							mHandler.sendEmptyMessage(0);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-1);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-1);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-1);
						}
					}
				}).start();
			} else {
				alertMessages.showNetworkAlert();
			}
		}
		
	}

	/**
	 * Binds each widget field to the view with the same id in rdcreviewdetailsscreen.
	 */
	private void findViews() {
		tvRDCReviewDetailsDateValue = (TextView) findViewById(R.id.tvRDCReviewDetailsDateValue);
		tvRDCReviewDetailsDateLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsDateLabel);
		tvRDCReviewDetailsCheckNumberValue = (TextView) findViewById(R.id.tvRDCReviewDetailsCheckNumberValue);
		tvRDCReviewDetailsTransactionIdLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsTransactionIdLabel);
		tvRDCReviewDetailsTransactionIdValue = (TextView) findViewById(R.id.tvRDCReviewDetailsTransactionIdValue);
		tvRDCReviewDetailsRearImageLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsRearImageLabel);
		tvRDCReviewDetailsFrontImageLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsFrontImageLabel);
		tvRDCReviewDetailsCheckNumberLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsCheckNumberLabel);
		tvRDCReviewDetailsEnteredAmountValue = (TextView) findViewById(R.id.tvRDCReviewDetailsEnteredAmountValue);
		tvRDCReviewDetailsAccountNameValue = (TextView) findViewById(R.id.tvRDCReviewDetailsAccountNameValue);
		tvRDCReviewDetailsAccountNameLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsAccountNameLabel);
		tvRDCReviewDetailsApprovedAmountLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsApprovedAmountLabel);
		tvRDCReviewDetailsApprovedAmountValue = (TextView) findViewById(R.id.tvRDCReviewDetailsApprovedAmountValue);
		tvRDCReviewDetailsEnteredAmountLabel = (TextView) findViewById(R.id.tvRDCReviewDetailsEnteredAmountLabel);
		tvRDCReviewDetailBannerText = (TextView) findViewById(R.id.tvRDCReviewDetailBannerText);
		tvRDCReviewDetailOperatorMessage = (TextView) findViewById(R.id.tvRDCReviewDetailOperatorMessage);
		svRDCReviewDetailCompleteContents = (ScrollView) findViewById(R.id.svRDCReviewDetailCompleteContents);
		llRDCReviewDetailBanner = (LinearLayout) findViewById(R.id.llRDCReviewDetailBanner);
		llRDCReviewDetailOperatorMessage = (LinearLayout) findViewById(R.id.llRDCReviewDetailOperatorMessage);
		llRDCReviewDetailsMainLayout = (LinearLayout) findViewById(R.id.llRDCReviewDetailsMainLayout);
		ivRDCReviewDetailsRearImage = (ImageView) findViewById(R.id.ivRDCReviewDetailsRearImage);
		ivRDCReviewDetailsFrontImage = (ImageView) findViewById(R.id.ivRDCReviewDetailsFrontImage);
		imgRDCReviewDetailBanner = (ImageView) findViewById(R.id.imgRDCReviewDetailBanner);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false,TAG, "RDCReviewDetailsScreen onPause");
		shouldFinishThisInstance = false;
		// When the whole app goes to the background, marks that on MyApplication and broadcasts
		// "FinishRDCActivities" locally, so RDC screens that listen for it can close.
		if(isApplicationBroughtToBackground()){
			((MyApplication)getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RDCReviewDetailsScreen.this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false,TAG, "RDCReviewDetailsScreen onResume");
		// On return from the background, the flag is cleared first so other screens do not act on
		// it again. The screen then finishes, logging the user off first unless RDC was opened
		// from the tabs.
		if(((MyApplication)getApplication()).isApplicationInBackground()){
			((MyApplication)getApplication()).setApplicationInBackground(false);
			if(!isRDCFromTabs){
				logOffUser();
			}
			finish();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false,TAG, "RDCReviewDetailsScreen onStop");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	public void onClick(View v) {
		
		// Each branch opens the full image viewer with the bytes for the side tapped, marks it as
		// coming from review, and passes the tabs flag on.
		if (v == ivRDCReviewDetailsRearImage) {
			Intent i = new Intent(this, RDCFullImage.class);
			i.putExtra("imageData", rearImageData);
			i.putExtra("fromReview", true);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			startActivity(i);
		} else if (v == ivRDCReviewDetailsFrontImage) {
			Intent i = new Intent(this, RDCFullImage.class);
			i.putExtra("imageData", frontImageData);
			i.putExtra("fromReview", true);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			startActivity(i);
		}
	}

	private void getTransactionIdFromIntent() {
		Intent i = getIntent();
		if (i.hasExtra("transactionId")) {
			transactionId = i.getStringExtra("transactionId");
		}
	}
	
	// 0: review details loaded, -1: request failed
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses only a dialog that is still showing, so a message that arrives after the
			// dialog has closed does not dismiss it twice.
			if (dialog != null && dialog.isShowing()) {
				dismissCustomProgressDialog();
			}
			if (msg.what == 0) {
				setWidgetsData();
			} else if (msg.what == -1) {
				alertMessages.showNetworkAlert();
			}

		}

	};
	
	private void setWidgetsData() {
		
		// The trimmed status picks the banner. "1" gives the green success banner with the rdcItem
		// success text, "2" the red error banner with the error text, and "3" the yellow "In
		// Review" banner. Any other value, including "", hides the banner.
		String status = reviewItem.getStatus().toString().trim();
		
		if (status.equals("1")) {
			llRDCReviewDetailBanner.setVisibility(View.VISIBLE);
			imgRDCReviewDetailBanner.setImageResource(R.drawable.rdcresponse);
			llRDCReviewDetailBanner.setBackgroundColor(getResources().getColor(R.color.rdc_submit_banner_green));
			tvRDCReviewDetailBannerText.setText(rdcItem.responseSuccessBannerText);
			
		} else if (status.equals("2")) {
			llRDCReviewDetailBanner.setVisibility(View.VISIBLE);
			imgRDCReviewDetailBanner.setImageResource(R.drawable.rdcnoresponse);
			llRDCReviewDetailBanner.setBackgroundColor(Color.RED);
			tvRDCReviewDetailBannerText.setText(rdcItem.responseErrorBannerText);
		} else if(status.equals("3")){
			llRDCReviewDetailBanner.setVisibility(View.VISIBLE);
			imgRDCReviewDetailBanner.setImageResource(R.drawable.pending);
			llRDCReviewDetailBanner.setBackgroundColor(getResources().getColor(R.color.rdc_review_details_banner_yellow));
			tvRDCReviewDetailBannerText.setText("In Review");
		} else{
			llRDCReviewDetailBanner.setVisibility(View.GONE);
		}
		
		// A blank or whitespace-only operator message hides the whole panel instead of showing an
		// empty box.
		if (reviewItem.getOperatorMessage().toString().trim().equalsIgnoreCase("")) {
			llRDCReviewDetailOperatorMessage.setVisibility(View.GONE);
		} else {
			llRDCReviewDetailOperatorMessage.setVisibility(View.VISIBLE);
			tvRDCReviewDetailOperatorMessage.setText(reviewItem.getOperatorMessage().toString().trim());
		}
		tvRDCReviewDetailsAccountNameValue.setText(reviewItem.getAccountNickName().toString().trim());
		tvRDCReviewDetailsCheckNumberValue.setText(reviewItem.getCheckNumber().toString().trim());
		tvRDCReviewDetailsDateValue.setText(reviewItem.getSubmittedDate().toString().trim());
		tvRDCReviewDetailsTransactionIdValue.setText(reviewItem.getTransactionId().toString().trim());
		// The preference prefix is put before the formatted amount. With a prefix of "$", entered
		// cents of "12345" show as "$123.45"; with no prefix stored, the bare figure "123.45"
		// shows.
		tvRDCReviewDetailsEnteredAmountValue.setText(applicationPreferences.getString("currencyprefix", "") + getAmountInDollars(reviewItem.getEnteredAmountInCents().toString().trim()));
		tvRDCReviewDetailsApprovedAmountValue.setText(applicationPreferences.getString("currencyprefix", "") + getAmountInDollars(reviewItem.getApprovedAmountInCents().toString().trim()));
		String frontImageString = reviewItem.getImageFront().toString().trim();
		String rearImageString = reviewItem.getImageRear().toString().trim();
		// Base64.DEFAULT decodes standard Base64 and skips line breaks. If the bytes are not a
		// decodable image, BitmapFactory returns null and the thumbnail shows nothing.
		frontImageData = Base64
				.decode(frontImageString, Base64.DEFAULT);
		Bitmap frontImageBitmap = BitmapFactory.decodeByteArray(
				frontImageData, 0, frontImageData.length);
		rearImageData = Base64
				.decode(rearImageString, Base64.DEFAULT);
		Bitmap rearImageBitmap = BitmapFactory.decodeByteArray(
				rearImageData, 0, rearImageData.length);
		ivRDCReviewDetailsFrontImage
				.setImageBitmap(frontImageBitmap);
		ivRDCReviewDetailsRearImage
				.setImageBitmap(rearImageBitmap);
		// The content scroll view is made visible only after every field, amount and image has
		// been set.
		svRDCReviewDetailCompleteContents.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Converts a cents string into a dollar figure with 2 to 4 decimals, e.g. "12345" gives 123.45
	 * and "5" gives 0.05. Integer.parseInt throws NumberFormatException on an empty or non-numeric
	 * string, or one beyond int range. The division is done in double precision, so every int
	 * cent value shows its exact cents.
	 */
	private String getAmountInDollars(String strAmount) {
		int cents = Integer.parseInt(strAmount);
		double dollars = cents / 100d;
		return decimalFormat.format(dollars);
	}
	
	/**
	 * Colors come from preferences as strings for Color.parseColor, which throws
	 * IllegalArgumentException on an unparseable value, including the "" default for a missing
	 * key. LightBackgroundColor sets the main background and GlobalText colors every label and
	 * value. The banner text and operator message keep their layout colors.
	 */
	private void applyScreenGraphicsAndColors(){
		llRDCReviewDetailsMainLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		tvRDCReviewDetailsAccountNameLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsAccountNameValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsApprovedAmountLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsApprovedAmountValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsCheckNumberLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsCheckNumberValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsDateLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsDateValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsEnteredAmountLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsEnteredAmountValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsFrontImageLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsRearImageLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsTransactionIdLabel.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCReviewDetailsTransactionIdValue.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
	}
}
