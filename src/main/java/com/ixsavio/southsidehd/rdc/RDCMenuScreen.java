/*
 * Presents the RDC main menu. Its six buttons take their labels, colours, visibility and the top
 * image from preferences, the parsed login pin and the shared rdcItem settings. All clicks go
 * through onClick, which compares the clicked view with each field. The deposit and review screens
 * receive isRDCFromTabs from this screen. When the app is sent to the background, onPause sets the
 * application background flag and broadcasts FinishRDCActivities; the next onResume clears the
 * flag, logs off unless RDC runs in the tabs, and finishes.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;

public class RDCMenuScreen extends RDCBaseActivity implements View.OnClickListener
{
	private final String TAG = RDCMenuScreen.class.getSimpleName();
	private LinearLayout llRDCMenuMain, llRDCMenuHeaderLayout;
	private TextView tvRDCMenuTitle, tvRDCMenuTopText, tvRDCMenuBottomText;
	private ImageView ivRDCMenuTopImage;
	private Button btnRDCMenuMakeDeposit;
	private Button btnRDCMenuReview;
	private Button btnRDCMenuLogOff;
	private Button btnRDCMenuChangeLogin;
	private Button btnRDCMenuHelpGuide;
	private Button btnRDCMenuChangePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdcmenuscreen);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		llRDCMenuMain = (LinearLayout) findViewById(R.id.llRDCMenuMain);
		llRDCMenuHeaderLayout = (LinearLayout) findViewById(R.id.llRDCMenuHeaderLayout);

		tvRDCMenuBottomText = (TextView) findViewById(R.id.tvRDCMenuBottomText);
		tvRDCMenuTopText = (TextView) findViewById(R.id.tvRDCMenuTopText);
		tvRDCMenuTitle = (TextView) findViewById(R.id.tvRDCMenuTitle);

		ivRDCMenuTopImage = (ImageView) findViewById(R.id.ivRDCMenuTopImage);

		btnRDCMenuMakeDeposit = (Button) findViewById(R.id.btnRDCMenuMakeDeposit);
		btnRDCMenuReview = (Button) findViewById(R.id.btnRDCMenuReview);
		btnRDCMenuLogOff = (Button) findViewById(R.id.btnRDCMenuLogOff);
		btnRDCMenuChangeLogin = (Button) findViewById(R.id.btnRDCMenuChangeLogin);
		btnRDCMenuHelpGuide = (Button) findViewById(R.id.btnRDCMenuHelpGuide);
		btnRDCMenuChangePassword = (Button) findViewById(R.id.btnRDCMenuChangePassword);

		// Every button shares this activity as its listener, so onClick must match each one by
		// identity; a button with no branch there does nothing when tapped.
		btnRDCMenuMakeDeposit.setOnClickListener(this);
		btnRDCMenuReview.setOnClickListener(this);
		btnRDCMenuLogOff.setOnClickListener(this);
		btnRDCMenuChangeLogin.setOnClickListener(this);
		btnRDCMenuHelpGuide.setOnClickListener(this);
		btnRDCMenuChangePassword.setOnClickListener(this);

		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);

		// Colours and texts are set before visibility is decided; both read inherited state
		// (applicationPreferences and the static rdcItem).
		applyScreenGraphicsAndColors();
		setWidgetsText();

		// Only the exact value 1, after trimming, shows the top image; any other value removes the
		// view from the layout.
		if (rdcItem.showTopImageMenuScreen.toString().trim()
				.equalsIgnoreCase("1"))
		{
			setTopImage(ivRDCMenuTopImage);
		}
		else
			ivRDCMenuTopImage.setVisibility(View.GONE);

		// Change Login is made visible only when a pin is stored; otherwise it keeps the
		// visibility set in the layout.
		if (!RDCParsing.getRDCLoginPin(path).toString().trim()
				.equalsIgnoreCase(""))
			btnRDCMenuChangeLogin.setVisibility(View.VISIBLE);

		// Both lengths are taken after trimming, so a value of only spaces counts as empty.
		int rdcPinLength = RDCParsing.getRDCLoginPin(path).toString().trim()
				.length();
		int helpTextLength = rdcItem.helpText.toString().trim().length();

		// With security option 2, the four branches reduce to one rule: the help button is shown
		// exactly when helpText is non-empty, whatever the pin length. Example: a pin of length 4
		// with empty help text hides it, and a pin of length 0 with help text shows it.
		if (rdcItem.securityOption.toString().trim().equals("2"))
		{
			if (rdcPinLength > 1 && helpTextLength == 0)
				btnRDCMenuHelpGuide.setVisibility(View.GONE);
			else if (rdcPinLength <= 1 && helpTextLength == 0)
				btnRDCMenuHelpGuide.setVisibility(View.GONE);
			else if (rdcPinLength <= 1 && helpTextLength != 0)
				btnRDCMenuHelpGuide.setVisibility(View.VISIBLE);
			else
				btnRDCMenuHelpGuide.setVisibility(View.VISIBLE);
		}
		else
		{
			// For other security options the button is only ever hidden, and only when helpText is
			// empty; the inner pin checks cover every length and both lead to GONE. With help text
			// present, the button keeps its layout visibility.
			if (rdcItem.helpText.toString().trim().equals(""))
			{
				if (rdcPinLength > 1 && helpTextLength == 0)
					btnRDCMenuHelpGuide.setVisibility(View.GONE);
				else if (rdcPinLength <= 1 && helpTextLength == 0)
					btnRDCMenuHelpGuide.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		Util.logMessage(false, TAG, "RDCMenuScreen onPause");

		// Reset on pause; onStop sets it back to true, so after a full stop the inherited flag is
		// true.
		shouldFinishThisInstance = false;

		if (isApplicationBroughtToBackground())
		{
			((MyApplication) this.getApplication())
					.setApplicationInBackground(true);

			LocalBroadcastManager localBroascastManager = LocalBroadcastManager
					.getInstance(this);
			// The MyApplication flag set just above is what onResume checks when the user comes
			// back.
			localBroascastManager.sendBroadcast(new Intent(
					"FinishRDCActivities"));
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		shouldFinishThisInstance = true;
		Util.logMessage(false, TAG, "RDCMenuScreen onStop");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Util.logMessage(false, TAG, "RDCMenuScreen onResume");

		if (((MyApplication) this.getApplication()).isApplicationInBackground())
		{
			((MyApplication) this.getApplication())
					.setApplicationInBackground(false);

			// Inside the tabs the session is kept; when RDC runs standalone, the user is logged
			// off before the screen closes.
			if (!isRDCFromTabs)
				logOffUser();

			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnRDCMenuMakeDeposit)
		{
			Intent i = new Intent(RDCMenuScreen.this,
					RDCDepositScreen.class);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			startActivity(i);
		}
		else if (v == btnRDCMenuReview)
		{
			Intent i = new Intent(RDCMenuScreen.this,
					RDCReviewScreen.class);
			i.putExtra("isRDCFromTabs", isRDCFromTabs);
			startActivity(i);
		}
		else if (v == btnRDCMenuLogOff)
		{
			// From the tabs, Log Off only closes the menu and never calls logOffUser.
			if (isRDCFromTabs)
			{
				finish();
			}
			else
			{
				logOffUser();
				finish();
			}
		}
		else if (v == btnRDCMenuChangeLogin)
		{
			Intent i = new Intent(RDCMenuScreen.this,
					RDCLoginScreen.class);
			// isChangeLogin set to true is the only extra passed; the menu then finishes, so it
			// does not remain under the login screen.
			i.putExtra("isChangeLogin", true);
			startActivity(i);
			finish();
		}
		else if (v == btnRDCMenuHelpGuide)
		{
			Intent i = new Intent(RDCMenuScreen.this,
					WebPageDisplay.class);

			Bundle b = new Bundle();
			// helpText is passed as the Url to open; the same value decides the button's
			// visibility in onCreate.
			b.putString("Url", rdcItem.helpText.toString().trim());
			b.putString("ClassName", "RDCMenuScreen");
			b.putBoolean("AllowLandScape", false);
			i.putExtras(b);

			startActivity(i);
		}
		else if (v == btnRDCMenuChangePassword)
		{
			// Unlike the deposit and review buttons, this one passes no isRDCFromTabs extra.
			Intent i = new Intent(this, RDCChangePassword.class);
			startActivity(i);
		}

	}

	/**
	 * This method is used to apply screen background colors and text colors.
	 */
	private void applyScreenGraphicsAndColors()
	{
		// Log Off and Change Password keep their layout text colours. The title uses the Title key
		// rather than GlobalText, and every key must hold a value that Color.parseColor accepts.
		this.llRDCMenuMain.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString(
						"LightBackgroundColor", "")));

		this.llRDCMenuHeaderLayout.setBackgroundColor(Color
				.parseColor(this.applicationPreferences.getString(
						"Navbar", "")));

		this.tvRDCMenuBottomText
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));
		this.tvRDCMenuTopText
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));
		this.tvRDCMenuTitle
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("Title", "")));

		this.btnRDCMenuMakeDeposit
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));

		this.btnRDCMenuReview
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));

		this.btnRDCMenuChangeLogin
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));

		this.btnRDCMenuHelpGuide
				.setTextColor(Color.parseColor(this.applicationPreferences
						.getString("GlobalText", "")));
	}

	/**
	 * This method will set widgets text with the data held in rdcItem.
	 */
	private void setWidgetsText()
	{
		// The Log Off, Change Login and Change Password labels are not set here, so they keep the
		// layout's text.
		this.tvRDCMenuTitle.setText(rdcItem.menuScreenTitle);

		this.tvRDCMenuBottomText.setText(RDCBaseActivity.rdcItem.menuScreenBottomText);
		this.tvRDCMenuTopText.setText(RDCBaseActivity.rdcItem.menuScreenTopText);

		this.btnRDCMenuMakeDeposit.setText(rdcItem.menuMakeDepositButtonText);
		this.btnRDCMenuReview.setText(rdcItem.menuReviewDepositButtonText);
		this.btnRDCMenuHelpGuide.setText(rdcItem.menuHelpGuideButtonText);
	}
}
