/*
 * Lists inventory vehicles for the app's account, with All, New and Used filter buttons and a text
 * search; each of these runs fetchInventoryList again. That method shows a progress dialog and
 * calls InventoryParsing.getInventoryList on a background thread, passing identifiers from shared
 * preferences, the current searchType and the search text. The result reaches mHandler as a
 * message, and the handler dismisses the dialog and installs a new InventoryVehicleAdapter on the
 * main thread. Tapping a row opens InventoryVehicleDetails for the stock number that the adapter
 * stored on that row.
 */
package com.ixsavio.southsidehd.inventory;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.InventoryVehicleItem;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Class for creating inventory vehicle list
 *
 */
public class InventoryVehicleList extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnNew, btnUsed, btnAll, btnSearch, btnCancel;
	private TextView tvTitle;
	private EditText etSearch;
	private LinearLayout llButtonLayout, llListLayout, llHeader, llSearch;
	private ListView lvInventoryList;
	private SharedPreferences applicationPreferences;
	/**
	 * Filter code sent with every fetch: "0" for All, "1" for New and "2" for Used, set by the
	 * three filter buttons.
	 */
	private String searchType = "0";
	private ProgressDialog pd;
	/**
	 * True only for the one fetch started from the Search button; the fetch thread clears it after
	 * the call returns, so later filter changes fetch without the search flag.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventorylisttype4);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnAll = (Button) findViewById(R.id.btnInventorListType4All);
		btnNew = (Button) findViewById(R.id.btnInventorListType4New);
		btnUsed = (Button) findViewById(R.id.btnInventorListType4Used);
		btnCancel = (Button) findViewById(R.id.btnInventorListType4Cancel);
		btnSearch = (Button) findViewById(R.id.btnInventorListType4Search);
		llButtonLayout = (LinearLayout) findViewById(R.id.llInventorListType4ButtonLayout);
		llHeader = (LinearLayout) findViewById(R.id.llInventorListType4Header);
		llSearch = (LinearLayout) findViewById(R.id.llInventorListType4SearchLayout);
		llListLayout = (LinearLayout) findViewById(R.id.llInventoryListType4ListLayout);
		lvInventoryList = (ListView) findViewById(R.id.lvInventorListType4InventoryList);
		tvTitle = (TextView) findViewById(R.id.tvInventorListType4Title);
		etSearch = (EditText) findViewById(R.id.etInventorListType4Search);

		btnAll.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		btnUsed.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		lvInventoryList.setOnItemClickListener(this);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Colours come from preference strings parsed by Color.parseColor, which throws
		// IllegalArgumentException for a string it cannot parse.
		llListLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString(
				"Title", "")));

		// The first fetch uses the default filter "0" and no search flag.
		fetchInventoryList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's frame layout carries the trimmed stock number as its tag, set in
		// InventoryVehicleAdapter.getView.
		FrameLayout flMainLayout = (FrameLayout) view
				.findViewById(R.id.flInventoryVehicleInflaterMainLayout);
		String stockNumber = flMainLayout.getTag().toString().trim();
		Intent i = new Intent(this, InventoryVehicleDetails.class);
		i.putExtra("stockNumber", stockNumber);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInventorListType4Search:
			// A blank search box shows a prompt and skips the fetch.
			if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
				Util.displayMessage(
						"Please enter the inventory you want to search.", this);
			} else {
				isSearch = true;
				fetchInventoryList();
			}
			break;
		case R.id.btnInventorListType4Cancel:
			// Cancel clears the text and fetches again with the current filter, leaving isSearch
			// false.
			etSearch.setText("");
			fetchInventoryList();
			break;
		case R.id.btnInventorListType4All:
			searchType = "0";
			// The selected button gets its highlighted background and the other two get plain
			// ones; setButtonPadding then reapplies padding, because setting a background can
			// replace a view's padding with that of the new drawable.
			btnAll.setBackgroundResource(R.drawable.inv_left_select);
			btnNew.setBackgroundResource(R.drawable.inv_center);
			btnUsed.setBackgroundResource(R.drawable.inv_right);
			setButtonPadding();
			fetchInventoryList();
			break;
		case R.id.btnInventorListType4New:
			searchType = "1";
			btnAll.setBackgroundResource(R.drawable.inv_left);
			btnNew.setBackgroundResource(R.drawable.inv_center_select);
			btnUsed.setBackgroundResource(R.drawable.inv_right);
			setButtonPadding();
			fetchInventoryList();
			break;
		case R.id.btnInventorListType4Used:
			searchType = "2";
			btnAll.setBackgroundResource(R.drawable.inv_left);
			btnNew.setBackgroundResource(R.drawable.inv_center);
			btnUsed.setBackgroundResource(R.drawable.inv_right_select);
			setButtonPadding();
			fetchInventoryList();
			break;
		default:
			break;
		}
	}

	/**
	 * Method for fetching the inventory list
	 */
	private void fetchInventoryList() {
		// The dialog is indeterminate and not cancelable, so it stays until mHandler dismisses it;
		// the normal outcome and each caught exception below send exactly one message to trigger
		// that dismissal.
		pd = ProgressDialog.show(this, "Fetching Data", "Please Wait....",
				true, false);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The arguments are the app unique ID, the account ID, the app ID, the filter
					// code, the trimmed search text and the search flag.
					ArrayList<InventoryVehicleItem> items = InventoryParsing
							.getInventoryList(applicationPreferences.getString(
									"appUniqueID", ""),
									applicationPreferences
									.getString("AccountId", "")
									.toString().trim(),		
									applicationPreferences
											.getString("AppId", "").toString()
											.trim(), searchType, etSearch
											.getText().toString().trim(),
									isSearch);
					if (isSearch) {
						isSearch = false;
					}
					// A null or empty list is reported the same way as an exception, with what set
					// to -1.
					if (items != null && items.size() > 0) {
						// display list here
						Message msg = new Message();
						msg.obj = items;
						msg.what = 0;
						mHandler.sendMessage(msg);

					} else {
						mHandler.sendEmptyMessage(-1);
					}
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
		});
		thread.start();
	}

	/**
	 * Handler for handling messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// On failure an empty adapter replaces the old list and the title keeps its previous
			// text.
			if (msg.what == -1) {
				Util.displayMessage("No Records Found. Please try again later.",
						InventoryVehicleList.this);
				InventoryVehicleAdapter adapter = new InventoryVehicleAdapter(
						new ArrayList<InventoryVehicleItem>(),
						InventoryVehicleList.this);
				lvInventoryList.setAdapter(adapter);
				lvInventoryList.requestFocus();
			} else if (msg.what == 0) {
				ArrayList<InventoryVehicleItem> items = (ArrayList<InventoryVehicleItem>) msg.obj;
				// The title shows the count, e.g. "Inventory (12)" for 12 vehicles.
				tvTitle.setText("Inventory (" + items.size() + ")");
				InventoryVehicleAdapter adapter = new InventoryVehicleAdapter(
						items, InventoryVehicleList.this);
				lvInventoryList.setAdapter(adapter);
				lvInventoryList.requestFocus();
			}
		}
	};

	/**
	 * Method for setting up button padding
	 */
	private void setButtonPadding() {
		// 5 px top and bottom padding with no horizontal padding, the same for all three filter
		// buttons.
		btnAll.setPadding(0, 5, 0, 5);
		btnNew.setPadding(0, 5, 0, 5);
		btnUsed.setPadding(0, 5, 0, 5);
	}

}
