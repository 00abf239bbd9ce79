/*
 * Shows a list of news items beside a detail pane on tablet screens, choosing the layout from the
 * display rotation and colouring it from shared preferences. onCreate builds the views and starts
 * fetchNewsListData, whose worker thread parses the list and posts a code to mHandler. On the main
 * thread the handler fills the list and calls fetchSelectedNewsDetails, which fetches the item at
 * currentPosition and, through the handler again, reaches displaySelectedNewsData. newsList,
 * newsItemDetails and currentPosition are shared between the worker threads and the UI, and the
 * handler reads each result only after its thread has stored it. The detail pane is a WebView
 * whose clients play fullscreen video and route tel, mailto and map links to other apps, and the
 * item can be replied to, mailed on or posted to Facebook.
 */
package com.ixsavio.southsidehd.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.Main;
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

import org.xml.sax.XMLReader;

/**
 * Listens for its own clicks: onClick serves the toolbar controls and the list toggle button, and
 * onItemClick serves rows of the news list.
 */
public class NewsTablet extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Set to this in onCreate and used wherever a Context or listener is needed, including from
	 * the inner classes.
	 */
	private NewsTablet										currentInstance;

	private WebView											wvNewsTabletNewsDetail;
	private ListView										lvNewsTabletNewsList;

	private LinearLayout									llNewsTabletHeaderLayout;
	private LinearLayout									llNewsTabletNewsListMainLayout;

	private SharedPreferences								applicationPreferences;

	private LinearLayout									llNewsTabletPrevious;
	private LinearLayout									llNewsTabletActionBar;
	private LinearLayout									llNewsTabletReply;
	private LinearLayout									llNewsTabletNext;
	private LinearLayout									llNewsTabletForward;
	private LinearLayout									llNewsTabletNewsDetailsTopLayout;
	private LinearLayout									llNewsTabletBlankLayout;
	private LinearLayout									llNewsTabletContentsLayout;

	private ImageView										ivNewsTabletReply;
	private ImageView										ivNewsTabletNext;
	private ImageView										ivNewsTabletPrev;
	private ImageView										ivNewstbletNewsPhoto;

	private Button											btnNewsTabletNews;

	private View											viewNewsTabletSeperator;

	private TextView										tvNewsTabletTitle;
	private TextView										tvNewsTabletDate;

	private NewsInfoData									newsItemDetails;

	/**
	 * Callback from the WebView's fullscreen request; InredisChromeClient.onShowCustomView stores
	 * it and onHideCustomView invokes it to tell the WebView the custom view is gone.
	 */
	private WebChromeClient.CustomViewCallback				mCustomViewCallback		= null;

	/**
	 * Theme from the launching intent, default 1; values 2 and 3 pick drawable backgrounds for the
	 * list panel in portrait, and anything else uses the TableBackground colour.
	 */
	private int												themeStyle				= 1;
	/**
	 * Stays -1 when no tabId extra was passed; otherwise a configuration change restarts through
	 * Main with this tab id.
	 */
	private int												tabId					= -1;
	/**
	 * Index into newsList of the item in the detail pane; the next and previous actions keep it
	 * between 0 and size - 1.
	 */
	private int												currentPosition			= 0;

	/**
	 * True in the rotation cases where the toggle button for the list panel is shown.
	 */
	private boolean											isPortrait				= false;

	/**
	 * Written by the worker thread in fetchNewsListData and read on the UI thread only after
	 * mHandler receives code 0.
	 */
	private ArrayList<NewsData>								newsList;

	private Animation										animShowPortrait;
	private Animation										animHidePortrait;

	private Facebook										facebook;
	private AsyncFacebookRunner								mAsyncRunner;

	private ProgressDialog									pd;

	private final String									TAG						= "NewsTablet";

	/**
	 * Permissions requested when postToFacebook finds no valid stored session.
	 */
	private static final String[]							PERMISSIONS				= new String[] {
																							"publish_stream",
																							"read_stream",
																							"offline_access" };

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. Code 0 means the list was parsed, 1 that newsItemDetails was parsed, -2 that
	 * the list was empty; any other code, such as -1 after an exception, only dismisses the
	 * progress dialog.
	 */
	private Handler											mHandler				= new Handler() {
																						public void handleMessage(
																								Message msg) {

																							// Dismissing first means every result, failures
																							// included, releases the blocking dialog shown by
																							// the fetch methods.
																							if (pd != null
																									&& pd.isShowing()) {
																								pd.dismiss();
																							}

																							if (msg.what == 0) {

																								// A first item whose NewsID is "Fail" marks a failed
																								// list fetch, so the blank layout replaces the
																								// contents and a message is shown.
																								if (newsList
																										.get(0).NewsID
																										.equals("Fail")) {
																									llNewsTabletBlankLayout
																											.setVisibility(View.VISIBLE);
																									llNewsTabletContentsLayout
																											.setVisibility(View.GONE);
																									Util.displayMessage(
																											getResources()
																													.getString(
																															R.string.NewsNotFound),
																											currentInstance);
																								} else {
																									llNewsTabletBlankLayout
																											.setVisibility(View.GONE);
																									llNewsTabletContentsLayout
																											.setVisibility(View.VISIBLE);

																									// Only a real list reaches loadNewsList, which in
																									// turn fetches the details of the item at
																									// currentPosition.
																									loadNewsList();
																								}

																							} else if (msg.what == 1) {

																								// Same "Fail" marker, this time in the ID of the
																								// item details; on failure the detail pane is left
																								// unchanged.
																								if (newsItemDetails.ID
																										.equals("Fail")) {
																									Util.displayMessage(
																											getResources()
																													.getString(
																															R.string.NewsNotFound),
																											currentInstance);
																								} else {
																									displaySelectedNewsData();
																								}

																							} else if (msg.what == -2) {
																								// An empty list shows the same message as a failed
																								// one and hides the contents.
																								Util.displayMessage(
																										getResources()
																												.getString(
																														R.string.NewsNotFound),
																										currentInstance);
																								llNewsTabletBlankLayout
																										.setVisibility(View.VISIBLE);
																								llNewsTabletContentsLayout
																										.setVisibility(View.GONE);

																							}
																						}
																					};

	private Html.ImageGetter								imageGetter				= new Html.ImageGetter() {
																						public Drawable getDrawable(
																								String source) {
																							Drawable drawable = new BitmapDrawable(
																									fetchDrawable(source));

																							drawable.setBounds(
																									0,
																									0,
																									drawable.getIntrinsicWidth(),
																									drawable.getIntrinsicHeight());

																							ivNewstbletNewsPhoto
																									.setImageDrawable(drawable);

																							File f = new File(
																									Environment
																											.getExternalStorageDirectory()
																											.toString(),
																									"temp.jpg");
																							f.delete();

																							return drawable;
																						}
																					};

	private Html.TagHandler									tagHandler				= new Html.TagHandler() {
																						@Override
																						public void handleTag(
																								boolean opening,
																								String tag,
																								Editable output,
																								XMLReader xmlReader) {

																						}

																					};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentInstance = this;

		// themeStyle and tabId come from the launching intent; without the extras the defaults 1
		// and -1 stay.
		if (currentInstance.getIntent().hasExtra("themeStyle")) {
			themeStyle = currentInstance.getIntent().getIntExtra("themeStyle",
					1);
		}

		Intent i = currentInstance.getIntent();
		if (i.hasExtra("tabId")) {
			tabId = i.getIntExtra("tabId", -1);
		}

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		final Display display = currentInstance.getWindowManager()
				.getDefaultDisplay();

		// Rotation counts from the device's natural orientation, so the same value picks opposite
		// layouts for the two device classes: where Util.is7IncheTablet holds, 0 or 2 gives
		// newstablet, and where Util.isTablet holds, 0 or 2 gives newstabletland. One of the two
		// checks must hold, as every findViewById below needs a layout to have been set.
		final int rotation = display.getRotation();

		if (Util.is7IncheTablet(currentInstance)) {
			if ((rotation == 0) || (rotation == 2)) {
				setContentView(R.layout.newstablet);
			} else if ((rotation == 1) || (rotation == 3)) {
				setContentView(R.layout.newstabletland);
			}
		} else if (Util.isTablet(currentInstance)) {
			if ((rotation == 0) || (rotation == 2)) {
				setContentView(R.layout.newstabletland);
			} else if ((rotation == 1) || (rotation == 3)) {
				setContentView(R.layout.newstablet);
			}
		}

		// ivScreenCapture is not declared in this class and comes from BaseActivity; it is added
		// on top of the chosen layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		wvNewsTabletNewsDetail = (WebView) findViewById(R.id.wvNewsTabletNewsDetail);
		viewNewsTabletSeperator = (View) findViewById(R.id.viewNewsTabletSeperator);

		tvNewsTabletTitle = (TextView) findViewById(R.id.tvNewsTabletTitle);
		tvNewsTabletDate = (TextView) findViewById(R.id.tvNewsTabletDate);

		lvNewsTabletNewsList = (ListView) findViewById(R.id.lvNewsTabletNewsList);

		llNewsTabletNewsListMainLayout = (LinearLayout) findViewById(R.id.llNewsTabletNewsListMainLayout);
		llNewsTabletHeaderLayout = (LinearLayout) findViewById(R.id.llNewsTabletHeaderLayout);

		llNewsTabletPrevious = (LinearLayout) findViewById(R.id.llNewsTabletPrevious);
		llNewsTabletActionBar = (LinearLayout) findViewById(R.id.llNewsTabletActionBar);
		llNewsTabletReply = (LinearLayout) findViewById(R.id.llNewsTabletReply);
		llNewsTabletNext = (LinearLayout) findViewById(R.id.llNewsTabletNext);
		llNewsTabletForward = (LinearLayout) findViewById(R.id.llNewsTabletForward);
		llNewsTabletNewsDetailsTopLayout = (LinearLayout) findViewById(R.id.llNewsTabletNewsDetailsTopLayout);

		llNewsTabletBlankLayout = (LinearLayout) findViewById(R.id.llNewsTabletBlankLayout);
		llNewsTabletContentsLayout = (LinearLayout) findViewById(R.id.llNewsTabletContentsLayout);

		ivNewsTabletReply = (ImageView) findViewById(R.id.ivNewsTabletReply);
		ivNewsTabletNext = (ImageView) findViewById(R.id.ivNewsTabletNext);
		ivNewsTabletPrev = (ImageView) findViewById(R.id.ivNewsTabletPrev);

		ivNewstbletNewsPhoto = (ImageView) findViewById(R.id.ivNewstbletNewsPhoto);

		btnNewsTabletNews = (Button) findViewById(R.id.btnNewsTabletNews);

		// Both the layout rows and the arrow images get this activity as listener, so either
		// control leads to the same action in onClick.
		llNewsTabletPrevious.setOnClickListener(currentInstance);
		llNewsTabletReply.setOnClickListener(currentInstance);
		llNewsTabletNext.setOnClickListener(currentInstance);
		llNewsTabletForward.setOnClickListener(currentInstance);

		ivNewsTabletReply.setOnClickListener(currentInstance);
		ivNewsTabletNext.setOnClickListener(currentInstance);
		ivNewsTabletPrev.setOnClickListener(currentInstance);

		btnNewsTabletNews.setOnClickListener(currentInstance);

		lvNewsTabletNewsList.setOnItemClickListener(currentInstance);

		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		// Mirrors the layout choice above: with newstabletland the toggle button is hidden and
		// isPortrait is false, with newstablet the button is shown and isPortrait is true.
		if (Util.is7IncheTablet(currentInstance)) {
			if ((rotation == 0) || (rotation == 2)) {
				btnNewsTabletNews.setVisibility(View.VISIBLE);

				isPortrait = true;
			} else if ((rotation == 1) || (rotation == 3)) {
				btnNewsTabletNews.setVisibility(View.GONE);

				isPortrait = false;
			}
		} else if (Util.isTablet(currentInstance)) {
			if ((rotation == 0) || (rotation == 2)) {
				btnNewsTabletNews.setVisibility(View.GONE);

				isPortrait = false;
			} else if ((rotation == 1) || (rotation == 3)) {
				btnNewsTabletNews.setVisibility(View.VISIBLE);

				isPortrait = true;
			}
		}

		// Tag "1" records that the list panel is visible; onClick flips it between "1" and "0".
		btnNewsTabletNews.setTag("1");

		animShowPortrait = AnimationUtils
				.loadAnimation(this, R.anim.popup_show);

		animHidePortrait = AnimationUtils
				.loadAnimation(this, R.anim.popup_hide);

		// The panel is set GONE only when popup_hide ends, so the hide animation plays before the
		// panel disappears.
		animHidePortrait.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llNewsTabletNewsListMainLayout.setVisibility(View.GONE);
			}
		});

		setTitle("News");

		// Each of the Navbar, GlobalText, LightBackgroundColor and TableBackground preferences
		// must hold a colour string Color.parseColor accepts, as the empty default makes
		// parseColor throw.
		llNewsTabletHeaderLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));

		tvNewsTabletTitle.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));
		tvNewsTabletDate.setTextColor(Color.parseColor(applicationPreferences
				.getString("GlobalText", "")));

		llNewsTabletBlankLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"LightBackgroundColor", "")));

		llNewsTabletNewsDetailsTopLayout.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString(
						"LightBackgroundColor", "")));

		viewNewsTabletSeperator.setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("Navbar", "")));

		// Themes 2 and 3 get drawable backgrounds only when isPortrait is set; every other
		// combination uses the TableBackground colour.
		if (isPortrait && (themeStyle == 2)) {
			llNewsTabletNewsListMainLayout
					.setBackgroundResource(R.drawable.newstabletbg);
		} else {
			if (isPortrait && (themeStyle == 3)) {
				llNewsTabletNewsListMainLayout
						.setBackgroundResource(R.drawable.newstabletbg1);
			} else {
				llNewsTabletNewsListMainLayout.setBackgroundColor(Color
						.parseColor(applicationPreferences.getString(
								"TableBackground", "")));
			}
		}

		lvNewsTabletNewsList.setDivider(null);

		startAnimation();

		// Loading starts last, so the handler finds every view already bound and styled.
		fetchNewsListData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res. Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Instead of reusing this instance, a fresh copy of this activity, or Main with the saved
		// tabId, is started and this one finishes, so onCreate picks the layout for the new
		// rotation. currentPosition is not carried over, and the new instance starts at the first
		// item.
		super.onConfigurationChanged(newConfig);

		Intent i;

		if (tabId == -1) {
			i = new Intent(currentInstance, NewsTablet.class);
		} else {
			i = new Intent(currentInstance, Main.class);
			i.putExtra("tabId", tabId);
		}

		startActivity(i);
		currentInstance.finish();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v == llNewsTabletPrevious) {
			displayPreviousNewsItem();
		} else if (v == llNewsTabletReply) {
			mailReply();
		} else if (v == llNewsTabletNext) {
			displayNextNewsItem();
		} else if (v == llNewsTabletForward) {
			forwardMessage();
		} else if (v == ivNewsTabletReply) {
			mailReply();
		} else if (v == ivNewsTabletNext) {
			displayNextNewsItem();
		} else if (v == ivNewsTabletPrev) {
			displayPreviousNewsItem();
		} else if (v == btnNewsTabletNews) {
			// The tag, not the panel's visibility, decides the direction: "0" makes the panel
			// visible and plays popup_show, "1" plays popup_hide and leaves setting GONE to its
			// listener.
			if (btnNewsTabletNews.getTag().equals("0")) {
				llNewsTabletNewsListMainLayout.setVisibility(View.VISIBLE);
				llNewsTabletNewsListMainLayout.startAnimation(animShowPortrait);

				btnNewsTabletNews.setTag("1");
			} else if (btnNewsTabletNews.getTag().equals("1")) {
				llNewsTabletNewsListMainLayout.startAnimation(animHidePortrait);

				btnNewsTabletNews.setTag("0");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the news list triggers a load; the tapped row index becomes currentPosition before
		// the fetch reads it.
		if (parent == lvNewsTabletNewsList) {
			currentPosition = position;
			fetchSelectedNewsDetails();
		}
	}

	private void fetchNewsListData() {

		// Indeterminate and not cancelable, so the user waits until mHandler dismisses it.
		pd = ProgressDialog.show(currentInstance, "",
				getResources().getString(R.string.ProgressDialogData), true,
				false);

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The list path is the Path preference with /json/news/news.json appended;
					// parsing runs off the main thread and newsList is replaced before any message
					// is sent.
					newsList = NewsParsing
							.getNewsData(applicationPreferences
									.getString("Path", "")
									+ "/json/news/news.json");

					// Nonempty gives 0 and empty gives -2, while an exception below gives -1,
					// which the handler only uses to close the dialog.
					if (newsList.size() > 0) {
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

	private void loadNewsList() {

		// Built from the freshly parsed list with the current themeStyle and isPortrait.
		final NewsAdapter adapter = new NewsAdapter(currentInstance, newsList,
				themeStyle, true, isPortrait);
		lvNewsTabletNewsList.setAdapter(adapter);

		// currentPosition is 0 on a first load, so the detail pane starts on the first item.
		fetchSelectedNewsDetails();
	}

	private void fetchSelectedNewsDetails() {

		// Each call replaces pd with a new dialog, and the handler dismisses only the one pd
		// refers to when its message arrives.
		pd = ProgressDialog.show(currentInstance, "",
				getResources().getString(R.string.ProgressDialogData), true,
				false);

		// Fetched on a worker thread, as MessagesTablet does; mHandler shows the result.
		new Thread(new Runnable() {

			public void run() {
				try {

					// The request carries the appUniqueID, AccountId and AppId preferences and the
					// NewsID at currentPosition, which must lie inside newsList when the thread
					// runs. The result is stored in newsItemDetails before message 1 is posted.
					newsItemDetails = NewsParsing.getNewsInfo("https://newsservice.example/api/"
							+ "dispatch.php?method=newsitem&did="
							+ applicationPreferences.getString("appUniqueID", "")
							+ "&accountid="
							+ applicationPreferences.getString("AccountId", "")
							+ "&appid="
							+ applicationPreferences.getString("AppId", "") + "&newsid="
							+ newsList.get(currentPosition).NewsID);

					mHandler.sendEmptyMessage(1);

				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();

	}

	private void displaySelectedNewsData() {

		tvNewsTabletTitle.setText(Util.html2text(newsItemDetails.Title));

		// WebView settings and clients are applied again for every item shown, before the body is
		// loaded at the end of this method.
		setWebView();

		// The photo is loaded only when the list entry has an icon name; its address joins the
		// AppId preference and the icon name with a dash, and is stored as the view's tag before
		// ImageLoader gets it.
		if (!newsList.get(currentPosition).Icon.equalsIgnoreCase("")) {
			String url = "http://uploads.example/public/upload/" + "news/"
					+ applicationPreferences.getString("AppId", "") + "-"
					+ newsList.get(currentPosition).Icon;

			ivNewstbletNewsPhoto.setTag(url);
			ivNewstbletNewsPhoto.setScaleType(ImageView.ScaleType.FIT_XY);

			final ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(url, this, ivNewstbletNewsPhoto);
		}

		// ShowDate must be "1" after trimming for a date to appear; any other value hides the date
		// view.
		if (newsItemDetails.ShowDate.toString().trim().equalsIgnoreCase("1")) {

			try {

				String CurrentDate = "";

				// The same dd MMM yyyy pattern formats both today and the news date, so equal
				// strings mean the same calendar day.
				DateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
				Date date = new Date();

				try {
					CurrentDate = dateformat.format(date);
				} catch (Exception e1) {
					logMessage(true, TAG, "Exception: " + Log.getStackTraceString(e1));
				}

				try {

					DateFormat newsDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The server date must match yyyy-MM-dd HH:mm:ss; a parse failure is logged by
					// the catch below and leaves the date view as it was.
					date = newsDate.parse(newsItemDetails.Date);

					String NewsDate = dateformat.format(date);

					// On the same day only the hour fields are subtracted: posted at 09:50 and
					// read at 14:05 gives 14 - 9 = 5, shown as 5 hours ago, with minutes ignored.
					if (CurrentDate.equalsIgnoreCase(NewsDate)) {

						DateFormat hours = new SimpleDateFormat("H");
						Date dt = new Date();

						int h = Integer.parseInt(hours.format(dt));

						dt = newsDate.parse(newsItemDetails.Date);
						int nh = Integer.parseInt(hours.format(dt));

						int diff = h - nh;
						tvNewsTabletDate.setText("Date : " + diff + " hours ago");

					} else {

						tvNewsTabletDate.setText("Date : " + NewsDate);
					}

					tvNewsTabletDate.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					logMessage(true, TAG, "Exception :" + Log.getStackTraceString(e));
				}

			} catch (Exception e) {
				logMessage(false, TAG, e.toString());
			}
		} else {
			tvNewsTabletDate.setVisibility(View.GONE);
		}

		// Reply is offered only when ReplyToAddress, trimmed, is neither empty nor the literal
		// text null.
		if ((!newsItemDetails.ReplyToAddress.toString().trim()
				.equalsIgnoreCase(""))
				&& (!newsItemDetails.ReplyToAddress.toString().trim()
						.equalsIgnoreCase("null"))) {
			ivNewsTabletReply.setVisibility(View.VISIBLE);
		} else {
			ivNewsTabletReply.setVisibility(View.GONE);
		}

		// Arrows are refreshed here as well, so a row tapped in the list also gets the right arrow
		// images.
		setImages();

		// The body goes in last, as either a page address or inline HTML.
		getWebview(newsItemDetails.Body);
	}

	private void setWebView() {

		WebSettings webSettings = wvNewsTabletNewsDetail.getSettings();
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

		wvNewsTabletNewsDetail.setWebChromeClient(new InredisChromeClient(
				currentInstance));
		// Focus is requested on each press or release so the page can take keyboard focus;
		// returning false leaves the touch to the WebView's own handling.
		wvNewsTabletNewsDetail.setOnTouchListener(new View.OnTouchListener() {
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

		wvNewsTabletNewsDetail.setWebViewClient(new MyWebViewClient());
	}

	private void setImages() {
		// Only the images change; the disabled arrows still get clicks, and the next and previous
		// methods do the bound checks. With a single item both show disabled, since 0 is both
		// first and last.
		if (currentPosition == (newsList.size() - 1)) {
			ivNewsTabletNext.setImageResource(R.drawable.triangledowndisabled);
		} else {
			ivNewsTabletNext.setImageResource(R.drawable.triangledown);
		}

		if (currentPosition == 0) {
			ivNewsTabletPrev.setImageResource(R.drawable.triangleupdisabled);
		} else {
			ivNewsTabletPrev.setImageResource(R.drawable.triangleup);
		}
	}

	/**
	 * Plays a page's fullscreen video in a VideoView laid over the whole activity, and takes it
	 * down when playback ends or the page asks.
	 */
	private class InredisChromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		private FrameLayout	mCustomViewContainer;

		private VideoView	mCustomVideoView;

		private NewsTablet	interfazWeb;

		public InredisChromeClient(final NewsTablet currentInstance) {
			interfazWeb = currentInstance;
		}

		@Override
		public void onShowCustomView(final View view,
				final WebChromeClient.CustomViewCallback callback) {

			// Only a FrameLayout whose focused child is a VideoView is shown; the callback is
			// stored for any FrameLayout, and other views are ignored.
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback = callback;
				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mCustomVideoView = (VideoView) mCustomViewContainer
							.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					// Added at MATCH_PARENT on top of the existing content, so the video covers
					// the news screen until onHideCustomView removes it.
					interfazWeb.addContentView(mCustomViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();
				}
			}

		}

		@Override
		public void onHideCustomView() {

			// Nothing to undo when no video was started, which also makes a repeat call do
			// nothing.
			if (mCustomVideoView == null) {
				return;
			} else {
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);
				mCustomVideoView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				((ViewGroup) mCustomViewContainer.getParent()).removeView(mCustomViewContainer);
				// The WebView is told only after both views are out of the hierarchy.
				mCustomViewCallback.onCustomViewHidden();
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {

			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}

			mCustomViewContainer.setVisibility(View.GONE);
			// onHideCustomView does the removal; then the current item is fetched again, which
			// reloads its body into the WebView.
			onHideCustomView();

			fetchSelectedNewsDetails();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows the raw what and extra codes; returning false leaves the error unmarked as
			// handled.
			Toast.makeText(getBaseContext(), what + " :" + extra,
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private void getWebview(String url) {

		// A body longer than four characters whose first four are http, in any case, is loaded as
		// a page. Everything else, an exact "http" included, is loaded as inline HTML with no base
		// URL.
		if (url.length() > 4) {
			if (url.substring(0, 4).equalsIgnoreCase("http")) {
				logMessage(false, TAG, "in the http url");
				wvNewsTabletNewsDetail.loadUrl(url);
			} else {

				try {
					logMessage(false, TAG, "IN the data");
					wvNewsTabletNewsDetail.loadDataWithBaseURL(null, url,
							"text/html", "UTF-8", null);
				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
				}

			}
		} else {

			try {
				logMessage(false, TAG, "IN the Data");
				wvNewsTabletNewsDetail.loadDataWithBaseURL(null, url,
						"text/html", "UTF-8", null);
			} catch (Exception e) {
				logMessage(true, TAG, e.toString());
			}

		}

	}

	private void displayNextNewsItem() {
		// Moves only while another item follows; at the last index the action does nothing.
		if (currentPosition < (newsList.size() - 1)) {
			currentPosition = currentPosition + 1;

			setImages();

			fetchSelectedNewsDetails();
		}
	}

	private void displayPreviousNewsItem() {
		// Stops at index 0 in the same way.
		if (currentPosition > 0) {
			currentPosition = currentPosition - 1;

			setImages();

			fetchSelectedNewsDetails();
		}
	}

	private void mailReply() {
		// Addressed to the item's ReplyToAddress with an RE : subject and a signature naming the
		// AppName preference; the chooser lets the user pick the mail app.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("html/*");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { newsItemDetails.ReplyToAddress.toString()
						.trim() });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RE : "
				+ newsItemDetails.Title.toString().trim());
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n"
				+ " Sent with the "
				+ applicationPreferences.getString("AppName", "")
				+ " mobile app");

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	private void forwardMessage() {

		// onClick below switches on these positions, 0, 1 and 2, so the order must stay in step
		// with it.
		final CharSequence[] items = { "Mail Message", "Share On Facebook",
				"Cancel" };

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Back and outside taps do not close it, so the user leaves through one of the three
		// items.
		builder.setCancelable(false);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {

					case 0:
						final Intent forwardIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						forwardIntent.setType("html/*");
						forwardIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT, "FW : "
										+ newsItemDetails.Title.toString()
												.trim());
						// Html.fromHtml strips the body's markup, and the result becomes plain
						// text when concatenated.
						forwardIntent
								.putExtra(android.content.Intent.EXTRA_TEXT,
										Html.fromHtml(newsItemDetails.Body)
												+ "\n\n"
												+ " Sent with the "
												+ applicationPreferences
														.getString("AppName",
																"")
												+ " mobile app");

						startActivity(Intent.createChooser(forwardIntent,
								"Send mail..."));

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

	private void postToFacebook() {

		// A new Facebook object and runner are built on every share; SessionStore.restore loads
		// any saved session into it before validity is checked.
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		mAsyncRunner = new AsyncFacebookRunner(facebook);

		SessionStore.restore(facebook, currentInstance);
		// The auth listener is registered before authorize, so a login reported to SessionEvents
		// can go on to post.
		SessionEvents.addAuthListener(new SampleAuthListener());

		if (facebook.isSessionValid()) {
			final Bundle parameters = new Bundle();
			// With a valid session the body is posted as stored, HTML included, while
			// onAuthSucceed posts its Html.fromHtml text.
			parameters.putString("message", newsItemDetails.Body);

			mAsyncRunner.request("me/feed", parameters, "POST",
					new SampleUploadListener(), null);
		} else {
			facebook.authorize(currentInstance, PERMISSIONS,
					new LoginDialogListener());
		}
	}

	/**
	 * Passes the login dialog's outcome to SessionEvents; a cancel is reported as a login error.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {

			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onFacebookError(FacebookError error) {

			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {

			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {

			SessionEvents.onLoginError("Action Canceled");
		}
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {

			// Posts after a successful login, using mAsyncRunner as set by postToFacebook.
			final Bundle parameters = new Bundle();
			parameters.putString("message", Html.fromHtml(
					newsItemDetails.Body).toString());
			parameters.putString("method", "POST");
			mAsyncRunner.request("me/feed", parameters, "POST",
					new SampleUploadListener(), null);
		}

		@Override
		public void onAuthFail(String error) {
		}
	}

	/**
	 * Logs the post response; each failure callback only prints the stack trace.
	 */
	public class SampleUploadListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response, final Object state) {
			Util.logMessage(false, TAG, "Facebook post response :: " + response);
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

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the image at urlString into temp.jpg in external storage, then decodes it downscaled;
	 * a bad URL or an I/O error returns null.
	 */
	private Bitmap fetchDrawable(String urlString) {
		Log.d(TAG, "image url:" + urlString);
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					.toString(), "temp.jpg");

			final InputStream is = new URL(urlString).openStream();
			final OutputStream os = new FileOutputStream(f);
			ImageLoader.CopyStream(is, os);
			os.close();
			return decodeFile(f);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "fetchDrawable failed", e);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "fetchDrawable failed", e);
			return null;
		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size, with no pixels decoded.
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Raise the sample size while both halved sides stay at least 70 px
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			// Example: 400 x 300 halves to 200 x 150 with scale 2, then to 100 x 75 with scale 3;
			// halving again gives 50, below 70, so the loop stops at scale 3. scale grows by one
			// per halving.
			while (width_tmp / 2 >= 70 && height_tmp / 2 >= 70) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The second pass decodes with that sample size; a missing file leaves b null.
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// true means this client dealt with the URL; false lets the WebView load it normally.
			boolean rval = false;

			// Web links load in this same WebView, so pages open in the detail pane. Only this
			// test trims the URL.
			if (url.trim().startsWith("http://")
					|| url.trim().startsWith("https://")) {
				view.loadUrl(url);

				rval = true;
			} else if (url.startsWith("tel:")) {

				// Opens the dialer with the number; when no app handles it the exception is
				// swallowed and the link still counts as handled.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}

				rval = true;
			} else if (url.startsWith("mailto:")) {

				// Only the first mailto: prefix is removed, and the rest, query included, becomes
				// the single recipient.
				String s = url.replaceFirst("mailto:", "");
				s = s.trim();
				final Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text").putExtra(Intent.EXTRA_EMAIL,
						new String[] { s });
				startActivity(i);

				rval = true;
			} else if (url.startsWith("geo:") || url.startsWith("rdc:")) {

				// geo: and rdc: URIs go to whichever app views them.
				final Intent searchAddress = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(searchAddress);

				rval = true;
			}

			// Any other scheme returns false here.
			return rval;
		}
	}

}
