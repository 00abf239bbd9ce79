/*
 * Lists the transactions of one account, identified by the "Key" extra, optionally filtered by a
 * search term. onCreate colours the views, wires the logoff and search buttons, loads properties
 * from the cached manifest and starts or hides the ad images. It then shows a progress dialog and
 * runs this activity as a Runnable on a new thread for the first, unfiltered load. A search click
 * stores the trimmed text in strSearch and runs the same Runnable again. run fetches with the
 * current strSearch and posts 0 or 1; the handler shows a message or calls FillList, which uses
 * the first item as the header and gives the rest to the list adapter.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
 * The Class OnLineBankingTransaction.
 */
public class OnLineBankingTransaction extends BaseActivity implements
		Runnable {

	private static final String TAG = "OnLineBankingMenu";
	SharedPreferences applicationPreferences;

	 //Resources
	private Button btnSearch;
	private Button btnLogoff;

	private LinearLayout layoutHead;
	private LinearLayout layoutMain;
	private LinearLayout layoutSearch;

	private EditText edtSearch;

	private ListView lsvList;

	private TextView txtHead;
	private TextView txtTitle;
	private TextView txtRightLable1;
	private TextView txtRightValue1;
	private TextView txtSubtitle;

	private ProgressDialog pd;

	private ArrayList<OnlineBankingAccountsItem> response;
	AlertMessages messages;
	private OnLineBankingProperties properties;

	private Bundle extras;
	/**
	 * Read by run on the worker thread; it is empty for the first load from onCreate and is set by
	 * the search button before each later thread starts.
	 */
	private String strSearch="";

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
		setContentView(R.layout.onlinebankingtransaction);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(OnLineBankingTransaction.this);

		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBTransactionHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBTransactionMain);
		layoutSearch = (LinearLayout) findViewById(R.id.layoutOLBTransactionSearch);

		lsvList = (ListView) findViewById(R.id.lsvOLBTransactionList);

		// imgFirst and imgSecond are not declared in this class, so they are inherited from
		// BaseActivity; they are hidden below when ads are turned off.
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		
		btnLogoff = (Button) findViewById(R.id.btnOLBTransactionLogoff);
		btnSearch = (Button) findViewById(R.id.btnOLBTransactionSearch);

		txtHead = (TextView) findViewById(R.id.txtOLBTransactionHead);
		txtTitle = (TextView) findViewById(R.id.txtOLBTransactionTitle);
		txtRightLable1 = (TextView) findViewById(R.id.txtOLBTransactionRightLable1);
		txtRightValue1 = (TextView) findViewById(R.id.txtOLBTransactionRightValue1);
		txtSubtitle = (TextView) findViewById(R.id.txtOLBTransactionSubTitle1);
		edtSearch = (EditText) findViewById(R.id.edtOLBTransactionSearch);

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
		txtRightLable1.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtRightValue1.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));
		txtSubtitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		extras = getIntent().getExtras();
		
		// Logoff returns to OnLineBankingLogin and finishes this screen so Back does not return to
		// the transaction list.
		btnLogoff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Back to the OnlineBanking login page
				Intent intent=new Intent(OnLineBankingTransaction.this,OnLineBankingLogin.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The text is trimmed once and that trimmed value is used both for the empty check
				// and for the request.
				strSearch=edtSearch.getText().toString().trim();
				
				// Hides the soft keyboard before the progress dialog appears.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			                                 InputMethodManager.HIDE_NOT_ALWAYS);
				
				// An empty term shows a message and sends nothing, so an empty search reaches the
				// service only on the first load.
				if(!strSearch.equalsIgnoreCase(""))
				{
					pd = ProgressDialog.show(OnLineBankingTransaction.this, "",
							getResources().getString(R.string.ProgressDialogData),
							true, false);

					// Each search starts a fresh thread running this activity's run, and the field
					// keeps only the latest thread.
					thread = new Thread(OnLineBankingTransaction.this);
					thread.start();
				}
				else
				{
					Util.displayMessage(
							getResources().getString(R.string.txtOLBTransactionNoSearchText),
							OnLineBankingTransaction.this);
					
				}
					
			}
		});
		
		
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
			
		// The first load starts after properties is loaded, because run reads
		// properties.MobileBankingNitroSwitchboard.
		pd = ProgressDialog.show(OnLineBankingTransaction.this, "",
				getResources().getString(R.string.ProgressDialogData),
				true, false);
		
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {

		try {
			
			
				// Uses the action name "getAccountTransactions" with the account "Key" extra and
				// the current search term, plus the same credential and token values as the other
				// online banking requests.
				response = OnlineBankingParsing
						.getTransaction(
								properties.MobileBankingNitroSwitchboard,
								Util.md5("API_SECRET_PLACEHOLDER"),
								applicationPreferences.getString("AccountId",""),
								applicationPreferences.getString("AppId", ""),
								applicationPreferences.getString("appUniqueID", ""),
								"getAccountTransactions",
								applicationPreferences.getString("onlinebankingtoken", ""),
								extras.getString("Key"), strSearch);

			
			
			// Posted only after response has been assigned; any exception posts 1, which the
			// handler shows as a network alert.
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
				// list shows the no-transactions message, and a first item with Status "0" shows
				// the accounts message.
				if (response.size() ==0)
				{
					Util.displayMessage(
							getResources().getString(R.string.txtOLBTransactionNoTransaction),
							OnLineBankingTransaction.this);
				}
				else if (response.get(0).Status.equals("0"))
				 {
					Util.displayMessage(getResources().getString(R.string.txtOLBAccountsMessage),
							OnLineBankingTransaction.this);
				}
				 else {

					FillList();

				}

			} else {

				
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
		// Element 0 is a header record; its fields fill the summary views above the list rather
		// than forming a list row.
		txtRightLable1.setText(response.get(0).RightLable1);
		txtRightValue1.setText(response.get(0).RightValue1);
		txtSubtitle.setText(response.get(0).SubTitle1);
		
		
		// A SearchSupport value of "1" reveals the search bar; nothing in this class hides it
		// again.
		if(response.get(0).SearchSupport.equalsIgnoreCase("1"))
		{
			layoutSearch.setVisibility(View.VISIBLE);
		}
		
		
		// Removing the header leaves only transaction rows, e.g. 4 items become 1 header plus 3
		// rows. This changes the shared list in place, so it runs exactly once per fetched
		// response.
		response.remove(0);
	

		// The adapter also receives the "Key" extra along with the rows.
		OnlineBankingTransactionAdapter adapter = new OnlineBankingTransactionAdapter(
				OnLineBankingTransaction.this, response,extras.getString("Key"));
		lsvList.setAdapter(adapter);
	}

	public void setFirstItem()
	{
		
	}
}
