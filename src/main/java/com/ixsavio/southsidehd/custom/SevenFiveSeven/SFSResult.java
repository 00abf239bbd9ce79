/*
 * Shows a list of restaurants fetched either for the device's coordinates or for a chosen
 * locality, neighborhood and filter set. onCreate colours the views from stored preference values
 * and picks the mode from the launch extras. In filter mode it also builds the URL path via
 * setTitle, then shows a progress dialog and starts a worker thread running run. run fetches the
 * results and ad lists through SFSParsing and signals handler. On the main thread, handler
 * dismisses the dialog, binds the list or shows a message, and sets up ads using heights captured
 * by pre-draw listeners.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Implements Runnable so the activity itself is the body of the worker thread started at the end
 * of onCreate.
 */
public class SFSResult extends SFSBaseActivity implements Runnable {
    private static final String TAG = "757Result";
    private SharedPreferences applicationPreferences;
    private LinearLayout layoutMain, layoutHeader, llDisplayLayout, llTitleInflater, llSummaryRow;
    private ArrayList<SFSResultModel> data;
    private ListView list;
    private TextView txtFirst, txtSecond, txtHeader, txtFirstValue, txtSecondValue;
    /**
     * Launch extras; read both on the main thread and by run on the worker thread.
     */
    Bundle b;
    private Button btnFilter;
    /**
     * True when the extras contain "Key": run then requests by latitude and longitude, and the
     * filter UI is hidden.
     */
    private boolean isNearest = false;
    private ProgressDialog pd;
    private Thread thread;
    private AlertMessages messages;
    /**
     * Both heights stay 0 until the first pre-draw pass; handler passes whatever values they hold
     * when results arrive.
     */
    private int headerHeight = 0;
    private int displayHeight = 0;
    /**
     * Encoded category/name path suffix built by setTitle; run appends it to the request URL, so
     * it must be complete before the thread starts.
     */
    private StringBuffer appendedUrl;
    /**
     * Filled by run together with data, then handed to createAd.
     */
    private ArrayList<AdItem> BottomAD, LeftAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sfsresult);
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messages = new AlertMessages(this);
        layoutMain = (LinearLayout) findViewById(R.id.layoutSFSResultMain);
        layoutHeader = (LinearLayout) findViewById(R.id.layoutSFSResultHead);
        llDisplayLayout = (LinearLayout) findViewById(R.id.llSFSResultDisplayLayout);
        llTitleInflater = (LinearLayout) findViewById(R.id.llSFSResultinflater);
        llSummaryRow = (LinearLayout) findViewById(R.id.llSFSResultSummaryRow);
        list = (ListView) findViewById(R.id.lsvSFSResult);
        imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
        imgThird = (ImageView) findViewById(R.id.imgVerticleAdFirst);
        imgForth = (ImageView) findViewById(R.id.imgVerticleAdSecond);
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle("Restaurants");
        txtHeader = (TextView) findViewById(R.id.txtSFSResultHead);
        txtFirst = (TextView) findViewById(R.id.txtSFSResutlFirst);
        txtSecond = (TextView) findViewById(R.id.txtSFSResultSecond);
        txtFirstValue = (TextView) findViewById(R.id.txtSFSResulstFirstValue);
        txtSecondValue = (TextView) findViewById(R.id.txtSFSResultSecondValue);
        btnFilter = (Button) findViewById(R.id.btnSFSResultFilter);
        // Each colour key must already hold a parseable colour string, because Color.parseColor
        // throws IllegalArgumentException on anything else, including the "" default.
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
        layoutHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
        llSummaryRow.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator", "")));
        appendedUrl = new StringBuffer();
        // The launching intent must carry extras; the containsKey call below would otherwise fail
        // on null.
        b = this.getIntent().getExtras();
        txtFirst.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtFirstValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtSecond.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtSecondValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        if (b.containsKey("Key")) {
            isNearest = true;
            txtFirst.setText("Locality:");
            txtFirstValue.setText("Nearest Me");
            txtSecond.setVisibility(View.GONE);
            txtSecondValue.setVisibility(View.GONE);
            llTitleInflater.setVisibility(View.GONE);
            btnFilter.setVisibility(View.GONE);
        } else {
            txtFirst.setText("Locality:");
            txtFirstValue.setText(b.getString("LocalityName"));
            txtSecond.setText("Neighborhood:");
            txtSecondValue.setText(b.getString("HoodName"));
            btnFilter.setVisibility(View.VISIBLE);
            try {
                // Runs before the worker thread starts, so appendedUrl is filled when run reads
                // it.
                setTitle();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        txtHeader.setText("Results");
        txtHeader.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
        ViewTreeObserver headerVto = txtHeader.getViewTreeObserver();
        // Returning true lets drawing continue; the listener stays registered, so headerHeight
        // follows later measurements.
        headerVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerHeight = txtHeader.getMeasuredHeight();
                return true;
            }
        });
        ViewTreeObserver displayVto = llDisplayLayout.getViewTreeObserver();
        displayVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Comparing first means setMainLayoutHeight is called only when the measured
                // height changes, not on every frame.
                if (displayHeight != llDisplayLayout.getMeasuredHeight()) {
                    displayHeight = llDisplayLayout.getMeasuredHeight();
                    setMainLayoutHeight(displayHeight);
                }
                return true;
            }
        });
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNearest) {
                    Intent i = new Intent(SFSResult.this, SFSCategory.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an SFSCategory already in the back stack has
                    // the activities above it finished and receives this intent itself instead of
                    // a new instance being created.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    int size = llTitleInflater.getChildCount();
                    // Serialize the shown filters as "category:name|category:name"
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < size; j++) {
                        View customView = llTitleInflater.getChildAt(j);
                        TextView tvCategory = (TextView) customView.findViewById(R.id.txtSFSREsultThird);
                        TextView tvSubCategory = (TextView) customView.findViewById(R.id.txtSFSResultThirdValue);
                        if (j == 0) {
                            // The ':' comes from the value view's text, so a category "Cuisine"
                            // with value ":Italian" serializes as "Cuisine:Italian".
                            sb.append(tvCategory.getText().toString().trim() + tvSubCategory.getText().toString().trim());
                        } else {
                            sb.append("|" + tvCategory.getText().toString().trim() + tvSubCategory.getText().toString().trim());
                        }
                    }
                    SharedPreferences.Editor editor = applicationPreferences.edit();
                    editor.putString("filterValueSet", sb.toString().trim());
                    // commit writes synchronously, so the value is stored before SFSCategory is
                    // started.
                    editor.commit();
                    startActivity(i);
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = null;
                // The result activity is chosen by Util.checkForMaps; both receive the same Index
                // and Data extras.
                if (Util.checkForMaps()) {
                    i = new Intent(SFSResult.this, SFSResultItemWithMap.class);
                } else {
                    i = new Intent(SFSResult.this, SFSResultItemWithoutMap.class);
                }
                i.putExtra("Index", position);
                // The cast compiles for any element but succeeds at runtime only if the model
                // object is Serializable.
                i.putExtra("Data", (Serializable) data.get(position));
                startActivity(i);
            }
        });
        // Indeterminate and not cancelable; only handler dismisses it.
        pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
        data = null;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // Runs on the worker thread; any exception from fetching or parsing leads to message 1
        // instead of 0.
        try {
            SFSParsing sfsParsing = new SFSParsing(this);
            if (isNearest) {
                data = sfsParsing.getResultData("https://api.dining-host.example/AppServer/SFS/SFSAdapter/Restaurant/" + b.getString("Latitude") + "/" + b.getString("Longitude"));
                BottomAD = sfsParsing.getBottomAd();
                LeftAD = sfsParsing.getLeftAd();
            } else {
                // With LocalityID 3, HoodID 7 and appendedUrl "Cuisine/Italian/Price/High", the
                // request path ends in "Restaurant/3/7/Cuisine/Italian/Price/High".
                data = sfsParsing.getResultData("https://api.dining-host.example/AppServer/SFS/SFSAdapter/Restaurant/" + b.getString("LocalityID") + "/" + b.getString("HoodID") + "/" + appendedUrl.toString().trim());
                BottomAD = sfsParsing.getBottomAd();
                LeftAD = sfsParsing.getLeftAd();
            }
            // Sent only after data and both ad lists are assigned, so handleMessage sees them all.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            logMessage(true, TAG, Log.getStackTraceString(e));
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (msg.what == 0) {
                if (data.size() == 0) {
                    Util.displayMessage(getResources().getString(R.string.SFSNoItemFound), SFSResult.this);
                } else {
                    fillDataInList();
                }
                // Ads are set up even when no restaurants were found.
                createAd(BottomAD, LeftAD, headerHeight, displayHeight);
                startAnimation();
            } else {
                messages.showNetworkAlert();
            }
        };
    };

    public void fillDataInList() {
        SFSResultAdapter adapter = new SFSResultAdapter(this, data);
        list.setAdapter(adapter);
    }

    // Shows the active filters and builds the URL path segments for them
    private void setTitle() throws UnsupportedEncodingException {
        // Clears earlier filter rows; appendedUrl is not reset here and keeps growing if this runs
        // more than once.
        llTitleInflater.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String filterList = applicationPreferences.getString("filterValueSet", "");
        logMessage(false, TAG, "Set Title category name :: " + b.getString("CategoryName").toString().trim());
        // Choosing "All" drops every stored filter, both locally and in preferences, so only the
        // current selection is shown and sent.
        if (b.getString("CategoryName").toString().trim().equalsIgnoreCase("All")) {
            filterList = "";
            SharedPreferences.Editor editor = applicationPreferences.edit();
            editor.putString("filterValueSet", "");
            editor.commit();
        }
        if (!filterList.toString().trim().equalsIgnoreCase("")) {
            // Several stored filters are joined by '|', each in category:name form.
            if (filterList.contains("|")) {
                StringTokenizer stFilter = new StringTokenizer(filterList, "|");
                while (stFilter.hasMoreTokens()) {
                    String filter = stFilter.nextToken().toString().trim();
                    StringTokenizer st = new StringTokenizer(filter, ":");
                    // Each entry needs both a category and a name; nextToken throws
                    // NoSuchElementException if the ':' part is missing.
                    String categoryName = st.nextToken().toString().trim();
                    String name = st.nextToken().toString().trim();
                    // A stored filter of the current category is skipped because the current
                    // selection replaces it at the end: with "Cuisine:Italian|Price:Low" and the
                    // current pair Price/High, only the Cuisine row is kept here.
                    if (!categoryName.toString().trim().equalsIgnoreCase(b.getString("CategoryName"))) {
                        View customView = inflater.inflate(R.layout.sfsresulttitleinflater, null);
                        TextView txtThird = (TextView) customView.findViewById(R.id.txtSFSREsultThird);
                        TextView txtThirdValue = (TextView) customView.findViewById(R.id.txtSFSResultThirdValue);
                        txtThird.setText(categoryName);
                        txtThirdValue.setText(":" + name);
                        txtThird.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
                        txtThirdValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
                        // Uri.encode keeps names containing spaces or slashes inside one path
                        // segment; the trailing slash separates this pair from the next.
                        appendedUrl.append(Uri.encode(categoryName) + "/" + Uri.encode(name) + "/");
                        llTitleInflater.addView(customView);
                    }
                }
            } else {
                StringTokenizer st = new StringTokenizer(filterList, ":");
                String categoryName = st.nextToken().toString().trim();
                String name = st.nextToken().toString().trim();
                if (!categoryName.toString().trim().equalsIgnoreCase(b.getString("CategoryName"))) {
                    View customView = inflater.inflate(R.layout.sfsresulttitleinflater, null);
                    TextView txtThird = (TextView) customView.findViewById(R.id.txtSFSREsultThird);
                    TextView txtThirdValue = (TextView) customView.findViewById(R.id.txtSFSResultThirdValue);
                    txtThird.setText(categoryName);
                    txtThirdValue.setText(":" + name);
                    txtThird.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
                    txtThirdValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
                    appendedUrl.append(Uri.encode(categoryName) + "/" + Uri.encode(name) + "/");
                    llTitleInflater.addView(customView);
                }
            }
        }
        // The current selection is always added last, after any kept stored filters.
        View customView = inflater.inflate(R.layout.sfsresulttitleinflater, null);
        TextView txtThird = (TextView) customView.findViewById(R.id.txtSFSREsultThird);
        TextView txtThirdValue = (TextView) customView.findViewById(R.id.txtSFSResultThirdValue);
        txtThird.setText(b.getString("CategoryName"));
        txtThirdValue.setText(":" + b.getString("Name"));
        txtThird.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtThirdValue.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        llTitleInflater.addView(customView);
        // The final pair gets no trailing slash, so the path ends on the current name.
        appendedUrl.append(Uri.encode(b.getString("CategoryName")) + "/" + Uri.encode(b.getString("Name")));
    }
}
