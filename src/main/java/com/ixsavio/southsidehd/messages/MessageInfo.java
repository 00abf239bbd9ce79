/*
 * Shows one message in full and lets the user step through the message list passed in the starting
 * intent, reply to it or forward it by mail. onCreate reads the list and start index, shows a
 * progress dialog and starts a thread running run(), which fetches the message, marks it read, and
 * signals the handler with 0 when the fetch returns or 1 when it throws. The handler, on the UI
 * thread, dismisses the dialog and then reports a missing message, fills the views through
 * getView, or shows a network alert. Next and Previous move currentPosition and repeat the same
 * fetch cycle, while setImages greys the arrow at either end of the list. The message body goes
 * into a WebView whose client sends tel:, mailto:, geo: and rdc: links to other apps and whose
 * chrome client plays full-screen video.
 */
package com.ixsavio.southsidehd.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MessageInfoData;
import com.ixsavio.southsidehd.model.MessagesData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class MessageInfo extends BaseActivity implements Runnable, View.OnClickListener {
	private static final String TAG = "MessageInfo";

	private LinearLayout layout;
	private LinearLayout layoutTop;
	private WebView webView;
	private TextView txtTitle;
	private TextView txtDate;
	private ProgressDialog pd;
	private Thread thread;
	private AlertMessages messages;
	/**
	 * Latest fetch result, written by the worker thread in run() and read on the UI thread once
	 * the handler message arrives.
	 */
	private MessageInfoData data;
	private LinearLayout llActionBar;
	private LinearLayout llForward;
	private LinearLayout llNext;
	private LinearLayout llPrevious;
	private LinearLayout llReply;

	private ImageView ivReply;
	private ImageView ivNext;
	private ImageView ivPrev;

	/**
	 * List from the messageArray extra; currentPosition indexes it and the Next and Previous
	 * handlers keep it between 0 and size minus 1.
	 */
	private ArrayList<MessagesData> dataList;
	private int currentPosition;
	private View viewSeperator;

	private SharedPreferences applicationPreferences;

	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread; what
	 * 0 means the fetch returned, what 1 means it threw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			if (msg.what == 0) {
				// An ID equal to Fail is the result's signal that no message came back.
				if (data.ID.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.MessageNotFound), MessageInfo.this);
				} else {
					getView();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageinfo);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		webView = (WebView) findViewById(R.id.webviewMsgInfo);
		viewSeperator = findViewById(R.id.viewMessageInfoSeperator);

		txtTitle = (TextView) findViewById(R.id.txtMsgInfoTitle);
		txtDate = (TextView) findViewById(R.id.txtMsgInfoDate);

		layoutTop = (LinearLayout) findViewById(R.id.layoutMsgInfoTop);
		llActionBar = (LinearLayout) findViewById(R.id.llMessageInfoActionBar);
		llForward = (LinearLayout) findViewById(R.id.llMessageInfoForward);
		llNext = (LinearLayout) findViewById(R.id.llMessageInfoNext);
		llPrevious = (LinearLayout) findViewById(R.id.llMessageInfoPrevious);
		llReply = (LinearLayout) findViewById(R.id.llMessageInfoReply);

		ivReply = (ImageView) findViewById(R.id.ivMessageInfoReply);
		ivNext = (ImageView) findViewById(R.id.ivMessageInfoNext);
		ivPrev = (ImageView) findViewById(R.id.ivMessageInfoPrev);

		// Without this extra dataList stays null, onCreate skips the fetch, and the message views
		// stay empty.
		dataList = (ArrayList<MessagesData>) getIntent().getSerializableExtra("messageArray");
		// Falls back to the first message when currentIndex is absent.
		currentPosition = getIntent().getIntExtra("currentIndex", 0);

		messages = new AlertMessages(MessageInfo.this);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		setTitle("Message Item");

		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtDate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));

		llActionBar.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		viewSeperator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		llForward.setOnClickListener(this);
		llNext.setOnClickListener(this);
		llPrevious.setOnClickListener(this);
		llReply.setOnClickListener(this);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		startAnimation();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new InredisChromeClient(this));

		// Gives the WebView focus on each touch down or up; returning false still lets the WebView
		// process the touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		layoutTop.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));

		// Fetching needs the list, since run() and setImages both index dataList.
		if (dataList != null) {
			setImages();
			pd = ProgressDialog.show(MessageInfo.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
			// Each fetch runs on a new thread with this activity as the Runnable.
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		try {
			// The query carries the device, account and app IDs from preferences plus the ID of
			// the message at currentPosition.
			data = MessagesParsing.getMessageInfo("https://cloud.messaging.example/api/dispatch.php?method=messageitem" + "&did="
					+ applicationPreferences.getString("appUniqueID", "") + "&accountid=" + applicationPreferences.getString("AccountId", "")
					+ "&appid=" + applicationPreferences.getString("AppId", "") + "&messageid=" + dataList.get(currentPosition).ID);
			// The message is marked as read here, off the UI thread, before it is shown.
			if (!data.ID.equals("Fail")) {
				try {
					String status = MessagesParsing.getMessageStatus("https://cloud.messaging.example/api/dispatch.php?method=markmessageasread"
							+ "&did=" + applicationPreferences.getString("appUniqueID", "") + "&accountid=" + applicationPreferences.getString("AccountId", "")
							+ "&appid=" + applicationPreferences.getString("AppId", "") + "&messageid=" + dataList.get(currentPosition).ID);
					logMessage(false, TAG, "The status is :" + status);
				} catch (Exception e) {
					logMessage(false, TAG, e.toString());
				}
			}

			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			logMessage(true, TAG, e.toString());
			// Any exception from the fetch, including a parse failure, reaches the handler as what
			// 1 and shows the network alert.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Text longer than four characters starting with http in any case is loaded as a URL; all
	 * other text, short strings included, is rendered as an HTML document, so a body such as
	 * <p>Hi</p> goes to loadDataWithBaseURL.
	 */
	private void getWebview(String url) {
		if (url.length() > 4) {
			if (url.substring(0, 4).equalsIgnoreCase("http")) {
				logMessage(false, TAG, "in the http url");
				webView.loadUrl(url);
			} else {
				try {
					logMessage(false, TAG, "IN the data");
					webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
				}
			}
		} else {
			try {
				webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
			} catch (Exception e) {
				logMessage(true, TAG, Log.getStackTraceString(e));
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void getView() {
		txtTitle.setText("Subject : " + Util.html2text(data.Title));

		try {
			String CurrentDate = "";
			DateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
			Date date = new Date(); // Get Current Date
			try {
				CurrentDate = dateformat.format(date);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				DateFormat newsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = (Date) newsDate.parse(data.Date);
				String MessageDate = dateformat.format(date);

				// Same-day messages show an hour difference: viewed at 15:40, a message stamped
				// 09:30 gives 15 - 9, shown as Date : 6 hours ago.
				if (CurrentDate.equalsIgnoreCase(MessageDate)) {
					DateFormat hours = new SimpleDateFormat("H");
					Date dt = new Date();
					int h = Integer.parseInt(hours.format(dt));
					dt = newsDate.parse(data.Date);
					int nh = Integer.parseInt(hours.format(dt));
					int diff = h - nh;
					txtDate.setText("Date : " + diff + " hours ago");
				} else {
					txtDate.setText("Date : " + MessageDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			logMessage(false, "EventInfo", e.toString());
		}

		// Reply is offered unless the trimmed address is empty or the literal text null, compared
		// in any letter case.
		if (data.ReplyToAddress.toString().trim().equalsIgnoreCase("") || data.ReplyToAddress.toString().trim().equalsIgnoreCase("null")) {
			ivReply.setVisibility(View.GONE);
		} else {
			ivReply.setVisibility(View.VISIBLE);
		}

		getWebview(data.Message);
	}

	@Override
	public void onClick(View v) {

		// Each case matches one of the four action bar areas registered in onCreate.
		switch (v.getId()) {
			case R.id.llMessageInfoReply:
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("html/*");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { data.ReplyToAddress.toString().trim() });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RE : " + data.Title.toString().trim());
				emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n Sent with the " + applicationPreferences.getString("AppName", "") + " mobile app");
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				break;

			case R.id.llMessageInfoNext:
				// At the last index the tap does nothing, matching the greyed arrow shown by
				// setImages.
				if (currentPosition < (dataList.size() - 1)) {
					currentPosition = currentPosition + 1;
					setImages();

					// A new dialog and thread repeat the onCreate fetch cycle for the new
					// position.
					pd = ProgressDialog.show(MessageInfo.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
					thread = new Thread(this);
					thread.start();
				}
				break;

			case R.id.llMessageInfoPrevious:
				// At the first index the tap does nothing, matching the greyed upward arrow.
				if (currentPosition > 0) {
					currentPosition = currentPosition - 1;
					setImages();

					pd = ProgressDialog.show(MessageInfo.this, "", getResources().getString(R.string.ProgressDialogData), true, false);
					thread = new Thread(this);
					thread.start();
				}
				break;

			case R.id.llMessageInfoForward:
				forwardMessage();
				break;
		}
	}

	private void setImages() {
		// With a one-element list both arrows are greyed, since 0 is both the first and the last
		// index.
		if (currentPosition == (dataList.size() - 1)) {
			ivNext.setImageResource(R.drawable.triangledowndisabled);
		} else {
			ivNext.setImageResource(R.drawable.triangledown);
		}

		if (currentPosition == 0) {
			ivPrev.setImageResource(R.drawable.triangleupdisabled);
		} else {
			ivPrev.setImageResource(R.drawable.triangleup);
		}
	}

	private void forwardMessage() {
		// Item 0 forwards and item 1 only closes the dialog; because the dialog is not cancelable,
		// one of them must be chosen to dismiss it.
		final CharSequence[] items = { "Mail Message", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MessageInfo.this);
		builder.setCancelable(false);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						Intent forwardIntent = new Intent(Intent.ACTION_SEND);
						forwardIntent.setType("html/*");

						forwardIntent.putExtra(Intent.EXTRA_SUBJECT, "FW : " + data.Title.toString().trim());
						// Html.fromHtml drops the markup, so the mail body is the message as plain
						// text followed by the app-name footer.
						forwardIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(data.Message) + "\n\n Sent with the "
								+ applicationPreferences.getString("AppName", "") + " mobile app");
						startActivity(Intent.createChooser(forwardIntent, "Send mail..."));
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
	 * Callback for the full-screen view currently shown; onHideCustomView reports through it that
	 * the view is gone.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback = null;

	/**
	 * When the WebView hands over a FrameLayout whose focused child is a VideoView, that container
	 * is added over the activity and the video starts; any other custom view is ignored.
	 */
	public class InredisChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		private VideoView mCustomVideoView;
		private FrameLayout mCustomViewContainer;
		private MessageInfo interfazWeb;

		public InredisChromeClient(MessageInfo a) {
			this.interfazWeb = a;
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback = callback;

				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					interfazWeb.addContentView(mCustomViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();
				}
			}
		}

		@Override
		public void onHideCustomView() {
			// There is nothing to remove unless onShowCustomView found a VideoView.
			if (mCustomVideoView == null) {
				return;
			} else {
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);
				mCustomVideoView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				((ViewGroup) mCustomViewContainer.getParent()).removeView(mCustomViewContainer);
				// Tells the WebView the full-screen view has been removed.
				mCustomViewCallback.onCustomViewHidden();
			}
		}

		/**
		 * After playback ends the full-screen view is taken down and a new instance of this
		 * activity opens on the same list and position, replacing this one and fetching the
		 * message again.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
			Intent intent = new Intent(MessageInfo.this, MessageInfo.class);
			intent.putExtra("messageArray", dataList);
			intent.putExtra("currentIndex", currentPosition);
			startActivity(intent);
			MessageInfo.this.finish();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows the what and extra codes in a long toast.
			Toast.makeText(MessageInfo.this.getBaseContext(), what + " :" + extra, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Returning true tells the WebView a link was handled here; only schemes outside the listed
	 * ones return false and load normally.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean returnValue = true;

			// Web links load in this same WebView rather than in an outside browser.
			if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
				view.loadUrl(url);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					// With no app able to dial, the tap is ignored.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			} else if (url.startsWith("mailto:")) {
				// Drops the query part, so mailto:X?subject=Y yields the address X.
				String address = url.replaceFirst("mailto:", "").trim();
				if (address.contains("?")) {
					StringTokenizer tokenizer = new StringTokenizer(address, "?");
					address = tokenizer.nextToken().toString().trim();
				}

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[] { address });
				startActivity(intent);
			} else if (url.startsWith("geo:") || url.startsWith("rdc:")) {
				Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(searchAddress);
			} else {
				returnValue = false;
			}
			return returnValue;
		}
	}
}
