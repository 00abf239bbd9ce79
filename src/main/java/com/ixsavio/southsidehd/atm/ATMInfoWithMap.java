/*
 * Shows one ATM's details and its place on a map, and opens driving directions from the user's
 * position to it. onCreate colours the views from shared preferences. It then takes the user's
 * coordinates from the "lat" and "lng" extras, or, when either is blank, asks LocationOptimized
 * for a fix that arrives in onLocationUpdateReceived. Both paths end in fetchData, which either
 * uses an ATMsData passed in the intent or looks the ATM up on a worker thread and reports back
 * through mHandler. getView fills the text and icons and then calls ShowMapView, which centres the
 * map and adds the marker and my-location overlays. The strLatitude, strLongitude and data fields
 * are shared by all of these steps and by showMap.
 */
package com.ixsavio.southsidehd.atm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseMapActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.ATMsData;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Map screen for a single ATM; it implements the single-location callback so that
 * LocationOptimized can hand a fix back to it.
 */
public class ATMInfoWithMap extends BaseMapActivity implements
        LocationOptimized.RegisterSingleLocationUpdate
{

    LinearLayout layoutHeader, layout, layoutMoreInfo, layoutMain;
    private static final String TAG = "ATMInfo";
    TextView txtTitle, txtAddress, txtMilesAway, txtMainTitle;
    ImageView imgDriDir, imgTime, imgArrow;
    TextView txtCityState, txtMoreInfo;
    Button btnDirection;
    /**
     * ATM position in degrees, set by ShowMapView before SitesOverlay is built, because the
     * overlay constructor reads these fields for its one item; both are 0 when the data has blank
     * coordinates.
     */
    double lat, lng;
    /**
     * User position as text; it starts empty so that onCreate can tell whether the intent supplied
     * it, and it is later used in the lookup query and as the start point for directions.
     */
    String strLatitude = "", strLongitude = "";
    private MapView map = null;
    /**
     * Created only in ShowMapView, so it stays null until an ATM is shown; onResume and onPause
     * check for that before they touch the compass.
     */
    private MyLocationOverlay me = null;

    Thread thread = null;
    /**
     * Shared by the wait for a location and the data load; each handler dismisses it only if it is
     * still showing.
     */
    private ProgressDialog pd;
    /**
     * ATM being shown; it stays null until fetchData or the worker thread sets it, and the options
     * menu and the handler check for that before using it.
     */
    ATMsData data = null;
    AlertMessages messages;
    SharedPreferences applicationPreferences;
    LocationOptimized myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atminfowithmap);
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messages = new AlertMessages(this);

        Util.logMessage(false, TAG, "In the Atm Info");

        layoutMain = (LinearLayout) findViewById(R.id.layoutAtmInfoWithMapMain);
        layoutHeader = (LinearLayout) findViewById(R.id.layoutAtmInfoWithMapHeader);
        txtAddress = (TextView) findViewById(R.id.txtAtmInfoWithMapAddress);
        txtMilesAway = (TextView) findViewById(R.id.txtAtmInfoWithMapMilesAway);
        txtTitle = (TextView) findViewById(R.id.txtAtmInfoWithMapTitle);
        txtCityState = (TextView) findViewById(R.id.txtAtmInfoWithMapCityStateCode);
        txtMoreInfo = (TextView) findViewById(R.id.txtAtmInfoWithMapMoreInfo);
        txtMainTitle = (TextView) findViewById(R.id.txtAtmInfoWithMapMainTitle);
        imgDriDir = (ImageView) findViewById(R.id.imgAtmInfoWithMapDrivingDirection);
        imgTime = (ImageView) findViewById(R.id.imgAtmInfoWithMapTime);
        imgArrow = (ImageView) findViewById(R.id.imgAtmInfoWithMapArrow);
        imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
        btnDirection = (Button) findViewById(R.id.btnAtmInfoWithMapDirection);
        layout = (LinearLayout) findViewById(R.id.layoutAtmInfoWithMapInflator);
        layoutMoreInfo = (LinearLayout) findViewById(R.id.layoutAtmInfoWithMapMoreInfo);
        map = (MapView) findViewById(R.id.mapAtmInfoWithMap);

        applicationPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        startAnimation();

        // These preference keys must hold colour strings that Color.parseColor accepts, such as
        // #RRGGBB.
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
                .getString("TableBackground", "")));
        layoutHeader.setBackgroundColor(Color
                .parseColor(applicationPreferences.getString("Navbar", "")));

        txtAddress.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));
        txtTitle.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));
        txtCityState.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));
        txtMoreInfo.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));
        txtMilesAway.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));
        txtMainTitle.setTextColor(Color.parseColor(applicationPreferences
                .getString("GlobalText", "")));

        // Both extras must be present; with only one of them, both strings stay empty and a
        // location fix is requested below.
        if (getIntent().getExtras() != null)
        {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("lat") && b.containsKey("lng"))
            {
                strLatitude = b.getString("lat").toString().trim();
                strLongitude = b.getString("lng").toString().trim();
            }

        }

        // Empty or whitespace-only coordinates mean the caller gave no position, so a
        // non-cancelable dialog is shown while LocationOptimized looks for a fix and later calls
        // onLocationUpdateReceived, which goes on to fetchData.
        if (strLatitude.toString().trim().equalsIgnoreCase("")
                || strLongitude.toString().trim().equalsIgnoreCase(""))
        {
            pd = ProgressDialog.show(this, "Fetching Location",
                    "Please Wait....", true, false);
            myLocation = new LocationOptimized(this);
            myLocation.checkForANewBestLocation(this);
        }
        else
        {
            fetchData();
        }

        // The driving-direction icon and the directions button both open the same external
        // directions view.
        imgDriDir.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showMap();
            }
        });

        btnDirection.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showMap();
            }
        });

    }

    /**
     * Fills the detail panel from data and then builds the map; every text field of data must be
     * non-null and MilesAway must parse as a number.
     */
    private void getView()
    {
        setTitle(data.Name.toString().trim());

        layoutMoreInfo.setVisibility(View.VISIBLE);
        txtMainTitle.setText(data.Name.toString().trim());

        imgArrow.setVisibility(View.GONE);

        // A flag value of "1" shows the matching icon, and any other value hides it.
        if (data.Flag_Dri.toString().trim().equals("1"))
        {
            imgDriDir.setVisibility(View.VISIBLE);
        }
        else
        {
            imgDriDir.setVisibility(View.GONE);
        }
        if (data.Flag_247.toString().trim().equalsIgnoreCase("1"))
        {
            imgTime.setVisibility(View.VISIBLE);
        }
        else
        {
            imgTime.setVisibility(View.GONE);
        }

        // The pattern gives at least two integer digits and exactly two decimals, so 3.456 becomes
        // "03.46 miles".
        NumberFormat formatter = new DecimalFormat("#00.00");

        txtMilesAway.setText(formatter.format(Double.parseDouble(data.MilesAway
                .toString().trim()))
                + " miles");

        txtAddress.setText(data.Address.toString().trim());
        txtMoreInfo.setText(data.Extrainfo.toString().trim());
        txtTitle.setText(data.Name.toString().trim());
        // Joined as "City,State PostCode", with no space after the comma.
        txtCityState.setText(data.City.toString().trim() + ","
                + data.State.toString().trim() + " "
                + data.PostCode.toString().trim());

        // The map is built only here, so it is centred and given overlays only after an ATM has
        // been loaded.
        ShowMapView();

    }

    /**
     * A null fix falls back to the best location LocationOptimized already holds; if that is also
     * null, the user is told that no provider is available and no data is fetched.
     */
    @Override
    public void onLocationUpdateReceived(Location newLocation)
    {
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
        }

        if (newLocation == null)
        {
            Location location = myLocation.getBestLocationAvailable();
            if (location == null)
            {
                showProviderNotAvailableMessage(ATMInfoWithMap.this);
            }
            else
            {
                // Five decimal places give roughly one-metre precision; for example 41.8781136
                // becomes "41.87811". Locale.US keeps the decimal separator a point in every
                // device locale.
                strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
                strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
                fetchData();
            }
        }
        else
        {
            strLatitude = String.format(Locale.US, "%.5f", newLocation.getLatitude());
            strLongitude = String.format(Locale.US, "%.5f", newLocation.getLongitude());
            fetchData();
        }
    }

    /**
     * An ATMsData passed as the "atmData" extra is shown at once; otherwise the ATM is searched
     * for on a worker thread using the user's coordinates and the "Name" and "address" extras, and
     * the outcome goes to mHandler.
     */
    private void fetchData()
    {

        if (getIntent().hasExtra("atmData"))
        {
            data = (ATMsData) getIntent().getSerializableExtra("atmData");
            if (data == null)
            {
                // A null extra is replaced by an all-empty record, so getView's toString calls on
                // each field do not meet null.
                data = new ATMsData("", "", "", "", "", "", "", "", "", "", "");
            }
            getView();
        }
        else
        {
            // The dialog is not cancelable, so it stays up until mHandler dismisses it.
            pd = ProgressDialog.show(this, "Loading Data", "Please Wait....",
                    true, false);
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppTabs appTabs = null;
                    try
                    {
                        // Reads the cached manifest under the app's stored path; on an I/O or JSON
                        // error appTabs stays null and the dispatch lookup further down is used
                        // instead.
                        appTabs = ATMParsing
                                .getProviderLocatorpoint(applicationPreferences
                                        .getString("Path", "")
                                        + "/cachedManifest.json");
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                    // Without a "Name" extra no lookup runs and data stays null, so the final
                    // message makes the handler report a failure.
                    if (getIntent().getExtras() != null)
                    {
                        Bundle b = getIntent().getExtras();
                        if (b.containsKey("Name"))
                        {
                            // When the manifest turns on the provider locator, its ATM settings
                            // are put into the extras bundle, and that bundle is passed with the
                            // coordinates to getATMLocation.
                            if (appTabs != null
                                    && appTabs.isAtmProviderLocatorpoint)
                            {
                                b.putString("flagATM", appTabs.flagATM);
                                b.putString("flagATMLocation",
                                        appTabs.flagATMLocation);
                                b.putString("flagATMFree", appTabs.flagATMFree);
                                b.putString("flagATMCUSC", appTabs.flagATMCusc);
                                b.putString("accesskeyATM",
                                        appTabs.accessKeyATM);
                                b.putString("milesATM", appTabs.milesATM);
                                ATMsData[] atmList;
                                try
                                {
                                    atmList = ATMParsing
                                            .getATMLocation(
                                                    strLatitude,
                                                    strLongitude,
                                                    b,
                                                    b.getString("Name")
                                                            .toString().trim(),
                                                    b.getString("address")
                                                            .toString().trim());
                                    // Only the first match is used. An empty array leaves data
                                    // null, so the handler reports that nothing was fetched.
                                    if (atmList.length > 0)
                                    {
                                        data = atmList[0];
                                    }
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(-1);
                                }
                                catch (XmlPullParserException e)
                                {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(-1);
                                }

                            }
                            else
                            {
                                ATMsData[] atmList;
                                try
                                {
                                    // Otherwise the query goes to the dispatch endpoint with the
                                    // device id, the app id and the five-decimal coordinates, for
                                    // example lat=41.87811&long=-87.62979.
                                    atmList = ATMParsing
                                            .getATMLocation(
                                                    "https://dispatch-host.example/api/dispatch.php?method=atmlocator&did="
                                                            + applicationPreferences
                                                                    .getString(
                                                                            "appUniqueID",
                                                                            "")
                                                            + "&type=gps&appid="
                                                            + applicationPreferences
                                                                    .getString(
                                                                            "AppId",
                                                                            "")
                                                            + "&lat="
                                                            + strLatitude
                                                            + "&long="
                                                            + strLongitude,
                                                    b.getString("Name")
                                                            .toString().trim(),
                                                    b.getString("address")
                                                            .toString().trim());
                                    data = atmList[0];
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(-1);
                                }
                            }
                        }
                    }
                    // Sent on every path, even after a -1, and messages are handled in the order
                    // they were sent, so the dialog is always dismissed and the screen then either
                    // shows data or reports failure.
                    mHandler.sendEmptyMessage(0);
                }
            });
            thread.start();
        }
    }

    /**
     * Created on the UI thread, so its messages run there and may change views; 0 means the load
     * finished and -1 means a lookup error.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (pd != null && pd.isShowing())
            {
                pd.dismiss();
            }
            if (msg.what == 0)
            {
                // The "Fail" placeholder of the lookup is no ATM.
                if (data != null && !data.Name.equals("Fail"))
                {
                    getView();
                }
                else
                {

                    Util.displayMessage(
                            "Could not fetch the data. Please try again later.",
                            ATMInfoWithMap.this);
                    // Directions need data.Latitude and data.Longitude, so both ways into showMap
                    // are hidden when no ATM was loaded. The options menu item calls showMap only
                    // when data is loaded.
                    btnDirection.setVisibility(View.GONE);
                    imgDriDir.setVisibility(View.GONE);

                }
            }
            else if (msg.what == -1)
            {
                // After a lookup error the directions controls are hidden; the 0 message that
                // follows decides what else is shown.
                btnDirection.setVisibility(View.GONE);
                imgDriDir.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 0 is the only one that onOptionsItemSelected handles.
        menu.add(0, 0, 0, "Driving Direction");
        setMenuBackground();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case 0:
                if (data != null)
                {
                    showMap();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs a LayoutInflater factory that catches the platform's icon menu item views and
     * paints them black; for any other view name it returns null, so the inflater builds that view
     * in its usual way.
     */
    protected void setMenuBackground()
    {

        getLayoutInflater().setFactory(new LayoutInflater.Factory()
        {
            @Override
            public View onCreateView(String name, Context context,
                    AttributeSet attrs)
            {
                if (name
                        .equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
                {
                    try
                    { // Ask our inflater to create the view

                        LayoutInflater f = getLayoutInflater();
                        // A null prefix works here because the matched name is already a fully
                        // qualified class name.
                        final View view = f.createView(name, null, attrs);
                        // Apply the background once the item has been set up
                        new Handler().post(new Runnable()
                        {
                            public void run()
                            {
                                // sets the background color
                                view.setBackgroundColor(getResources().getColor(
                                        R.color.black));
                            }
                        });
                        return view;
                    }
                    catch (InflateException e)
                    {
                    }
                    catch (ClassNotFoundException e)
                    {
                    }
                }
                // Returning null lets the inflater use its default path, both for other views and
                // when creating the view above failed.
                return null;
            }
        });
    }

    /**
     * Builds a directions URL with the user's position as the source and the ATM as the
     * destination, each written as latitude, "%20", longitude, for example
     * saddr=41.87811%20-87.62979, and passes it to whichever app handles ACTION_VIEW for it; data
     * must hold both coordinate fields.
     */
    public void showMap()
    {
        Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="
                + strLatitude + "%20" + strLongitude + "&daddr="
                + data.Latitude.toString().trim() + "%20"
                + data.Longitude.toString().trim() + "&hl=en");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The compass runs only while the screen is in the foreground; me stays null until a map
        // has been shown.
        if (me != null)
        {
            me.enableCompass();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (me != null)
        {
            me.disableCompass();
        }
    }

    public void ShowMapView()
    {
        // Blank coordinates centre the map and the marker at 0,0 rather than failing to parse.
        if (data.Latitude.toString().trim().equalsIgnoreCase("")
                || data.Longitude.toString().trim().equalsIgnoreCase(""))
        {
            lat = 0;
            lng = 0;
        }
        else
        {
            lat = Double.parseDouble(data.Latitude.toString().trim());
            lng = Double.parseDouble(data.Longitude.toString().trim());
        }

        // Centres on the ATM at a fixed zoom of 17 and turns on the built-in zoom buttons.
        map.getController().setCenter(getPoint(lat, lng));
        map.getController().setZoom(17);
        map.setBuiltInZoomControls(true);

        Drawable marker = getResources().getDrawable(R.drawable.marker);
        // The drawable needs bounds before it can be drawn, and its intrinsic size gives them; the
        // overlay later anchors them at the bottom centre.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(),
                marker.getIntrinsicHeight());
        // Overlays draw in list order, so the my-location overlay added next is drawn on top of
        // the ATM marker; each call adds a new pair of overlays.
        map.getOverlays().add(new SitesOverlay(marker));
        me = new MyLocationOverlay(this, map);
        map.getOverlays().add(me);

    }

    /**
     * Overlay holding one item at the current lat and lng; populate() must run after that item is
     * added, because ItemizedOverlay reads size() and createItem() during populate().
     */
    private class SitesOverlay extends ItemizedOverlay<OverlayItem>
    {
        private List<OverlayItem> items = new ArrayList<OverlayItem>();
        private Drawable marker = null;

        public SitesOverlay(Drawable marker)
        {
            super(marker);
            this.marker = marker;

            items.add(new OverlayItem(getPoint(lat, lng), "", ""));

            populate();
        }

        @Override
        protected OverlayItem createItem(int i)
        {
            return (items.get(i));
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow)
        {
            super.draw(canvas, mapView, shadow);

            // Moves the marker's bounds so that its bottom centre, the tip of the pin, sits on the
            // point.
            boundCenterBottom(marker);
        }

        @Override
        public int size()
        {
            return (items.size());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, MapView mapView)
        {
            // Returning false leaves touch events to the map, so panning and zooming still work
            // over the marker.
            return (false);
        }

        @Override
        protected boolean onTap(int i)
        {
            // Taps on the marker are consumed and trigger nothing else.
            return (true);
        }
    }

    /**
     * GeoPoint takes whole microdegrees, and the int cast truncates toward zero, so 41.8781136
     * becomes 41878113.
     */
    private GeoPoint getPoint(double lat, double lon)
    {
        return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
    }
}
