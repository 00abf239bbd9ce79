/*
 * Shows one news item from a list passed in the launching intent, and lets the user step to the
 * next or previous item, reply by mail, or forward it by mail or Facebook. onCreate reads the list
 * and start index, colors the screen from preferences and starts a worker thread. run fetches the
 * item's details and posts a result code to a handler, which dismisses the progress dialog and
 * fills the title, date, photo, reply icon and web view body. Next and previous change
 * currentPosition and repeat the same thread-and-handler cycle, so currentPosition and newsData
 * are shared between the main thread and the worker. A custom web view client sends tel, mailto,
 * geo and rdc links to other apps, and a chrome client shows full-screen video and relaunches the
 * activity when it ends.
 */
package com.ixsavio.southsidehd.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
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

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.NewsData;
import com.ixsavio.southsidehd.model.NewsInfoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.xml.sax.XMLReader;

/**
 * Description: This activity is used to be display specific news item details
 * selected by the user.
 * 
 */
public class NewsInfo extends BaseActivity implements Runnable,
		View.OnClickListener {

	private TextView txtTitle, txtDate;
	private View viewSeperator;
	private WebView webView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
	private static final String TAG = "NewsInfo";
	/**
	 * Items passed in by the launcher under "newsList"; currentPosition indexes into it and picks
	 * which NewsID run fetches and which Icon getView shows.
	 */
	private ArrayList<NewsData> dataList;
	private int currentPosition;
	/**
	 * Details of the current item, written by the worker thread in run and read on the main thread
	 * by the handler, getView and the click handlers; it stays null until a fetch succeeds.
	 */
	private NewsInfoData newsData;
	private LinearLayout layout, layoutTop, llActionBar, llForward, llNext,
			llPrevious, llReply;
	private ImageView ivReply, ivNext, ivPrev, ivNewsPhoto;
	private AlertMessages messages;

	private Thread thread;
	private SharedPreferences applicationPreferences;
	/**
	 * Progress dialog shown during each fetch; each next or previous tap replaces it, and the
	 * handler dismisses whichever one is current.
	 */
	private ProgressDialog pd;

	// facebook variables
	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Permissions asked for when a Facebook login is needed before posting.
	 */
	private static final String[] PERMISSIONS =

	new String[] { "publish_stream", "read_stream", "offline_access" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsinfo);
		// Adds the inherited ivScreenCapture view on top of the layout just set, sized to its
		// content.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = (WebView) findViewById(R.id.webviewNewsInfo);
		viewSeperator = (View) findViewById(R.id.viewNewsInfoSeperator);
		txtTitle = (TextView) findViewById(R.id.txtNewsInfoTitle);
		txtDate = (TextView) findViewById(R.id.txtNewsInfoDate);
		layoutTop = (LinearLayout) findViewById(R.id.layoutNewsInfoTop);
		llActionBar = (LinearLayout) findViewById(R.id.llNewsInfoActionBar);
		llForward = (LinearLayout) findViewById(R.id.llNewsInfoForward);
		llNext = (LinearLayout) findViewById(R.id.llNewsInfoNext);
		llPrevious = (LinearLayout) findViewById(R.id.llNewsInfoPrevious);
		llReply = (LinearLayout) findViewById(R.id.llNewsInfoReply);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		ivReply = (ImageView) findViewById(R.id.ivNewsInfoReply);
		ivNext = (ImageView) findViewById(R.id.ivNewsInfoNext);
		ivPrev = (ImageView) findViewById(R.id.ivNewsInfoPrev);
		ivNewsPhoto = (ImageView) findViewById(R.id.ivNewsInfoNewsPhoto);
		// The unchecked cast assumes the launcher put an ArrayList of NewsData under "newsList";
		// currentItem defaults to 0, so a missing extra opens the first item.
		dataList = (ArrayList<NewsData>) getIntent().getSerializableExtra(
				"newsList");
		currentPosition = getIntent().getIntExtra("currentItem", 0);

		messages = new AlertMessages(NewsInfo.this);

		// Preferences
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// WebView parameters
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new InredisChromeClient(this));
		// Giving the web view focus on each press and release lets content in the page take key
		// input; returning false leaves the event to the web view's own handling.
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
		webView.setWebViewClient(new MyWebViewClient());

		startAnimation();

		setTitle("News Item");
		// implement the applications color scheme
		txtTitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		txtDate.setTextColor(Color.parseColor(applicationPreferences.getString(
				"GlobalText", "")));

		layoutTop.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("LightBackgroundColor", "")));
		llActionBar.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));
		viewSeperator.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));

		// set the action bar click listeners
		llForward.setOnClickListener(this);
		llNext.setOnClickListener(this);
		llPrevious.setOnClickListener(this);
		llReply.setOnClickListener(this);

		// The dialog can't be cancelled, so the screen stays blocked until the handler dismisses
		// it after run finishes.
		pd = ProgressDialog.show(NewsInfo.this, "", getResources().getString(
				R.string.ProgressDialogData), true, false);
		Thread thread = new Thread(NewsInfo.this);
		thread.start();

	}

	/**
	 * Runs on a worker thread: builds the newsitem request from the stored device, account and app
	 * IDs plus the NewsID at currentPosition, then signals the handler with 0 on success or 1 on
	 * any exception, so views are only touched back on the main thread.
	 */
	@Override
	public void run() {
		try {
			newsData = NewsParsing
					.getNewsInfo("https://cloud.service.example/api/"
							+ "dispatch.php?method=newsitem&did="
							+ applicationPreferences.getString("appUniqueID",
									"")
							+ "&accountid="
							+ applicationPreferences.getString("AccountId", "")
							+ "&appid="
							+ applicationPreferences.getString("AppId", "")
							+ "&newsid=" + dataList.get(currentPosition).NewsID);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(1);
		}

	}

	private void getWebview(String url) {
		if (url.length() > 4) {
			if (url.substring(0, 4).equalsIgnoreCase("http")) {
				logMessage(false, TAG, "in the http url");
				webView.loadUrl(url);
			} else {
				try {
					logMessage(false, TAG, "IN the data url before :: " + url);
					webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8",
							null);
				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
				}
			}
		} else {
			try {
				logMessage(false, TAG, "IN the Data");
				webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8",
						null);
			} catch (Exception e) {
				logMessage(true, TAG, e.toString());
			}
		}
	}

	// handler used to recieve the message when the thread get processed
	private Handler handler = new Handler() {
		// Created while the activity is constructed, this handler runs on the main thread. It
		// dismisses the progress dialog first, then fills the view on code 0 unless the server
		// marked the item with ID "Fail", or shows the network alert for any other code.
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (msg.what == 0) {
				if (!newsData.ID.equals("Fail")) {
					getView();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	/**
	 * Fills the screen from newsData and the list entry at currentPosition; it must run on the
	 * main thread after newsData is set.
	 */
	public void getView() {
		txtTitle.setText(Util.html2text(newsData.Title));
		// The photo comes from the list entry's Icon, not from newsData; an empty Icon leaves
		// whatever image the view already shows.
		if (!dataList.get(currentPosition).Icon.equalsIgnoreCase("")) {
			String url = "http://media.example/public/upload/news/"
					+ applicationPreferences.getString("AppId", "") + "-"
					+ dataList.get(currentPosition).Icon;
			ivNewsPhoto.setTag(url);
			ivNewsPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(url, NewsInfo.this, ivNewsPhoto);
		}
		// Dates show only when ShowDate is "1"; any other value hides the date line.
		if (newsData.ShowDate.toString().trim().equalsIgnoreCase("1")) {
			try {
				String CurrentDate = "";
				DateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
				Date date = new Date();
				try {
					CurrentDate = dateformat.format(date);
				} catch (Exception e1) {
					logMessage(true, TAG, "Exception: "
							+ Log.getStackTraceString(e1));
				}
				try {
					DateFormat newsDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The pattern uses HH, a 0 to 23 hour field; the hour difference below comes
					// from re-formatting this parsed date.
					date = newsDate.parse(newsData.Date);
					String NewsDate = dateformat.format(date);
					// An item from today shows an hour count: at 15:40 an item stamped 09:05 gives
					// 15 - 9 = "6 hours ago", with minutes ignored; older items show the news date
					// in dd MMM yyyy form.
					if (CurrentDate.equalsIgnoreCase(NewsDate)) {
						DateFormat hours = new SimpleDateFormat("H");
						Date dt = new Date();
						int h = Integer.parseInt(hours.format(dt));
						dt = newsDate.parse(newsData.Date);
						int nh = Integer.parseInt(hours.format(dt));
						int diff = h - nh;
						txtDate.setText("Date : " + diff + " hours ago");
					} else {
						txtDate.setText("Date : " + NewsDate);
					}
					// If parsing fails, the date line keeps its previous text and visibility.
					txtDate.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					logMessage(true, TAG, "Exception :"
							+ Log.getStackTraceString(e));
				}
			} catch (Exception e) {
				logMessage(false, TAG, e.toString());
			}
		} else {
			txtDate.setVisibility(View.GONE);
		}
		// The reply icon is hidden for a blank address or the literal text "null".
		if (!newsData.ReplyToAddress.toString().trim().equalsIgnoreCase("")
				&& !newsData.ReplyToAddress.toString().trim()
						.equalsIgnoreCase("null")) {
			ivReply.setVisibility(View.VISIBLE);
		} else {
			ivReply.setVisibility(View.GONE);
		}
		// Arrow images are refreshed here as well as right after each next or previous tap, before
		// that fetch finishes.
		setImages();
		getWebview(newsData.Body);
	}

	/**
	 * Returning true means the link was handled here; false lets the web view load it itself. Web
	 * links reload in the same view, tel opens the dialer, mailto opens a send screen, and geo or
	 * rdc open a viewer.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean switchcase = true;
			if (url.trim().startsWith("http://")
					|| url.trim().startsWith("https://")) {
				view.loadUrl(url);
			} else if (url.startsWith("tel:")) {
				try {
					// A device without a dialer is skipped with no message.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			} else if (url.startsWith("mailto:")) {
				String s = url.replaceFirst("mailto:", "").trim();
				if (s.contains("?")) {
					StringTokenizer st = new StringTokenizer(s, "?");
					s = st.nextToken().toString().trim();
				}
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text").putExtra(Intent.EXTRA_EMAIL,
						new String[] { s });
				startActivity(i);
			} else if (url.startsWith("geo:") || url.startsWith("rdc:")) {
				Intent searchAddress = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(searchAddress);
			} else {
				switchcase = false;
			}

			return switchcase;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llNewsInfoReply:
			// Reply and forward do nothing until a fetch has set newsData.
			if (newsData == null) {
				break;
			}
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("html/*");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { newsData.ReplyToAddress
					.toString().trim() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RE : "
					+ newsData.Title.toString().trim());
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"\n\n Sent with the "
									+ applicationPreferences.getString(
											"AppName", "") + " mobile app");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			break;
		case R.id.llNewsInfoNext:
			// Moves only within the list bounds: with 5 items, next works up to index 4 and
			// previous down to 0; each move starts a new fetch behind a blocking progress dialog.
			if (currentPosition < (dataList.size() - 1)) {
				currentPosition += 1;
				setImages();
				pd = ProgressDialog.show(NewsInfo.this, "",
						getResources().getString(R.string.ProgressDialogData),
						true, false);
				thread = new Thread(NewsInfo.this);
				thread.start();
			}
			break;
		case R.id.llNewsInfoPrevious:
			if (currentPosition > 0) {
				currentPosition -= 1;
				setImages();
				pd = ProgressDialog.show(NewsInfo.this, "",
						getResources().getString(R.string.ProgressDialogData),
						true, false);
				thread = new Thread(NewsInfo.this);
				thread.start();
			}
			break;
		case R.id.llNewsInfoForward:
			if (newsData == null) {
				break;
			}
			forwardMessage();
			break;
		}
	}

	/**
	 * Grays the arrow that can't move further; with a one-item list both arrows are gray.
	 */
	private void setImages() {
		if (currentPosition == dataList.size() - 1) {
			// next gray
			ivNext.setImageResource(R.drawable.triangledowndisabled);
		} else {
			// next dark
			ivNext.setImageResource(R.drawable.triangledown);
		}
		if (currentPosition == 0) {
			// prev gray
			ivPrev.setImageResource(R.drawable.triangleupdisabled);
		} else {
			// prev dark
			ivPrev.setImageResource(R.drawable.triangleup);
		}
	}

	// used to forward the message
	private void forwardMessage() {
		// The dialog can't be closed with back or an outside tap, so the user must pick one of the
		// three items; Cancel just dismisses it.
		final CharSequence[] items = { "Mail Message", "Share On Facebook",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					Intent forwardIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					forwardIntent.setType("html/*");
					forwardIntent.putExtra(Intent.EXTRA_SUBJECT, "FW : "
							+ newsData.Title.toString().trim());
					// Html.fromHtml turns the body markup into styled text, which the string
					// concatenation flattens to plain text before the app name line is added.
					forwardIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									Html.fromHtml(newsData.Body)
											+ "\n\n Sent with the "
											+ applicationPreferences.getString(
													"AppName", "")
											+ " mobile app");
					startActivity(Intent
							.createChooser(forwardIntent, "Send mail..."));
					break;
				case 1:
					postToFacebook();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}

		});
		builder.show();
	}

	/**
	 * Restores any saved session; with a valid one it posts the body right away with its markup,
	 * otherwise it opens the login dialog and SampleAuthListener posts the plain-text body once
	 * login succeeds. Each call registers one more auth listener.
	 */
	private void postToFacebook() {
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		SessionStore.restore(facebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		if (facebook.isSessionValid()) {
			Bundle parameters = new Bundle();
			parameters.putString("message", newsData.Body);
			mAsyncRunner.request("me/feed", parameters, "POST",
					new SampleUploadListener(), null);
		} else {
			facebook.authorize(this, PERMISSIONS, new LoginDialogListener());
		}
	}

	/**
	 * Reports each login dialog outcome to SessionEvents; a user cancel is reported as a login
	 * error with the text "Action Canceled".
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Posts the body, converted from HTML to plain text, to the user's feed once login succeeds; a
	 * failed login does nothing.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
			Bundle parameters = new Bundle();
			parameters
					.putString("message",
							Html.fromHtml(newsData.Body).toString());
			parameters.putString("method", "POST");
			mAsyncRunner.request("me/feed", parameters, "POST",
					new SampleUploadListener(), null);
		}

		public void onAuthFail(String error) {
		}
	}

	/**
	 * Logs the feed response on success; each failure only prints its stack trace, so the user
	 * sees no message either way.
	 */
	public class SampleUploadListener extends BaseRequestListener {

		@Override
		public void onComplete(String response, final Object state) {
			Util.logMessage(false, TAG, "Facebook post response :: "
					+ response);
		}

		@Override
		public void onIOException(IOException e, Object state) {
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			e.printStackTrace();
		}

		public void onFacebookError(FacebookError e, final Object state) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads the image for each source through fetchDrawable, sizes the drawable to its own
	 * width and height, shows it in the news photo view, and then deletes the temp.jpg file the
	 * download used.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			drawable = new BitmapDrawable(fetchDrawable(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ivNewsPhoto.setImageDrawable(drawable);
			File f = new File(Environment.getExternalStorageDirectory()
					.toString(), "temp.jpg");
			f.delete();
			return drawable;
		}
	};

	private Html.TagHandler tagHandler = new Html.TagHandler() {
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
		}
	};

	/**
	 * Copies the image at urlString into temp.jpg on external storage and decodes a reduced copy
	 * from it; any URL or I/O failure returns null.
	 */
	private Bitmap fetchDrawable(String urlString) {
		Bitmap bitmap = null;
		Log.d(TAG, "image url:" + urlString);
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					.toString(), "temp.jpg");
			// This network read runs on whichever thread calls Html.fromHtml with imageGetter.
			InputStream in = new URL(urlString).openStream();
			OutputStream out = new FileOutputStream(f);
			ImageLoader.CopyStream(in, out);
			out.close();
			bitmap = decodeFile(f);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "fetchDrawable failed", e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "fetchDrawable failed", e);
		}
		return bitmap;
	}

	// decode the image file and return bitmap
	private Bitmap decodeFile(File f) {
		// Reads the file twice, first only the dimensions and then the pixels with a sample size;
		// a missing file returns null.
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the scale value
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves the size until either side would drop below 70, counting each step: a 600x400
			// image goes to 300x200, then 150x100, and stops because 75x50 has a side under 70,
			// giving scale 3.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null,
					o2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Chrome client that plays full screen video from the web view
	 */
	public class InredisChromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		/**
		 * Container and video handed over by the web view while full-screen video plays;
		 * mCustomVideoView is null when none is showing.
		 */
		private FrameLayout mCustomViewContainer;
		private VideoView mCustomVideoView;
		/**
		 * Activity whose content view is replaced by the video container.
		 */
		private NewsInfo interfazWeb;

		public InredisChromeClient(NewsInfo iwi) {
			interfazWeb = iwi;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only a FrameLayout whose focused child is a VideoView starts playback; any other
			// view is ignored, though for a FrameLayout the callback is still kept.
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback = callback;
				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) { // video
					mCustomVideoView = (VideoView) mCustomViewContainer
							.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					// This replaces the whole news layout, which is why onCompletion relaunches
					// the activity instead of restoring the layout.
					interfazWeb.setContentView(mCustomViewContainer);
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();
				}
			}
		}

		@Override
		public void onHideCustomView() {
			// Does nothing unless a video is showing; otherwise it detaches the video, hides the
			// container and tells the web view through the stored callback.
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
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			// When playback ends, the activity relaunches itself with the same list and position
			// and finishes this instance, which rebuilds the news layout that onShowCustomView
			// replaced.
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
			Intent intent = new Intent(NewsInfo.this, NewsInfo.class);
			intent.putExtra("newsList", dataList);
			intent.putExtra("currentItem", currentPosition);
			startActivity(intent);
			finish();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Toast.makeText(getBaseContext(), what + " :" + extra,
					Toast.LENGTH_LONG).show();
			// Shows the error's what and extra codes in a long toast; returning false tells the
			// player the error was not handled here.
			return false;
		}

	}
}
