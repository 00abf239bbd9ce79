/*
 * Looks up ATM records from two sources and reads the ATM provider settings.
 * getProviderLocatorpoint scans a cached manifest file for an ATMLocator tab whose provider is
 * "Locatorpoint" and returns its settings as an AppTabs, or null. The first getATMLocation
 * overload sends those settings and the coordinates in a SOAP GetLocations request; the second
 * reads a JSON document from a URL. Both begin with a one-element array holding a "Fail"
 * placeholder. With a blank name they return every row; otherwise they put at index 0 the first
 * row whose name and "address, city, state" match, ignoring case.
 */
package com.ixsavio.southsidehd.atm;

import android.os.Bundle;
import android.util.Log;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.ATMsData;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ATMParsing
{
  private static final String TAG = "ATMParsing";
  
  /**
   * The bundle must hold flagATM, flagATMLocation, flagATMFree, flagATMCUSC, accesskeyATM and
   * milesATM, because toString is called on each value.
   */
  public static ATMsData[] getATMLocation(String lat, String lng, Bundle b, String name, String address)
    throws IOException, XmlPullParserException
  {
    ATMsData[] data = new ATMsData[1];
    // Returned unchanged when the response has no rows, which callers read as failure through its
    // "Fail" name.
    data[0] = new ATMsData("Fail", "", "", "", "", "", "", "", "", "", "");
    String url = "https://soap-service.example/locatorpoint.asmx";
    String soapAction = "http://tempuri.org/GetLocations";
    String methodName = "GetLocations";
    try
    {
      String nameSpace = "http://tempuri.org/";
      SoapObject request = new SoapObject(nameSpace, methodName);
      request.addProperty("Latitude", lat);
      request.addProperty("Longitude", lng);
      request.addProperty("flagATM", b.getString("flagATM").toString().trim());
      request.addProperty("flagLOCATION", b.getString("flagATMLocation").toString().trim());
      request.addProperty("flagFREE", b.getString("flagATMFree").toString().trim());
      request.addProperty("flagCUSC", b.getString("flagATMCUSC").toString().trim());
      request.addProperty("KEY", b.getString("accesskeyATM").toString().trim());
      request.addProperty("Miles", b.getString("milesATM").toString().trim());
      // 110 is ksoap2's SOAP 1.1 version constant, and dotNet switches the envelope to the
      // encoding a .NET web service expects.
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);
      SoapObject response = (SoapObject)envelope.bodyIn;
      Util.logMessage(false, "ATMParsing", "Soap Request Response :: " + response);
      new HttpTransportSE(url).call(soapAction, envelope);
      // The result is expected to be a .NET DataSet diffgram whose "NewDataSet" child holds one
      // table element per location.
      SoapObject diffgram = (SoapObject)((SoapObject)envelope.getResponse()).getProperty("diffgram");
      if (diffgram.getPropertyCount() > 0)
      {
        SoapObject newDataSet = (SoapObject)diffgram.getProperty("NewDataSet");
        int size = newDataSet.getPropertyCount();
        if (size > 0)
        {
          // Replaces the placeholder; when a name is given and no row matches, every slot stays
          // null.
          data = new ATMsData[size];
          for (int i = 0; i < size; i++)
          {
            SoapObject table = (SoapObject)newDataSet.getProperty(i);
            String resName = table.getProperty("LOC_NAME").toString().trim();
            String addressData = "";
            String city = "";
            String state = "";
            String zip = "";
            String latitude = "";
            String longitude = "";
            String distance = "";
            String description = "";
            // empty SOAP elements come back as "anyType{}"
            if (!table.getProperty("Address").toString().trim().equalsIgnoreCase("anyType{}")) {
              addressData = table.getProperty("Address").toString().trim();
            }
            if (!table.getProperty("City").toString().trim().equalsIgnoreCase("anyType{}")) {
              city = table.getProperty("City").toString().trim();
            }
            if (!table.getProperty("State").toString().trim().equalsIgnoreCase("anyType{}")) {
              state = table.getProperty("State").toString().trim();
            }
            if (!table.getProperty("ZipCode").toString().trim().equalsIgnoreCase("anyType{}")) {
              zip = table.getProperty("ZipCode").toString().trim();
            }
            if (!table.getProperty("Latitude").toString().trim().equalsIgnoreCase("anyType{}")) {
              latitude = table.getProperty("Latitude").toString().trim();
            }
            if (!table.getProperty("Longitude").toString().trim().equalsIgnoreCase("anyType{}")) {
              longitude = table.getProperty("Longitude").toString().trim();
            }
            if (!table.getProperty("DISTANCE").toString().trim().equalsIgnoreCase("anyType{}")) {
              distance = table.getProperty("DISTANCE").toString().trim();
            }
            if (!table.getProperty("Description").toString().trim().equalsIgnoreCase("anyType{}")) {
              description = table.getProperty("Description").toString().trim();
            }
            // With a blank name every row is kept, and the drive-up and 24/7 fields are empty
            // because this service supplies neither.
            if (name.toString().trim().equalsIgnoreCase(""))
            {
              ATMsData group = new ATMsData(resName, addressData, city, state, zip, "", "", latitude, longitude, distance, description);
              data[i] = group;
            }
            else if ((name.toString().trim().equalsIgnoreCase(resName)) && (address.toString().trim().equalsIgnoreCase(table.getProperty("Address").toString().trim() + ", " + table.getProperty("City").toString().trim() + ", " + table.getProperty("State").toString().trim())))
            {
              // The comparison uses the raw properties, so an empty field contributes "anyType{}"
              // to the compared text, as in "1 Main St, anyType{}, TX".
              ATMsData group = new ATMsData(resName, addressData, city, state, zip, "", "", latitude, longitude, distance, description);
              data[0] = group;
              // Returns at the first match; slots after index 0 stay null.
              return data;
            }
          }
        }
        else
        {
          Log.i("ATMParsing", "soapArrayLength is not greater than 0");
        }
      }
      else
      {
        Log.i("ATMParsing", "soapArrayLength is not greater than 0");
      }
      // For a blank name this holds all rows; for an unmatched name it holds only nulls.
      return data;
    }
    catch (IOException e)
    {
      Util.logMessage(true, "ATMParsing", Log.getStackTraceString(e));
      // The caller gets a fresh exception of the same type, and the details go only to the log.
      data[0].Name = "Fail";
      throw new IOException();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      Util.logMessage(true, "ATMParsing", Log.getStackTraceString(e));
      data[0].Name = "Fail";
      throw new XmlPullParserException(e.getMessage());
    }
  }
  
  /**
   * Performs the JSON variant of the lookup; the caller builds the full URL, coordinates included.
   */
  public static ATMsData[] getATMLocation(String baseUrl, String name, String address)
    throws Exception
  {
    ATMsData[] data = { new ATMsData("Fail", "", "", "", "", "", "", "", "", "", "") };
    try
    {
      Util.logMessage(false, "ATMParsing", "Path for getATMLocation is :" + baseUrl);
      // The whole body is read into one string, and its top-level object must contain an
      // "atmlocations" array.
      String jstring = Util.convertStreamToString(new URL(baseUrl).openConnection().getInputStream());
      JSONArray jarray = new JSONObject(jstring).getJSONArray("atmlocations");
      Log.i("ATMParsing", "jarrayLength :: " + jarray.length());
      if (jarray.length() > 0)
      {
        data = new ATMsData[jarray.length()];
        for (int i = 0; i < jarray.length(); i++)
        {
          JSONObject json = jarray.getJSONObject(i);
          // Tests the untrimmed name, so callers pass a trimmed value; here the drive-up and 24/7
          // flags are filled from the feed.
          if (name.equals(""))
          {
            Log.i("ATMParsing", "Name is blank");
            // Every field is read with getString, so a row missing any key raises JSONException,
            // which the catch below turns into a plain Exception.
            ATMsData group = new ATMsData(json.getString("name"), json.getString("address"), json.getString("city"), json.getString("state"), json.getString("postalcode"), json.getString("flag_driveup"), json.getString("flag_247"), json.getString("latitude"), json.getString("longitude"), json.getString("milesAway"), json.getString("extrainfo"));
            data[i] = group;
            Util.logMessage(false, "ATMParsing", group.toString());
          }
          else
          {
            Log.i("ATMParsing", "Name is not blank");
            // A row matches when its name equals the given one and "address, city, state", each
            // part trimmed, equals the given address, both ignoring case.
            if ((name.equalsIgnoreCase(json.getString("name"))) && (address.toString().trim().equalsIgnoreCase(json.getString("address").toString().trim() + ", " + json.getString("city").toString().trim() + ", " + json.getString("state").toString().trim())))
            {
              ATMsData group = new ATMsData(json.getString("name"), json.getString("address"), json.getString("city"), json.getString("state"), json.getString("postalcode"), json.getString("flag_driveup"), json.getString("flag_247"), json.getString("latitude"), json.getString("longitude"), json.getString("milesAway"), json.getString("extrainfo"));
              data[0] = group;
              Util.logMessage(false, "ATMParsing", group.toString());
              return data;
            }
          }
        }
      }
      else
      {
        Log.i("ATMParsing", "jarrayLength is not greater than 0");
      }
      return data;
    }
    catch (Exception e)
    {
      // A network, parse or missing-key failure all end here and leave the method as a bare
      // Exception.
      Util.logMessage(true, "ATMParsing", Log.getStackTraceString(e));
      data[0].Name = "Fail";
      throw new Exception();
    }
  }
  
  public static AppTabs getProviderLocatorpoint(String path)
    throws IOException, JSONException
  {
    AppTabs appTabs = null;
    File f = new File(path);
    Util.logMessage(false, "ATMParsing", "the path in get tabs from cached manifest is ::::::::: " + path);
    // The whole file is read; a missing file throws FileNotFoundException, an IOException,
    // straight to the caller.
    String jstring = Util.convertStreamToString(new FileInputStream(f));
    JSONObject jsonObject = new JSONObject(jstring);
    JSONArray jarray = jsonObject.getJSONArray("tabs");
    // The loop does not stop at a match, so the last qualifying ATMLocator tab decides the result.
    for (int i = 0; i < jarray.length(); i++)
    {
      if ((jarray.getJSONObject(i).getString("className").toString().trim().equalsIgnoreCase("ATMLocator")) && (jarray.getJSONObject(i).optJSONObject("settings") != null))
      {
        JSONObject settings = jarray.getJSONObject(i).getJSONObject("settings");
        // optString gives "" for an absent key, which guards the following getString against a
        // JSONException.
        if ((!settings.optString("Provider").equalsIgnoreCase("")) && (settings.getString("Provider").toString().trim().equalsIgnoreCase("Locatorpoint")))
        {
          // Defaults used when a setting is absent or empty: "Off" for each flag, an empty access
          // key and "1" for miles.
          String flagATM = "Off";
          String flagATMCusc = "Off";
          String flagATMLocation = "Off";
          String accessKeyATM = "";
          String milesATM = "1";
          String flagATMFree = "Off";
          if (!settings.optString("flagATM").equalsIgnoreCase("")) {
            flagATM = settings.getString("flagATM");
          }
          if (!settings.optString("flagCUSC").equalsIgnoreCase("")) {
            flagATMCusc = settings.getString("flagCUSC");
          }
          if (!settings.optString("flagLocation").equalsIgnoreCase("")) {
            flagATMLocation = settings.getString("flagLocation");
          }
          if (!settings.optString("Accesskey").equalsIgnoreCase("")) {
            accessKeyATM = settings.getString("Accesskey");
          }
          if (!settings.optString("miles").equalsIgnoreCase("")) {
            milesATM = settings.getString("miles");
          }
          if (!settings.optString("flagFree").equalsIgnoreCase("")) {
            flagATMFree = settings.getString("flagFree");
          }
          // The six settings are passed in this order; every other text argument is empty and the
          // boolean arguments are fixed.
          appTabs = new AppTabs("", "", "", "", "", "", "", "", false, false, false, false, true, flagATM, flagATMLocation, flagATMFree, flagATMCusc, accessKeyATM, milesATM, false);
        }
      }
    }
    return appTabs;
  }
}
