/*
 * Runs a sign-up form that collects username, password, names, phone, email and a list of
 * accounts, then posts them as JSON and reports the result. Each account is entered on
 * RDCAddAccountScreen, returned through onActivityResult, kept in accountsList and mirrored as
 * rows in llRDCSignUpAddedAccountsList, where a long press deletes it. Submitting hides the
 * keyboard, runs the validation chain, and on success builds the request on a background thread.
 * That thread hands the parsed reply to mHandler on the main thread, which shows a dialog and,
 * after a success, moves to the next screen. The pause and resume hooks share an app-wide
 * background flag, so a form left while the app was backgrounded closes when it comes back.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both the add-account row and the submit button; onClick tells them apart by
 * comparing the view references.
 */
public class RDCSignUpScreen extends RDCBaseActivity implements View.OnClickListener {

	private EditText etRDCSignUpScreenRequestedUserName, etRDCSignUpScreenPassword,
	etRDCSignUpScreenVerifyPassword, etRDCSignUpScreenFirstName, etRDCSignUpScreenLastName, etRDCSignUpScreenPhone,
	etRDCSignUpScreenEmail;

	private LinearLayout llRDCSignUpScreenMain, llRDCSignUpAddedAccountsList, llRDCSignUpAddAccount;
	private Button btnRDCSignUpScreenSubmit;
	private ImageView ivRDCSignUpScreenTopImage;

	/**
	 * Request code passed to startActivityForResult; onActivityResult only acts on results that
	 * carry this code.
	 */
	private final int ADD_ACCOUNT = 1;

	/**
	 * Each map holds the keys accountLabel, accountNumber and remoteKeyId. Entry i always matches
	 * child view i of llRDCSignUpAddedAccountsList, which lets a row be deleted by its position.
	 */
	private ArrayList<HashMap<String, String>> accountsList; 
	private final String TAG = "RDCSignUpScreen";
	private TextView tvRDCSignUpScreenPhone, tvRDCSignUpScreenLastName, tvRDCSignUpScreenRequestedUserName,
	tvRDCSignUpScreenEmail, tvRDCSignUpScreenPassword, tvRDCSignUpScreenFirstName, tvRDCSignUpScreenVerifyPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcsignupscreen);
		// Lays the inherited ivScreenCapture view over the inflated layout at its natural size.
		addContentView(ivScreenCapture,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvRDCSignUpScreenVerifyPassword = (TextView) findViewById(R.id.tvRDCSignUpScreenVerifyPassword);
		tvRDCSignUpScreenFirstName = (TextView) findViewById(R.id.tvRDCSignUpScreenFirstName);		
		tvRDCSignUpScreenPhone = (TextView) findViewById(R.id.tvRDCSignUpScreenPhone);
		tvRDCSignUpScreenRequestedUserName = (TextView) findViewById(R.id.tvRDCSignUpScreenRequestedUserName);
		tvRDCSignUpScreenEmail = (TextView) findViewById(R.id.tvRDCSignUpScreenEmail);
		tvRDCSignUpScreenPassword = (TextView) findViewById(R.id.tvRDCSignUpScreenPassword);
		tvRDCSignUpScreenLastName = (TextView) findViewById(R.id.tvRDCSignUpScreenLastName);
		llRDCSignUpScreenMain = (LinearLayout) findViewById(R.id.llRDCSignUpScreenMain);		
		llRDCSignUpAddedAccountsList = (LinearLayout) findViewById(R.id.llRDCSignUpAddedAccountsList);
		llRDCSignUpAddAccount = (LinearLayout) findViewById(R.id.llRDCSignUpAddAccount);
		btnRDCSignUpScreenSubmit = (Button) findViewById(R.id.btnRDCSignUpScreenSubmit);
		ivRDCSignUpScreenTopImage = (ImageView) findViewById(R.id.ivRDCSignUpScreenTopImage);
		etRDCSignUpScreenPhone = (EditText) findViewById(R.id.etRDCSignUpScreenPhone);
		etRDCSignUpScreenLastName = (EditText) findViewById(R.id.etRDCSignUpScreenLastName);
		etRDCSignUpScreenFirstName = (EditText) findViewById(R.id.etRDCSignUpScreenFirstName);
		etRDCSignUpScreenVerifyPassword = (EditText) findViewById(R.id.etRDCSignUpScreenVerifyPassword);
		etRDCSignUpScreenRequestedUserName = (EditText) findViewById(R.id.etRDCSignUpScreenRequestedUserName);
		etRDCSignUpScreenPassword = (EditText) findViewById(R.id.etRDCSignUpScreenPassword);
		etRDCSignUpScreenEmail = (EditText) findViewById(R.id.etRDCSignUpScreenEmail);

		// Chooses what the back key does, and whether onResume logs the user off after a return
		// from the background.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);

		// Must run before any submit, because requestSignup calls showCustomProgressDialog.
		prepareCustomProgressDialog();

		llRDCSignUpAddAccount.setOnClickListener(this);
		btnRDCSignUpScreenSubmit.setOnClickListener(this);


		// Background colours come from colour strings in the stored preferences, parsed by
		// Color.parseColor, which accepts forms such as "#RRGGBB".
		llRDCSignUpScreenMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llRDCSignUpAddAccount.setBackgroundColor(Color.WHITE);
		llRDCSignUpAddedAccountsList.setBackgroundColor(Color.WHITE);

		// Starts empty; only onActivityResult adds to it and only the delete dialog removes from
		// it.
		accountsList = new ArrayList<HashMap<String, String>>();

		setTopImage(ivRDCSignUpScreenTopImage);
		setEditTextProperties();
		setTextViewTextColor();


	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "RDCSignUpScreen onPause");
		shouldFinishThisInstance = false;

		// When the whole app, not just this screen, goes to the background, the app-wide flag is
		// set and a local "FinishRDCActivities" broadcast goes to any receiver registered for that
		// action.
		if(isApplicationBroughtToBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(true);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			Intent localBroadcastIntent = new Intent("FinishRDCActivities");
			localBroadcastManager.sendBroadcast(localBroadcastIntent);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "RDCSignUpScreen onResume");

		// On return from the background the flag is cleared, the user is logged off unless the
		// screen was opened from tabs, and the form is closed, so a half-filled form is never
		// shown again.
		if(((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication()).setApplicationInBackground(false);
			if(!isRDCFromTabs)
				logOffUser();
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, "RDCSignUpScreen onStop");
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}





	@Override
	public void onClick(View v) {
		// Views are matched by reference, so only these two registered views trigger any action.
		if(v == llRDCSignUpAddAccount) {
			Intent i = new Intent(this, RDCAddAccountScreen.class);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			// The chosen account comes back in onActivityResult under ADD_ACCOUNT.
			startActivityForResult(i, ADD_ACCOUNT);
		}
		else if(v == btnRDCSignUpScreenSubmit) {
			hideSoftKeyboard();
			// Requests are sent only when every check passes; otherwise the failing check has
			// already shown its message.
			if(areAllValidationsSatisfied()) 
				requestSignup();

		}
	}


	@Override
	public void onBackPressed() {
		// Opened from tabs, the screen just closes; otherwise it opens the login screen first and
		// then finishes, so back always lands on login.
		if(isRDCFromTabs) {
			finish();
		}
		else {
			Intent i = new Intent(this, RDCLoginScreen.class);
			startActivity(i);
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the list only grows when the child screen
		// returns RESULT_OK.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {

			case ADD_ACCOUNT:
				// The extra is cast without a type check to the map shape that
				// getAccountsJsonArray and displayAddedAccounts read.
				accountsList.add((HashMap<String, String>)data.getSerializableExtra("accountDetails"));
				displayAddedAccounts();

			break;
			}
		}
	}

	private void displayAddedAccounts() {
		// The rows are rebuilt from scratch on every call, so the view list always matches
		// accountsList in both order and count.
		llRDCSignUpAddedAccountsList.removeAllViews();
		int listSize = accountsList.size();

		for(int i=0 ; i<listSize ; i++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView tvAccountLabel = new TextView(this);
			tvAccountLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tvAccountLabel.setTextSize(16);
			tvAccountLabel.setTextColor(Color.BLACK);
			tvAccountLabel.setTypeface(null, Typeface.BOLD);
			// Bold label on top and smaller account number below, both trimmed; a map without
			// either key would fail here.
			tvAccountLabel.setText(accountsList.get(i).get("accountLabel").toString().trim());

			TextView tvAccountNumber = new TextView(this);
			tvAccountNumber.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tvAccountNumber.setTextSize(12);
			tvAccountNumber.setTextColor(Color.BLACK);
			tvAccountNumber.setPadding(0, 0, 0, 5);
			tvAccountNumber.setText(accountsList.get(i).get("accountNumber").toString().trim());

			ll.addView(tvAccountLabel);
			ll.addView(tvAccountNumber);
			ll.setTag(i);

			ll.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// current position of the row; tags go stale once an earlier row is removed
					final int index = llRDCSignUpAddedAccountsList.indexOfChild(v);

					AlertDialog.Builder deleteDialog = new AlertDialog.Builder(RDCSignUpScreen.this);
					deleteDialog.setTitle("Delete Account");
					deleteDialog.setMessage("Are you sure you want to delete this account?");
					deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The view and the list entry are removed at the same index to keep
							// them in step. Example: rows A, B, C; deleting A at index 0 leaves B
							// at index 0 in both.
							llRDCSignUpAddedAccountsList.removeViewAt(index);
							accountsList.remove(index);
							dialog.dismiss();
						}
					});

					deleteDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					deleteDialog.show();

					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});

			llRDCSignUpAddedAccountsList.addView(ll);
		}
	}




	/**
	 * Turns accountsList into the JSON array sent under "accounts", one object per entry in list
	 * order. If a JSONException occurs, the whole result is null instead of a partial array.
	 */
	private JSONArray getAccountsJsonArray() {
		int listSize = accountsList.size();
		JSONArray accountJsonArray = null;

		try {
			accountJsonArray = new JSONArray();

			for(int i=0 ; i<listSize ; i++) {
				JSONObject tempObject = new JSONObject();
				tempObject.put("accountNumber", accountsList.get(i).get("accountNumber").toString().trim());
				tempObject.put("label", accountsList.get(i).get("accountLabel").toString().trim());
				// The map key remoteKeyId is sent as accountTypeId, and accountLabel is sent as
				// label.
				tempObject.put("accountTypeId", accountsList.get(i).get("remoteKeyId").toString().trim());
				accountJsonArray.put(tempObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			accountJsonArray = null;
		}

		return accountJsonArray;
	}

	private void setEditTextProperties() {
		// The flags are ORed into the current input type, so the type set in the layout is kept
		// while suggestions are turned off for these three fields.
		etRDCSignUpScreenFirstName.setInputType(etRDCSignUpScreenFirstName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		etRDCSignUpScreenLastName.setInputType(etRDCSignUpScreenLastName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		etRDCSignUpScreenRequestedUserName.setInputType(etRDCSignUpScreenRequestedUserName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
	}


	private void setTextViewTextColor() {
		// Every field label uses the same GlobalText colour string from preferences.
		tvRDCSignUpScreenEmail.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenFirstName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenLastName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenPassword.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenPhone.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenRequestedUserName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		tvRDCSignUpScreenVerifyPassword.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
	}


	private void requestSignup() {
		// Connectivity is checked before any thread starts; offline, only the network alert is
		// shown and no progress dialog appears.
		if(Util.isOnline(this)) {
			showCustomProgressDialog();

			// The network call runs off the main thread, which Android does not allow for network
			// access; results come back only through mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject currentElement = new JSONObject();

					try {
						currentElement.put("username", etRDCSignUpScreenRequestedUserName.getText().toString().trim());
						// The password is trimmed here exactly as the length and match checks
						// trimmed it, so the checked value and the sent value agree.
						currentElement.put("password", etRDCSignUpScreenPassword.getText().toString().trim());
						currentElement.put("accountNumber", "00000");
						currentElement.put("firstName", etRDCSignUpScreenFirstName.getText().toString().trim());
						currentElement.put("lastName", etRDCSignUpScreenLastName.getText().toString().trim());
						currentElement.put("emailAddress", etRDCSignUpScreenEmail.getText().toString().trim());
						currentElement.put("phoneNumber", etRDCSignUpScreenPhone.getText().toString().trim());						
						// The device identifier stored under appUniqueID goes with the request.
						currentElement.put("did", applicationPreferences.getString("appUniqueID", ""));

						JSONArray accountJsonArray = getAccountsJsonArray();
						// A null array here (after a JSONException) removes the "accounts" key,
						// because Android's JSONObject.put drops a mapping whose value is null.
						currentElement.put("accounts", accountJsonArray);
					}
					catch(JSONException e) {
						// A failure while building is only logged; the request still goes out with
						// whatever fields were set before the exception.
						e.printStackTrace();
					}

					HttpRequest httpRequest = new HttpRequest(); 

					try {
						String jsonString = httpRequest.rdcRequestSignup(rdcItem.rdcURL.toString().trim(), currentElement.toString(), applicationPreferences);

						// The raw reply is reduced to one status string by RDCParsing and sent as
						// what 0. Every exception instead sends what -1, which the handler uses
						// only to close the progress dialog.
						String response = RDCParsing.getRDCSignUpMessage(jsonString);
						Message message = new Message();
						message.obj = response;
						message.what = 0;
						mHandler.sendMessage(message);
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

		}
		else {
			AlertMessages alertMessages = new AlertMessages(this);
			alertMessages.showNetworkAlert();
		}

	}





	/**
	 * Picks the screen after a successful sign-up. With feature state "1" and DesignMode 0, a
	 * non-empty RDCBetaCode file under the stored Path leads to RDCCheckSecurityOption and
	 * anything else to RDCBetaScreen. With any other DesignMode it goes to RDCBetaScreen, and with
	 * any other feature state to RDCCheckSecurityOption.
	 */
	private void navigateToSuitableActivity() {
		String rdcFeatureStatus = TabUtil.getRDCFeatureState(this);
		Intent signUpIntent = null;
		if(rdcFeatureStatus.trim().equalsIgnoreCase("1")) {
			SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int designModeType = app_prefs.getInt("DesignMode", 0);
			if(designModeType == 0) {
				File file = new File(app_prefs.getString("Path", ""), "RDCBetaCode");
				if(file.exists() && file.length()>0) 
					signUpIntent = new Intent().setClass(this, RDCCheckSecurityOption.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);															
				else 
					signUpIntent = new Intent().setClass(this, RDCBetaScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			else 
				signUpIntent = new Intent().setClass(this, RDCBetaScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			signUpIntent = new Intent().setClass(this, RDCCheckSecurityOption.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// CLEAR_TOP plus finish makes sure this form is not left on the back stack.
		startActivity(signUpIntent);
		finish();
	}



	/**
	 * Created when the activity is constructed on the main thread, so the no-argument Handler runs
	 * handleMessage on that thread, where dialogs and views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is closed for both the success (what 0) and failure (what -1)
			// messages; only what 0 goes on to show a result.
			if (dialog!=null && dialog.isShowing()) {
				dismissCustomProgressDialog();
			}

			if(msg.what == 0) {
				// The status is shown first through Util.displayMessage, then again in a dialog.
				String statusMessage = msg.obj.toString().trim();
				Util.displayMessage(statusMessage, RDCSignUpScreen.this);
				// Only a reply equal to "Success", ignoring case, counts as success; its dialog
				// text comes from rdcItem, and navigation waits until Ok is pressed.
				if(statusMessage.equalsIgnoreCase("Success")) {
					AlertDialog.Builder builder =  new AlertDialog.Builder(RDCSignUpScreen.this);
					builder.setTitle("Request Successful");
					builder.setMessage(rdcItem.signupSuccessDialogText);
					builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							navigateToSuitableActivity();															
						}
					});
					builder.show();
				}
				else {
					// Any other status is shown as the error text, and the user stays on the form
					// to correct it.
					AlertDialog.Builder builder =  new AlertDialog.Builder(RDCSignUpScreen.this);
					builder.setTitle("Error");
					builder.setMessage(statusMessage);
					builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		}
	};


	/**
	 * The checks run in order, and || stops at the first one that fails, so only that check's
	 * message appears. Example: a username of "ab c" fails the length test (4 < 5) and the space
	 * message is never shown. The account count is checked only after every field passes.
	 */
	private boolean areAllValidationsSatisfied() {
		boolean shouldCreatePostingObject = true;
		if(isEditTextBlank(etRDCSignUpScreenRequestedUserName, getResources().getString(R.string.rdc_signup_username_blank)) ||
				isUserNameLengthNotSufficient() || doesUserNameHaveBlankSpaces() || 
				isEditTextBlank(etRDCSignUpScreenPassword, getResources().getString(R.string.rdc_signup_password_blank)) ||
				!isPasswordOfValidLength() ||
				!areBothPasswordsEqual() ||
				isEditTextBlank(etRDCSignUpScreenFirstName, getResources().getString(R.string.rdc_signup_blank_firstname)) ||
				isEditTextBlank(etRDCSignUpScreenLastName, getResources().getString(R.string.rdc_signup_blank_lastname)) ||
				isEditTextBlank(etRDCSignUpScreenPhone, getResources().getString(R.string.rdc_signup_blank_phone)) ||
				isEditTextBlank(etRDCSignUpScreenEmail, getResources().getString(R.string.rdc_signup_blank_email)) || 
				!isValidEmail()) {
			shouldCreatePostingObject = false;

		}
		else {
			if(accountsList.size() <= 0) {
				Util.displayMessage(getResources().getString(R.string.rdc_signup_zero_accounts), this);
				shouldCreatePostingObject = false;							
			}
		}			 
		return 	 shouldCreatePostingObject;

	}


	private boolean isUserNameLengthNotSufficient() {
		boolean shouldReturnTrue = false;
		// Length is counted after trimming; "  abcd " trims to 4 characters and fails.
		if(etRDCSignUpScreenRequestedUserName.getText().toString().trim().length() < 5) {
			shouldReturnTrue = true;
			Util.displayMessage(getResources().getString(R.string.rdc_signup_username_length), this);
		}
		return shouldReturnTrue;

	}



	private boolean doesUserNameHaveBlankSpaces() {
		boolean shouldReturnTrue = false;
		String userName = etRDCSignUpScreenRequestedUserName.getText().toString().trim();

		// Spaces are checked after trimming, so only inner spaces count; "john doe" fails. Only
		// the space character is tested.
		if(userName.contains(" ")) {
			shouldReturnTrue = true;
			Util.displayMessage(getResources().getString(R.string.rdc_signup_username_blank_space), this);
		}
		return shouldReturnTrue;
	}

	private boolean isEditTextBlank(EditText et, String errorMsg) {
		boolean shouldReturnTrue = false;
		// A field holding only whitespace counts as blank, because it is trimmed first.
		if(et.getText().toString().trim().equalsIgnoreCase("")) {
			Util.displayMessage(errorMsg, this);
			shouldReturnTrue = true;
		}
		return shouldReturnTrue;
	}



	private boolean isPasswordOfValidLength() {
		boolean shouldReturnTrue = false;
		int passwordLength = etRDCSignUpScreenPassword.getText().toString().trim().length();
		// Valid lengths run from 8 to 40 inclusive, measured after trimming; "password12" (10)
		// passes and "pass word" (9) also passes.
		if(passwordLength >= 8 && passwordLength <=40)
			shouldReturnTrue = true;
		else
			Util.displayMessage(getResources().getString(R.string.rdc_signup_password_length), this);
		return shouldReturnTrue;
	}


	private boolean areBothPasswordsEqual() {
		boolean shouldReturnTrue = false;
		// The trimmed values are compared exactly, so a difference in case fails.
		if(etRDCSignUpScreenPassword.getText().toString().trim().equals(etRDCSignUpScreenVerifyPassword.getText().toString().trim()))
			shouldReturnTrue = true;
		else
			Util.displayMessage(getResources().getString(R.string.rdc_signup_password_match), this);
		return shouldReturnTrue;
	}


	private boolean isValidEmail() {
		boolean shouldReturnTrue = false;
		String emailAddress = etRDCSignUpScreenEmail.getText().toString().trim();
		// Util.emailValidation alone decides validity; a failure shows the InvalidEmail message.
		if(Util.emailValidation(emailAddress))
			shouldReturnTrue = true;
		else
			Util.displayMessage(getResources().getString(R.string.InvalidEmail), this);
		return shouldReturnTrue;
	}



	private void hideSoftKeyboard() {
		InputMethodManager quitKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for whichever field has focus; if none of them has focus, it asks for
		// every field in turn.
		if(etRDCSignUpScreenEmail.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenEmail.getWindowToken(), 0);
		else if(etRDCSignUpScreenFirstName.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenFirstName.getWindowToken(), 0);
		else if(etRDCSignUpScreenLastName.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenLastName.getWindowToken(), 0);
		else if(etRDCSignUpScreenPassword.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenPassword.getWindowToken(), 0);
		else if(etRDCSignUpScreenPhone.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenPhone.getWindowToken(), 0);
		else if(etRDCSignUpScreenRequestedUserName.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenRequestedUserName.getWindowToken(), 0);
		else if(etRDCSignUpScreenVerifyPassword.hasFocus())
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenVerifyPassword.getWindowToken(), 0);
		else {
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenEmail.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenFirstName.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenLastName.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenPassword.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenPhone.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenRequestedUserName.getWindowToken(), 0);
			quitKeyBoard.hideSoftInputFromWindow(etRDCSignUpScreenVerifyPassword.getWindowToken(), 0);
		}
	}

}
