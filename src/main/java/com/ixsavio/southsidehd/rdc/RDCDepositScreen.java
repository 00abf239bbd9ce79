/*
 * Runs the deposit step of remote cheque deposit: the user picks an amount, picks a destination
 * account and photographs both sides of the cheque, and the Continue button stays enabled only
 * when all three are present. Amount entry, camera capture and full-image review run as child
 * activities started for a result, and onActivityResult writes their outcome into the fields and
 * view tags that the validation methods later read. Captured photos are re-encoded by buildImage
 * and kept in static arrays. Continue either submits on a worker thread and reports back through
 * mHandler, or moves to the submit screen, depending on configuration.
 */
package com.ixsavio.southsidehd.rdc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RDCAvailableEnrollmentAccountsModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The activity reuses state from RDCBaseActivity, such as rdcItem, applicationPreferences, path,
 * the progress dialog and the isRDCFromTabs flag, which it passes to every activity it starts.
 */
public class RDCDepositScreen extends RDCBaseActivity implements View.OnClickListener {

	private LinearLayout llRDCDepositAmount, llRDCDepositDepositTo, llRDCDepositContinue, llRDCDepositScreenMainLayout;
	private TextView tvRDCDepositDepositToValue, tvRDCDepositAmountValue, tvRDCDepositDepositToLabel, tvRDCDepositAmountLabel, tvRDCDepositTopText;
	private ImageView ivRDCDepositTopImage, ivRDCDepositChequeFront, ivRDCDepositChequeBack;
	private FrameLayout flRDCDepositChequeFront, flRDCDepositChequeBack;
	private Button btnRDCDepositContinue;
	/**
	 * Amount parts as strings; both stay empty until the amount screen returns, which
	 * isAmountEntered treats as no amount.
	 */
	private String dollars = "", cents = "";
	private String selectedAccountName = "";
	private String[] accountsArray;
	private AlertDialog.Builder accountsListDialog;
	private AlertMessages alertMessages;
	/**
	 * Re-encoded JPEG bytes for each side of the cheque, kept in static fields so they persist
	 * beyond this instance and can be read from other classes.
	 */
	public static byte[] checkFrontImageData, checkBackImageData;
	/**
	 * Records which side the current capture or recapture is for, so the result lands in the right
	 * array, view and tag.
	 */
	private boolean isChequeFrontImage = false;
	/**
	 * Request codes for child activities; FETCH_AMOUNT also doubles as the success code that
	 * mHandler checks as 0.
	 */
	private final int FETCH_AMOUNT = 0, CAPTURE_IMAGE = 1, RECAPTURE_IMAGE = 2;
	/**
	 * Target pixel count used when buildImage upscales a small capture.
	 */
	private final int IMAGE_MAX_SIZE = 1200000; // 1.2MP
	private final String TAG = "RDCDepositScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcdepositscreen);
		// Adds ivScreenCapture from the base class on top of the inflated layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvRDCDepositDepositToValue = (TextView) findViewById(R.id.tvRDCDepositDepositToValue);
		tvRDCDepositAmountValue = (TextView) findViewById(R.id.tvRDCDepositAmountValue);
		tvRDCDepositDepositToLabel = (TextView) findViewById(R.id.tvRDCDepositDepositToLabel);
		tvRDCDepositAmountLabel = (TextView) findViewById(R.id.tvRDCDepositAmountLabel);
		tvRDCDepositTopText = (TextView) findViewById(R.id.tvRDCDepositTopText);
		llRDCDepositContinue = (LinearLayout) findViewById(R.id.llRDCDepositContinue);
		llRDCDepositAmount = (LinearLayout) findViewById(R.id.llRDCDepositAmount);
		llRDCDepositDepositTo = (LinearLayout) findViewById(R.id.llRDCDepositDepositTo);
		llRDCDepositScreenMainLayout = (LinearLayout) findViewById(R.id.llRDCDepositScreenMainLayout);
		ivRDCDepositTopImage = (ImageView) findViewById(R.id.ivRDCDepositTopImage);
		
		ivRDCDepositChequeFront = (ImageView) findViewById(R.id.ivRDCDepositChequeFront);
		ivRDCDepositChequeBack = (ImageView) findViewById(R.id.ivRDCDepositChequeBack);
		flRDCDepositChequeFront = (FrameLayout) findViewById(R.id.flRDCDepositChequeFront);
		flRDCDepositChequeBack = (FrameLayout) findViewById(R.id.flRDCDepositChequeBack);
		btnRDCDepositContinue = (Button) findViewById(R.id.btnRDCDepositContinue);
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		prepareCustomProgressDialog();
		llRDCDepositAmount.setOnClickListener(this);
		llRDCDepositDepositTo.setOnClickListener(this);
		flRDCDepositChequeFront.setOnClickListener(this);
		flRDCDepositChequeBack.setOnClickListener(this);
		btnRDCDepositContinue.setOnClickListener(this);
		alertMessages = new AlertMessages(this);
		// Styling, texts and the accounts dialog must be set up after every view is looked up
		// above; the accounts dialog reads accountsArray, so generateAccountsArray has to run
		// first.
		applyScreenGraphicsAndColors();
		setWidgetsText();
		generateAccountsArray();
		constructAccountsListDialog();
		setImageViewDimenssions();
		// A value of "1" shows the configured top image; any other value hides the view
		// completely.
		if (rdcItem.showTopImageDepositScreen.toString().trim().equalsIgnoreCase("1")) {
			setTopImage(ivRDCDepositTopImage);
		}else{
			ivRDCDepositTopImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "RDCDepositScreen onPause");
		// onPause clears shouldFinishThisInstance and onStop sets it again, so the base class can
		// distinguish a paused instance from a stopped one.
		shouldFinishThisInstance = false;
		// When the whole app goes to the background, the flag is recorded and other RDC screens
		// are told to finish by the local broadcast.
		if(isApplicationBroughtToBackground()){
			((MyApplication) this.getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = true;
		Util.logMessage(false, TAG, "RDCDepositScreen onStop");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "RDCDepositScreen onResume");
		// Coming back after the app was backgrounded clears the flag and closes this screen; the
		// user is logged off as well unless RDC was opened from tabs.
		if(((MyApplication) this.getApplication()).isApplicationInBackground()){
			((MyApplication) this.getApplication()).setApplicationInBackground(false);
			if(!isRDCFromTabs){
				logOffUser();
			}
			this.finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		if (v == llRDCDepositAmount) {
			Intent i = new Intent(this, RDCAmountScreen.class);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			startActivityForResult(i, FETCH_AMOUNT);
		} else if (v == llRDCDepositDepositTo) {
			accountsListDialog.show();
		} else if (v == flRDCDepositChequeFront) {
			isChequeFrontImage = true;
			// A non-empty tag means this side has already been captured, so the saved image opens
			// for review; otherwise the camera opens directly.
			if(v.getTag() != null && !v.getTag().toString().trim().equalsIgnoreCase("")){
				Intent i = new Intent(RDCDepositScreen.this, RDCFullImage.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("imageFace", v.getTag().toString().trim());
				startActivityForResult(i, RECAPTURE_IMAGE);
			}else{
				startCamera();
			}
		} else if (v == flRDCDepositChequeBack) {
			isChequeFrontImage = false;
			if(v.getTag() != null && !v.getTag().toString().trim().equalsIgnoreCase("")){
				Intent i = new Intent(RDCDepositScreen.this, RDCFullImage.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("imageFace", v.getTag().toString().trim());
				startActivityForResult(i, RECAPTURE_IMAGE);
			}else{
				startCamera();
			}
		} else if (v == btnRDCDepositContinue) {
			// "1" always deposits at once. "3" deposits at once in design mode or once terms have
			// been accepted, and otherwise shows the submit screen first. Every other value goes
			// to the submit screen.
			if (rdcItem.submitScreenBehavior.toString().trim().equals("1")) {
				depositCheque();
			} else if (rdcItem.submitScreenBehavior.toString().trim().equals("3")) {
				if(applicationPreferences.getInt("DesignMode", 0) == 0) {
					if(RDCParsing.getRDCAreTermsAcceptedFlag(path)){
						depositCheque();
					}else{
						navigateToSubmitScreen();
					}
				}else{
					depositCheque();
				}
			} else {
				navigateToSubmitScreen();
			}
		}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * the worker thread in depositCheque can send results here to update the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (RDCDepositScreen.this.dialog != null && RDCDepositScreen.this.dialog.isShowing()) {
				dismissCustomProgressDialog();
			}
			// 0 carries the transaction details map to the details screen; -1 means the request
			// failed and shows the network alert.
			if (msg.what == 0) {
				HashMap<String, String> transactionDetails = (HashMap<String, String>) msg.obj;
				Intent i = new Intent(RDCDepositScreen.this,RDCTransactionDetailsScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("transactionDetails", transactionDetails);
				RDCDepositScreen.this.startActivity(i);
			} else if (msg.what == -1) {
				alertMessages.showNetworkAlert();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities are ignored and leave the current amount, account
		// and images unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == FETCH_AMOUNT) {
				// Pads the cents to two digits, so a returned "5" becomes "05" and the label reads
				// "$ 12.05" for 12 dollars.
				DecimalFormat nft = new DecimalFormat("#00.###");
				nft.setDecimalSeparatorAlwaysShown(false);
				dollars = data.getStringExtra("dollars").toString().trim();
				cents = nft.format(Integer.parseInt(data.getStringExtra("cents").toString().trim()));
				tvRDCDepositAmountValue.setText("$ " + dollars + "." + cents);
				setContinueButtonState();
			} else if (requestCode == CAPTURE_IMAGE) {
				byte[] imageData = data.getByteArrayExtra("imageData");
				if (isChequeFrontImage) {
					// isChequeFrontImage still holds the side chosen in onClick, because the
					// camera screen returns to this same instance.
					checkFrontImageData = buildImage(imageData);
				} else {
					checkBackImageData = buildImage(imageData);
				}
				setChequeImage();
				setChequeLayoutTags();
				setContinueButtonState();
			} else if (requestCode == RECAPTURE_IMAGE) {
				// Returning RESULT_OK from the review screen means retake, so the camera reopens
				// for the side stored in isChequeFrontImage.
				startCamera();
			}
		}
	}

	/**
	 * Checks connectivity, shows the progress dialog and calls the overloaded depositCheque with
	 * the account name and a "dollars.cents" string off the UI thread; mHandler dismisses the
	 * dialog in every outcome.
	 */
	private void depositCheque() {
		if(Util.isOnline(this)) {
			showCustomProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					HashMap<String,String> transactionDetails;
					try {
						transactionDetails = depositCheque(selectedAccountName, dollars+"."+cents);
						Message msg = new Message();
						msg.obj = transactionDetails;
						msg.what = FETCH_AMOUNT;
						mHandler.sendMessage(msg);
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
		}else{
			alertMessages.showNetworkAlert();
		}
	}

	/**
	 * Hands the selected account name and the "dollars.cents" amount to the submit screen in a
	 * bundle instead of submitting here.
	 */
	private void navigateToSubmitScreen() {
		Intent i = new Intent(RDCDepositScreen.this, RDCSubmitScreen.class);
		i.putExtra("isRDCFromTabs", isRDCFromTabs);
		Bundle b = new Bundle();
		b.putString("accountName", selectedAccountName);
		b.putString("amount", (dollars + "." + cents));
		i.putExtras(b);
		startActivity(i);
	}

	@SuppressLint("NewApi")
	private void startCamera() {
		if (Util.checkForCamera(this)) {
			// Walks the camera list and opens the overlay for the first camera that faces back or
			// front, returning at once; a camera facing neither way shows an alert, and the loop
			// goes on to the next one.
			if (Build.VERSION.SDK_INT >= 9) {
				Log.d("No of cameras", "" + Camera.getNumberOfCameras());
				for (int camNo = 0; camNo < Camera.getNumberOfCameras(); camNo++) {
					Camera.CameraInfo camInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(camNo, camInfo);
					if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						Intent i = new Intent(this, CameraOverlayActivity.class);
						i.putExtra("isRDCFromTabs", isRDCFromTabs);
						if (isChequeFrontImage) {
							i.putExtra("fileName", "FrontImage.jpeg");
						} else {
							i.putExtra("fileName", "BackImage.jpeg");
						}
						startActivityForResult(i, CAPTURE_IMAGE);
						return;
					} else if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						Intent i = new Intent(this, CameraOverlayActivity.class);
						i.putExtra("isRDCFromTabs", isRDCFromTabs);
						if (isChequeFrontImage) {
							i.putExtra("fileName", "FrontImage.jpeg");
						} else {
							i.putExtra("fileName", "BackImage.jpeg");
						}
						startActivityForResult(i, CAPTURE_IMAGE);
						return;
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Alert");
						builder.setMessage("Camera is not available.");
						builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setCancelable(true);
						builder.show();
					}
				}
			} else {
				// Below API 9 the camera list cannot be queried, so the overlay opens without
				// checking.
				Intent i = new Intent(this, CameraOverlayActivity.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				if (isChequeFrontImage) {
					i.putExtra("fileName", "FrontImage.jpeg");
				} else {
					i.putExtra("fileName", "BackImage.jpeg");
				}
				startActivityForResult(i, CAPTURE_IMAGE);
			}
		} else {
			// When Util.checkForCamera fails, a front-facing camera is still accepted; with
			// neither, an alert is shown and nothing opens.
			if (Util.findFrontFacingCamera()) {
				Intent i = new Intent(this, CameraOverlayActivity.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				if (isChequeFrontImage) {
					i.putExtra("fileName", "FrontImage.jpeg");
				} else {
					i.putExtra("fileName", "BackImage.jpeg");
				}
				startActivityForResult(i, CAPTURE_IMAGE);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Alert");
				builder.setMessage("Required camera service not available.");
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(true);
				builder.show();
			}
		}
	}
	
	/**
	 * Decodes the capture at a reduced size and re-encodes it as JPEG at quality 70. For example,
	 * a 4000-pixel-wide image gets inSampleSize 4000/1600 = 2 and decodes at about 2000 wide,
	 * which is kept. A capture narrower than 1600 gives a sample size of 0, which decodes at full
	 * size.
	 */
	private byte[] buildImage(byte[] imageData){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth without allocating pixels, so the sample size can be
		// chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		options.inSampleSize = options.outWidth / 1600;
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inTempStorage = new byte[32 * 1024];
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// Sets the inNativeAlloc option through reflection only where the field exists; each
			// failure is ignored and leaves options as they were.
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		// Captures that decode narrower than 1600 are decoded again at full size and scaled to
		// about IMAGE_MAX_SIZE pixels at the same aspect ratio. For example, 1200x900 gives y =
		// sqrt(1200000 / 1.333) ≈ 948.7 and x ≈ 1264.9, so the result is 1264x948, about 1.2 MP.
		if(bm.getWidth() < 1600){
			BitmapFactory.Options options1 = new BitmapFactory.Options();
	        bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options1);    
	        int height = bm.getHeight();
	        int width = bm.getWidth();
	        double y = Math.sqrt(IMAGE_MAX_SIZE / (((double) width) / height));
	        double x = (y / height) * width;
	        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, (int) x, (int) y, true);
	        // The unscaled bitmap is recycled as soon as the scaled copy exists, so only one
	        // full-size bitmap is held.
	        bm.recycle();
	        bm = scaledBitmap;
	        System.gc();
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		byte[] bitmapByteArray = stream.toByteArray();
		bm.recycle();
		System.gc();
		return bitmapByteArray;
	}

	/**
	 * Decodes the stored bytes for the current side and shows them in that side's thumbnail view.
	 */
	private void setChequeImage() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		if (isChequeFrontImage) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(checkFrontImageData, 0, checkFrontImageData.length);
			ivRDCDepositChequeFront.setImageBitmap(bitmap);
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(checkBackImageData, 0, checkBackImageData.length);
			ivRDCDepositChequeBack.setImageBitmap(bitmap);
		}
	}

	/**
	 * These tags record that a capture exists; onClick reads them to choose between review and
	 * camera, and areChequeImagesBlank reads them for validation.
	 */
	private void setChequeLayoutTags() {
		if (isChequeFrontImage) {
			flRDCDepositChequeFront.setTag("FrontImage");
		} else {
			flRDCDepositChequeBack.setTag("BackImage");
		}
	}

	private void applyScreenGraphicsAndColors() {
		// Every color comes from preferences through Color.parseColor, which throws on a string it
		// cannot parse, so each key must hold a valid color string.
		tvRDCDepositAmountValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCDepositDepositToValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCDepositAmountLabel.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCDepositDepositToLabel.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCDepositTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

		llRDCDepositScreenMainLayout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llRDCDepositDepositTo.setBackgroundColor(Color.parseColor(applicationPreferences.getString("EvenRow", "")));
		llRDCDepositAmount.setBackgroundColor(Color.parseColor(applicationPreferences.getString("OddRow", "")));
		// With the flag "1", the bottom padding is doubled and applied to all four sides, so a
		// bottom padding of 10 gives 20 on every side.
		if (rdcItem.depositContinueButtonDoubleSize.toString().trim().equals("1")) {
			int padding = btnRDCDepositContinue.getPaddingBottom();
			padding = padding * 2;
			btnRDCDepositContinue.setPadding(padding, padding, padding, padding);
		}
	}

	private void setWidgetsText() {
		setTitle(rdcItem.depostScreenTitle);
		tvRDCDepositTopText.setText(rdcItem.depositScreenTopText);
		btnRDCDepositContinue.setText(rdcItem.depositContinueButtonText);
	}
	  
	/**
	 * Sizes both cheque views to the intrinsic size of the placeholder drawable in the back view,
	 * so the layout must give that view a drawable.
	 */
	private void setImageViewDimenssions(){
		Drawable drawable = ivRDCDepositChequeBack.getDrawable();
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();
		ivRDCDepositChequeBack.getLayoutParams().width = imageWidth;
		ivRDCDepositChequeBack.getLayoutParams().height = imageHeight;
		ivRDCDepositChequeFront.getLayoutParams().width = imageWidth;
		ivRDCDepositChequeFront.getLayoutParams().height = imageHeight;
	}

	/**
	 * Builds the dialog labels in the same order as the enrolled accounts list, so a dialog index
	 * maps straight back to that list.
	 */
	private void generateAccountsArray() {
		final ArrayList<RDCAvailableEnrollmentAccountsModel> accountsList = RDCLoginScreen.userDetails.getAddedAccountsList();
		int size = accountsList.size();
		accountsArray = new String[size];
		for (int i = 0; i < size; i++) {
			accountsArray[i] = accountsList.get(i).getAccountTypeName().toString().trim();
		}
	}

	private void constructAccountsListDialog() {
		final ArrayList<RDCAvailableEnrollmentAccountsModel> accountsList = RDCLoginScreen.userDetails.getAddedAccountsList();
		accountsListDialog = new AlertDialog.Builder(this);
		accountsListDialog.setItems(accountsArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// `which` indexes accountsList, which matches accountsArray position by position.
				selectedAccountName = accountsList.get(which).getAccountTypeName().toString().trim();
				tvRDCDepositDepositToValue.setText(selectedAccountName);
				setContinueButtonState();
			}
		});
		// With exactly one enrolled account, it is preselected and the user never has to open the
		// dialog.
		if (accountsList.size() == 1) {
			selectedAccountName = accountsList.get(0).getAccountTypeName().toString().trim();
			tvRDCDepositDepositToValue.setText(selectedAccountName);
		}
	}

	/**
	 * Called after every change to amount, account or images, so the button always reflects the
	 * latest input.
	 */
	private void setContinueButtonState() {
		if (areAllValidaitonsSatisfied()) {
			enableContinueButton();
		} else {
			disableContinueButton();
		}
	}

	private void enableContinueButton() {
		btnRDCDepositContinue.setEnabled(true);
		btnRDCDepositContinue.setBackgroundColor(getResources().getColor(R.color.enabled_button_blue));
		btnRDCDepositContinue.setTextColor(Color.WHITE);
	}

	private void disableContinueButton() {
		btnRDCDepositContinue.setEnabled(false);
		btnRDCDepositContinue.setBackgroundColor(getResources().getColor(R.color.disabled_button_blue));
		btnRDCDepositContinue.setTextColor(getResources().getColor(R.color.disabled_button_white));
	}

	private boolean areAllValidaitonsSatisfied() {
		return ((!areChequeImagesBlank()) && (isAccountSelected()) && (isAmountEntered()));
	}

	private boolean areChequeImagesBlank() {
		// Either side missing or carrying a blank tag counts as blank; both sides must be
		// captured.
		if (flRDCDepositChequeFront.getTag() == null || flRDCDepositChequeFront.getTag().toString().trim().equalsIgnoreCase("")
				|| flRDCDepositChequeBack.getTag() == null || flRDCDepositChequeBack.getTag().toString().trim().equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	private boolean isAccountSelected() {
		return !selectedAccountName.toString().trim().equals("");
	}

	private boolean isAmountEntered() {
		// An amount counts as entered unless dollars and cents are both empty, or dollars is "0"
		// and cents is "0" or "00".
		return (!(dollars.toString().trim().equalsIgnoreCase("") && cents.toString().trim().equalsIgnoreCase("")))
				&& (!(dollars.toString().trim().equalsIgnoreCase("0") && (cents.toString().trim().equalsIgnoreCase("0") || cents.toString().trim().equalsIgnoreCase("00"))));
	}
}
