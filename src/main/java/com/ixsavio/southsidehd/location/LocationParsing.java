/*
 * Reads a JSON file from a filesystem path and turns part of it into model objects for one
 * location: its details, time groups, opening hours, quick-dial numbers, tab dial numbers or
 * reservation links. Each public method opens and parses the whole file again on each call, so
 * there is no cache and no required call order. Most of them search the "Locations" array for an
 * entry whose "id" matches the given id; getDialCalls uses "tabs" and getOpenTableData uses
 * "openTable". Most failures return a placeholder whose name field is "Fail" instead of throwing.
 * Hours go through addLocationHoursInList, which uses getTheDayData to split each day into open
 * and close slots.
 */
package com.ixsavio.southsidehd.location;

import android.util.Log;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.CallItem;
import com.ixsavio.southsidehd.model.LocationData;
import com.ixsavio.southsidehd.model.LocationHours;
import com.ixsavio.southsidehd.model.LocationTimeGroup;
import com.ixsavio.southsidehd.model.OpenTableItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParsing {

    private final static String TAG = "LocationParsing";

    /**
     * Parsed file root, overwritten by getLocationList, getPlaceTimeGroups, getPlaceHours,
     * getPlaceCalls and getLocation on each call; getDialCalls and getOpenTableData parse into
     * locals and leave it alone.
     */
    JSONObject jsonObject;
    JSONArray jArray;
    String[][] data;
    String[] list;
    URL url;
    String msg;

    /**
     * With an empty Id this returns every entry of "Locations" in file order. With any other Id it
     * returns a one-element array holding the first entry whose id matches case-insensitively. If
     * the array is empty or nothing matches, the "Fail" placeholder comes back. Unlike the other
     * readers, a parse error is rethrown to the caller.
     */
    public LocationData[] getLocationList(String path, String Id)
            throws Exception {

        // Placeholder returned when the "Locations" array is empty or no id matches.
        LocationData[] data = {new LocationData("", "Fail", "", "", "", "", "", "", "", "", "", "", "")};

        try {
            Util.logMessage(false, TAG, "Location Path is :" + path);
            File f = new File(path);
            String jstring = Util.convertStreamToString(new FileInputStream(f));
            jsonObject = new JSONObject(jstring);

            JSONArray jarray = jsonObject.getJSONArray("Locations");

            if (jarray.length() > 0) {
                // The array is resized only in list mode, because single-id mode writes just slot
                // 0. For example, 3 entries with Id "" give a 3-slot array, and Id "7" keeps the
                // 1-slot placeholder.
                if (Id.equals(""))
                    data = new LocationData[jarray.length()];
                for (int i = 0; i < jarray.length(); i++) {
                    if (Id.equals("")) {
                        // The three display flags default to "1". org.json's isNull is true both
                        // for an absent key and for an explicit JSON null, so either case keeps
                        // the default.
                        String showDirection = "1";
                        String showContact = "1";
                        String showHours = "1";

                        if (!jarray.getJSONObject(i).isNull("showMapsDrivingDirections"))
                            showDirection = jarray.getJSONObject(i).getString("showMapsDrivingDirections");

                        if (!jarray.getJSONObject(i).isNull("showContacts"))
                            showContact = jarray.getJSONObject(i).getString("showContacts");

                        if (!jarray.getJSONObject(i).isNull("showHours"))
                            showHours = jarray.getJSONObject(i).getString("showHours");

                        // All nine fields read with getString are required, and the tenth argument
                        // is always "". One entry missing, for example, "postalcode" throws, which
                        // aborts the whole list rather than skipping that entry.
                        LocationData location = new LocationData(jarray
                                .getJSONObject(i).getString("id"), jarray
                                .getJSONObject(i).getString("name"), jarray
                                .getJSONObject(i).getString("icon"), jarray
                                .getJSONObject(i).getString("address"), jarray
                                .getJSONObject(i).getString("city"), jarray
                                .getJSONObject(i).getString("state"), jarray
                                .getJSONObject(i).getString("postalcode"), jarray
                                .getJSONObject(i).getString("latitude"), jarray
                                .getJSONObject(i).getString("longitude"), "", showDirection, showContact, showHours);

                        // serviceEmail is optional and is tested with has() rather than isNull().
                        // When the key is absent the field is left as the constructor set it.
                        if (jarray.getJSONObject(i).has("serviceEmail"))
                            location.ServiceEmail = jarray
                                    .getJSONObject(i).getString("serviceEmail");
                        data[i] = location;
                    } else {
                        // for getting the details of the single location
                        Util.logMessage(false, TAG, "in the Else part of location");
                        // The id is compared case-insensitively here, while getPlaceTimeGroups and
                        // getPlaceHours compare ids exactly.
                        String locationID = jarray.getJSONObject(i).getString("id");
                        if (locationID.equalsIgnoreCase(Id)) {

                            String showDirection = "1";
                            String showContact = "1";
                            String showHours = "1";

                            if (!jarray.getJSONObject(i).isNull("showMapsDrivingDirections"))
                                showDirection = jarray.getJSONObject(i).getString("showMapsDrivingDirections");

                            if (!jarray.getJSONObject(i).isNull("showContacts"))
                                showContact = jarray.getJSONObject(i).getString("showContacts");

                            if (!jarray.getJSONObject(i).isNull("showHours"))
                                showHours = jarray.getJSONObject(i).getString("showHours");

                            LocationData location = new LocationData(jarray
                                    .getJSONObject(i).getString("id"), jarray
                                    .getJSONObject(i).getString("name"), jarray
                                    .getJSONObject(i).getString("icon"), jarray
                                    .getJSONObject(i).getString("address"), jarray
                                    .getJSONObject(i).getString("city"), jarray
                                    .getJSONObject(i).getString("state"), jarray
                                    .getJSONObject(i).getString("postalcode"), jarray
                                    .getJSONObject(i).getString("latitude"), jarray
                                    .getJSONObject(i).getString("longitude"), "",
                                    showDirection, showContact, showHours);

                            if (jarray.getJSONObject(i).has("serviceEmail"))
                                location.ServiceEmail = jarray
                                        .getJSONObject(i).getString("serviceEmail");
                            // The match fills the single slot; when no id matches, the "Fail"
                            // placeholder is returned.
                            data[0] = location;
                            Util.logMessage(false, TAG, location.toString());
                            // Returning on the first match means a later entry with the same id is
                            // never seen.
                            return data;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // The original exception survives only in this log entry. The new Exception thrown
            // below has no message or cause, so the "Fail" name set on data[0] never reaches the
            // caller.
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
            data[0].Name = "Fail";
            throw new Exception();
        }
        return data;
    }

    /**
     * Builds one LocationTimeGroup per element of the matching location's "timegroups" array,
     * using each element's "id" and "name". Errors are logged and not rethrown, so callers must
     * check TimeGroupsName for "Fail".
     */
    public LocationTimeGroup[] getPlaceTimeGroups(String path,
                                                  String Id) throws Exception {

        LocationTimeGroup[] data = {new LocationTimeGroup("", "Fail")};
        try {
            Util.logMessage(false, TAG, "Path is :" + path);
            File f = new File(path);
            InputStream is = new FileInputStream(f);
            // Read the JSON
            String jstring = Util.convertStreamToString(is);
            jsonObject = new JSONObject(jstring);

            JSONArray jarray = jsonObject.getJSONArray("Locations");

            for (int i = 0; i < jarray.length(); i++) {

                // Exact, case-sensitive id match with no break, so if two locations share an id,
                // the later one's non-empty time groups replace the earlier result.
                if (jarray.getJSONObject(i).getString("id").equals(Id)) {
                    JSONArray timegroup = jarray.getJSONObject(i)
                            .getJSONArray("timegroups");
                    // An empty "timegroups" array leaves the placeholder in place, so "no groups"
                    // looks the same to the caller as "not found".
                    if (timegroup.length() > 0) {

                        data = new LocationTimeGroup[timegroup.length()];
                        for (int k = 0; k < timegroup.length(); k++) {
                            LocationTimeGroup location = new LocationTimeGroup(
                                    timegroup.getJSONObject(k).getString("id"),
                                    timegroup.getJSONObject(k).getString("name"));
                            data[k] = location;

                            Util.logMessage(false, TAG, "the id :" + location.TimeGroupsID);
                            Util.logMessage(false, TAG, "the Name :" + location.TimeGroupsName);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
            // If the array was resized but slot 0 was never filled, the placeholder is rebuilt.
            // Otherwise the real group in slot 0 keeps its id but gets the name "Fail". For
            // example, 3 groups with the second malformed give a 3-slot array of [id1/"Fail",
            // null, null].
            if (data[0] == null)
                data = new LocationTimeGroup[]{new LocationTimeGroup("", "Fail")};
            data[0].TimeGroupsName = "Fail";
        }

        return data;
    }

    /**
     * Finds the location with exactly equal Id, then its time group with exactly equal
     * timeGroupId, and flattens that group's seven day objects into LocationHours entries. The
     * list runs Monday to Sunday, and each day is tagged with a number from 1 for Sunday to 7 for
     * Saturday.
     */
    public ArrayList<LocationHours> getPlaceHours(String path,
                                                  String timeGroupId, String Id) throws Exception {

        LocationHours data = new LocationHours("Fail", "", 0);
        ArrayList<LocationHours> dataList = new ArrayList<LocationHours>();
        try {
            Util.logMessage(false, TAG, "In the hours :" + path);
            Util.logMessage(false, TAG, "the timegroup id :" + timeGroupId);
            File f = new File(path);
            InputStream is = new FileInputStream(f);
            // Read the JSON
            String jstring = Util.convertStreamToString(is);
            jsonObject = new JSONObject(jstring);

            JSONArray jarray = jsonObject.getJSONArray("Locations");
            for (int i = 0; i < jarray.length(); i++) {

                if (jarray.getJSONObject(i).getString("id").equals(Id)) {
                    JSONArray timegroup = jarray.getJSONObject(i)
                            .getJSONArray("timegroups");
                    for (int k = 0; k < timegroup.length(); k++) {
                        Util.logMessage(false, TAG, "in the time groups" + timegroup.getJSONObject(k)
                                .getString("id") + "  " + timeGroupId);
                        if (timegroup.getJSONObject(k).getString("id")
                                .equals(timeGroupId)) {
                            Util.logMessage(false, TAG, "in the time groups");
                            JSONObject hours = timegroup.getJSONObject(k)
                                    .getJSONObject("hours");

                            // Days are read only when "hours" has more than one key. A single-key
                            // object yields no entries. An empty object makes names() return null,
                            // which throws and ends in the catch below.
                            if (hours.names().length() > 1) {

                                // Monday
                                JSONObject days = hours.getJSONObject("Mon");

                                // Every day key from "Mon" to "Sun" is required. If "Wed" is
                                // missing, getJSONObject throws after the Monday and Tuesday
                                // entries were added, and the catch then adds one "Fail" entry
                                // after them.
                                dataList = addLocationHoursInList(dataList, days, 2);

                                // Tuesday
                                days = hours.getJSONObject("Tue");
                                dataList = addLocationHoursInList(dataList, days, 3);

                                // Wednesday
                                days = hours.getJSONObject("Wed");
                                dataList = addLocationHoursInList(dataList, days, 4);

                                // Thursday
                                days = hours.getJSONObject("Thu");
                                dataList = addLocationHoursInList(dataList, days, 5);

                                // Friday
                                days = hours.getJSONObject("Fri");
                                dataList = addLocationHoursInList(dataList, days, 6);

                                // Saturday
                                days = hours.getJSONObject("Sat");
                                dataList = addLocationHoursInList(dataList, days, 7);

                                // Sunday
                                days = hours.getJSONObject("Sun");
                                // where int day=1 means Sunday like that
                                dataList = addLocationHoursInList(dataList, days, 1);
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
            // On failure the "Fail" entry is appended rather than replacing the list, so entries
            // added before the error stay in front of it.
            dataList.add(data);
        }
        Util.logMessage(false, TAG, "Data length :" + dataList.size());
        Util.logMessage(false, TAG, "Data length :" + dataList);
        return dataList;
    }

    /**
     * Reads the "QuickDial" array of the location whose id matches case-insensitively into
     * CallItems. "name" and "number" are required, while "contactType" and "email" fall back to
     * "0" and "".
     */
    public CallItem[] getPlaceCalls(String path, String Id) throws Exception {
        CallItem[] data = {new CallItem("Fail", "", "", "")};

        try {
            Util.logMessage(false, TAG, "Path is :" + path);
            File f = new File(path);
            InputStream is = new FileInputStream(f);
            String jstring = Util.convertStreamToString(is);
            jsonObject = new JSONObject(jstring);
            JSONArray jarray = jsonObject.getJSONArray("Locations");

            for (int i = 0; i < jarray.length(); i++) {
                Util.logMessage(false, TAG, "in the call" + jarray.getJSONObject(i).getString("id") + "," + Id);
                // There is no break, so a later location with the same id and a non-empty
                // QuickDial array replaces the earlier result.
                if (jarray.getJSONObject(i).getString("id").toString().equalsIgnoreCase(Id)) {
                    Util.logMessage(false, TAG, "in the id :" + Id);
                    JSONArray quickdial = jarray.getJSONObject(i)
                            .getJSONArray("QuickDial");
                    Util.logMessage(false, TAG, "the quickDial is :" + quickdial.length());
                    if (quickdial.length() > 0) {
                        data = new CallItem[quickdial.length()];
                        for (int k = 0; k < quickdial.length(); k++) {
                            String contactType;
                            String email;

                            // Both optional fields share one try. If "contactType" is present but
                            // "email" is missing, the catch resets contactType to "0" as well.
                            try {
                                contactType = quickdial.getJSONObject(k)
                                        .getString("contactType");
                                email = quickdial.getJSONObject(k).getString(
                                        "email");
                            } catch (Exception e) {
                                e.printStackTrace();
                                contactType = "0";
                                email = "";
                            }

                            CallItem location = new CallItem(quickdial
                                    .getJSONObject(k).getString("name"),
                                    quickdial.getJSONObject(k).getString(
                                            "number"), contactType, email);

                            data[k] = location;

                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.logMessage(true,
                    TAG, Log.getStackTraceString(e));

            // On error slot 0 is marked "Fail"; if the array was resized before slot 0 was
            // filled, the single placeholder is restored first.
            if (data[0] == null)
                data = new CallItem[]{new CallItem("Fail", "", "", "")};
            data[0].CallName = "Fail";
        }
        Util.logMessage(false, TAG, "data length :" + data.length);
        return data;
    }

    /**
     * Looks in the file's "tabs" array for the first tab whose "tabID" matches id
     * case-insensitively, and reads its settings.numbers array. All four fields ("name", "number",
     * "contactType", "email") are required for each number.
     */
    public CallItem[] getDialCalls(String path, String id) throws Exception {

        CallItem[] data = {new CallItem("Fail", "", "", "")};
        try {
            File f = new File(path);
            Util.logMessage(false, TAG,
                    "the path is :" + path);
            InputStream is = new FileInputStream(f);
            String jstring = Util.convertStreamToString(is);
            JSONObject jsonObject = new JSONObject(jstring);
            JSONArray jarray = jsonObject.getJSONArray("tabs");
            for (int k = 0; k < jarray.length(); k++) {
                JSONObject quickdial = jarray.getJSONObject(k);
                String tabId = quickdial.getString("tabID");
                if (tabId.equalsIgnoreCase(id)) {
                    JSONObject setting = quickdial.getJSONObject("settings");
                    JSONArray value = setting.getJSONArray("numbers");
                    if (value.length() > 0) {
                        data = new CallItem[value.length()];
                        for (int i = 0; i < value.length(); i++) {
                            JSONObject dial = value.getJSONObject(i);
                            CallItem location = new CallItem(dial.getString("name"), dial.getString("number"), dial.getString("contactType"), dial.getString("email"));
                            data[i] = location;

                        }

                    }
                    // The search stops at the first matching tab even when its numbers array was
                    // empty, which leaves the placeholder.
                    break;
                }

            }
        } catch (Exception e) {
            Util.logMessage(true,
                    TAG, Log.getStackTraceString(e));

            // As in getPlaceCalls, a resized array with an empty slot 0 falls back to the single
            // placeholder. Otherwise the entry already in slot 0 gets the name "Fail".
            if (data[0] == null)
                data = new CallItem[]{new CallItem("Fail", "", "", "")};
            data[0].CallName = "Fail";
        }
        Util.logMessage(false, TAG, "data length :" + data.length);
        return data;
    }

    /**
     * Returns two arrays: element 0 holds the opening times and element 1 the closing times. Each
     * key may hold a JSON array or a single scalar. For example,
     * {"open":["9:00","14:00"],"close":["12:00","18:00"]} gives
     * [["9:00","14:00"],["12:00","18:00"]].
     */
    public ArrayList<String[]> getTheDayData(JSONObject days) {

        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] value;
        try {
            if (days.optJSONArray("open") != null) {

                JSONArray open = days.getJSONArray("open");
                String[] open1 = new String[1];
                // An empty array becomes the single value "Closed". So {"open":[],"close":[]}
                // gives [["Closed"],["Closed"]], which later makes one Closed/Closed entry.
                if (open.length() != 0) {

                    open1 = new String[open.length()];
                    for (int i = 0; i < open.length(); i++) {
                        open1[i] = open.get(i).toString();
                    }
                } else
                    open1[0] = "Closed";
                data.add(open1);
            } else {
                value = new String[1];
                // When "open" is not an array, getString reads it as text, and a missing key
                // throws into the catch below.
                value[0] = days.getString("open");
                data.add(value);
            }

            if (days.optJSONArray("close") != null) {

                JSONArray open = days.getJSONArray("close");
                String[] open1 = new String[1];
                if (open.length() != 0) {

                    open1 = new String[open.length()];
                    for (int i = 0; i < open.length(); i++) {
                        open1[i] = open.get(i).toString();
                    }
                } else
                    open1[0] = "Closed";
                data.add(open1);
            } else {
                value = new String[1];
                value[0] = days.getString("close");
                data.add(value);
            }
        } catch (Exception e) {
            // Errors are only logged, so the returned list can hold fewer than two arrays. Callers
            // that index both elements then throw.
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
        }
        return data;
    }

    /**
     * Appends one LocationHours per opening slot, pairing open[t] with close[t] and tagging each
     * with day. The list passed in is mutated and returned. The open array sets the count, so
     * close needs at least as many entries, and extra close entries are ignored.
     */
    public ArrayList<LocationHours> addLocationHoursInList(ArrayList<LocationHours> dataList, JSONObject days, int day) {
        ArrayList<String[]> list = getTheDayData(days);

        // If getTheDayData returned fewer than two arrays, these get calls throw. The exception
        // passes up to getPlaceHours, which adds a "Fail" entry.
        String[] open = list.get(0);
        String[] close = list.get(1);

        for (int t = 0; t < list.get(0).length; t++) {
            dataList.add(new LocationHours(open[t], close[t], day));
        }
        return dataList;
    }


    /**
     * Single-location lookup that trims the stored id before a case-insensitive comparison, so an
     * id of " 12 " in the file matches "12". It returns the first match and never throws. On any
     * error or no match, the result has Name "Fail".
     */
    public LocationData getLocation(String path, String Id) {

        LocationData data = new LocationData("", "Fail", "", "", "", "", "", "", "", "", "", "", "");

        try {

            Util.logMessage(false, TAG, "Path for get location is :" + path);
            File f = new File(path);
            String jstring = Util.convertStreamToString(new FileInputStream(f));
            jsonObject = new JSONObject(jstring);

            JSONArray jarray = jsonObject.getJSONArray("Locations");

            if (jarray.length() > 0) {

                for (int i = 0; i < jarray.length(); i++) {

                    if (jarray.getJSONObject(i).getString("id").toString().trim().equalsIgnoreCase(Id)) {

                        String showDirection = "1";
                        String showContact = "1";
                        String showHours = "1";

                        if (!jarray.getJSONObject(i).isNull("showMapsDrivingDirections"))
                            showDirection = jarray.getJSONObject(i).getString("showMapsDrivingDirections");

                        if (!jarray.getJSONObject(i).isNull("showContacts"))
                            showContact = jarray.getJSONObject(i).getString("showContacts");

                        if (!jarray.getJSONObject(i).isNull("showHours"))
                            showHours = jarray.getJSONObject(i).getString("showHours");

                        LocationData location = new LocationData(jarray
                                .getJSONObject(i).getString("id"), jarray
                                .getJSONObject(i).getString("name"), jarray
                                .getJSONObject(i).getString("icon"), jarray
                                .getJSONObject(i).getString("address"), jarray
                                .getJSONObject(i).getString("city"), jarray
                                .getJSONObject(i).getString("state"), jarray
                                .getJSONObject(i).getString("postalcode"), jarray
                                .getJSONObject(i).getString("latitude"), jarray
                                .getJSONObject(i).getString("longitude"), "", showDirection, showContact, showHours);
                        if (jarray.getJSONObject(i).has("serviceEmail"))
                            location.ServiceEmail = jarray.getJSONObject(i).getString("serviceEmail");
                        data = location;
                        Util.logMessage(false, TAG, location.toString());
                        return data;
                    }
                }
            }
        } catch (Exception e) {
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
            // data is replaced only just before the successful return, so here it is still the
            // placeholder and this assignment keeps its name "Fail".
            data.Name = "Fail";
        }
        return data;
    }

    /**
     * Static lookup in the optional top-level "openTable" array, giving the first entry whose
     * "locationID" matches id case-insensitively. "url" and "url_tablet" are required for that
     * entry. A missing array, no match or any error returns an item whose three fields are all
     * "Fail".
     */
    public static OpenTableItem getOpenTableData(String path, String id)
            throws Exception {
        OpenTableItem items = new OpenTableItem("Fail", "Fail", "Fail");
        try {
            File f = new File(path);
            Util.logMessage(false, TAG,
                    "the path is :" + path);
            InputStream is = new FileInputStream(f);
            String jstring = Util.convertStreamToString(is);
            JSONObject jObject = new JSONObject(jstring);
            JSONArray jArray;
            if (jObject.optJSONArray("openTable") != null) {
                jArray = jObject.getJSONArray("openTable");
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        if (json.getString("locationID")
                                .equalsIgnoreCase(id)) {
                            items = new OpenTableItem(json.getString("locationID"), json.getString("url"), json.getString("url_tablet"));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            new Exception();
            // items is assigned only in one complete constructor call, so resetting it here makes
            // every failure return the same all-"Fail" item.
            items = new OpenTableItem("Fail", "Fail", "Fail");
            Util.logMessage(true, TAG, Log.getStackTraceString(e));
        }
        return items;
    }
}
