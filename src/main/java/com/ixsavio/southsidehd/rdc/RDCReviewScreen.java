/*
 * Lists deposits loaded from the server, with filter buttons for approved, rejected and pending
 * status, an All view and a refresh button. onCreate wires the views and calls getReviewList,
 * which fetches the whole list on a worker thread into reviewItemsList and then signals mHandler.
 * mHandler hides the progress dialog and either binds the list or shows a network alert. The
 * filter buttons re-filter that stored list in memory through getReviewListForStatus. onPause and
 * onResume share a background flag in the application object, so that on returning from the
 * background this screen finishes and may log the user off.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RDCReviewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RDCReviewScreen extends RDCBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdcreviewscreen);
		// Lays the base activity's ivScreenCapture view over the inflated layout, sized to its own
		// content.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tvRDCReviewHeader = (TextView) findViewById(R.id.tvRDCReviewHeader);
		lvRDCReviewList = (ListView) findViewById(R.id.lvRDCReviewList);
		llRDCReviewHeaderLayout = (LinearLayout) findViewById(R.id.llRDCReviewHeaderLayout);
		llRDCReviewMainLayout = (LinearLayout) findViewById(R.id.llRDCReviewMainLayout);
		btnRDCReviewRejected = (Button) findViewById(R.id.btnRDCReviewRejected);
		btnRDCReviewPending = (Button) findViewById(R.id.btnRDCReviewPending);
		btnRDCReviewAll = (Button) findViewById(R.id.btnRDCReviewAll);
		btnRDCReviewApproved = (Button) findViewById(R.id.btnRDCReviewApproved);
		btnRDCReviewRefresh = (Button) findViewById(R.id.btnRDCReviewRefresh);
		// Defaults to false when the extra is absent. The flag is passed on to each adapter, and
		// in onResume it decides whether returning from the background logs the user off.
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		// The dialog must be prepared before getReviewList runs, because getReviewList shows it
		// straight away.
		prepareCustomProgressDialog();
		btnRDCReviewRejected.setOnClickListener(this);
		btnRDCReviewPending.setOnClickListener(this);
		btnRDCReviewAll.setOnClickListener(this);
		btnRDCReviewApproved.setOnClickListener(this);
		btnRDCReviewRefresh.setOnClickListener(this);
		// Created before getReviewList because the offline branch there shows the network alert at
		// once.
		alertMessages = new AlertMessages(this);
		tvRDCReviewHeader.setText("Status");
		// The screen starts with the unfiltered list, and no filter button is highlighted until
		// one is pressed or refresh is used.
		getReviewList();
		applyScreenGraphicsAndColors();
	}
	/**
	 * Loads the deposit list on a background thread and reports the result to mHandler.
	 */
	private void getReviewList() {
		// When offline, no thread is started and no dialog is shown, so mHandler receives nothing
		// for this call.
		if (Util.isOnline(RDCReviewScreen.this)) {
			showCustomProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Builds the request parameters: the account and app ids from preferences
					// (empty when unset), plus the RDC user name and password that RDCParsing
					// reads from path.
					HashMap<String, String> userCredentials = new HashMap<String, String>();
					userCredentials.put("accountId", applicationPreferences
							.getString("AccountId", ""));
					userCredentials.put("applicationId", applicationPreferences
							.getString("AppId", ""));
					userCredentials.put("username", RDCParsing
							.getRDCUserName(path));
					userCredentials.put("password", RDCParsing
							.getRDCPassword(path));
					try {
						// The worker thread writes the shared field here; the main thread reads it
						// only after mHandler has received message 0.
						reviewItemsList = RDCParsing
								.getReviewList(rdcItem.rdcURL + "Deposits",
										userCredentials);
						mHandler.sendEmptyMessage(0);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Each of the three caught failure types sends -1, which mHandler turns
						// into the network alert, and reviewItemsList keeps whatever it held
						// before.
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
		} else {
			alertMessages.showNetworkAlert();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "RDCReviewScreen onPause");
		shouldFinishThisInstance = false;
		// When isApplicationBroughtToBackground reports true, the application-wide flag is set so
		// that onResume can detect the return. A local "FinishRDCActivities" broadcast is also
		// sent to any registered receivers.
		if (isApplicationBroughtToBackground()) {
			((MyApplication) getApplication())
			.setApplicationInBackground(true);
			LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(this);
			localManager.sendBroadcast(new Intent ("FinishRDCActivities"));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "RDCReviewScreen onResume");
		// The flag set in onPause means the app has come back from the background. It is cleared
		// first so the next resume does not repeat this step; the user is logged off unless the
		// screen was opened from the tabs, and the screen closes.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication())
					.setApplicationInBackground(false);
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
		Util.logMessage(false, TAG, "RDCReviewScreen onStop");
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Filter buttons work only on the last loaded list and make no network call; the status
		// codes are "1" approved, "2" rejected and "3" pending. Comparing by reference works
		// because each field holds the exact view found in onCreate.
		if (v == btnRDCReviewRejected) {
			setButtonSelection(btnRDCReviewRejected.getId());
			ArrayList<RDCReviewModel> rejectedReviewItemsList = getReviewListForStatus("2");
			setReviewListAdapter(rejectedReviewItemsList);
		} else if (v == btnRDCReviewPending) {
			setButtonSelection(btnRDCReviewPending.getId());
			ArrayList<RDCReviewModel> pendingReviewItemsList = getReviewListForStatus("3");
			setReviewListAdapter(pendingReviewItemsList);
		} else if (v == btnRDCReviewAll) {
			setButtonSelection(btnRDCReviewAll.getId());
			setReviewListAdapter(reviewItemsList);
		} else if (v == btnRDCReviewApproved) {
			setButtonSelection(btnRDCReviewApproved.getId());
			ArrayList<RDCReviewModel> approvedReviewItemsList = getReviewListForStatus("1");
			setReviewListAdapter(approvedReviewItemsList);
		} else if (v == btnRDCReviewRefresh) {
			// Refresh reloads from the server and highlights All, which matches mHandler binding
			// the whole list once a load succeeds.
			getReviewList();
			setButtonSelection(btnRDCReviewAll.getId());
		}
	}
	/**
	 * A new adapter is built on every call, because the adapter fixes its row count from the list
	 * it receives.
	 */
	private void setReviewListAdapter(
			ArrayList<RDCReviewModel> reviewItemsList) {
		RDCReviewScreenAdapter adapter = new RDCReviewScreenAdapter(this,
				reviewItemsList, isRDCFromTabs);
		lvRDCReviewList.setAdapter(adapter);
	}
	/**
	 * @param status
	 * @return the loaded items whose status matches the given one
	 */
	private ArrayList<RDCReviewModel> getReviewListForStatus(String status) {
		ArrayList<RDCReviewModel> reviewItemsListForStatus = new ArrayList<RDCReviewModel>();
		// Before the first successful load the field is null, and every filter then yields an
		// empty list.
		if (reviewItemsList == null) {
			return reviewItemsListForStatus;
		}
		int size = reviewItemsList.size();
		for (int i = 0; i < size; i++) {
			// Both sides are trimmed, so a status of " 2 " still matches "2", and matching items
			// keep their original order.
			if (reviewItemsList.get(i).getStatus().toString().trim().equals(
					status.toString().trim())) {
				reviewItemsListForStatus.add(reviewItemsList.get(i));
			}
		}
		return reviewItemsListForStatus;
	}
	private void applyScreenGraphicsAndColors() {
		// Each color comes from a preference string parsed by Color.parseColor, for example
		// "#RRGGBB". The main layout, header bar and title text each use their own key.
		llRDCReviewMainLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"TableBackground", "")));
		llRDCReviewHeaderLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar",
						"")));
		tvRDCReviewHeader.setTextColor(Color
				.parseColor(applicationPreferences.getString("Title",
						"")));
	}
	/**
	 * @param id view id of the filter button to highlight
	 */
	private void setButtonSelection(int id) {
		// All four filter buttons are reset before one is highlighted, so a known id leaves
		// exactly one selected. The refresh button is never restyled, and any other id leaves all
		// four unselected.
		btnRDCReviewAll
				.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
		btnRDCReviewApproved
				.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
		btnRDCReviewPending
				.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
		btnRDCReviewRejected
				.setBackgroundResource(R.drawable.inventory_vehicle_more_unselected);
		switch (id) {
		case R.id.btnRDCReviewAll:
			btnRDCReviewAll
					.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
			break;
		case R.id.btnRDCReviewPending:
			btnRDCReviewPending
					.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
			break;
		case R.id.btnRDCReviewApproved:
			btnRDCReviewApproved
					.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
			break;
		case R.id.btnRDCReviewRejected:
			btnRDCReviewRejected
					.setBackgroundResource(R.drawable.inventory_vehicle_more_selected);
			break;
		default:
			break;
		}
		// Setting a background resource can replace a view's padding with the drawable's own, so
		// the 20-pixel vertical padding is applied again afterwards.
		btnRDCReviewAll.setPadding(0, 20, 0, 20);
		btnRDCReviewApproved.setPadding(0, 20, 0, 20);
		btnRDCReviewPending.setPadding(0, 20, 0, 20);
		btnRDCReviewRejected.setPadding(0, 20, 0, 20);
	}
	private final String TAG = "RDCReviewScreen";
	/**
	 * Created while the activity is built on the main thread, so it binds to the main looper and
	 * its messages run where views may be changed. Message code 0 means the load succeeded and -1
	 * means it failed.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress dialog from the base activity is hidden first for both result codes.
			if (dialog != null && dialog.isShowing()) {
				dismissCustomProgressDialog();
			}
			if (msg.what == 0) {
				setReviewListAdapter(reviewItemsList);
			} else if (msg.what == -1) {
				alertMessages.showNetworkAlert();
			}
		}
	};
	private TextView tvRDCReviewHeader;
	private ListView lvRDCReviewList;
	private LinearLayout llRDCReviewHeaderLayout, llRDCReviewMainLayout;
	private Button btnRDCReviewRejected, btnRDCReviewPending;
	private Button btnRDCReviewAll, btnRDCReviewApproved, btnRDCReviewRefresh;
	private ArrayList<RDCReviewModel> reviewItemsList;
	private AlertMessages alertMessages;
}
