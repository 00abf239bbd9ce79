/*
 * Shows on tablet screens a list of messages fetched from a server beside the full text of the
 * selected one, in a split layout chosen by screen size and rotation. onCreate builds and colours
 * the views and calls setMessageListScreen, which fetches the list on a worker thread and posts a
 * result code to mHandler. The handler fills the list through fillDataInList, which calls
 * setMessageInfoScreen to fetch one message and mark it read, and its result comes back through
 * the handler to getView for display. Next, previous and list taps move currentPosition, append it
 * to indexes, refresh the adapter and arrows, and reload the detail. dataList, data and
 * currentPosition are written or read on worker threads and the UI thread, with the handler
 * ordering each fetch before its display.
 */
package com.ixsavio.southsidehd.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MessageInfoData;
import com.ixsavio.southsidehd.model.MessagesData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessagesTablet extends BaseActivity implements OnClickListener,
		OnItemClickListener, AbsListView.OnScrollListener {
	private LinearLayout llMessagesTabletHeaderLayout, llMessagesTabletMainLayout,llMessagesTabletBlankLayout,llMessagesTabletContentsLayout,
			llMessagesTabletNext, llMessagesTabletReply, llMessagesTabletForward,
			llMessagesTabletPrevious, llMessagesTabletActionBar,llMessageTabletMessageDetailTop;
	private ImageView ivMessagesTabletPrev, ivMessagesTabletNext,
			ivMessagesTabletReply;
	private ListView lvMessagesTabletMessageList;
	private TextView tvMessagesTabletTitle, tvMessagesTabletDate,
			tvMessagesTabletMessagesCount;
	private WebView wvMessagesTabletMessageDetails;
	private View viewMessagesTabletSeperator;
	private Button btnMessagesTabletMessages;
	private ProgressDialog pd;
	private Animation animShowPortrait, animHidePortrait;
	/**
	 * Holds this activity so the anonymous listeners and worker threads can use it as context and
	 * as the click, item and scroll listener.
	 */
	private MessagesTablet currentActivity;
	private SharedPreferences applicationPreferences;
	private ArrayList<MessagesData> dataList;
	/**
	 * Positions opened so far, starting with 0 from fillDataInList and grown by one entry on every
	 * navigation, duplicates included; the same list object is handed to MessageAdapter.
	 */
	private ArrayList<Integer> indexes;
	private MessageAdapter adapter;
	private MessageInfoData data;
	private AlertMessages messages;
	/**
	 * Index into dataList of the message being shown; the navigation handlers keep it within 0 to
	 * size minus 1, and the detail worker thread reads it when it builds its request.
	 */
	private int currentPosition;
	private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
	private Bundle extras;
	/**
	 * Empty means no particular message was requested; otherwise fillDataInList matches it,
	 * case-insensitively, against each trimmed message ID.
	 */
	private String _pushMessageId = "";
	/**
	 * Stays -1 when the intent carries no tabId; onConfigurationChanged uses it to pick which
	 * activity to relaunch.
	 */
	private int tabId = -1;
	private final String TAG="MessagesTablet";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		if(getIntent().getExtras()!=null){
			extras = getIntent().getExtras();
			if(extras.containsKey("pushMessageId")){
				logMessage(false, TAG, "the id is:" + extras.getString("pushMessageId"));
				_pushMessageId = extras.getString("pushMessageId");
			}
		}
		
		Intent i = currentActivity.getIntent();
		if(i.hasExtra("tabId")){
			tabId = i.getIntExtra("tabId", -1);
		}
				
		// Rotation 0 and 2 are the upright and upside-down positions and 1 and 3 the sideways
		// ones; 7-inch tablets get messagestablet when upright, while other tablets get the same
		// layout only when sideways.
		int rotation = currentActivity.getWindowManager()
				.getDefaultDisplay().getRotation();
		if (Util.is7IncheTablet(currentActivity)) {

			if (rotation == 0 || rotation == 2) {
				setContentView(R.layout.messagestablet);
			} else if (rotation == 1 || rotation == 3) {
				setContentView(R.layout.messagestabletland);
			}

		} else if (Util.isTablet(currentActivity)) {
			if (rotation == 0 || rotation == 2) {
				setContentView(R.layout.messagestabletland);
			} else if (rotation == 1 || rotation == 3) {
				setContentView(R.layout.messagestablet);
			}
		}
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		wvMessagesTabletMessageDetails = (WebView) findViewById(R.id.wvMessagesTabletMessageDetails);
		viewMessagesTabletSeperator = findViewById(R.id.viewMessagesTabletSeperator);
		tvMessagesTabletTitle = (TextView) findViewById(R.id.tvMessagesTabletTitle);
		tvMessagesTabletDate = (TextView) findViewById(R.id.tvMessagesTabletDate);
		tvMessagesTabletMessagesCount = (TextView) findViewById(R.id.tvMessagesTabletMessagesCount);
		lvMessagesTabletMessageList = (ListView) findViewById(R.id.lvMessagesTabletMessageList);
		llMessagesTabletHeaderLayout = (LinearLayout) findViewById(R.id.llMessagesTabletHeaderLayout);
		llMessagesTabletMainLayout = (LinearLayout) findViewById(R.id.llMessagesTabletMainLayout);
		llMessagesTabletNext = (LinearLayout) findViewById(R.id.llMessagesTabletNext);
		llMessagesTabletActionBar = (LinearLayout) findViewById(R.id.llMessagesTabletActionBar);
		llMessagesTabletPrevious = (LinearLayout) findViewById(R.id.llMessagesTabletPrevious);
		llMessagesTabletReply = (LinearLayout) findViewById(R.id.llMessagesTabletReply);
		llMessagesTabletForward = (LinearLayout) findViewById(R.id.llMessagesTabletForward);
		llMessageTabletMessageDetailTop = (LinearLayout) findViewById(R.id.llMessageTabletMessageDetailTop);
		llMessagesTabletBlankLayout = (LinearLayout) findViewById(R.id.llMessagesTabletBlankLayout);
		llMessagesTabletContentsLayout = (LinearLayout) findViewById(R.id.llMessagesTabletContentsLayout);
		
		// Fields inherited from BaseActivity, looked up here before startAnimation is called
		// further down.
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		ivMessagesTabletPrev = (ImageView) findViewById(R.id.ivMessagesTabletPrev);
		ivMessagesTabletNext = (ImageView) findViewById(R.id.ivMessagesTabletNext);
		ivMessagesTabletReply = (ImageView) findViewById(R.id.ivMessagesTabletReply);
		btnMessagesTabletMessages = (Button) findViewById(R.id.btnMessagesTabletMessages);

		llMessagesTabletNext.setOnClickListener(currentActivity);
		llMessagesTabletPrevious.setOnClickListener(currentActivity);
		llMessagesTabletReply.setOnClickListener(currentActivity);
		llMessagesTabletForward.setOnClickListener(currentActivity);
		btnMessagesTabletMessages.setOnClickListener(currentActivity);
		lvMessagesTabletMessageList.setOnItemClickListener(currentActivity);
		lvMessagesTabletMessageList.setOnScrollListener(currentActivity);

		// Color.parseColor throws IllegalArgumentException on an unparseable string, so every
		// colour key read here and in setListImageBackground must already hold a valid colour
		// before this screen opens.
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		llMessagesTabletHeaderLayout
				.setBackgroundColor(Color.parseColor(applicationPreferences
						.getString("Navbar", "")));
		llMessagesTabletBlankLayout
		.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		tvMessagesTabletTitle.setTextColor(Color
				.parseColor(applicationPreferences.getString("Title", "")));
		tvMessagesTabletTitle
				.setTextColor(Color.parseColor(applicationPreferences
						.getString("GlobalText", "")));
		tvMessagesTabletDate.setTextColor(Color
				.parseColor(applicationPreferences.getString("GlobalText", "")));
		llMessagesTabletActionBar.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));
		viewMessagesTabletSeperator.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));

		// The messages toggle button is visible in exactly the cases where the messagestablet
		// layout was chosen above, and hidden with the other layout.
		if (Util.is7IncheTablet(currentActivity)) {
			if (rotation == 0 || rotation == 2) {
				btnMessagesTabletMessages.setVisibility(View.VISIBLE);
			} else if (rotation == 1 || rotation == 3) {
				btnMessagesTabletMessages.setVisibility(View.GONE);
			}

		} else if (Util.isTablet(currentActivity)) {
			if (rotation == 0 || rotation == 2) {
				btnMessagesTabletMessages.setVisibility(View.GONE);
			} else if (rotation == 1 || rotation == 3) {
				btnMessagesTabletMessages.setVisibility(View.VISIBLE);
			}
		}

		// The tag tracks whether the list panel is shown, "1" shown and "0" hidden, and onClick
		// flips it on every press.
		btnMessagesTabletMessages.setTag("1");
		animShowPortrait = AnimationUtils.loadAnimation(this,
				R.anim.popup_show);
		animHidePortrait = AnimationUtils.loadAnimation(this,
				R.anim.popup_hide);
		
		
		// The panel is set to GONE only when the hide animation ends, so the slide-out stays
		// visible while it plays.
		animHidePortrait.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				llMessagesTabletMainLayout.setVisibility(View.GONE);
			}
		});
		
		messages = new AlertMessages(currentActivity);

		/** Sets the Window Title **/
		setTitle("Messages");
		llMessagesTabletMainLayout
				.setBackgroundColor(Color.parseColor(applicationPreferences
						.getString("TableBackground", "")));
		llMessageTabletMessageDetailTop
		.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		startAnimation();

		// JavaScript and plugins are switched on so message bodies with scripts or embedded video
		// can run, while file access is turned off and passwords and form data are not stored.
		WebSettings webSettings = wvMessagesTabletMessageDetails.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setPluginState(PluginState.ON);

		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		wvMessagesTabletMessageDetails
		.setWebViewClient(new MyWebViewClient());
		wvMessagesTabletMessageDetails.setWebChromeClient(new InredisChromeClient(this));
		// Actions 0 and 1 are touch down and up; taking focus on either lets form fields inside
		// the page receive keyboard input, and returning false leaves the WebView to handle the
		// touch itself.
		wvMessagesTabletMessageDetails.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case 0:
				case 1:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}

		});
		// Starts the list fetch; everything after it arrives through mHandler.
		setMessageListScreen();
	}

	/**
	 * The layout is chosen only in onCreate, so a rotation relaunches either this screen or Main
	 * with the same tabId and finishes this instance. The new instance fetches the list again, and
	 * because pushMessageId is not passed on it opens on the first message.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Intent i;
		if(tabId==-1){
			i = new Intent(currentActivity, MessagesTablet.class);
		}else{
			i = new Intent(currentActivity, Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		currentActivity.finish();
	}

	/** Called when a user performs an action on the Buttons **/
	public void onClick(View v) {
		// dataList is null until the first fetch finishes, and the size check stops at the last
		// message, so pressing next then does nothing.
		if (v == llMessagesTabletNext) {
			if (dataList != null && currentPosition < dataList.size() - 1) {
				currentPosition++;
				indexes.add(currentPosition);
				adapter.notifyDataSetChanged();
				setImages();
				setMessageInfoScreen();
			}
		} else if (v == llMessagesTabletPrevious) {
			// currentPosition is above 0 only after the list has loaded, so this branch needs no
			// null check.
			if (currentPosition > 0) {
				currentPosition--;
				indexes.add(currentPosition);
				adapter.notifyDataSetChanged();
				setImages();
				setMessageInfoScreen();
			}
		} else if (v == llMessagesTabletReply) {
			// Reply fills a send intent with the message's reply-to address, its subject prefixed
			// with "RE : " and a signature naming the app; it needs data from a finished detail
			// fetch.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("html/*");
			emailIntent.putExtra(
					android.content.Intent.EXTRA_EMAIL,
					new String[] { data.ReplyToAddress.toString().trim() });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RE : "
					+ data.Title.toString().trim());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"\n\n Sent with the "
							+ applicationPreferences.getString("AppName", "")
							+ " mobile app");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} else if (v == llMessagesTabletForward) {
			forwardMessage();
		} else if (v == btnMessagesTabletMessages) {
			// Tag "0" means the panel is hidden, so it is made visible before the show animation
			// starts.
			if (btnMessagesTabletMessages.getTag().equals("0")) {

				llMessagesTabletMainLayout.setVisibility(View.VISIBLE);
				llMessagesTabletMainLayout.startAnimation(animShowPortrait);
				btnMessagesTabletMessages.setTag("1");
			} else if (btnMessagesTabletMessages.getTag().equals("1")) {
				// Only the hide animation starts here; its listener sets the panel to GONE when it
				// ends.
				llMessagesTabletMainLayout.startAnimation(animHidePortrait);
				btnMessagesTabletMessages.setTag("0");
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row follows the same steps as next and previous, but jumps straight to the
		// tapped position.
		if (parent == lvMessagesTabletMessageList) {
			currentPosition = position;
			indexes.add(currentPosition);
			adapter.notifyDataSetChanged();
			setImages();
			setMessageInfoScreen();
		}
	}

	/** Sets the Message List Screen on Screen Load **/
	private void setMessageListScreen() {
		lvMessagesTabletMessageList.setDivider(null);
		// A fresh list is created on every load, and fillDataInList later hands it to a new
		// adapter.
		indexes = new ArrayList<Integer>();

		// The dialog is indeterminate and cannot be cancelled, so it stays up until mHandler
		// dismisses it for whatever result code arrives.
		pd = ProgressDialog
				.show(currentActivity, "",
						getResources().getString(R.string.ProgressDialogData),
						true, false);
		new Thread(new Runnable() {

			public void run() {
				try {
					// The request carries the device, account and app identifiers from
					// preferences, each defaulting to an empty string.
					dataList = MessagesParsing
							.getMessages("https://api.example/api/dispatch.php?method=messages&did="
									+ applicationPreferences.getString(
											"appUniqueID", "")
									+ "&accountid="
									+ applicationPreferences.getString(
											"AccountId", "")
									+ "&appid="
									+ applicationPreferences.getString(
											"AppId", ""));
					// A non-empty list posts 0 and an empty one posts -2; a null list throws
					// NullPointerException here and, like any other failure, posts -1, which only
					// closes the dialog.
					if (dataList.size() > 0) {
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(-2);
					}

				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * Sets the Message Info Screen when you click on Message list/Next and
	 * Previous
	 **/
	private void setMessageInfoScreen() {
		// The worker reads currentPosition when it runs, so the position has to be set before this
		// method is called.
		pd = ProgressDialog
				.show(currentActivity, "",
						getResources().getString(R.string.ProgressDialogData),
						true, false);
		new Thread(new Runnable() {

			public void run() {
				try {
					data = MessagesParsing
							.getMessageInfo("https://api.example/api/dispatch.php?method=messageitem&did="
									+ applicationPreferences.getString(
											"appUniqueID", "")
									+ "&accountid="
									+ applicationPreferences.getString(
											"AccountId", "")
									+ "&appid="
									+ applicationPreferences.getString("AppId",
											"") + "&messageid="
									+ dataList.get(currentPosition).ID);
					// This tells the server the message has been read, off the UI thread and before
					// the message is shown. A failure is only logged and does not affect what is
					// shown.
					if (!data.ID.equals("Fail")) {
						try {
							String status = MessagesParsing.getMessageStatus("https://api.example/api/dispatch.php?method=markmessageasread&did="
									+ applicationPreferences.getString("appUniqueID", "")
									+ "&accountid="
									+ applicationPreferences.getString("AccountId", "")
									+ "&appid="
									+ applicationPreferences.getString("AppId", "")
									+ "&messageid=" + dataList.get(currentPosition).ID);
							logMessage(false, TAG, "The status is :"
									+ status);
						} catch (Exception e) {
							logMessage(false, TAG, e.toString());
						}
					}
					// Code 1 is posted even when the server answers with the ID "Fail"; the
					// handler then shows the not-found message in place of the detail.
					mHandler.sendEmptyMessage(1);

				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();

	}

	/**
	 * Position 0 is recorded in indexes before the adapter is built, and the arrows are first set
	 * for position 0. If a requested ID matches, for example " AB12 " at index 3 for a request of
	 * "ab12", the detail fetch loads index 3; with no match it stays at 0.
	 */
	private void fillDataInList(String displayMessageId) {
			indexes.add(0);
		adapter = new MessageAdapter(currentActivity, dataList, indexes);
		lvMessagesTabletMessageList.setAdapter(adapter);
		currentPosition = 0;
		setImages();
		if (displayMessageId != null && !displayMessageId.equals("")) {
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).ID.toString().trim()
						.equalsIgnoreCase(displayMessageId)) {
					currentPosition = i;
					break;
				}
			}
		}
			setMessageInfoScreen();
	}

	/** Shows the loaded message details **/
	private void getView() {
		// Rows are recoloured before the counter is set; the counter adds 1 to the position before
		// joining the text, so position 2 in a list of 10 shows "3 of 10".
		setListImageBackground();
		/** Sets the Message count **/
		tvMessagesTabletMessagesCount.setText(currentPosition + 1 + " of "
				+ dataList.size());

		/** Sets the Message Title **/
		tvMessagesTabletTitle.setText("Subject :"
				+ Util.html2text(data.Title));

		try {

			/** Sets the Message Date **/
			String CurrentDate = "";
			// The message date arrives as "yyyy-MM-dd HH:mm:ss" and is reformatted as day, short
			// month name and year. If that matches today's date, hours of the day are subtracted,
			// so now at 15:10 and a message at 09:50 show "6 hours ago". A date that fails to
			// parse leaves the previous date text in place.
			DateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
			Date date = new Date();
			try {
				CurrentDate = dateformat.format(date);
			} catch (Exception e1) {
				e1.printStackTrace();

			}
			try {
				DateFormat newsDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				date = newsDate.parse(data.Date);
				String NewsDate = dateformat.format(date);
				if (CurrentDate.equalsIgnoreCase(NewsDate)) {
					SimpleDateFormat hours = new SimpleDateFormat("H");
					Date dt = new Date();
					int h = Integer.parseInt(hours.format(dt));
					dt = newsDate.parse(data.Date);
					int nh = Integer.parseInt(hours.format(dt));
					int diff = h - nh;
					tvMessagesTabletDate.setText("Date :" + diff + " hours ago");

				} else {
					tvMessagesTabletDate.setText("Date :" + NewsDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			logMessage(false, "EventInfo", e.toString());
		}

		// The reply icon shows only when the trimmed address is neither empty nor the literal text
		// "null".
		if (!data.ReplyToAddress.toString().trim().equalsIgnoreCase("")
				&& !data.ReplyToAddress.toString().trim()
						.equalsIgnoreCase("null")) {
			ivMessagesTabletReply.setVisibility(View.VISIBLE);
		} else {
			ivMessagesTabletReply.setVisibility(View.GONE);
		}

		getWebview(data.Message);
	}
	/**
	 * Handles links tapped inside a message body: http and https pages open in the same WebView,
	 * tel opens the dialer and ignores a missing dialer, mailto starts a send intent to that
	 * address, and geo and rdc go to any app that can view them. Any other scheme returns false,
	 * leaving the WebView to load it. Only the web check trims the link first.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean override = false;

			if (url.trim().startsWith("http://")
					|| url.trim().startsWith("https://")) {
				
				view.loadUrl(url);
				override = true;

			} else if (url.startsWith("tel:")) {

				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				override = true;

			} else if (url.startsWith("mailto:")) {

				String s = url.replaceFirst("mailto:", "").trim();
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text").putExtra(Intent.EXTRA_EMAIL,
						new String[] { s });
				startActivity(i);
				override = true;

			} else if (url.startsWith("geo:") || url.startsWith("rdc:")) {
				Intent searchAddress = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(searchAddress);

				override = true;
			}

			return override;
		}
	}

	/**
	 * List rows are reused while scrolling, so the highlight is put back on whichever row carries
	 * the current message's ID as its tag; when that row is off screen findViewWithTag returns
	 * null and nothing changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view != null && dataList != null && dataList.size() > 0) {
			LinearLayout llBackground = (LinearLayout) view
					.findViewWithTag(dataList.get(currentPosition).ID);
			if (llBackground != null) {
				llBackground.setBackgroundColor(currentActivity.getResources()
						.getColor(R.color.list_selection_color));
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view != null && dataList != null && dataList.size() > 0) {
			LinearLayout llBackground = (LinearLayout) view
					.findViewWithTag(dataList.get(currentPosition).ID);
			if (llBackground != null) {
				llBackground.setBackgroundColor(currentActivity.getResources()
						.getColor(R.color.list_selection_color));
			}
		}

	}

	/**
	 * Runs on the UI thread and closes the progress dialog first for every code. 0 means the list
	 * loaded, -2 means it was empty, 1 means a detail fetch finished, and -1, a failed fetch, does
	 * nothing beyond closing the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			if (msg.what == 0) {
					// A first entry whose ID is "Fail" stands for the whole list failing, so the
					// blank layout replaces the contents.
					if (dataList.get(0).ID.equals("Fail")) {
						llMessagesTabletBlankLayout.setVisibility(View.VISIBLE);
						llMessagesTabletContentsLayout.setVisibility(View.GONE);
						Util.displayMessage(getResources().getString(
								R.string.MessageNotFound), MessagesTablet.this);
					} else {
						llMessagesTabletBlankLayout.setVisibility(View.GONE);
						llMessagesTabletContentsLayout.setVisibility(View.VISIBLE);
					fillDataInList(_pushMessageId);
					}
			} else if (msg.what == 1) {
				if (data.ID.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.MessageNotFound),
							currentActivity);
				} else {
					getView();
				}
			} else if (msg.what == -2) {
				Util.displayMessage(getResources().getString(R.string.MessageNotFound),
						currentActivity);
				llMessagesTabletBlankLayout.setVisibility(View.VISIBLE);
				llMessagesTabletContentsLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Each arrow is drawn disabled at its end of the list; with a single message both are disabled
	 * at once, since position 0 is also the last.
	 */
	private void setImages() {
		// If only 1 message then also disable down key
		if (currentPosition == dataList.size() - 1)
			ivMessagesTabletNext
					.setImageResource(R.drawable.triangledowndisabled);
		else
			ivMessagesTabletNext.setImageResource(R.drawable.triangledown);

		if (currentPosition == 0)
			ivMessagesTabletPrev
					.setImageResource(R.drawable.triangleupdisabled);
		else
			ivMessagesTabletPrev.setImageResource(R.drawable.triangleup);

	}

	/**
	 * Stripes go by child index among the rows now attached to the list, not by adapter position,
	 * so child 0 is whatever row is first on screen. After that the current message's row, found
	 * by its ID tag, is given the selection colour.
	 */
	private void setListImageBackground() {
		int size = lvMessagesTabletMessageList.getChildCount();
		for (int i = 0; i < size; i++) {
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("EvenRow", ""));
				lvMessagesTabletMessageList.getChildAt(i).setBackgroundColor(
						colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("OddRow", ""));
				lvMessagesTabletMessageList.getChildAt(i).setBackgroundColor(
						colorcode);
			}

		}
		LinearLayout llBackground = (LinearLayout) lvMessagesTabletMessageList
				.findViewWithTag(dataList.get(currentPosition).ID);
		if (llBackground != null) {
			llBackground.setBackgroundColor(currentActivity.getResources()
					.getColor(R.color.list_selection_color));
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside, so the user has to pick one of the two
	 * items.
	 */
	private void forwardMessage() {
		final CharSequence[] items = { "Mail Message", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {

				case 0:
					Intent forwardIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					forwardIntent.setType("html/*");
					// Html.fromHtml turns the HTML body into styled text, and joining it with the
					// signature string drops the styling and leaves plain text.
					forwardIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"FW : " + data.Title.toString().trim());
					forwardIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							Html.fromHtml(data.Message)
									+ "\n\n Sent with the "
									+ applicationPreferences.getString(
											"AppName", "") + " mobile app");
					startActivity(Intent.createChooser(forwardIntent,
							"Send mail..."));
					break;

				case 1:
					dialog.dismiss();
					break;

				}
			}
		});
		builder.show();
	}
	
	/**
	 * Plays video full screen: when the WebView hands over a FrameLayout whose focused child is a
	 * VideoView, the whole content view is replaced by that container and playback starts. When
	 * playback completes, the replaced layout is not restored; MessageInfo is opened with the list
	 * and current index instead, and this activity finishes.
	 */
	private class InredisChromeClient extends WebChromeClient implements
	OnCompletionListener, OnErrorListener {
		private VideoView mCustomVideoView;
		private FrameLayout mCustomViewContainer;
		/**
		 * The activity whose content view is swapped for the video container.
		 */
		private MessagesTablet interfazWeb;

		public InredisChromeClient(MessagesTablet currentActivity) {
			interfazWeb = currentActivity;
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback = callback;

				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mCustomVideoView = (VideoView) mCustomViewContainer
							.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					interfazWeb.setContentView(mCustomViewContainer);
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();
				}
			}
		}

		@Override
		public void onHideCustomView() {
			// Acts only when a video is showing; it removes the video from its container and tells
			// the WebView through the stored callback that the custom view has gone.
			if (mCustomVideoView != null) {
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);
				mCustomVideoView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
			}
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
			Intent intent = new Intent(currentActivity, MessageInfo.class);
			intent.putExtra("messageArray", dataList);
			intent.putExtra("currentIndex", currentPosition);
			startActivity(intent);

			currentActivity.finish();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows the MediaPlayer error and extra codes in a toast and returns false, reporting
			// the error as not handled.
			Toast.makeText(getBaseContext(), what + " :" + extra,
					Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	/**
	 * A body longer than 4 characters that begins with "http" in any case is loaded as a web
	 * address; anything else is rendered as HTML with no base URL, so "<p>Hi</p>" is drawn as a
	 * paragraph and the bare 4-character "http" is drawn as text.
	 */
	@SuppressWarnings("deprecation")
	private void getWebview(String url) {
		if (url.length() > 4) {
			if (url.substring(0, 4).equalsIgnoreCase("http")) {
				logMessage(false, TAG, "in the http url");
				wvMessagesTabletMessageDetails.loadUrl(url);
			} else {
				try {
					logMessage(false, TAG, "IN the data");
					wvMessagesTabletMessageDetails.loadDataWithBaseURL(null,
							url, "text/html","UTF-8", null);
				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
				}
			}
		} else {
			try {
				wvMessagesTabletMessageDetails.loadDataWithBaseURL(null, url,
						"text/html", "UTF-8", null);
			} catch (Exception e) {
				logMessage(true, TAG, e.toString());
			}
		}
	}
}
