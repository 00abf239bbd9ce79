/*
 * Shows banking rates on a tablet as two panes: a list of rate groups and a table of the selected
 * group's rates. Groups and rates are read from a JSON file on worker threads, and each thread
 * sends a message to the handler, which builds the views on the UI thread. Choosing a group
 * reloads its rates. A rate row holding a link, or the disclosure row, replaces the table with a
 * web page or with HTML text. The screen's rotation decides which layout is used and whether the
 * group list sits beside the table or is toggled over it by a button.
 */
package com.ixsavio.southsidehd.rates;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RatesData;
import com.ixsavio.southsidehd.model.RatesGroupsData;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Also listens for clicks on the rates toggle button, which on portrait screens shows or hides the
 * group list.
 */
public class RatesTablet extends BaseActivity implements OnClickListener{

	private Button btnRatesTabletRates;
	private LinearLayout llRatesTabletRatesDetailsHeader,llRatesTabletHeader,llRatesTabletRatesDetailsMain,llRatesTabletRatesDetailsListInflate,llWebViewLayout;
	private ScrollView svRatesTabletRatesListMain;
	private TextView tvRatesTabletRatesDetailsTitle,tvRatesTabletTitle;
	private LinearLayout llRatesTabletRatesListMain;
	private LinearLayout llRatesTabletRatesListInflate;
	/**
	 * Rate groups from the last parse. Written by the worker thread and read by the handler once
	 * message 0 arrives.
	 */
	private RatesGroupsData[] ratesGroupData;
	/**
	 * Rates of the selected group. Entry 0 also supplies the table's header columns and the
	 * disclosure title and text.
	 */
	private RatesData[] ratesData;
	private ProgressDialog pd;
	/**
	 * Always this activity. It lets the anonymous listeners and threads refer to it.
	 */
	private RatesTablet currentInstance;
	/**
	 * Set by the chrome client when a full-screen video starts, and told when that view is hidden.
	 */
	public CustomViewCallback mCustomViewCallback=null;
	private Animation animShowPortrait,animHidePortrait;
	private AlertMessages messages;
	/**
	 * Index of the selected group in ratesGroupData and in the group list rows. The click listener
	 * sets it, and the detail thread then reads it.
	 */
	private int currentIndex=0;
	private WebView webview;
	private Button btnWebViewBack,btnWebViewForward,btnWebViewRefresh;
	/**
	 * Replaced each time a page finishes loading or a URL is opened.
	 */
	private HashMap<String, String> linksStore=new HashMap<String, String>();
	private SharedPreferences applicationPreferences;
	/**
	 * Stays -1 unless the launching intent carried a "tabId" extra. It decides which activity a
	 * rotation relaunches.
	 */
	private int tabId=-1;
	/**
	 * Set once in onCreate from the rotation. It picks the width formula for the table columns.
	 */
	private boolean isPortrait=false;
	/**
	 * Becomes true once a local file has been opened in the web view.
	 */
	private boolean isHtml=false;
	/**
	 * Width of the side group list, in dp until onCreate converts it to pixels.
	 */
	private int listLayoutWidth=300;

	private final String TAG = "RatesTablet";
	/**
	 * The Handler for the Current Class
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			/* Dismiss the progress dialog. */
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Codes: 0 means groups parsed, 1 means rates parsed, 2 means a page finished loading,
			// 3 means a page load needs a progress dialog. Code -1 matches no branch, so it only
			// closes the dialog.
			if (msg.what == 0) {
				// Expects at least one group. A first group named "Fail" shows the not-found
				// message instead of building the list.
				if(ratesGroupData[0].RateName.equals("Fail")){
					Util.displayMessage(getResources().getString(R.string.RatesGroupNot), currentInstance);
				}else{
					loadRatesList();
				}
			}else if (msg.what == 1) {
				if(ratesData[0].Column_1.equals("Fail")){
					Util.displayMessage(getResources().getString(R.string.RatesGroupNot),currentInstance);
				}else{
					loadRatesDetails();
				}
			}else if (msg.what==2) {

				// Runs on the UI thread after the page dialog has been closed above.
				setArrows();

			}else if (msg.what==3) {
				// Shows the page dialog only when none is held and the activity is not closing.
				if (pd==null && !isFinishing()) {
					pd = ProgressDialog.show(currentInstance, "", getResources().getString(R.string.ProgressDialogPage));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here matters: the layout must be set before any view lookups, and the data
		// fetch starts last, once every view and the toggle state exist.
		super.onCreate(savedInstanceState);
		currentInstance=this;
		Intent i=currentInstance.getIntent();
		if(i.hasExtra("tabId")){
			tabId=i.getIntExtra("tabId", -1);
		}

		Display display = currentInstance.getWindowManager() .getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics(); 
		display.getMetrics(metrics);
		int rotation = display.getRotation();
		// The rotation picks the layout. On 7-inch tablets, rotation 0 or 180 is portrait. On
		// larger tablets, rotation 0 or 180 is landscape. So both cases map the same rotations to
		// opposite layouts.
		if(Util.is7IncheTablet(currentInstance)){
			if(rotation == Surface.ROTATION_0 || rotation == Surface.  ROTATION_180){
				// rotation has changed to portrait
				setContentView(R.layout.ratestablet);
			}else if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
				// rotation has changed to landscape
				setContentView(R.layout.ratestabletland);
			}
		}else if (Util.isTablet(currentInstance)) {
			if(rotation == Surface.ROTATION_0 || rotation == Surface.  ROTATION_180){
				// natural orientation of large tablets is landscape
				setContentView(R.layout.ratestabletland);
			}else if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
				// rotation has changed to portrait
				setContentView(R.layout.ratestablet);
			}	
		}
		// The screen-capture view and the two ad image fields are declared in BaseActivity, not in
		// this class.
		addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		btnRatesTabletRates=(Button) findViewById(R.id.btnRatesTabletRates);
		svRatesTabletRatesListMain=(ScrollView) findViewById(R.id.svRatesTabletRatesListMain);
		tvRatesTabletRatesDetailsTitle=(TextView) findViewById(R.id.tvRatesTabletRatesDetailsTitle);
		tvRatesTabletTitle=(TextView) findViewById(R.id.tvRatesTabletTitle);
		llRatesTabletRatesDetailsMain=(LinearLayout) findViewById(R.id.llRatesTabletRatesDetailsMain);
		llRatesTabletRatesDetailsListInflate=(LinearLayout) findViewById(R.id.llRatesTabletRatesDetailsListInflate);
		llRatesTabletRatesListInflate=(LinearLayout) findViewById(R.id.llRatesTabletRatesListInflate);
		llRatesTabletHeader=(LinearLayout) findViewById(R.id.llRatesTabletHeader);
		llRatesTabletRatesListMain=(LinearLayout) findViewById(R.id.llRatesTabletRatesListMain);
		llRatesTabletRatesDetailsHeader=(LinearLayout) findViewById(R.id.llRatesTabletRatesDetailsHeader);
		imgFirst=(ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView) findViewById(R.id.imgAdAnimSecond);

		messages = new AlertMessages(currentInstance);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(currentInstance);
		btnRatesTabletRates.setOnClickListener(currentInstance);
		// Color.parseColor throws on an empty or malformed string. The preferences must therefore
		// already hold colors like "#RRGGBB" under these keys before this screen opens.
		llRatesTabletHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		llRatesTabletRatesDetailsHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvRatesTabletTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		tvRatesTabletRatesDetailsTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		svRatesTabletRatesListMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		llRatesTabletRatesListMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		llRatesTabletRatesDetailsMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));

		// Converts 300 dp to pixels. At density 1.5 this gives 450 px, the value the table width
		// formula subtracts in landscape.
		listLayoutWidth=(int) (listLayoutWidth*metrics.density);
		
		// Portrait screens show the toggle button because the group list overlays the table there.
		// Landscape screens hide it because the list is always beside the table.
		if(Util.is7IncheTablet(currentInstance)){
			if(rotation == Surface.ROTATION_0 || rotation== Surface.  ROTATION_180){
				// rotation has changed to portrait
				btnRatesTabletRates.setVisibility(View.VISIBLE);
				isPortrait=true;
			}else if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
				// rotation has changed to landscape
				btnRatesTabletRates.setVisibility(View.GONE);
				isPortrait=false;
			}
		}else if (Util.isTablet(currentInstance)) {

			if(rotation == Surface.ROTATION_0 || rotation== Surface.  ROTATION_180){
				// natural orientation of large tablets is landscape
				btnRatesTabletRates.setVisibility(View.GONE);
				isPortrait=false;
			}else if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
				// rotation has changed to portrait
				btnRatesTabletRates.setVisibility(View.VISIBLE);
				isPortrait=true;
			}
		}


		// A tag of "1" means the group list is showing, and "0" means it is hidden. onClick flips
		// between them.
		btnRatesTabletRates.setTag("1");
		animShowPortrait = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHidePortrait = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		// The hide animation only moves the list. Setting it to GONE when the animation ends stops
		// the hidden list from taking clicks or space.
		animHidePortrait.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llRatesTabletRatesListMain.setVisibility(View.GONE);

			}
		});
		setTitle("Rates");
		tvRatesTabletTitle.setText("Rates");
		
		// The group fetch runs on its own thread, and its result comes back through mHandler as
		// message 0.
		startAnimation();
		fetchRatesListData();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The activity handles rotation itself by restarting. Without a tab it relaunches this
		// class. With a tab it relaunches Main with the same tab id. Finishing the current
		// instance makes onCreate run again and choose the layout for the new rotation.
		super.onConfigurationChanged(newConfig);
		Intent i;
		if(tabId==-1){
			 i=new Intent(currentInstance, RatesTablet.class);
		}else{
			 i=new Intent(currentInstance, Main.class);
			i.putExtra("tabId", tabId);
		}
		 startActivity(i);
		 currentInstance.finish();
	}
	@Override
	public void onClick(View v) {
		// Showing makes the list visible before animating it in. Hiding only animates, and the
		// listener set in onCreate removes the list at the end.
		if(v==btnRatesTabletRates){
			if(btnRatesTabletRates.getTag().equals("0")){
				llRatesTabletRatesListMain.setVisibility(View.VISIBLE);
				llRatesTabletRatesListMain.startAnimation(animShowPortrait);
				btnRatesTabletRates.setTag("1");
			}else if(btnRatesTabletRates.getTag().equals("1")){
				llRatesTabletRatesListMain.startAnimation(animHidePortrait);
				btnRatesTabletRates.setTag("0");
			}
		}
	}

	/**
	 * Runs the group parse off the UI thread behind a dialog that cannot be cancelled. Only the
	 * handler touches views afterwards.
	 */
	private void fetchRatesListData() {
		/* create a progress dialog and show it */
		pd = ProgressDialog.show(currentInstance, "", getResources().getString(R.string.ProgressDialogData), true, false);
		/* load the rate groups in a background thread */
		Thread checkLocationsDetails = new Thread(new Runnable() {

			public void run() {
				try {
					// The JSON path is the "Path" preference plus a fixed suffix. If that
					// preference is empty, the path begins at "/json".
					ratesGroupData=RatesParsing.getRateGroups(applicationPreferences.getString("Path", "")+"/json/rates/rates.json");
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					logMessage(true, TAG, e.toString());
					// On failure only the dialog is closed, so the list stays empty with no
					// message.
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		checkLocationsDetails.start();

	}

	/**
	 * Builds one row per group, then loads the rates of the group at currentIndex, which is 0 on
	 * first load.
	 */
	private void loadRatesList() {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows alternate colors: index 0 uses EvenRow, index 1 uses OddRow, and so on.
		// setListImageBackground repeats this rule when it moves the highlight.
		for ( int i=0;i<ratesGroupData.length;i++) {
			final View customView = linflater.inflate(R.layout.timegroupsinflator, null);
			TextView txtName=(TextView) customView.findViewById(R.id.txtPlaceTimeGroups);
			LinearLayout layout=(LinearLayout) customView.findViewById(R.id.llPlaceTimeGroupInflate);
			LinearLayout separator=(LinearLayout) customView.findViewById(R.id.layoutTimegroupSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));

			if(i % 2 ==0){
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);			}else{
					int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
					layout.setBackgroundColor(colorcode);
				}

			// The tag holds the row's index. The click reads it back to choose the group whose
			// rates are fetched.
			layout.setTag(i);
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentIndex=(Integer) v.getTag();
					fetchRatesDetails();
				}
			});

			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(ratesGroupData[i].RateName);
			llRatesTabletRatesListInflate.addView(customView);
		}
		// Loads the first group's rates right away, so the table is not empty on open.
		fetchRatesDetails();	
	}

	/**
	 * Reads currentIndex when the thread runs, so the group selected by the last click decides
	 * what is parsed.
	 */
	private void fetchRatesDetails() {
		/* create a progress dialog and show it */
		pd = ProgressDialog.show(currentInstance, "", "Loading Data...", true, false);
		/* load the rates of the selected group in a background thread */
		Thread checkLocationsDetails = new Thread(new Runnable() {

			public void run() {
				try {
					// Passes the group's id, data source and CSV address to the parser, together
					// with the same JSON path used for the group list.
					ratesData=RatesParsing.getRateData(applicationPreferences.getString("Path", "")+"/json/rates/rates.json", ratesGroupData[currentIndex].RateID, ratesGroupData[currentIndex].DataSource,ratesGroupData[currentIndex].csvRatesURL,currentInstance);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					logMessage(true,TAG, e.toString());
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		checkLocationsDetails.start();

	}

	/**
	 * Highlights the chosen group, titles the table with its name and clears the old rows, then
	 * adds a header row built from entry 0 before the data rows.
	 */
	private void loadRatesDetails() {
		setListImageBackground();
		tvRatesTabletRatesDetailsTitle.setText(ratesGroupData[currentIndex].RateName);
		llRatesTabletRatesDetailsListInflate.removeAllViews();
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// the first entry holds the column headers
		int i=0;
		// The handler already rejects "Fail" before calling here, so this branch runs for every
		// accepted result.
		if(!ratesData[0].Column_1.equals("Fail")){

			final View customView1 = linflater.inflate(R.layout.ratesinflator, null);
			TextView txtProduct=(TextView) customView1.findViewById(R.id.txtRatesInfProduct);
			TextView txtRate=(TextView) customView1.findViewById(R.id.txtRatesInflRate);
			TextView txtTerms=(TextView) customView1.findViewById(R.id.txtRateInfTerms);
			LinearLayout layout=(LinearLayout) customView1.findViewById(R.id.layoutRateInflator);
			LinearLayout separator=(LinearLayout) customView1.findViewById(R.id.layoutRatesSeparator);
			LinearLayout layoutImg=(LinearLayout) customView1.findViewById(R.id.layoutRatesArrowImage);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
			layoutImg.setVisibility(View.GONE);

			txtProduct.setTextColor(Color.parseColor("#FCFAFA"));
			txtRate.setTextColor(Color.parseColor("#FCFAFA"));
			txtTerms.setTextColor(Color.parseColor("#FCFAFA"));
			txtProduct.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			txtRate.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			txtTerms.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

			// The header uses the Navbar color with white italic text to set it apart from the
			// data rows.
			int	colorcode=Color.parseColor(applicationPreferences.getString("Navbar", ""));
			layout.setBackgroundColor(colorcode);
			logMessage(false,TAG, "The width of the Layout"+getWindow().getWindowManager().getDefaultDisplay().getWidth());
			
			if(isPortrait){
				// Each column width is a percentage of the space left for the table. Portrait uses
				// the full screen minus 10 px. Landscape also subtracts the side list. Example: a
				// 1280 px screen, a 450 px list and a width of "40" give (1280 - 460) * 40 / 100 =
				// 328 px. An empty or "null" width counts as 0; any other non-number throws.
				txtProduct.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_1_Width))/100 );
			}else{
				txtProduct.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_1_Width))/100 );

			}

			// A column's header text appears only when its width is not "0", empty or "null". A
			// hidden column still gets its computed width, which is 0 px for those values.
			if(!ratesData[i].Column_1_Width.equalsIgnoreCase("0")&& !ratesData[i].Column_1_Width.equals("") && !ratesData[i].Column_1_Width.equalsIgnoreCase("null") && ratesData[i].Column_1_Width!=null){

				txtProduct.setText(ratesData[i].Column_1);
			}else{
				txtProduct.setText("");
			}
			if(isPortrait){
			txtRate.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_2_width))/100 );
			}else{
				txtRate.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_2_width))/100 );	
			}
			if(!ratesData[i].Column_2_width.equalsIgnoreCase("0")&& !ratesData[i].Column_2_width.equals("") && !ratesData[i].Column_2_width.equalsIgnoreCase("null") && ratesData[i].Column_2_width!=null){
				txtRate.setText(ratesData[i].Column_2);
			}else{
				txtRate.setText("");
			}

			if(isPortrait){
				txtTerms.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_3_width))/100 );
			}else{
				txtTerms.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_3_width))/100 );
			}
			if(!ratesData[i].Column_3_width.equalsIgnoreCase("0") && !ratesData[i].Column_3_width.equals("") && !ratesData[i].Column_3_width.equalsIgnoreCase("null") && ratesData[i].Column_3_width!=null){
				txtTerms.setText(ratesData[i].Column_3);

			}else{
				txtTerms.setText("");
			}
			llRatesTabletRatesDetailsListInflate.addView(customView1); 
		
			// Data rows are added after the header, so they appear below it.
			fillRatesDetailsData();
		}

	}



	/**
	 * Adds one row per rate entry, then an optional disclosure row. The loop starts at 0, so entry
	 * 0 supplies both the header columns and the first data row.
	 */
	private void fillRatesDetailsData() {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i=0;
		// The loop variable is declared outside the loop so that, after the loop, it holds the row
		// count for coloring and tagging the disclosure row.
		for (i=0; i < ratesData.length; i++ ) {
			final View customView = linflater.inflate(R.layout.ratesinflator, null);
			TextView txtProduct=(TextView) customView.findViewById(R.id.txtRatesInfProduct);
			TextView txtRate=(TextView) customView.findViewById(R.id.txtRatesInflRate);
			TextView txtTerms=(TextView) customView.findViewById(R.id.txtRateInfTerms);
			LinearLayout layout=(LinearLayout) customView.findViewById(R.id.layoutRateInflator);
			ImageView imgArrow=(ImageView) customView.findViewById(R.id.imgRateArrowImage);
			LinearLayout separator=(LinearLayout) customView.findViewById(R.id.layoutRatesSeparator);

			LinearLayout layoutImg=(LinearLayout) customView.findViewById(R.id.layoutRatesArrowImage);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));

			if(i % 2 ==0){
				int	colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);			}else{
					int	colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
					layout.setBackgroundColor(colorcode);
				}
			layout.setTag(i);

			layoutImg.setVisibility(View.GONE);
			if(isPortrait){
				txtProduct.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_1_Width))/100 );
			}else{
				txtProduct.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_1_Width))/100 );
			}
			if(isPortrait){
				txtRate.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_2_width))/100 );
			}else{
				txtRate.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_2_width))/100 );
			}
			if(isPortrait){
				txtTerms.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-10)*columnWidth(ratesData[i].Column_3_width))/100 );
			}else{
				txtTerms.setWidth((((getWindow().getWindowManager().getDefaultDisplay().getWidth())-(listLayoutWidth+10))*columnWidth(ratesData[i].Column_3_width))/100 );
			}
			txtProduct.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtRate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtTerms.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtProduct.setText(ratesData[i].Product);


			// values of the form "text [url]" show the text and an arrow
			if(ratesData[i].Rates.contains("http://") || ratesData[i].Rates.contains("https://")){
				// Only the text before the first "[" is shown. For example, "Apply [" followed by
				// an address and "]" displays as "Apply ". A link in either the rate or the terms
				// column makes the arrow visible.
				StringTokenizer st=new StringTokenizer(ratesData[i].Rates, "[");
				String text=st.nextToken();
				txtRate.setText(text);
				layoutImg.setVisibility(View.VISIBLE);
			}else{
				txtRate.setText(ratesData[i].Rates);
			}

			if(ratesData[i].Terms.contains("http://") || ratesData[i].Terms.contains("https://")){
				StringTokenizer st=new StringTokenizer(ratesData[i].Terms, "[");
				String text=st.nextToken();
				txtTerms.setText(text);
				layoutImg.setVisibility(View.VISIBLE);
			}else{
				txtTerms.setText(ratesData[i].Terms);
			}


			layout.setTag(i);


			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the entry index set when the row was built.
					int ind=(Integer) v.getTag();

					// If both columns hold links, both pages are requested in turn. Each call
					// clears the panel, so the rates link, opened second, is the one left showing.
					if(ratesData[ind].Terms.contains("http://") || ratesData[ind].Terms.contains("https://")){
						StringTokenizer st=new StringTokenizer(ratesData[ind].Terms, "[");
						st.nextToken();
						// The second token is the part after "[". The closing bracket is dropped
						// and the result trimmed to give the address. A link with no "[" has no
						// second token, and no page is opened for it.
						if(st.hasMoreTokens()){
							String url = st.nextToken().replace("]","").trim();
							loadWebView(url);
						}
					}

					if(ratesData[ind].Rates.contains("http://") || ratesData[ind].Rates.contains("https://")){
						StringTokenizer st=new StringTokenizer(ratesData[ind].Rates, "[");
						st.nextToken();
						if(st.hasMoreTokens()){
							String url = st.nextToken().replace("]","").trim();
							loadWebView(url);
						}
					}
				}
			});
			llRatesTabletRatesDetailsListInflate.addView(customView);
		}


		// A disclaimer text that trims to "null" means no disclosure row is added.
		String test=ratesData[0].Disclaimer_Text.trim();
		if(!test.equals("null")){
			logMessage(false,TAG, "The disclosure Text is :"+ratesData[0].Disclaimer_Text);
			final View customView1 = linflater.inflate(R.layout.timegroupsinflator, null);
			TextView txtName=(TextView) customView1.findViewById(R.id.txtPlaceTimeGroups);
			LinearLayout layout=(LinearLayout) customView1.findViewById(R.id.llPlaceTimeGroupInflate);
			LinearLayout separator=(LinearLayout) customView1.findViewById(R.id.layoutTimegroupSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));

			// i now equals ratesData.length, so the disclosure row keeps the alternating colors.
			// With 3 rate rows it gets index 3 and the OddRow color.
			if(i % 2 ==0){
				int	colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);			}else{
					int	colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
					layout.setBackgroundColor(colorcode);
				}
			// The tag is the row count, not an entry index.
			layout.setTag(i);
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int ind=(Integer) v.getTag();
					// With a tag equal to the row count, ind - 1 is the last entry, so its
					// disclaimer text is shown. The title shown on the row came from entry 0.
					loadRatesDisclosureData(ratesData[ind-1].Disclaimer_Text);
				}
			});

			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(ratesData[0].Disclaimer_Title);
			llRatesTabletRatesDetailsListInflate.addView(customView1);
		}
	}

	/**
	 * Returns the column width percentage, treating an empty or "null" width as 0.
	 */
	private int columnWidth(String width){
		// A value such as "25" returns 25. A value with spaces or a "%" sign throws
		// NumberFormatException.
		if(width==null || width.equals("") || width.equalsIgnoreCase("null")){
			return 0;
		}
		return Integer.parseInt(width);
	}

	/**
	 * Replaces the rates table with the disclosure text, rendered from HTML.
	 */
	private void loadRatesDisclosureData(String text) {
		llRatesTabletRatesDetailsListInflate.removeAllViews();
		final LayoutInflater linflater = (LayoutInflater) currentInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customView = linflater.inflate(R.layout.ratedisclosure, null);
		TextView tvDisclosure=(TextView) customView.findViewById(R.id.txtRateDisclosure);
		LinearLayout llMain=(LinearLayout) customView.findViewById(R.id.layoutRateDisclosureMain);
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		tvDisclosure.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		// LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps inside
		// the text view.
		tvDisclosure.setMovementMethod(LinkMovementMethod.getInstance());
		tvDisclosure.setText(Html.fromHtml(text));
		llRatesTabletRatesDetailsListInflate.addView(customView);


	}
	/**
	 * Replaces the rates table with a web panel: a web view plus a back, forward and refresh bar.
	 * A new WebView is inflated on each call, and the fields point at it.
	 */
	private void loadWebView(String url){
		llRatesTabletRatesDetailsListInflate.removeAllViews();
		LayoutInflater linflater = (LayoutInflater) currentInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View customView = linflater.inflate(R.layout.webviewdisplay1, null);
		webview=(WebView) customView.findViewById(R.id.webviewDisplay);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		btnWebViewBack=(Button) customView.findViewById(R.id.btnWebViewBack);
		btnWebViewForward=(Button) customView.findViewById(R.id.btnWebViewForward);
		btnWebViewRefresh=(Button) customView.findViewById(R.id.btnWebViewRefresh);
		llWebViewLayout=(LinearLayout) customView.findViewById(R.id.layoutWebViewNavigation);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		llWebViewLayout.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		// The navigation bar starts hidden. setArrows shows it once the first page finishes
		// loading.
		llWebViewLayout.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Any dialog still open, such as one from the rates fetch, is closed first so that only
		// the page dialog remains.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd=ProgressDialog.show(currentInstance, "",getResources().getString(R.string.ProgressDialogPage));
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webview.requestFocus(View.FOCUS_DOWN);
		// Gives the web view focus on touch down or up. Returning false lets the web view still
		// handle the touch itself.
		webview.setOnTouchListener(new View.OnTouchListener() {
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
		btnWebViewBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(webview.canGoBack()){
					webview.goBack();
				} 
			}
		});
		btnWebViewForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webview.canGoForward()){
					webview.goForward();
				} 

			}
		});
		btnWebViewRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the reload image while reloading. setArrows puts back the white image when
				// the page reaches 100 percent.
				btnWebViewRefresh.setBackgroundResource(R.drawable.reload);
				webview.reload();
			}
		});


		// The view client decides which URLs leave the web view. The chrome client tracks progress
		// and handles video and location prompts.
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new InredisChromeClient(currentInstance));

		// The panel is attached after loading starts. The web view still loads while detached.
		getWebview(url);
		llRatesTabletRatesDetailsListInflate.addView(customView);
		Bundle b=new Bundle();
		b.putString("Url", url);
		b.putString("ClassName", "QRScan");
		b.putBoolean("AllowLandScape", false);
		

	}

	/**
	 * Chooses between a remote page and a local file under the "Path" directory. It also fills
	 * linksStore from whichever source was opened.
	 */
	private void getWebview(String url){
		logMessage(false,TAG, "In the get View "+url);

		// URLs of 4 characters or fewer skip the scheme test and are always treated as local file
		// names.
		if( url.trim().length()>4){
			// The test uses the trimmed URL, but the URL is loaded as given.
			if(url.trim().startsWith("http://") || url.trim().startsWith("https://")){
				logMessage(false,TAG, "in the http url"+url);
				webview.loadUrl(url);
				linksStore=Util.fillLinks(url,true);
			}else{
				try {
					// Before opening a local file, history, form data and cache are cleared and
					// caching is turned off, so the file is read fresh from disk.
					isHtml=true;
					llWebViewLayout.setVisibility(View.GONE);
					webview.clearHistory();
					webview.clearFormData();
					webview.clearCache(true);
					webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
					webview.loadUrl("file://"+applicationPreferences.getString("Path", "")+"/"+url);

					linksStore=Util.fillLinks(applicationPreferences.getString("Path", "")+"/"+url,false);
				} catch (Exception e) {
					logMessage(true,TAG, Log.getStackTraceString(e));

				}
			}


		}else{
			// Short names load as local files but keep history and cache.
			try {
				llWebViewLayout.setVisibility(View.GONE);
				webview.loadUrl("file://"+applicationPreferences.getString("Path", "")+"/"+url);

				linksStore=Util.fillLinks(applicationPreferences.getString("Path", "")+"/"+url,false);
			} catch (Exception e) {
				logMessage(true,TAG, Log.getStackTraceString(e));

			}	 
		}


	}

	/**
	 * Hands some URL schemes to other apps and lets the web view load the rest.
	 */
	private class MyWebViewClient extends WebViewClient {
		Context context;

		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			boolean handled=true;

			// Returning true stops the web view from loading tel:, mailto:, geo: and rdc: URLs
			// itself. A missing dialer is ignored, but only for tel:.
			if (url.startsWith("tel:")) {
				handled=true;
				try {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			} else if (url.startsWith("mailto:")){
				handled=true;
				// The address after "mailto:" goes into the recipient list of a send intent. Any
				// query part stays in that string.
				String s = url.replaceFirst("mailto:",  "").trim();
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[] {s});

				startActivity(i);
			}else if(url.startsWith("geo:") || url.startsWith("rdc:") ){

				handled=true;
				Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				startActivity(searchAddress);
			}else{
				// Returning false lets the web view load http, https, file and any other scheme
				// itself.
				handled=false;
			}

			return handled;

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			// Cancelling means a page with any certificate error is not loaded.
			handler.cancel();
		}
	}
	/**
	 * Plays full-screen video over the activity, reports page progress to the handler and asks the
	 * user before sharing location.
	 */
	public class InredisChromeClient extends WebChromeClient implements
	OnCompletionListener, OnErrorListener {

		/**
		 * The activity that receives the full-screen video container.
		 */
		private RatesTablet interfazWeb;

		public InredisChromeClient(RatesTablet currentInstance) {
			interfazWeb = currentInstance;
		}

		private VideoView mCustomVideoView;
		private FrameLayout mCustomViewContainer;

		/**
		 * Acts only when the custom view is a FrameLayout whose focused child is a VideoView. Then
		 * the container is laid over the whole activity and playback starts. Other custom views
		 * are ignored, though their callback is still stored.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (view instanceof FrameLayout) {
				mCustomViewContainer = (FrameLayout) view;
				mCustomViewCallback=callback;

				if (mCustomViewContainer.getFocusedChild() instanceof VideoView) {
					mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
					mCustomViewContainer.setVisibility(View.VISIBLE);
					// addContentView puts the container above the existing layout instead of
					// replacing it.
					interfazWeb.addContentView(mCustomViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					mCustomVideoView.setOnCompletionListener(this);
					mCustomVideoView.setOnErrorListener(this);
					mCustomVideoView.start();

				}

			}
		}

		@Override
		public void onHideCustomView() {
			// Runs only while a video is tracked. It detaches the video and its container, then
			// tells the web view through the stored callback that the custom view is gone.
			if (mCustomVideoView != null) {
				mCustomVideoView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomVideoView);
				mCustomVideoView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				((ViewGroup) mCustomViewContainer.getParent()).removeView(mCustomViewContainer);
				// Without this call, the web view would keep treating the custom view as shown.
				mCustomViewCallback.onCustomViewHidden();


			}

		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the player if it is still running, then takes the same path as hiding the
			// custom view.
			if(mp!=null && mp.isPlaying()){
				mp.stop();
			}
			mCustomViewContainer.setVisibility(View.GONE);
			onHideCustomView();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows the raw error codes. Returning false reports the error as not handled.
			Toast.makeText(getBaseContext(), what + " :" + extra, Toast.LENGTH_LONG).show();
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int progress){
			// Requests a page dialog through the handler when no dialog is held.
			if (pd==null) {
				mHandler.sendEmptyMessage(3);
			}
			if(progress==100){
				logMessage(false,TAG, "Progress in chrome is :"+progress+"url is :"+view.getUrl());
				if(view.getUrl()!=null){
					linksStore.clear();
					if(view.getUrl().trim().startsWith("file://")){
						String url = view.getUrl().replace("file://", "");
						linksStore=Util.fillLinks(url.trim(),false);
					}else{
						linksStore=Util.fillLinks(view.getUrl(),true);
					}
				}
				// Message 2 closes the page dialog and updates the arrows and the navigation bar.
				mHandler.sendEmptyMessage(2);
			}


		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {        
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// A closing activity cannot show a dialog, so the request is denied at once.
			if (interfazWeb.isFinishing()) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(interfazWeb)
				.setMessage(origin + " would like to use your current location.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last argument, false, means the choice is not remembered and the
						// prompt returns on the next request. Cancel and dismissing the dialog
						// both deny.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		}

	}
	/**
	 * Recolors every group row with the alternating colors to clear the old highlight, then marks
	 * the row at currentIndex with the selection color.
	 */
	private void setListImageBackground(){
		int childCount = llRatesTabletRatesListInflate.getChildCount();
		for(int i=0;i<childCount;i++){
			LinearLayout llBackground=(LinearLayout) llRatesTabletRatesListInflate.getChildAt(i).findViewById(R.id.llPlaceTimeGroupInflate);
			
			if(i % 2 ==0){
				int	colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				llBackground.setBackgroundColor(colorcode);			}else{
					int	colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
					llBackground.setBackgroundColor(colorcode);
				}	
		}
		// currentIndex matches the row order because loadRatesList adds one row per group in array
		// order.
		LinearLayout llBackground=(LinearLayout) llRatesTabletRatesListInflate.getChildAt(currentIndex).findViewById(R.id.llPlaceTimeGroupInflate);

		if(llBackground!=null){
			llBackground.setBackgroundColor(currentInstance.getResources().getColor(R.color.list_selection_color));
		}

	}
	/**
	 * Called through message 2 after each page finishes. Bright arrow images show that back or
	 * forward history exists, and the refresh button gets its white image back.
	 */
	private void setArrows() {

		btnWebViewRefresh.setBackgroundResource(R.drawable.reload_white);

		if (webview.canGoBack()) {
			if(isHtml){
				llWebViewLayout.setVisibility(View.VISIBLE);
			}
			btnWebViewBack.setBackgroundResource(R.drawable.leftarrow_white);
		} else {
			if(isHtml){
				llWebViewLayout.setVisibility(View.GONE);
			}
			btnWebViewBack.setBackgroundResource(R.drawable.leftarrow);
		}
		if (webview.canGoForward()) {
			btnWebViewForward.setBackgroundResource(R.drawable.rightarrow_white);
		} else {
			btnWebViewForward.setBackgroundResource(R.drawable.rightarrow);
		}

		// The navigation bar ends visible after each call, whatever the branches above set.
		llWebViewLayout.setVisibility(View.VISIBLE);
	}


}
