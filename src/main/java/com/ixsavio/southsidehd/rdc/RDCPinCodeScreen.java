/*
 * Runs a four-box PIN entry screen that either sets a new PIN (enter, then confirm) or checks an
 * entered PIN against the stored one. Each box's TextWatcher stores its digit and moves focus on,
 * and once all four digits are stored it calls confirmPinOrStartOtherActivity. A matching PIN
 * either forwards the entered credentials and PIN to the login screen, or starts a GPS radius
 * check that reports back through mHandler. Handler messages then decide between a locked screen,
 * a background user-details request and the menu screen. When isRDCFromTabs is set, screens are
 * hosted in RDCGroupActivity.group instead of being started as separate activities, and lifecycle
 * callbacks end the screen after the app returns from the background.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Registers itself as the click listener for the change-login button and as the key listener for
 * all four digit boxes.
 */
public class RDCPinCodeScreen extends RDCBaseActivity implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Owner for the incorrect-PIN alert and the wait dialog: the group activity in tab mode,
	 * otherwise this activity.
	 */
	private Activity currentInstance;
	private EditText etRDCPinCodeFirstCodeDigit;
	private EditText etRDCPinCodeSecondCodeDigit;
	private EditText etRDCPinCodeThirdCodeDigit;
	private EditText etRDCPinCodeFourthCodeDigit;
	private ProgressDialog pd;
	private Button btnRDCPinCodeChangeLogin;
	private LinearLayout llMainLayout;
	private TextView tvRDCPinCodeInstruction;
	/**
	 * True in set-PIN mode until the first entry is captured; askForPinConfirmation clears it so
	 * the second entry takes the verification path.
	 */
	private boolean shouldAskForConfirmPinCode = false;
	private boolean shouldRememberCredentials = false;
	private boolean isChangeLogin = false;
	private String currentPinCode = "";
	/**
	 * In set-PIN mode this holds the first entry; in verify mode it starts empty and
	 * isPinCodeCorrect loads the stored PIN into it.
	 */
	private String previouslyEnteredPinCode = "";
	/**
	 * Each digit string holds the trimmed content of its box, at most one character, and is
	 * concatenated by isPinCodeProper.
	 */
	private String firstPinCodeDigit = "";
	private String secondPinCodeDigit = "";
	private String thirdPinCodeDigit = "";
	private String fourthPinCodeDigit = "";
	private String userNameFromLoginScreen = "";
	private String passwordFromLoginScreen = "";
	private final String TAG = "RDCPinCodeScreen";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcpincodescreen);

		tvRDCPinCodeInstruction = (TextView) findViewById(R.id.tvRDCPinCodeInstruction);
		llMainLayout = (LinearLayout) findViewById(R.id.llRDCPinCodeMainLayout);
		etRDCPinCodeFourthCodeDigit = (EditText) findViewById(R.id.etRDCPinCodeFourthCodeDigit);
		etRDCPinCodeSecondCodeDigit = (EditText) findViewById(R.id.etRDCPinCodeSecondCodeDigit);
		etRDCPinCodeFirstCodeDigit = (EditText) findViewById(R.id.etRDCPinCodeFirstCodeDigit);
		etRDCPinCodeThirdCodeDigit = (EditText) findViewById(R.id.etRDCPinCodeThirdCodeDigit);
		btnRDCPinCodeChangeLogin = (Button) findViewById(R.id.btnRDCPinCodeChangeLogin);

		Intent i = getIntent();
		// Without the extra, tabId keeps its base-class value; onConfigurationChanged treats -1 as
		// not started from a tab.
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}

		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		if (isRDCFromTabs) {
			currentInstance = RDCGroupActivity.group;
		} else {
			currentInstance = this;
		}

		if (isRDCFromTabs) {
			prepareCustomProgressDialog(RDCGroupActivity.group);
		} else {
			prepareCustomProgressDialog();
		}

		btnRDCPinCodeChangeLogin.setOnClickListener(this);

		etRDCPinCodeFirstCodeDigit.setOnKeyListener(this);
		etRDCPinCodeSecondCodeDigit.setOnKeyListener(this);
		etRDCPinCodeThirdCodeDigit.setOnKeyListener(this);
		etRDCPinCodeFourthCodeDigit.setOnKeyListener(this);

		// Must run before the mode check below, because isChangeLogin is read from the intent
		// here.
		extractDataFromIntent();

		// Set-PIN mode is chosen when no user name or no PIN is stored, or a login change was
		// requested. For example, a stored PIN of "" means two entries are needed.
		if (RDCParsing.getRDCUserName(path).toString().trim().equalsIgnoreCase(
				"")
				|| RDCParsing.getRDCLoginPin(path).toString().trim()
						.equalsIgnoreCase("") || isChangeLogin) {
			shouldAskForConfirmPinCode = true;
		}

		// Color.parseColor throws IllegalArgumentException for text it can't parse, so both color
		// preferences must hold valid color strings before this runs.
		applyScreenGraphicsAndColors();

		// Only verify mode changes the instruction text and shows the change-login button; in
		// set-PIN mode both stay as the layout defines them.
		if (!shouldAskForConfirmPinCode) {
			tvRDCPinCodeInstruction.setText("Enter Password");
			btnRDCPinCodeChangeLogin.setVisibility(View.VISIBLE);
		}

		etRDCPinCodeFirstCodeDigit.requestFocus();

		// Forces the soft keyboard open so the focused first box can be typed into at once.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		addTextChangedListeners();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "RDCPinCodeScreen onPause");
		shouldFinishThisInstance = false;
		// Going to the background sets the application-wide flag and sends FinishRDCActivities to
		// any local receivers registered for it.
		if (isApplicationBroughtToBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "RDCPinCodeScreen onResume");
		if (isRDCFromTabs) {
			shouldFinishThisInstance = false;
			isInActivityGroup = true;
		}
		// Returning from the background clears the flag, logs the user off outside tab mode, and
		// finishes this screen, so the PIN screen is not resumed.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			if (!isRDCFromTabs) {
				logOffUser();
			}
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, "RDCPinCodeScreen onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// With tabId -1 a new PIN screen is started with no extras; otherwise tab mode restarts it
		// inside the group, and standalone mode returns to Main with the same tabId.
		if (tabId == -1) {
			Intent i = new Intent(this, RDCPinCodeScreen.class);
			startActivity(i);
			finish();
		} else {
			if (isRDCFromTabs) {
				Intent i = new Intent().setClass(this,
						RDCPinCodeScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				View view = RDCGroupActivity.group.getLocalActivityManager()
						.startActivity("RDCLoginScreen",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);
			} else {
				Intent i = new Intent(this, Main.class);
				i.putExtra("tabId", tabId);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The change-login path passes isChangeLogin=true, which the next PIN screen uses to force
		// set-PIN mode. In tab mode it goes through RDCCheckSecurityOption inside the group;
		// otherwise it opens RDCLoginScreen directly.
		case R.id.btnRDCPinCodeChangeLogin:
			if (isRDCFromTabs) {
				Intent i = new Intent().setClass(this,
						RDCCheckSecurityOption.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				i.putExtra("isChangeLogin", true);
				View view = RDCGroupActivity.group.getLocalActivityManager()
						.startActivity("RDCLoginScreen",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);
			} else {
				Intent i = new Intent(this, RDCLoginScreen.class);
				i.putExtra("isChangeLogin", true);
				startActivity(i);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Backspace in an already empty box moves focus to the previous box. Returning false lets
		// the EditText still handle the key, so in a non-empty box it removes the digit. Deleting
		// does not clear the stored digit string; that changes only when the box again holds one
		// character.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (v == etRDCPinCodeSecondCodeDigit) {
					if (etRDCPinCodeSecondCodeDigit.getText().toString().trim()
							.length() == 0)
						etRDCPinCodeFirstCodeDigit.requestFocus();
				} else if (v == etRDCPinCodeThirdCodeDigit) {
					if (etRDCPinCodeThirdCodeDigit.getText().toString().trim()
							.length() == 0)
						etRDCPinCodeSecondCodeDigit.requestFocus();
				} else if (v == etRDCPinCodeFourthCodeDigit) {
					if (etRDCPinCodeFourthCodeDigit.getText().toString().trim()
							.length() == 0)
						etRDCPinCodeThirdCodeDigit.requestFocus();
				}
			}
		}

		return false;
	}

	/**
	 * Each watcher acts only when its box holds exactly one character, so clearing a box (length
	 * 0) triggers nothing.
	 */
	private void addTextChangedListeners() {
		etRDCPinCodeFirstCodeDigit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// The digit is stored and the completeness check runs before focus and the
						// keyboard move to the next box.
						if (etRDCPinCodeFirstCodeDigit.length() == 1) {
							firstPinCodeDigit = etRDCPinCodeFirstCodeDigit
									.getText().toString().trim();
							if (isPinCodeProper())
								confirmPinOrStartOtherActivity();
							etRDCPinCodeSecondCodeDigit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etRDCPinCodeSecondCodeDigit,
									InputMethodManager.SHOW_FORCED);
						}
					}
				});

		etRDCPinCodeSecondCodeDigit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (etRDCPinCodeSecondCodeDigit.length() == 1) {
							secondPinCodeDigit = etRDCPinCodeSecondCodeDigit
									.getText().toString().trim();
							if (isPinCodeProper())
								confirmPinOrStartOtherActivity();
							etRDCPinCodeThirdCodeDigit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etRDCPinCodeThirdCodeDigit,
									InputMethodManager.SHOW_FORCED);
						}
					}
				});

		etRDCPinCodeThirdCodeDigit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (etRDCPinCodeThirdCodeDigit.length() == 1) {
							thirdPinCodeDigit = etRDCPinCodeThirdCodeDigit
									.getText().toString().trim();
							if (isPinCodeProper())
								confirmPinOrStartOtherActivity();
							etRDCPinCodeFourthCodeDigit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etRDCPinCodeFourthCodeDigit,
									InputMethodManager.SHOW_FORCED);
						}
					}
				});

		etRDCPinCodeFourthCodeDigit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// The last box has no next box, so it only stores its digit and checks for
						// a complete PIN.
						if (etRDCPinCodeFourthCodeDigit.length() == 1) {
							fourthPinCodeDigit = etRDCPinCodeFourthCodeDigit
									.getText().toString().trim();
							if (isPinCodeProper())
								confirmPinOrStartOtherActivity();
						}
					}
				});
	}

	/**
	 * Because each digit string holds at most one character, a length of 4 means all four are
	 * stored. For example, "1"+"2"+"3"+"" gives "123" and false; adding "4" gives "1234" and true.
	 */
	private boolean isPinCodeProper() {
		currentPinCode = firstPinCodeDigit + secondPinCodeDigit
				+ thirdPinCodeDigit + fourthPinCodeDigit;
		if (currentPinCode.toString().trim().length() >= 4)
			return true;
		else
			return false;
	}

	private void confirmPinOrStartOtherActivity() {
		// In set-PIN mode the first full entry only triggers the confirmation prompt. Otherwise
		// the keyboard is hidden, the app-version check comes first, and then the PIN is compared.
		// A mismatch clears the boxes and the digit strings but keeps previouslyEnteredPinCode, so
		// the retry is compared against the same value.
		if (shouldAskForConfirmPinCode) {
			askForPinConfirmation();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(RDCPinCodeScreen.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					etRDCPinCodeFourthCodeDigit.getWindowToken(), 0);
			if (!isAppModeAndAppVersionCompatible()) {
				AlertMessages alertMessages = new AlertMessages(this);
				alertMessages.showVersionUpgradeNeeded();
			} else if (isPinCodeCorrect() == true) {
				startAppropriateActivity();
			} else {
				clearAllViews();
				resetStrings();
				etRDCPinCodeFirstCodeDigit.requestFocus();
				new AlertDialog.Builder(currentInstance)
						.setMessage("Incorrect PIN. Please try again.")
						.setNeutralButton("Ok", null).show();
			}
		}
	}

	private boolean isPinCodeCorrect() {
		// without a PIN entered earlier, compare against the stored one
		if (previouslyEnteredPinCode.toString().trim()
				.equalsIgnoreCase("")) {
			previouslyEnteredPinCode = RDCParsing.getRDCLoginPin(path);
		}

		// Only the expected value is trimmed. For example, a first entry of 1234 followed by a
		// confirmation of 1243 fails, and a confirmation of 1234 leads to
		// startAppropriateActivity.
		if (previouslyEnteredPinCode.toString().trim()
				.equalsIgnoreCase(currentPinCode)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there even when the worker thread in
	 * fetchUserDetails sends 0 (details loaded) or -1 (request failed). Codes 1 to 3 are handled
	 * for the radius check that receives this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both progress dialogs are dismissed before any branch so neither stays over the next
			// screen or alert.
			if(pd != null && pd.isShowing())
				pd.dismiss();
			if(dialog != null && dialog.isShowing())
				dismissCustomProgressDialog();
			if(msg.what == 0) {
				Intent i = new Intent(RDCPinCodeScreen.this, RDCMenuScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				startActivity(i);
				
				// Outside tab mode this screen finishes; in tab mode it stays in the group.
				if (!isRDCFromTabs) {
					finish();
				} 
			} else if(msg.what ==1) {
				// Message 1 carries the device position as latitude and longitude doubles in its
				// data bundle.
				Bundle b = msg.getData();
				checkPresenceWithinRadius(b.getDouble("latitude"), b.getDouble("longitude"));
				performActionBasedOnRadiusCheck();
			} else if(msg.what ==2) {
				// With GPS unavailable, a limit_GPSNotAvailableAction of "1" treats the device as
				// outside the radius, and any other value treats it as inside.
				if(rdcItem.limit_GPSNotAvailableAction.toString().trim().equals("1"))
					isDeviceWithinGPSRadius = false;
				else
					isDeviceWithinGPSRadius = true;
				
				performActionBasedOnRadiusCheck();
			} else if(msg.what ==3) {
				performActionBasedOnRadiusCheck();
			} else if(msg.what==-1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RDCPinCodeScreen.this);
				builder.setTitle("Error Occured");
				builder.setMessage("Some error occured while communicating to server. Please try again.");
				builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// After a server error the user is sent back to RDCCheckSecurityOption,
						// inside the group in tab mode.
						if(isRDCFromTabs) {
							Intent intent = new Intent().setClass(RDCPinCodeScreen.this, RDCCheckSecurityOption.class);
							intent.putExtra("isRDCFromTabs", isRDCFromTabs);
							intent.putExtra("tabId", tabId);
							View view = RDCGroupActivity.group.getLocalActivityManager().
									startActivity("CheckSecurityOptionScreen", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
							RDCGroupActivity.group.replaceView(view);
						} else {
							startActivity(new Intent(RDCPinCodeScreen.this, RDCCheckSecurityOption.class));
							finish();
						}
					}
				});
				builder.show();
			}
		}
	};
	
	/**
	 * Inside the radius the user details are fetched only when online; otherwise a network alert
	 * is shown. Outside the radius the locked screen opens with lockReason BeyondRadius, and this
	 * screen stays open.
	 */
	private void performActionBasedOnRadiusCheck() {
		if(isDeviceWithinGPSRadius) {
			if (Util.isOnline(this)) {
				fetchUserDetails();
			} else {
				AlertMessages alertMessage = new AlertMessages(this);
				alertMessage.showNetworkAlert();
			}
		} else	{
			Intent i = new Intent(this, RDCLockedMessageScreen.class);
			i.putExtra("lockReason", "BeyondRadius");
			startActivity(i);
		}
	}
	
	/**
	 * Three outcomes apply in each mode. With a stored PIN and no login change, a wait dialog
	 * appears and the GPS check starts. Otherwise the login screen receives the entered user name,
	 * password, new PIN and remember flag. Tab mode sends the user to the login screen when no
	 * user name is stored, and standalone mode does so when no PIN is stored. For example, a
	 * stored PIN with isChangeLogin=true goes to the login screen.
	 */
	private void startAppropriateActivity() {
		if (isRDCFromTabs) {
			if (RDCParsing.getRDCUserName(path).toString().trim()
					.equals("")) {
				Intent i = new Intent(this, RDCLoginScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				i.putExtra("userName", userNameFromLoginScreen);
				i.putExtra("password", passwordFromLoginScreen);
				i.putExtra("pin", currentPinCode);
				i.putExtra("shouldRememberCredentials",
						shouldRememberCredentials);
				View view = RDCGroupActivity.group
						.getLocalActivityManager()
						.startActivity("RDCLoginScreen",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);
			} else if (!RDCParsing.getRDCLoginPin(path)
					.toString().trim().equalsIgnoreCase("")
					&& !isChangeLogin) {
				pd = ProgressDialog.show(currentInstance, "",
						"Please wait....", true, false);
				checkUseGPSRadiusDetection(mHandler);
				
			} else {
				Intent i = new Intent(this, RDCLoginScreen.class);
				i.putExtra("isRDCFromTabs", isRDCFromTabs);
				i.putExtra("tabId", tabId);
				i.putExtra("userName", userNameFromLoginScreen);
				i.putExtra("password", passwordFromLoginScreen);
				i.putExtra("pin", currentPinCode);
				i.putExtra("shouldRememberCredentials",
						shouldRememberCredentials);
				View view = RDCGroupActivity.group
						.getLocalActivityManager()
						.startActivity("RDCLoginScreen",
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				RDCGroupActivity.group.replaceView(view);
			}
		} else {
			if (RDCParsing.getRDCLoginPin(path).toString().trim()
					.equals("")) {
				Intent i = new Intent(this, RDCLoginScreen.class);
				i.putExtra("userName", userNameFromLoginScreen);
				i.putExtra("password", passwordFromLoginScreen);
				i.putExtra("pin", currentPinCode);
				i.putExtra("shouldRememberCredentials",
						shouldRememberCredentials);
				startActivity(i);
				finish();
			} else if (!RDCParsing.getRDCLoginPin(path)
					.toString().trim().equalsIgnoreCase("")
					&& !isChangeLogin) {
				pd = ProgressDialog.show(currentInstance, "",
						"Please wait....", true, false);
				checkUseGPSRadiusDetection(mHandler);
			} else {
				Intent i = new Intent(this, RDCLoginScreen.class);
				i.putExtra("userName", userNameFromLoginScreen);
				i.putExtra("password", passwordFromLoginScreen);
				i.putExtra("pin", currentPinCode);
				i.putExtra("shouldRememberCredentials",
						shouldRememberCredentials);
				startActivity(i);
				finish();
			}
		}
	}
	
	/**
	 * Shows the custom progress dialog, then runs the login request off the UI thread with the
	 * stored user name and password plus the AccountId and AppId preferences; mHandler dismisses
	 * the dialog.
	 */
	private void fetchUserDetails() {
		showCustomProgressDialog();
		final Thread interceptLayoutAndColors = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequest httpRequest = new HttpRequest();
				try {
					final String response = httpRequest
							.rdcLoginRequestUsingHeaders(
									rdcItem.rdcURL.toString()
											.trim(),
									RDCParsing.getRDCUserName(path),
									RDCParsing.getRDCPassword(path),
									applicationPreferences
											.getString(
													"AccountId",
													"")
											.toString().trim(),
									applicationPreferences
											.getString(
													"AppId",
													"")
											.toString().trim());
					// The static userDetails field is set before message 0 is sent, so it is
					// filled by the time the handler opens the menu screen.
					RDCLoginScreen.userDetails = RDCParsing.parseUserDetailsJsonString(response);
					mHandler.sendEmptyMessage(0);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Protocol, I/O and JSON failures all end in message -1 and the same error
					// dialog.
					mHandler.sendEmptyMessage(-1);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		interceptLayoutAndColors.start();
	}

	private void askForPinConfirmation() {
		// The first entry must be copied before resetStrings clears currentPinCode. Clearing the
		// flag makes the next full entry be compared against this copy rather than the stored PIN.
		previouslyEnteredPinCode = currentPinCode;
		clearAllViews();
		resetStrings();
		tvRDCPinCodeInstruction.setText("Confirm PIN.");
		shouldAskForConfirmPinCode = false;
		etRDCPinCodeFirstCodeDigit.requestFocus();
	}

	private void extractDataFromIntent() {
		Intent i = getIntent();
		// When a userName extra is present, a password extra must be present too, because toString
		// is called on it.
		if (i.hasExtra("userName")) {
			userNameFromLoginScreen = i.getStringExtra("userName")
					.toString().trim();
			passwordFromLoginScreen = i.getStringExtra("password")
					.toString().trim();
			shouldRememberCredentials = i.getBooleanExtra(
					"shouldRememberCredentials", false);
		}
		if (i.hasExtra("isChangeLogin")) {
			isChangeLogin = i.getBooleanExtra("isChangeLogin", false);
		}
	}

	/**
	 * Setting empty text triggers the watchers with length 0, which do nothing, so the digit
	 * strings are reset separately by resetStrings.
	 */
	private void clearAllViews() {
		etRDCPinCodeFirstCodeDigit.setText("");
		etRDCPinCodeFourthCodeDigit.setText("");
		etRDCPinCodeSecondCodeDigit.setText("");
		etRDCPinCodeThirdCodeDigit.setText("");
	}

	private void resetStrings() {
		currentPinCode = "";
		firstPinCodeDigit = "";
		secondPinCodeDigit = "";
		thirdPinCodeDigit = "";
		fourthPinCodeDigit = "";
	}

	private void applyScreenGraphicsAndColors() {
		llMainLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"LightBackgroundColor", "")));
		tvRDCPinCodeInstruction.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText",
						"")));
	}

}
