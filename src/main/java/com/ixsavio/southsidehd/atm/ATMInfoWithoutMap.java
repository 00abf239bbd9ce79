/*
 * Shows the details of one ATM on a screen with no map. onCreate binds the views, colours them
 * from shared preferences and takes "lat"/"lng" from the intent. If either coordinate is blank, it
 * waits for a location fix, and onLocationUpdateReceived fills the coordinates and calls
 * fetchData. fetchData either shows an ATMsData passed in the "atmData" extra at once, or starts a
 * worker thread that looks the ATM up through ATMParsing and posts to mHandler; on the main thread
 * mHandler dismisses the dialog and calls getView. The fields data, pd, strLatitude and
 * strLongitude carry state between these steps.
 */
package com.ixsavio.southsidehd.atm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationOptimized;
import com.ixsavio.southsidehd.model.ATMsData;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ATMInfoWithoutMap
extends BaseActivity
implements LocationOptimized.RegisterSingleLocationUpdate
{
  private static final String TAG = "ATMInfo";
  /**
   * Supplies the theme colours, the manifest directory ("Path") and the ids placed in the dispatch
   * URL.
   */
  SharedPreferences applicationPreferences;
  ImageView imgArrow;
  ImageView imgTime;
  double lat;
  LinearLayout layout;
  LinearLayout layoutHeader;
  LinearLayout layoutMain;
  LinearLayout layoutMoreInfo;
  double lng;
  AlertMessages messages;
  LocationOptimized myLocation;
  private ProgressDialog pd;
  TextView txtAddress;
  TextView txtCityState;
  TextView txtMainTitle;
  TextView txtMilesAway;
  TextView txtMoreInfo;
  TextView txtTitle;
  /**
   * An empty string means no coordinate yet; onCreate checks this to decide whether to wait for a
   * location fix.
   */
  String strLatitude = "";
  String strLongitude = "";
  Thread thread = null;
  /**
   * Written either on the main thread from the intent extra or on the worker thread; mHandler
   * reads it only after message 0 arrives.
   */
  ATMsData data = null;
  
  /**
   * Built with no Looper argument while the activity is constructed, so it is bound to the main
   * thread and handleMessage can touch views that the worker thread cannot.
   */
  private Handler mHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // Runs for both -1 and 0, so the progress dialog is closed whichever message comes first.
      if ((ATMInfoWithoutMap.this.pd != null) && (ATMInfoWithoutMap.this.pd.isShowing())) {
        ATMInfoWithoutMap.this.pd.dismiss();
      }
      // A failed lookup sends -1 and then still sends 0. So the outcome rests on whether data was
      // set to a found ATM, not the "Fail" placeholder, and the -1 alone shows nothing.
      if (msg.what == 0)
      {
        if ((ATMInfoWithoutMap.this.data != null) && (!ATMInfoWithoutMap.this.data.Name.equals("Fail")))
        {
          ATMInfoWithoutMap.this.getView();
          return;
        }
        Util.displayMessage("Could not fetch the data. Please try again later.", ATMInfoWithoutMap.this);
      }
    }
  };
  
  /**
   * Needs strLatitude and strLongitude to be set already, because the worker thread reads them
   * when it runs.
   */
  private void fetchData()
  {
    if (getIntent().hasExtra("atmData"))
    {
      this.data = ((ATMsData)getIntent().getSerializableExtra("atmData"));
      // A null extra is replaced by an ATMsData of empty strings, so getView always gets a
      // non-null object on this path.
      if (this.data == null) {
        this.data = new ATMsData("", "", "", "", "", "", "", "", "", "", "");
      }
      getView();
      return;
    }
    // Indeterminate and not cancelable, so the user waits until mHandler dismisses it.
    this.pd = ProgressDialog.show(this, "Loading Data", "Please Wait....", true, false);
    new Thread(new Runnable()
    {
      public void run()
      {
        AppTabs appTabs = null;
        try
        {
          // On a read or parse error, appTabs stays null and the dispatch-service branch below is
          // taken.
          appTabs = ATMParsing.getProviderLocatorpoint(ATMInfoWithoutMap.this.applicationPreferences.getString("Path", "") + "/cachedManifest.json");
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        // Without a "Name" extra no lookup runs, data stays null, and message 0 shows the error
        // text.
        if (ATMInfoWithoutMap.this.getIntent().getExtras() != null)
        {
          Bundle b = ATMInfoWithoutMap.this.getIntent().getExtras();
          if (b.containsKey("Name"))
          {
            // Locatorpoint provider is queried over SOAP, otherwise the dispatch service is used
            if ((appTabs != null) && (appTabs.isAtmProviderLocatorpoint))
            {
              // Copies the provider settings into the intent's bundle, where the SOAP overload of
              // getATMLocation reads them back by these keys.
              b.putString("flagATM", appTabs.flagATM);
              b.putString("flagATMLocation", appTabs.flagATMLocation);
              b.putString("flagATMFree", appTabs.flagATMFree);
              b.putString("flagATMCUSC", appTabs.flagATMCusc);
              b.putString("accesskeyATM", appTabs.accessKeyATM);
              b.putString("milesATM", appTabs.milesATM);
              try
              {
                ATMsData[] atmList = ATMParsing.getATMLocation(ATMInfoWithoutMap.this.strLatitude, ATMInfoWithoutMap.this.strLongitude, b, b.getString("Name").toString().trim(), b.getString("address").toString().trim());
                // Only index 0 is used: it holds the matching row, or else null or the "Fail"
                // placeholder, and mHandler treats both of those as failure.
                ATMInfoWithoutMap.this.data = atmList[0];
              }
              catch (IOException e)
              {
                e.printStackTrace();
                ATMInfoWithoutMap.this.mHandler.sendEmptyMessage(-1);
              }
              catch (XmlPullParserException e)
              {
                e.printStackTrace();
                ATMInfoWithoutMap.this.mHandler.sendEmptyMessage(-1);
              }
            }
            else
            {
              try
              {
                // The query string carries the stored device id, the app id and the current
                // coordinates; the "Name" and "address" extras then select one row from the reply.
                ATMsData[] atmList = ATMParsing.getATMLocation("https://api-host.example/api/dispatch.php?method=atmlocator&did=" + ATMInfoWithoutMap.this.applicationPreferences.getString("appUniqueID", "") + "&type=gps" + "&appid=" + ATMInfoWithoutMap.this.applicationPreferences.getString("AppId", "") + "&lat=" + ATMInfoWithoutMap.this.strLatitude + "&long=" + ATMInfoWithoutMap.this.strLongitude, b.getString("Name").toString().trim(), b.getString("address").toString().trim());
                ATMInfoWithoutMap.this.data = atmList[0];
              }
              catch (Exception e)
              {
                e.printStackTrace();
                ATMInfoWithoutMap.this.mHandler.sendEmptyMessage(-1);
              }
            }
          }
        }
        // Sent on every path, including after a -1, so it is the one message that decides what is
        // shown.
        ATMInfoWithoutMap.this.mHandler.sendEmptyMessage(0);
      }
    }).start();
  }
  
  /**
   * Requires every text field of data to be non-null, because each is passed through toString.
   */
  private void getView()
  {
    setTitle(this.data.Name.toString().trim());
    this.layoutMoreInfo.setVisibility(View.VISIBLE);
    this.txtMainTitle.setText(this.data.Name.toString().trim());
    this.imgArrow.setVisibility(View.GONE);
    // A Flag_247 value of "1" shows the clock icon; any other value hides it.
    if (this.data.Flag_247.toString().trim().equalsIgnoreCase("1")) {
      this.imgTime.setVisibility(View.VISIBLE);
    } else {
      this.imgTime.setVisibility(View.GONE);
    }
    // The pattern "#00.00" gives at least two integer digits and exactly two decimals; for
    // example, MilesAway "3.456" shows as "03.46 miles".
    NumberFormat formatter = new DecimalFormat("#00.00");
    this.txtMilesAway.setText(formatter.format(Double.parseDouble(this.data.MilesAway.toString().trim())) + " miles");
    this.txtAddress.setText(this.data.Address.toString().trim());
    this.txtMoreInfo.setText(this.data.Extrainfo.toString().trim());
    this.txtTitle.setText(this.data.Name.toString().trim());
    // Forms "City,ST 12345": a comma with no space, then the state, a space and the postcode.
    this.txtCityState.setText(this.data.City.toString().trim() + "," + this.data.State.toString().trim() + " " + this.data.PostCode.toString().trim());
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.atminfowithoutmap);
    // -2 is WRAP_CONTENT in both directions for the overlaid image.
    addContentView(ivScreenCapture, new ViewGroup.LayoutParams(-2, -2));
    this.messages = new AlertMessages(this);
    Util.logMessage(false, "ATMInfo", "In the Atm Info");
    this.layoutMain = ((LinearLayout)findViewById(R.id.layoutAtmInfoWithoutMapMain));
    this.layoutHeader = ((LinearLayout)findViewById(R.id.layoutAtmInfoWithoutMapHeader));
    this.txtAddress = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapAddress));
    this.txtMilesAway = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapMilesAway));
    this.txtTitle = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapTitle));
    this.txtCityState = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapCityStateCode));
    this.txtMoreInfo = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapMoreInfo));
    this.txtMainTitle = ((TextView)findViewById(R.id.txtAtmInfoWithoutMapMainTitle));
    this.imgTime = ((ImageView)findViewById(R.id.imgAtmInfoWithoutMapTime));
    this.imgArrow = ((ImageView)findViewById(R.id.imgAtmInfoWithoutMapArrow));
    // Both are assigned before startAnimation is called.
    imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
    imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
    this.layout = ((LinearLayout)findViewById(R.id.layoutAtmInfoWithoutMapInflator));
    this.layoutMoreInfo = ((LinearLayout)findViewById(R.id.layoutAtmInfoWithoutMapMoreInfo));
    this.applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    startAnimation();
    // These preferences must hold strings that Color.parseColor accepts, such as "#RRGGBB".
    this.layoutMain.setBackgroundColor(Color.parseColor(this.applicationPreferences.getString("TableBackground", "")));
    this.layoutHeader.setBackgroundColor(Color.parseColor(this.applicationPreferences.getString("Navbar", "")));
    this.txtAddress.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    this.txtTitle.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    this.txtCityState.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    this.txtMoreInfo.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    this.txtMilesAway.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    this.txtMainTitle.setTextColor(Color.parseColor(this.applicationPreferences.getString("GlobalText", "")));
    if (getIntent().getExtras() != null)
    {
      Bundle b = getIntent().getExtras();
      // Both keys must be present; if only one is present, both strings stay empty and a location
      // fix is requested.
      if ((b.containsKey("lat")) && (b.containsKey("lng")))
      {
        this.strLatitude = b.getString("lat").toString().trim();
        this.strLongitude = b.getString("lng").toString().trim();
      }
    }
    // The return keeps fetchData from running here; onLocationUpdateReceived calls it once a
    // location is known.
    if ((this.strLatitude.toString().trim().equalsIgnoreCase("")) || (this.strLongitude.toString().trim().equalsIgnoreCase("")))
    {
      this.pd = ProgressDialog.show(this, "Fetching Location", "Please Wait....", true, false);
      this.myLocation = new LocationOptimized(this);
      this.myLocation.checkForANewBestLocation(this);
      return;
    }
    fetchData();
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Adds one item with group, id and order 0, then installs the menu inflater factory.
    menu.add(0, 0, 0, "Driving Direction");
    setMenuBackground();
    return true;
  }
  
  /**
   * A null update falls back to the best location known so far; if there is none, only the
   * provider message is shown and no lookup runs.
   */
  public void onLocationUpdateReceived(Location newLocation)
  {
    if ((this.pd != null) && (this.pd.isShowing())) {
      this.pd.dismiss();
    }
    if (newLocation == null)
    {
      Location location = this.myLocation.getBestLocationAvailable();
      if (location == null)
      {
        showProviderNotAvailableMessage(this);
      }
      else
      {
        // Locale.US keeps "." as the decimal separator whatever the device locale; for example,
        // 40.7128 becomes "40.71280".
        this.strLatitude = String.format(Locale.US, "%.5f", location.getLatitude());
        this.strLongitude = String.format(Locale.US, "%.5f", location.getLongitude());
        fetchData();
      }
    }
    else
    {
      this.strLatitude = String.format(Locale.US, "%.5f", newLocation.getLatitude());
      this.strLongitude = String.format(Locale.US, "%.5f", newLocation.getLongitude());
      fetchData();
    }
  }
  
  // Paints the legacy options menu items black
  protected void setMenuBackground()
  {
    getLayoutInflater().setFactory(new LayoutInflater.Factory()
    {
      public View onCreateView(String name, Context context, AttributeSet attrs)
      {
        // Only the internal icon-menu item view is built here; returning null for every other name
        // lets the inflater build those views itself.
        if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
        {
          try
          {
            final View view = ATMInfoWithoutMap.this.getLayoutInflater().createView(name, null, attrs);
            // The colour is set in a posted runnable, so it runs after the current inflation has
            // finished applying the view's own attributes.
            new Handler().post(new Runnable()
            {
              public void run()
              {
                view.setBackgroundColor(ATMInfoWithoutMap.this.getResources().getColor(R.color.black));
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
        // Also reached after either caught exception, which hands creation back to the default
        // inflater.
        return null;
      }
    });
  }
}
