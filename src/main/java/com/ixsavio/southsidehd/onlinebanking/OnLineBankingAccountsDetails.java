/*
 * Shows the details of one online banking account, chosen by the "Key" extra of the launching
 * Intent. onCreate themes the screen from shared preferences, loads banking settings from the
 * cached manifest, sets the header image and ad area, blocks the screen with a progress dialog and
 * starts a worker thread on run(). run requests the detail list through
 * OnlineBankingParsing.getAccountsDetail and posts 0 on success or 1 on failure to the handler,
 * which runs on the main thread. On success FillList puts the first returned item into the summary
 * text views and lists the remaining items. The fields response, properties and b are shared by
 * the worker thread and the UI code.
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

public class OnLineBankingAccountsDetails extends BaseActivity implements
		Runnable {
	private ImageView imgHead;
	private TextView txtHead;
	private LinearLayout layoutHead;
	private LinearLayout layoutMain;
	private ListView lsvList;
	private Button btnLogoff;
	private OnLineBankingProperties properties;
	private LinearLayout layoutHeadItem;
	private LinearLayout layoutAd;
	private static final String TAG = "OnLineBankingMenu";
	/**
	 * Written by run on the worker thread and read by the handler and FillList on the main thread;
	 * FillList removes its first element.
	 */
	private ArrayList<OnlineBankingAccountsItem> response;
	private ProgressDialog pd;

	Thread thread;

	AlertMessages messages;

	SharedPreferences applicationPreferences;

	private TextView txtTitle;

	private TextView txtRightLable1;

	private TextView txtRightValue1;

	private TextView txtSubtitle;

	/**
	 * Extras of the launching Intent; run reads its "Key" entry to select the account. If the
	 * Intent carries no extras this stays null and run ends in message 1.
	 */
	private Bundle b;

	/**
	 * Bound to the main thread because the activity is constructed there; what 0 means the detail
	 * call returned, anything else that it threw.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (msg.what == 0) {
				// An empty list gets its own no-detail message, a first item with Status "0" shows
				// the same message as the accounts screen, and any other Status fills the screen.
				if (response.size() == 0) {
					Util.displayMessage(getResources().getString(
							R.string.txtOLBAccountsDetailNoDeatail),
							OnLineBankingAccountsDetails.this);
				} else {
					if (response.get(0).Status.equals("0")) {
						Util.displayMessage(getResources().getString(
								R.string.txtOLBAccountsMessage),
								OnLineBankingAccountsDetails.this);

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
		setContentView(R.layout.onlinebankingaccountdetails);

		// Overlays the inherited ivScreenCapture view on the inflated layout at its natural size.
		this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);

		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBAccountDetailHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBAccountDetailMain);
		layoutAd = (LinearLayout) findViewById(R.id.layoutOLBAccountDetailAD);

		lsvList = (ListView) findViewById(R.id.lsvOLBDetailList);

		btnLogoff = (Button) findViewById(R.id.btnOLBAccountDetailLogoff);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);

		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		txtHead = (TextView) findViewById(R.id.txtOLBAccountDetailHead);

		txtTitle = (TextView) findViewById(R.id.txtOLBAccountDetailTitle);
		txtRightLable1 = (TextView) findViewById(R.id.txtOLBAccountDetailRightLable1);
		txtRightValue1 = (TextView) findViewById(R.id.txtOLBAccountDetailRightValue1);
		txtSubtitle = (TextView) findViewById(R.id.txtOLBAccountDetailSubTitle1);

		imgHead = (ImageView) findViewById(R.id.imgOLBAccountDeatailImage);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		setTitle("Accounts");

		// Each colour preference must hold a string Color.parseColor accepts; the empty default
		// makes parseColor throw and onCreate fail.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));

		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		// The four summary text views take the same GlobalText colour as the header.
		txtTitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtRightLable1.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtRightValue1.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtSubtitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		// Read before the worker thread starts, so run sees the value set here.
		b = getIntent().getExtras();
		btnLogoff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(OnLineBankingAccountsDetails.this,
						OnLineBankingLogin.class);
				startActivity(i);
				finish();
			}
		});

		try {
			// If the manifest cannot be read, properties stays null: setImage hides the header
			// image and run fails, which ends in the network alert.
			properties = OnlineBankingParsing
					.getLoginText(applicationPreferences.getString("Path", "")
							+ "/cachedManifest.json");

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Util.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
			setImage(Configuration.ORIENTATION_LANDSCAPE);
		else
			setImage(Configuration.ORIENTATION_PORTRAIT);

		// With ads off, the whole ad container is hidden as well as the two inherited animation
		// images.
		if (applicationPreferences.getBoolean("onlinebankingdisplayad", false)) {
			startAnimation();
		} else {
			layoutAd.setVisibility(View.GONE);
			imgFirst.setVisibility(View.GONE);
			imgSecond.setVisibility(View.GONE);
		}
		// Indeterminate and not cancelable, so the screen stays blocked until the handler
		// dismisses the dialog.
		pd = ProgressDialog.show(OnLineBankingAccountsDetails.this, "",
				getResources().getString(R.string.ProgressDialogData), true,
				false);
		thread = new Thread(this);
		thread.start();
	}

	public void run() {

		try {

			// Same request as the accounts list, but with the action "getAccountDetail" and the
			// account key from the Intent extras as the last argument.
			response = OnlineBankingParsing.getAccountsDetail(
					properties.MobileBankingNitroSwitchboard,
					Util.md5("API_KEY_PLACEHOLDER"),
					applicationPreferences.getString("AccountId", ""),
					applicationPreferences.getString("AppId", ""),
					applicationPreferences.getString("appUniqueID", ""),
					"getAccountDetail",
					applicationPreferences.getString("onlinebankingtoken", ""),
					b.getString("Key"));

			handler.sendEmptyMessage(0);

		} catch (Exception e) {

			// Any exception, including one from a null properties or null extras, is reported as
			// message 1 and shown as a network alert.
			handler.sendEmptyMessage(1);

		}

	}

	/**
	 * The first item is a summary rather than a row: its Title, RightLable1, RightValue1 and
	 * SubTitle1 fill the four text views above the list.
	 */
	public void FillList() {

		txtTitle.setText(response.get(0).Title);
		txtRightLable1.setText(response.get(0).RightLable1);
		txtRightValue1.setText(response.get(0).RightValue1);
		txtSubtitle.setText(response.get(0).SubTitle1);
		// Removing it leaves only the rows, so a response of four items shows one summary and
		// three list rows; FillList must run at most once per fetch, because each call drops
		// another item.
		response.remove(0);
		OnlineBankingAccountDetailAdapter adapter = new OnlineBankingAccountDetailAdapter(
				this, response);

		lsvList.setAdapter(adapter);

	}

	public void setFirstItem() {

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
					if (!properties.MobileBankingLoginTabletTopImagePortrait
							.equalsIgnoreCase("")
							&& (!properties.MobileBankingLoginTabletTopImagePortrait
									.equalsIgnoreCase("null")))
						imgHead.setImageDrawable(Drawable
								.createFromPath(applicationPreferences
										.getString("Path", "")
										+ "/"
										+ properties.MobileBankingLoginTabletTopImagePortrait));
					else
						imgHead.setVisibility(View.GONE);
				} else {
					// Orientation values other than portrait and landscape leave the header
					// unchanged.
					if (Orientation == Configuration.ORIENTATION_LANDSCAPE)
						if (!properties.MobileBankingLoginTabletTopImageLandscape
								.equalsIgnoreCase("")
								&& (!properties.MobileBankingLoginTabletTopImageLandscape
										.equalsIgnoreCase("null")))
							imgHead.setImageDrawable(Drawable
									.createFromPath(applicationPreferences
											.getString("Path", "")
											+ "/"
											+ properties.MobileBankingLoginTabletTopImageLandscape));
						else
							imgHead.setVisibility(View.GONE);
				}

			} else {
				if (!properties.MobileBankingLoginMobileTopImage
						.equalsIgnoreCase("")
						&& (!properties.MobileBankingLoginMobileTopImage
								.equalsIgnoreCase("null")))
					imgHead.setImageDrawable(Drawable
							.createFromPath(applicationPreferences.getString(
									"Path", "")
									+ "/"
									+ properties.MobileBankingLoginMobileTopImage));
				else
					imgHead.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			imgHead.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the header image for the new orientation without fetching the details again.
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
