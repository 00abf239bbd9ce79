/*
 * Shows a money-transfer screen. On creation it loads account rows on a worker thread and lists
 * them as tappable rows grouped under section headers; a second worker thread submits the
 * transfer. Both workers call OnlineBankingParsing with values from the default shared preferences
 * and report back by posting a code to handler. The handler dismisses the shared progress dialog
 * and reacts: 0 fills the list, 10 shows the transfer result, and anything else shows a network
 * alert. The response list, the header positions and the two-slot selected array are shared by
 * FillList, setData and the transfer click, and all of them index the same row order.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements Runnable so that the activity itself is the body of the account-loading thread
 * started at the end of onCreate.
 */
public class OnLineBankingTransfer extends BaseActivity implements Runnable {
	
	private static final String TAG = "OnLineBankingMenu";
	/**
	 * Account rows returned by getTransfer; item i here is child i of layoutInflate, because
	 * FillList inflates exactly one child per item, in order.
	 */
	private ArrayList<OnlineBankingAccountsItem> response;
	/**
	 * Row positions of the chosen source (index 0) and destination (index 1) accounts; -1 means
	 * nothing is chosen, which the transfer button checks before sending.
	 */
	private int[] selected;
	/**
	 * Result of doTransfer: item 0 is compared with "1" for success and item 1 holds the text
	 * shown to the user either way.
	 */
	private ArrayList<String> transferResponse;
	private ArrayList<String> sectionName;
	/**
	 * One progress dialog reference reused for both the load and the transfer; handleMessage
	 * dismisses whichever one is showing.
	 */
	private ProgressDialog pd;
	Thread thread;
	private LinearLayout layoutHead, layoutMain, layoutInflate;
	private TextView txtHead, txtAmount, txtDate;
	private EditText edtAmount;
	private Button btnTransfer, btnDate;
	private OnLineBankingProperties properties;
	private Bundle extras;
	private String strSearch = "";
	private DatePickerDialog datePickerDialog;
	private Calendar calendar;
	/**
	 * Positions of rows drawn as section headers, which are the first row of each distinct
	 * SectionName; setData ignores taps on these.
	 */
	private ArrayList<Integer> headerList;
	AlertMessages messages;
	SharedPreferences applicationPreferences;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.onlinebankingtransfer);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);
		layoutHead = (LinearLayout) findViewById(R.id.layoutOLBTransferHead);
		layoutMain = (LinearLayout) findViewById(R.id.layoutOLBTransferMain);
		layoutInflate = (LinearLayout) findViewById(R.id.layoutTransferInflate);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		btnTransfer = (Button) findViewById(R.id.btnOLBTransferNext);
		btnDate = (Button) findViewById(R.id.btnOLBTransferDate);
		txtHead = (TextView) findViewById(R.id.txtOLBTransferHead);
		txtAmount = (TextView) findViewById(R.id.txtOLBTransferAmount);
		txtDate = (TextView) findViewById(R.id.txtOLBTransferDate);

		edtAmount = (EditText) findViewById(R.id.edtOLBTransferAmount);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Setting the paramenters
		setTitle("Transfer");
		
		// Theme colors come from preference strings passed to Color.parseColor, so each stored
		// value must be in a format that method accepts.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		
		txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtAmount.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtDate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		extras = getIntent().getExtras();
		headerList = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();
		
		// Both slots start at -1 so that the transfer button refuses to send until setData has
		// recorded a source and a destination.
		selected =  new int[2];
		selected[0] = -1;
		selected[1] = -1;
		
		calendar = Calendar.getInstance();
		
		btnTransfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Checks run in a fixed order (amount, source, destination), and only the first
				// missing item is reported.
				if (edtAmount.getText().toString().trim().equals("")) {
					
					Util.displayMessage(getResources().getString(R.string.txtOLBTransferMissingAmount),  OnLineBankingTransfer.this);
				}
				else if(selected[0] == -1)
				{
					Util.displayMessage(getResources().getString(R.string.txtOLBTransferMissingFromAccount),  OnLineBankingTransfer.this);
				}
				else if(selected[1] == -1)
				{
					Util.displayMessage(getResources().getString(R.string.txtOLBTransferMissingToAccount),  OnLineBankingTransfer.this);
				}
				else {
					
					// Indeterminate and not cancelable, so the user waits until handler dismisses
					// it on code 10 or 1.
					pd = ProgressDialog.show(
							OnLineBankingTransfer.this, "",
							getResources().getString(R.string.ProgressDialogData),
							true, false);

					// The request runs off the UI thread; its outcome returns only through
					// handler, as code 10 on success or 1 on any exception.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {

								// Sends the Keys of the selected source and destination rows, the
								// trimmed amount text as typed, and the date exactly as currently
								// shown on btnDate.
								transferResponse = OnlineBankingParsing.getTransferResponse(
										properties.MobileBankingNitroSwitchboard,
										Util.md5("YOUR_SWITCHBOARD_SECRET"),
										applicationPreferences.getString("AccountId", ""),
										applicationPreferences.getString("AppId",""),
										applicationPreferences.getString("appUniqueID", ""),		
										"doTransfer",
										applicationPreferences.getString("onlinebankingtoken", ""),
										response.get(selected[0]).Key,
										response.get(selected[1]).Key,
										edtAmount.getText().toString().trim(),
										btnDate.getText().toString());
								
								handler.sendEmptyMessage(10);

							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
						}
					}).start();
				}
			}
		});
		
		// Date Picker 	
 
		btnDate.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(calendar.get(Calendar.YEAR)));
		// The button text, set just above to today's date, is the transfer date sent on submit.
		// Calendar months count from 0, so MONTH 2 and DAY_OF_MONTH 5 become "3/5/" followed by
		// the year, with no zero padding.
		btnDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker opens on the date held in calendar, which is set only once in
				// onCreate; a chosen date changes only the button text, so reopening the picker
				// starts from today again.
				datePickerDialog = new DatePickerDialog(OnLineBankingTransfer.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						btnDate.setText(String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
		
		
		// properties must be loaded before the thread started below reads
		// properties.MobileBankingNitroSwitchboard. If loading throws, properties stays null, the
		// worker's access fails inside its try block, and handler receives code 1.
		try {
			properties = OnlineBankingParsing.getLoginText(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// The ad images animate only when the onlinebankingdisplayad preference is true; otherwise
		// both are removed from the layout.
		if(applicationPreferences.getBoolean("onlinebankingdisplayad", false))
		{
			startAnimation();
		}
		else {

			imgFirst.setVisibility(View.GONE);
			imgSecond.setVisibility(View.GONE);
		}
		
		// This dialog stays up until handler receives the load result posted from run().
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogSendData), true, false);

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Runs on the thread started in onCreate. It fetches the transfer account rows for the "Key"
	 * extra of the launching intent, using strSearch (which starts empty), then posts 0 on success
	 * or 1 on any exception.
	 */
	@Override
	public void run() {

		try {

			response = OnlineBankingParsing.getTransferData(properties.MobileBankingNitroSwitchboard,
					Util.md5("YOUR_SWITCHBOARD_SECRET"),
					applicationPreferences.getString("AccountId", ""),
					applicationPreferences.getString("AppId",""),
					applicationPreferences.getString("appUniqueID", ""),
					"getTransfer",
					applicationPreferences.getString("onlinebankingtoken", ""),
					extras.getString("Key"),
					strSearch);

			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to the UI thread's looper;
	 * handleMessage therefore runs there even though the codes are posted from worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {

				// An empty list shows the no-account message. Otherwise a Status of "0" on the
				// first row stands for the whole list and shows the accounts message instead of
				// any rows.
				if (response.size() == 0) {
					
					Util.displayMessage(getResources().getString(R.string.txtOLBTransferNoAccount),  OnLineBankingTransfer.this);
				}
				else {

					if (response.get(0).Status.equals("0")) {

						Util.displayMessage(getResources().getString(R.string.txtOLBAccountsMessage),  OnLineBankingTransfer.this);
					}
					else {

						FillList();
					}

				}
			}
			else if(msg.what == 10)
			{
				// An item 0 of "1" means success: the text in item 1 becomes the dialog title, and
				// OK leaves the screen through onBackPressed. Any other status shows item 1 as a
				// plain message and keeps the form open.
				if(transferResponse.get(0).equals("1"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(OnLineBankingTransfer.this);

					builder.setPositiveButton(getResources().getString(R.string.BtnOk), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();
							onBackPressed();
						}
					});

					builder.setTitle(transferResponse.get(1).toString());
					builder.show();
				}
				else {

					Util.displayMessage(transferResponse.get(1), OnLineBankingTransfer.this);
				}
			}
			else {

				messages.showNetworkAlert();
			}
		}
	};
	
	/**
	 * Builds one row view per response item into layoutInflate. The first item of each new
	 * SectionName becomes a header showing the section name in the EvenRow color, and later items
	 * show their account fields on white. For sections A, A, B, B, headerList ends as [0, 2]. Each
	 * row is tagged with its position and sends taps to setData.
	 */
	public void FillList()
	{
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reset here because header detection depends only on this pass over response.
		headerList = new ArrayList<Integer>();
		sectionName = new ArrayList<String>();

		for(int i = 0; i < response.size(); i++)
		{
			final View vi = linflater.inflate(R.layout.onlinebankingrow, null);
			TextView txtTitle = (TextView) vi.findViewById(R.id.txtOLBRowTypeTitle);
			TextView txtSubtitle = (TextView) vi.findViewById(R.id.txtOLBRowSubTitle1);
			TextView txtSubtitle2 = (TextView) vi.findViewById(R.id.txtOLBRowSubtitle2);
			TextView txtRightLabel1 = (TextView) vi.findViewById(R.id.txtOLBRowRightLable1);
			TextView txtRightValue1 = (TextView) vi.findViewById(R.id.txtOLBRowRightValue1);
			TextView txtRightLable2 = (TextView) vi.findViewById(R.id.txtOLBRowRightLable2);
			TextView txtRightValue2 = (TextView) vi.findViewById(R.id.txtOLBRowRightValue2);
			ImageView imgArrow = (ImageView) vi.findViewById(R.id.imgOLBRowImage);
			LinearLayout layout = (LinearLayout) vi.findViewById(R.id.layoutOLBRowTypeMain);
			LinearLayout layoutRightValue = (LinearLayout) vi.findViewById(R.id.layoutOLBMenuInflateRightValue);
			LinearLayout layout1 = (LinearLayout) vi.findViewById(R.id.layoutOLBMenuInflateSeparator);
			
			// The check image starts invisible; setData shows it on the row the user picks.
			imgArrow.setImageResource(R.drawable.check);
			imgArrow.setVisibility(View.INVISIBLE);

			// A section name seen for the first time marks this position as a header, so later
			// rows of the same section fall into the else branch below.
			if (!sectionName.contains(response.get(i).SectionName)) {

				if (!headerList.contains(i)) {
					headerList.add(i);
				}

				sectionName.add(response.get(i).SectionName);
			}

			if (headerList.contains(i)) {

				layoutRightValue.setVisibility(View.GONE);

				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
				
				txtTitle.setText(response.get(i).SectionName);
				txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			}
			else {
		
				layoutRightValue.setVisibility(View.VISIBLE);
			
				txtTitle.setTextColor(Color.BLACK);
				layout.setBackgroundColor(Color.WHITE);
				
				txtTitle.setText(response.get(i).Title);

				txtSubtitle.setText(response.get(i).SubTitle1);
				txtRightValue1.setText(response.get(i).RightValue1);
				
				txtRightValue2.setText(response.get(i).RightValue2);
				txtRightLable2.setText(response.get(i).RightLable2);
				
				txtRightLabel1.setText(response.get(i).RightLable1);
			
				txtSubtitle2.setVisibility(View.GONE);
			}
		
			layout.setTag(i);

			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					setData(v);
				}
			});
		
			layoutInflate.addView(vi);
		}
	}
	
	/**
	 * Handles a tap on a row: reads the position from the view tag, ignores header rows, and
	 * records the row as source or destination according to its section name, then highlights it
	 * and restores the other rows.
	 */
	public void setData(View view)
	{
		int position = (Integer) view.getTag();
	
		if(!headerList.contains(position))
		{
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutOLBRowTypeMain);
			ImageView img = (ImageView) view.findViewById(R.id.imgOLBRowImage);
			
			// The source section name is compared exactly, while the destination one below ignores
			// case. Choosing a source clears any chosen destination, so the destination must be
			// picked again afterwards.
			if(response.get(position).SectionName.equals("Transfer From Account :"))
			{
				selected[0] = position;
				selected[1] = -1;
			
				layout.setBackgroundResource(R.drawable.selectedbg);
				img.setVisibility(View.VISIBLE);
			
				for(int  i = 0; i < layoutInflate.getChildCount(); i++)
				{
					View v = layoutInflate.getChildAt(i);
					
					LinearLayout vLayout = (LinearLayout) v.findViewById(R.id.layoutOLBRowTypeMain);
					ImageView vImg = (ImageView) v.findViewById(R.id.imgOLBRowImage);
				
					// Destination rows whose Title equals the chosen source's Title (ignoring
					// case) are hidden, so one account cannot fill both slots; all other
					// destination rows are shown again.
					if(response.get(i).SectionName.equalsIgnoreCase("Transfer To :"))
					{
						if(response.get(i).Title.equalsIgnoreCase(response.get(selected[0]).Title))
						{
							v.setVisibility(View.GONE);
						}
						else 
						{
							v.setVisibility(View.VISIBLE);
						}
					}
				
					// selected[1] is -1 at this point, so every row except the new source loses
					// its highlight and check.
					if(i != selected[0] && i != selected[1])
					{
						vLayout.setBackgroundColor(Color.WHITE);
						vImg.setVisibility(View.GONE);
					}
				
					// Header rows are repainted after the reset so that they keep their EvenRow
					// color rather than white.
					if(headerList.contains(i))
					{
						int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
						vLayout.setBackgroundColor(colorcode);
					}
				}
			}
			
			// Only the destination slot changes here, so the earlier source choice is kept.
			if(response.get(position).SectionName.equalsIgnoreCase("Transfer To :"))
			{
				selected[1] = position;
				layout.setBackgroundResource(R.drawable.selectedbg);
				img.setVisibility(View.VISIBLE);
			
				for(int  i = 0; i < layoutInflate.getChildCount(); i++)
				{
					View v = layoutInflate.getChildAt(i);
				
					LinearLayout vLayout   = (LinearLayout) v.findViewById(R.id.layoutOLBRowTypeMain);
					ImageView vImg = (ImageView) v.findViewById(R.id.imgOLBRowImage);
				
					// The section test is always true inside this branch, so every row except the
					// two selected ones is reset to white with its check hidden.
					if((response.get(position).SectionName.equalsIgnoreCase("Transfer To :")) && (i != selected[0] && i != selected[1]))
					{
						vLayout.setBackgroundColor(Color.WHITE);
						vImg.setVisibility(View.GONE);
					}
				
					if(headerList.contains(i))
					{
						int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
						vLayout.setBackgroundColor(colorcode);
					}
				}
			}
		}
	}
}
