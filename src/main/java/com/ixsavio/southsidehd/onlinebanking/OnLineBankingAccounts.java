/*
 * Shows the signed-in user's online banking accounts. onCreate themes the screen from shared
 * preferences, loads banking settings from the cached manifest file, sets the header image and ad
 * images, shows a blocking progress dialog and starts a worker thread on run(). run fetches the
 * account list through OnlineBankingParsing.getAccounts and posts 0 on success or 1 on failure to
 * the handler, which runs on the main thread, dismisses the dialog and either shows a message or
 * fills the ListView. The response and properties fields are shared between the worker thread and
 * the UI code.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;

import java.util.ArrayList;

public class OnLineBankingAccounts extends BaseActivity implements Runnable {
	private ImageView imgHead;
	private TextView txtHead;
	private LinearLayout layoutHead;
	private LinearLayout layoutMain;
	private ListView lsvList;
	private Button btnLogoff;
	private TextView txtTopText;
	private OnLineBankingProperties properties;

	private static final String TAG = "OnLineBankingMenu";
	/**
	 * Filled by run on the worker thread and read on the main thread only after run has posted
	 * message 0.
	 */
	private ArrayList<OnlineBankingAccountsItem> response;

	private ProgressDialog pd;

	Thread thread;

	AlertMessages messages;

	SharedPreferences applicationPreferences;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; what 0 means the fetch returned, any other value means it threw.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (msg.what == 0) {
				// An empty list and a first item whose Status is "0" both end in a message dialog
				// instead of a list; only other Status values reach FillList.
				if (response.size() == 0) {
					Util.displayMessage(getResources().getString(R.string.txtOLBAccountNoAccounts), OnLineBankingAccounts.this);
				} else {
					if (response.get(0).Status.equals("0")) {
						Util.displayMessage(getResources().getString(R.string.txtOLBAccountsMessage), OnLineBankingAccounts.this);

					} else {
						FillList();
					}
				}

			} else {
				messages.showNetworkAlert();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebankingaccount);

		// Overlays the inherited ivScreenCapture view on the inflated layout at its natural size.
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);

		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBAccountHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBAccountMain);

		lsvList = (ListView) findViewById(R.id.lsvOLBAccountList);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		btnLogoff = (Button) findViewById(R.id.btnOLBAccountLogoff);

		txtHead = (TextView) findViewById(R.id.txtOLBAccountHead);
		txtTopText = (TextView) findViewById(R.id.txtOLBAccountTopText);
		imgHead = (ImageView) findViewById(R.id.imgOLBAccountImage);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		setTitle("Accounts");

		// Each colour preference must hold a string Color.parseColor accepts, such as "#FFFFFF";
		// the empty default makes parseColor throw and onCreate fail.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtTopText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

		btnLogoff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OnLineBankingAccounts.this, OnLineBankingLogin.class);
				startActivity(i);
				finish();

			}
		});

		try {
			// If the manifest cannot be read, properties stays null: setImage then hides the
			// header image and run fails, which ends in the network alert.
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path", "") + "/cachedManifest.json");

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
			setImage(Configuration.ORIENTATION_LANDSCAPE);
		else
			setImage(Configuration.ORIENTATION_PORTRAIT);

		// imgFirst and imgSecond are inherited from BaseActivity and used by startAnimation; with
		// the flag off, both ad images are removed from the layout.
		if (applicationPreferences.getBoolean("onlinebankingdisplayad", false)) {
			startAnimation();
		} else {
			imgFirst.setVisibility(View.GONE);
			imgSecond.setVisibility(View.GONE);
		}
		// Indeterminate and not cancelable, so the screen stays blocked until the handler
		// dismisses the dialog.
		pd = ProgressDialog.show(OnLineBankingAccounts.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		thread = new Thread(this);
		thread.start();
	}

	public void run() {

		try {

			// The request combines the switchboard address from the manifest, a key hashed by
			// Util.md5, the stored account, app and device identifiers, the action name
			// "getAccountList" and the saved session token.
			response = OnlineBankingParsing.getAccounts(properties.MobileBankingNitroSwitchboard, Util.md5("API_KEY_PLACEHOLDER"), applicationPreferences.getString("AccountId", ""), applicationPreferences.getString("AppId", ""),
					applicationPreferences.getString("appUniqueID", ""), "getAccountList", applicationPreferences.getString("onlinebankingtoken", ""));
			handler.sendEmptyMessage(0);

		} catch (Exception e) {

			// Any exception, including one from a null properties, is reported as message 1 and
			// shown as a network alert.
			handler.sendEmptyMessage(1);

		}

	}

	/**
	 * Reached only from the handler when response is non-empty; the first item's HeaderText
	 * becomes the top text and the whole list, first item included, goes to the adapter.
	 */
	public void FillList() {

		txtTopText.setText(response.get(0).HeaderText);

		OnlineBankingAccountAdapter adapter = new OnlineBankingAccountAdapter(this, response);

		lsvList.setAdapter(adapter);
	}

	/**
	 * Tablets use a portrait or landscape header image, phones a single one; a name that is empty
	 * or the literal "null" hides the view, otherwise the file is loaded from the folder in the
	 * "Path" preference. Any exception hides the image too.
	 */
	private void setImage(int Orientation) {
		try {
			if (Util.isTablet(this)) {
				if (Orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("") && (!properties.MobileBankingLoginTabletTopImagePortrait.equalsIgnoreCase("null")))
						imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + properties.MobileBankingLoginTabletTopImagePortrait));
					else
						imgHead.setVisibility(View.GONE);
				} else {
					// Orientation values other than portrait and landscape leave the header
					// unchanged.
					if (Orientation == Configuration.ORIENTATION_LANDSCAPE)
						if (!properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("") && (!properties.MobileBankingLoginTabletTopImageLandscape.equalsIgnoreCase("null")))
							imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + properties.MobileBankingLoginTabletTopImageLandscape));
						else
							imgHead.setVisibility(View.GONE);
				}

			} else {
				if (!properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("") && (!properties.MobileBankingLoginMobileTopImage.equalsIgnoreCase("null")))
					imgHead.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + properties.MobileBankingLoginMobileTopImage));
				else
					imgHead.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			imgHead.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the header image for the new orientation without fetching the accounts again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Util.logMessage(false, TAG, "in the config change");

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setImage(Configuration.ORIENTATION_LANDSCAPE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			setImage(Configuration.ORIENTATION_PORTRAIT);

		}
	}
}
