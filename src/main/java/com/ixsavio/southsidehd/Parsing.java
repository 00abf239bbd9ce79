/*
 * Reads the app's JSON files and makes the calls to the app server. Each read parses the whole
 * file again through readJson, and each server call goes through getBytes, which turns a 404 into
 * FileNotFoundException and any other non-200 status into IOException. cbs.json gives the account,
 * app and CDN. The summary manifest gives the status, versions and the file list with md5 sums.
 * The app manifest gives the tabs, theme colours, ads and feature settings;
 * getTabsFromCachedManifest also writes the theme and ad settings into the default shared
 * preferences, where the screens read them.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixsavio.southsidehd.atm.ATMParsing;
import com.ixsavio.southsidehd.model.AdItem;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.BaseMain;
import com.ixsavio.southsidehd.model.CBSApp;
import com.ixsavio.southsidehd.model.CachedManifestUserData;
import com.ixsavio.southsidehd.model.CachedSummaryManifestData;
import com.ixsavio.southsidehd.model.InventoryType;
import com.ixsavio.southsidehd.model.Manifest2Data;
import com.ixsavio.southsidehd.model.PushNotificationData;
import com.ixsavio.southsidehd.model.RDCModel;
import com.ixsavio.southsidehd.model.UserProfile;
import com.ixsavio.southsidehd.rdc.RDCParsing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads cbs.json, the summary manifest (android_files.json) and the app manifest
 * (app_manifest.json, kept as cachedManifest.json), and makes the calls to the app server.
 */
public class Parsing {

	private static final String TAG = "Parsing";

	/** Theme colours of the manifest, stored under the same preference names the screens read. */
	private static final String[] THEME = { "LightBackgroundColor", "TableBackground", "EvenRow", "OddRow", "Separator",
			"Title", "GlobalText", "AltText", "Navbar" };

	/**
	 * The whole stream is turned into one string before it is parsed.
	 */
	private static JSONObject readJson(InputStream is) throws IOException, JSONException {
		return new JSONObject(Util.convertStreamToString(is));
	}

	private static JSONObject readJson(String path) throws IOException, JSONException {
		// Opens the file on every call; a missing file throws FileNotFoundException.
		return readJson(new FileInputStream(new File(path)));
	}

	/** GET of url; a 404 throws FileNotFoundException. */
	private static byte[] getBytes(String url) throws IOException {
		// Spaces in the url become %20 before the GET is sent; HttpRequest supplies the client.
		HttpResponse response = new HttpRequest().getNewHttpClient().execute(new HttpGet(url.replaceAll(" ", "%20")));
		int status = response.getStatusLine().getStatusCode();
		// The body is read before the status is checked, so the entity is consumed in every case.
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		if (status == 404) {
			throw new FileNotFoundException(url);
		} else if (status != 200) {
			throw new IOException("HTTP " + status + " for " + url);
		}
		return body;
	}

	private static String getString(String url) throws IOException {
		return new String(getBytes(url), "UTF-8");
	}

	/** "1" or "true" */
	private static boolean flag(JSONObject o, String key) {
		// optString gives "" for a missing key, so a missing flag is false; " 1 " and "TRUE" count
		// as true, while "0" and "yes" count as false.
		String v = o.optString(key).trim();
		return v.equals("1") || v.equalsIgnoreCase("true");
	}

	// ---------------------------------------------------------------- cbs.json

	/** cbs.json must parse and hold every value the app starts from. */
	public static boolean validateCBSJson(InputStream is) throws Exception {
		JSONObject cbs = readJson(is);
		String[] keys = { "DesignMode", "AccountID", "AppID", "CDNBaseURL", "AppName" };
		for (String key : keys) {
			// isNull is true both for a missing key and for JSON null, so either case, or a value
			// of only spaces, returns false instead of throwing.
			if (cbs.isNull(key) || cbs.getString(key).trim().equals("")) {
				return false;
			}
		}
		// The three ids must also parse as ints; getInt throws for text such as "abc", so a bad
		// number throws rather than returning false.
		cbs.getInt("DesignMode");
		cbs.getInt("AccountID");
		cbs.getInt("AppID");
		return true;
	}

	public static CBSApp getDataFromCbs(InputStream is) throws Exception {
		JSONObject cbs = readJson(is);
		return new CBSApp(cbs.getInt("DesignMode"), cbs.getInt("AccountID"), cbs.getInt("AppID"), cbs.getString("CDNBaseURL"),
				cbs.getString("AppName"));
	}

	public static PushNotificationData getDataForPushNotification(InputStream is) throws Exception {
		JSONObject cbs = readJson(is);
		// AccountID and AppID are required; the remaining push values are optional, with optString
		// giving "" and optInt 0 when a key is absent.
		return new PushNotificationData(cbs.getString("AccountID"), cbs.getString("AppID"), cbs.optString("GCMSenderID"),
				cbs.optInt("PushNotificationType"), cbs.optString("NitroPushClientAPIKey"));
	}

	/** "series.major.minor.build" */
	public static String getFrameworkVersionFromCBS(InputStream is) throws JSONException, IOException {
		return readJson(is).getString("FrameworkVersion");
	}

	// ---------------------------------------------------------------- server calls

	/**
	 * The apps of a designer account. An unknown user throws; a user without apps gives one
	 * entry named "Fail".
	 */
	public static CBSApp[] getApplication(String userName, String type, String deviceId) throws Exception {
		// The user name and device id are URL-encoded; type is appended as given.
		JSONObject json = new JSONObject(getString("https://cloud.appvendor.example/api/dispatch.php?method=getapplications&username="
				+ URLEncoder.encode(userName, "UTF-8") + "&type=" + type + "&did=" + URLEncoder.encode(deviceId, "UTF-8")));
		// Any status other than 1, including a missing one, counts as an invalid login.
		if (json.optInt("status") != 1) {
			throw new Exception("Invalid login: " + json.optString("message"));
		}
		JSONArray apps = json.getJSONArray("apps");
		if (apps.length() == 0) {
			// The single "Fail" entry lets callers tell an account without apps from a real list
			// without an exception.
			return new CBSApp[] { new CBSApp(1, 0, 0, "", "Fail") };
		}
		CBSApp[] data = new CBSApp[apps.length()];
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			// Apps from the server get DesignMode 1 and an empty CDN URL.
			data[i] = new CBSApp(1, app.getInt("AccountID"), app.getInt("AppID"), "", app.getString("AppName"));
		}
		return data;
	}

	/** The PIN of an app manifest; "" when it has none. */
	public static String getPinNumber(String url) throws Exception {
		return new JSONObject(getString(url)).optString("pin");
	}

	/** Saves url as dir/fileName; on any failure the old copy stays. */
	public static void makeNewFile(String url, String dir, String fileName) throws Exception {
		// The whole body is fetched before the file is opened, so a failed request leaves the old
		// copy untouched.
		byte[] data = getBytes(url);
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		out.write(data);
		out.close();
	}

	/** Downloads the app manifest as cachedManifest.json. */
	public static void makeCachedManifest(String accountId, String appId, int designMode, String baseUrl, String path)
			throws Exception {
		Util.logMessage(false, TAG, "app manifest of " + accountId + "." + appId + " design mode " + designMode);
		// Only baseUrl and path take part in the download; the ids and design mode go only to the
		// log.
		makeNewFile(baseUrl + "/app_manifest.json", path, "cachedManifest.json");
	}

	/** The profile registered for this device; status 0 when there is none or it can't be read. */
	public static UserProfile getCurrentRegistration(String url) {
		try {
			JSONObject json = new JSONObject(getString(url));
			return new UserProfile(json.optInt("status"), json.optString("firstName"), json.optString("lastName"),
					json.optString("email"));
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// Any failure, whether network or parsing, yields a profile with status 0 instead of
			// an exception.
			return new UserProfile(0, "", "", "");
		}
	}

	/** The answer of the registration URL, "1" on success. */
	public static String registration(String url) throws Exception {
		return getString(url).trim();
	}

	/** Tells the server an ad was shown. */
	public static String setAdd(String url) throws Exception {
		return getString(url);
	}

	// ---------------------------------------------------------------- summary manifest

	public static int getAppStatusFromCacheSummaryManifest(String path) throws Exception {
		return readJson(path).getInt("status");
	}

	public static Manifest2Data readTheDataFromCachedSummaryMani(String path) throws Exception {
		JSONObject json = readJson(path);
		// status, version and updateType are required; menuVersion defaults to "0" and the other
		// versions to "".
		return new Manifest2Data(json.getInt("status"), json.getString("version"), json.getString("updateType"),
				json.optString("locationsVersion"), json.optString("ratesVersion"), json.optString("menuVersion", "0"),
				json.optString("hoursOfOperationVersion"));
	}

	/** The root "version" of a summary or app manifest. */
	public static String getVersion(String path) throws Exception {
		return readJson(path).getString("version");
	}

	/** The files a summary manifest lists; none when the file doesn't exist yet. */
	public static CachedSummaryManifestData[] getFilesFromCacheSummaryManifest(String path, String key) throws Exception {
		if (!new File(path).exists()) {
			// A missing file gives an empty array rather than an exception; key names the array
			// that is read.
			return new CachedSummaryManifestData[0];
		}
		JSONArray files = readJson(path).getJSONArray(key);
		CachedSummaryManifestData[] data = new CachedSummaryManifestData[files.length()];
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			// Every entry needs baseDir, name and md5; one missing field throws for the whole
			// list.
			data[i] = new CachedSummaryManifestData(file.getString("baseDir"), file.getString("name"), file.getString("md5"));
		}
		return data;
	}

	// ---------------------------------------------------------------- app manifest

	public static CachedManifestUserData getDataFromCachedManifest(String path) throws Exception {
		JSONObject json = readJson(path);
		JSONObject registration = json.optJSONObject("registration");
		if (registration == null) {
			registration = new JSONObject();
		}
		// With no registration object, the option defaults to "3" and the other registration
		// values to "".
		return new CachedManifestUserData(registration.optString("option", "3"), registration.optString("postbackurl"),
				registration.optString("bgimage"), json.optString("quick_dial_mobile_topimage"),
				json.optString("quick_dial_tablet_portrait_topimage"), json.optString("quick_dial_tablet_landscape_topimage"));
	}

	/**
	 * The tabs shown on this kind of device ("2" phone, "3" tablet; "1" on both). Also stores the
	 * manifest's theme colours, currency prefix and ad settings in the preferences the screens
	 * read.
	 */
	public static ArrayList<AppTabs> getTabsFromCachedManifest(String path, String displayOn, Activity ctx) throws Exception {
		JSONObject json = readJson(path);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		JSONObject theme = json.getJSONObject("theme");
		for (String name : THEME) {
			// Colours are stored exactly as written in the manifest; screens later parse them with
			// Color.parseColor.
			editor.putString(name, theme.getString(name));
		}
		editor.putString("currencyprefix", json.optString("currencyprefix", "$"));
		editor.putString("AdStyle", json.optString("adStyle"));
		editor.putString("FirstRandom", json.optString("adsRandomFirst"));
		// commit writes synchronously, so the colours are stored before the tabs are returned to
		// the tab bar.
		editor.commit();
		return getTabs(json.getJSONArray("tabs"), displayOn, path);
	}

	/** The entries of the menu screen, in the same form as the tabs. */
	public static ArrayList<AppTabs> getMenuFromCachedManifest(String path, String displayOn, Activity ctx) throws Exception {
		return getTabs(readJson(path).getJSONArray("menuItems"), displayOn, path);
	}

	private static ArrayList<AppTabs> getTabs(JSONArray tabs, String displayOn, String path) throws Exception {
		ArrayList<AppTabs> data = new ArrayList<AppTabs>();
		// The provider settings are read at most once per call, at the first ATMLocator tab, and
		// reused for any later one.
		AppTabs atm = null;
		for (int i = 0; i < tabs.length(); i++) {
			JSONObject tab = tabs.getJSONObject(i);
			// A tab without displayOn shows everywhere. With displayOn "2", tabs marked "1" or "2"
			// are kept and tabs marked "3" are skipped.
			String on = tab.optString("displayOn", "1");
			if (!on.equals("1") && !on.equals(displayOn)) {
				continue;
			}
			// tabBaseID falls back to tabID; missing optional texts become "" and missing flags
			// false.
			AppTabs item = new AppTabs(tab.getString("tabID"), tab.optString("tabBaseID", tab.getString("tabID")),
					tab.getString("className"), tab.getString("tabText"), tab.optString("tabTextLong"), tab.optString("tabImage"),
					tab.optString("tabLargeImage"), tab.optString("url"), flag(tab, "showBrowserControls"),
					flag(tab, "allowLandscape"), flag(tab, "showBrowserToolbar"), flag(tab, "scalesPageToFit"), false, "off", "off",
					"off", "off", "", "1", flag(tab, "hideToolbarPermanently"));
			if (item.ClassName.equalsIgnoreCase("ATMLocator")) {
				if (atm == null) {
					atm = ATMParsing.getProviderLocatorpoint(path);
				}
				// When no provider settings are found, the ATMLocator tab is still added without
				// them.
				if (atm != null) {
					item.isAtmProviderLocatorpoint = true;
					item.flagATM = atm.flagATM;
					item.flagATMLocation = atm.flagATMLocation;
					item.flagATMFree = atm.flagATMFree;
					item.flagATMCusc = atm.flagATMCusc;
					item.accessKeyATM = atm.accessKeyATM;
					item.milesATM = atm.milesATM;
				}
			}
			data.add(item);
		}
		return data;
	}

	/** Sets the menu screen's look (BaseMain holds it in static fields). */
	public static BaseMain getBaseMain(String path) throws Exception {
		JSONObject json = readJson(path);
		return new BaseMain(json.optString("menuScreenType", "0"), json.optString("menuScreenThemePanelForegroundColor"),
				json.optString("menuScreenThemePanelBackgroundColor"), json.optString("menuScreenThemePanelTextColor"),
				json.optString("menuScreenThemeStyle", "1"));
	}

	/** The ads of the banner; empty when the manifest has none. */
	public static AdItem[] getAdevertise(String path) {
		ArrayList<AdItem> data = new ArrayList<AdItem>();
		try {
			// A manifest without "ads" gives an empty array; a malformed ad ends the loop and
			// keeps the ads read before it.
			JSONArray ads = readJson(path).optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				data.add(new AdItem(ad.getInt("displaySeconds"), ad.getString("action"), ad.getString("mobile_landscape"),
						ad.getString("mobile_portrait"), ad.getString("tablet_landscape"), ad.getString("tablet_portrait"),
						ad.getString("id")));
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
		}
		return data.toArray(new AdItem[data.size()]);
	}

	/** [flag, message] of the online banking warning, or ["Fail"] when there is none. */
	public static ArrayList<String> getOnlineBankingWarning(String path) {
		ArrayList<String> data = new ArrayList<String>();
		try {
			JSONObject warning = readJson(path).getJSONObject("onlineBankingWarning");
			data.add(warning.getString("flag"));
			data.add(warning.getString("message"));
		} catch (Exception e) {
			// Any failure, including a missing warning object, replaces partial values with the
			// single "Fail" entry.
			data.clear();
			data.add("Fail");
		}
		return data;
	}

	public static InventoryType getInventoryType(String path) throws Exception {
		JSONObject inventory = readJson(path).getJSONObject("inventory");
		return new InventoryType(inventory.getString("type"), inventory.optString("newUrl"), inventory.optString("usedUrl"),
				inventory.optString("tablet_newUrl"), inventory.optString("tablet_usedUrl"), inventory.optString("providerTheme"));
	}

	public static String getFacebookAccountFromCachedManifest(String path) throws Exception {
		// The page name FacebookActivity puts into the Graph URL; a missing key throws.
		return readJson(path).getString("facebookAccount");
	}

	public static int getOnlineMobileBankingType(String path) throws Exception {
		// Like the two theme readers below, this throws when the key is missing or not a number.
		return readJson(path).getInt("mobileBankingType");
	}

	public static int getLinksThemeStyle(String path) throws Exception {
		return readJson(path).getInt("linksThemeStyle");
	}

	public static int getNewsThemeStyle(String path) throws Exception {
		return readJson(path).getInt("newsThemeStyle");
	}

	/** "1" when RDC is refused on a rooted device; "" when the manifest has no RDC settings. */
	public static String getLimitPreventRDCOnAndroidRootedDetect(String path) {
		try {
			// Any failure reading the RDC settings gives "" instead of an exception.
			return RDCParsing.getRDCCredentialsAndSpecifications(path).limit_PreventRDCOnAndroidRootDetect;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getRDCFeatureState(String path) throws Exception {
		// Unlike the limit reader above, a failure here throws to the caller.
		RDCModel rdc = RDCParsing.getRDCCredentialsAndSpecifications(path);
		return rdc.featureState;
	}
}
