/*
 * Shows the details of one transaction, identified by the "Key" and "AccountKey" extras. onCreate
 * colours the views, wires the logoff button, loads properties from the cached manifest and starts
 * or hides the ad images. It then shows a progress dialog and runs this activity as a Runnable on
 * a new thread. run calls getTransactionDetail and posts 0 or 1 to the handler. The handler shows
 * a message or calls FillList, which puts the first item's fields in the header views and lists
 * the remaining items.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

/**
 * The Class OnLineBankingTransactionDetail.
 */
public class OnLineBankingTransactionDetail extends BaseActivity implements
		Runnable {


	private static final String TAG = "OnLineBankingMenu";
	SharedPreferences applicationPreferences;

	// Resources
	private Button btnLogoff;

	private LinearLayout layoutHead;
	private LinearLayout layoutMain;

	private ListView lsvList;

	private TextView txtHead;
	private TextView txtTitle;
	private TextView txtSubtitle2;
	private TextView txtTitleValue;
	private TextView txtSubtitle;

	private Bundle extras;

	private ProgressDialog pd;

	private ArrayList<OnlineBankingAccountsItem> response;
	private OnLineBankingProperties properties;
	AlertMessages messages;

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
		setContentView(R.layout.onlinebankingtransactiondetail);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(OnLineBankingTransactionDetail.this);
		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBTransactionDetailHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBTransactionDetailMain);

		lsvList = (ListView) findViewById(R.id.lsvOLBTransactionDetailList);

		// These image fields are inherited from BaseActivity; they are hidden below when ads are
		// turned off.
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		btnLogoff = (Button) findViewById(R.id.btnOLBTransactionDetailLogoff);

		txtHead = (TextView) findViewById(R.id.txtOLBTransactionDetailHead);
		txtTitle = (TextView) findViewById(R.id.txtOLBTransactionDetailTitle);
		txtSubtitle2 = (TextView) findViewById(R.id.txtOLBTransactionDetailSubTitle2);
		txtTitleValue = (TextView) findViewById(R.id.txtOLBTransactionDetailTitleValue);
		txtSubtitle = (TextView) findViewById(R.id.txtOLBTransactionDetailSubTitle1);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		setTitle("Transactions");

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtSubtitle2.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtTitleValue.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtSubtitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		extras = getIntent().getExtras();

		// Logoff returns to OnLineBankingLogin and finishes this screen so Back does not return to
		// it.
		btnLogoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back to the OnlineBanking login page
				Intent intent = new Intent(
						OnLineBankingTransactionDetail.this,
						OnLineBankingLogin.class);
				startActivity(intent);
				finish();
			}
		});

		// Loaded before the thread starts because run reads
		// properties.MobileBankingNitroSwitchboard.
		try {
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path", "")+ "/cachedManifest.json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ads are off unless "onlinebankingdisplayad" is stored as true.
		if(applicationPreferences.getBoolean("onlinebankingdisplayad", false))	
		{
			startAnimation();
		}
		else
		{
			imgFirst.setVisibility(View.GONE);
			imgSecond.setVisibility(View.GONE);
		}

		// The dialog is indeterminate and cannot be cancelled; the handler dismisses it on both
		// outcomes.
		pd = ProgressDialog.show(OnLineBankingTransactionDetail.this, "",
				getResources().getString(R.string.ProgressDialogData),
				true, false);

		thread = new Thread(this);
		thread.start();

	}

	@Override
	public void run() {

		try {

			// Uses the action name "getTransactionDetail" with both the "Key" and "AccountKey"
			// extras, plus the same credential and token values as the other online banking
			// requests.
			response = OnlineBankingParsing
					.getTransactionDetail(
							properties.MobileBankingNitroSwitchboard,
							Util.md5("API_SECRET_PLACEHOLDER"),
							applicationPreferences.getString("AccountId", ""),
							applicationPreferences.getString("AppId", ""),
							applicationPreferences.getString("appUniqueID", ""),
							"getTransactionDetail",
							applicationPreferences.getString("onlinebankingtoken", ""),
							extras.getString("Key"),
							extras.getString("AccountKey"));

			// Posted only after response has been assigned; any exception in the call posts 1
			// instead.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * The handler to show data to user which comes from webservice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (msg.what == 0) {
				// The size check must come first because the next branch reads element 0. An empty
				// list shows the no-detail message, and a first item with Status "0" shows the
				// accounts message.
				if (response.size() ==0)
				{
					Util.displayMessage(
							getResources().getString(R.string.txtOLBTransactionNoDetail),
							OnLineBankingTransactionDetail.this);
				}
				else if (response.get(0).Status.equals("0")) {
					Util.displayMessage(getResources().getString(R.string.txtOLBAccountsMessage),
							OnLineBankingTransactionDetail.this);
				} else {

					FillList();

				}
			} 
			else
			{
				// Reached for message 1, i.e. when the request threw an exception.
				messages.showNetworkAlert();
			}
			
		}

	};

	/**
	 * This method initializes the list
	 */
	public void FillList() {
		// Set Top Parameter

		txtTitle.setText(response.get(0).Title);
		// Element 0 is a header record; its SubTitle2, RightValue1 and SubTitle1 fill the summary
		// views rather than forming a list row.
		txtSubtitle2.setText(response.get(0).SubTitle2);
		txtTitleValue.setText(response.get(0).RightValue1);
		txtSubtitle.setText(response.get(0).SubTitle1);

		// Removing the header leaves only detail rows for the adapter, e.g. 5 items become 1
		// header plus 4 rows. The list is changed in place, so this runs once per fetched
		// response.
		response.remove(0);
		

		OnlineBankingTransactionDetailAdapter adapter = new OnlineBankingTransactionDetailAdapter(
				OnLineBankingTransactionDetail.this, response);

		lsvList.setAdapter(adapter);
	}

}
