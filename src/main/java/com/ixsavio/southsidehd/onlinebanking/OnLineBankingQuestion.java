/*
 * Shows one security question taken from the intent extras, sends the typed answer to the online
 * banking service on a background thread, and acts on the reply. onCreate colours the views from
 * shared preferences and loads OnLineBankingProperties from the cached manifest under the "Path"
 * directory. It then picks the header image for the current orientation through setImage, and
 * onConfigurationChanged calls setImage again after a rotation. getAnswer checks connectivity and
 * a non-blank answer, shows a progress dialog and starts a thread that stores the reply in
 * response and posts message 0 or 1. The handler then runs on the main thread and shows the
 * service message, opens the menu, or restarts this screen with the next question.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingResponseItem;

/**
 * The Class OnLineBankingQuestion.
 */
public class OnLineBankingQuestion extends BaseActivity {

	private static final String TAG = "OnLineBankingLogin";
	SharedPreferences applicationPreferences;

	// Resources
	private Button btnNext;
	private EditText edtAnswer;

	private LinearLayout layoutHead;
	private LinearLayout layoutMain;

	private TextView txtHead;
	private TextView txtQuestion;
	private ImageView imgHead;
	private TextView txtTopText;

	private Bundle extras;

	private ProgressDialog pd;

	private OnlineBankingResponseItem response;
	AlertMessages messages;
	private OnLineBankingProperties properties;

	/**
	 * Filled from the "QuestionID" extra in onCreate and sent back with the answer, so the reply
	 * is matched to the question shown.
	 */
	private String questinId = "";

	/** The background thread. */
	Thread thread;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebankquestion);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(OnLineBankingQuestion.this);
		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBQuestionHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBQuestionMain);

		btnNext = (Button) findViewById(R.id.btnOLBQuestionNext);
		txtHead = (TextView) findViewById(R.id.txtOLBQuestionHead);

		txtTopText = (TextView) findViewById(R.id.txtOLBLoginQuestionTopText);
		txtQuestion = (TextView) findViewById(R.id.txtOLBLoginQuestionText);
		edtAnswer = (EditText) findViewById(R.id.edtOLBQuestionAnswer);

		imgHead = (ImageView) findViewById(R.id.imgOLBQuestionImage);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		setTitle("OnlineBanking");

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		txtQuestion.setTextColor(Color
				.parseColor(applicationPreferences.getString(
						"GlobalText", "")));
		txtTopText.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));

		// Starts as an item with empty fields; the request thread in getAnswer replaces it before
		// posting message 0, which is the only path on which the handler reads it.
		response = new OnlineBankingResponseItem("", "", "", "", "", "");

		extras = getIntent().getExtras();
		// The text comes from the "Question" extra, set by whichever screen started this one,
		// including this screen's own handler when it chains to a further question.
		txtQuestion.setText(extras.getString("Question").toString());

		questinId = extras.getString("QuestionID");

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getAnswer();
			}
		});

		// If the manifest cannot be read, properties stays null; setImage then fails inside its
		// try block and hides the header image instead of crashing.
		try {
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path", "")+ "/cachedManifest.json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setImage takes code 2 for landscape and 1 for anything else here, the same codes
		// onConfigurationChanged uses.
		if(Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
		{
			setImage(2);
		}
		else 
		{
			setImage(1);
		}

	}

	/**
	 * Code 1 selects the tablet portrait image and code 2 the tablet landscape image; phones use
	 * one image whatever the code. File names come from properties and are joined to the "Path"
	 * directory, e.g. "Path" = /data/x and name top.png give /data/x/top.png. An empty name or the
	 * literal text "null" hides the view, and so does any exception.
	 */
	private void setImage(int code) {
		try {
			/**
			 * Below code is to set header image as per requirement
			 */
			if (Util.isTablet(this)) 
			{
				if(code == 1)
				{
					if (!properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("")
							&& !properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("null"))
					{
						imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences
								.getString("Path", "") + "/"
								+ properties.MobileBankingLoginTabletTopImagePortrait));
					}
					else 
					{
						imgHead.setVisibility(View.GONE);
					}
				}
				else if(code == 2)
				{
					if (!properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("")
							&& !properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("null")) 
					{
						imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences
								.getString("Path", "") + "/"
								+ properties.MobileBankingLoginTabletTopImageLandscape));
					}
					else 
					{
						imgHead.setVisibility(View.GONE);
					}
				}
				
				
			} 
			else 
			{
				if (!properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("")
						&& !properties.MobileBankingLoginMobileTopImage
								.equalsIgnoreCase("null")) {
					imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences
							.getString("Path", "") + "/"
							+ properties.MobileBankingLoginMobileTopImage));
				}
				else {
					imgHead.setVisibility(View.GONE);
					}
			}
		} catch (Exception e) {
			imgHead.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Only landscape and portrait are handled; any other orientation value leaves the current
	    // image as it is.
	    Util.logMessage(false, TAG, "in the config change");
	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    {
	    	setImage(2);
	    } 
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
	    {
	    	setImage(1);
	    } 
	    
	    
	}

	/**
	 * Submits the answer to the asked question to the web service.
	 */
	public void getAnswer() {
		// When offline, no request is made and only the network alert is shown.
		if (AlertMessages.isOnline(OnLineBankingQuestion.this)) {
			// The blank check trims the text, so an answer of only spaces is rejected, but the
			// answer actually sent below is not trimmed.
			if (edtAnswer.getText().toString().trim().equalsIgnoreCase("")) {
				Util.displayMessage(
						getResources().getString(R.string.txtOLBQuestionMessage),
						OnLineBankingQuestion.this);
			} else {
				// The dialog is indeterminate and cannot be cancelled, so the user waits until the
				// handler dismisses it.
				pd = ProgressDialog.show(OnLineBankingQuestion.this, "",
						getResources().getString(R.string.ProgressDialogSubmitData),
						true, false);

				new Thread(new Runnable() {
					public void run() {
						try {
							
								// Sends the MobileBankingNitroSwitchboard value from the manifest,
								// the MD5 digest of a fixed string, and the AccountId, AppId and
								// appUniqueID preferences. It also sends the action name
								// "isChallengeValidNextChallenge", the session token stored under
								// "onlinebankingtoken", the question id and the raw answer.
								response = OnlineBankingParsing.getAnswer(properties.MobileBankingNitroSwitchboard,
																Util.md5("API_SECRET_PLACEHOLDER"),
																applicationPreferences.getString("AccountId", ""),
																applicationPreferences.getString("AppId", ""),
																applicationPreferences.getString("appUniqueID", ""),
																"isChallengeValidNextChallenge",
																applicationPreferences.getString("onlinebankingtoken", ""),
																questinId, edtAnswer.getText().toString());
							
									

							// Message 0 is posted only after response has been assigned; any
							// exception in the call posts 1 instead.
							handler.sendEmptyMessage(0);
						} catch (Exception e) {

							handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}
		else messages.showNetworkAlert();
	}

	/**
	 * The handler to show data to user which comes from webservice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The dialog is closed first so that it goes away on every outcome, success or
			// failure.
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (msg.what == 0) {
				// Status "0": the service's own Message is shown and this screen stays open so the
				// user can try again.
				if (response.Status.equalsIgnoreCase("0")) {
					Util.displayMessage(response.Message,
							OnLineBankingQuestion.this);
				} else {
					// ChallangeType "0" means no further question, so the menu opens. Any other
					// value starts a new copy of this screen carrying the returned Question and
					// QuestionID. finish in both branches keeps the answered question off the back
					// stack.
					if (response.ChallangeType.equalsIgnoreCase("0")) {
						Intent intent = new Intent(
								OnLineBankingQuestion.this,
								OnLineBankingMenu.class);
						startActivity(intent);
						finish();
					}
					else {
						Bundle bundle = new Bundle();
						bundle.putString("Question",response.Question);
						bundle.putString("QuestionID", response.QuestionID);
						Intent intent = new Intent(
								OnLineBankingQuestion.this,
								OnLineBankingQuestion.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();

			}
				}
			} else {
					// Reached for message 1, i.e. when the request threw an exception.
					messages.showNetworkAlert();
			}
		}
	};

}
