/*
 * Turns a tab description from the server into the Intent that opens that tab's screen, and first
 * refreshes any cached JSON the screen will read. getIntent picks a branch on the tab's ClassName
 * and fills a shared Bundle of display flags, while private helpers read settings from
 * cachedManifest.json under the "Path" preference folder to choose between phone, tablet, map or
 * web variants. The location, rates and menu helpers call checkVersion first, which compares the
 * current and backup summary manifests and sets the instance's change flags. The helpers then
 * download a file when it is missing or its flag says its version moved.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.android.FacebookActivity;
import com.ixsavio.southsidehd.atm.ATMs;
import com.ixsavio.southsidehd.audio.AudioCategories;
import com.ixsavio.southsidehd.carparking.CarParkingWithMap;
import com.ixsavio.southsidehd.carparking.CarParkingWithoutMap;
import com.ixsavio.southsidehd.custom.SevenFiveSeven.SevenFiveSevenLanding;
import com.ixsavio.southsidehd.events.Events;
import com.ixsavio.southsidehd.events.EventsParsing;
import com.ixsavio.southsidehd.finacialcalcs.CalcMain;
import com.ixsavio.southsidehd.foodmenu.FoodMenu;
import com.ixsavio.southsidehd.foodmenu.FoodMenuParsing;
import com.ixsavio.southsidehd.foodmenu.MenuLocations;
import com.ixsavio.southsidehd.formbuild.FormBuilder;
import com.ixsavio.southsidehd.identities.IdentitiesScreen;
import com.ixsavio.southsidehd.inventory.InventoryList;
import com.ixsavio.southsidehd.inventory.InventoryVehicleList;
import com.ixsavio.southsidehd.inventory.InventoryWebView;
import com.ixsavio.southsidehd.links.LinkPager;
import com.ixsavio.southsidehd.links.Links;
import com.ixsavio.southsidehd.location.LocationList;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.location.PlaceInfoWithMap;
import com.ixsavio.southsidehd.location.PlaceInfoWithoutMap;
import com.ixsavio.southsidehd.menu.MenuLayout;
import com.ixsavio.southsidehd.messages.Messages;
import com.ixsavio.southsidehd.messages.MessagesTablet;
import com.ixsavio.southsidehd.misctab.FlashLightControl;
import com.ixsavio.southsidehd.misctab.PrayerRequest;
import com.ixsavio.southsidehd.misctab.QuickDial;
import com.ixsavio.southsidehd.misctab.TipCalc;
import com.ixsavio.southsidehd.misctab.UnknownClass;
import com.ixsavio.southsidehd.model.AppTabs;
import com.ixsavio.southsidehd.model.InventoryType;
import com.ixsavio.southsidehd.model.LocationData;
import com.ixsavio.southsidehd.model.Manifest2Data;
import com.ixsavio.southsidehd.mygarage.MyGarageScreen;
import com.ixsavio.southsidehd.news.News;
import com.ixsavio.southsidehd.news.NewsTablet;
import com.ixsavio.southsidehd.onlinebanking.OnLineBankingLogin;
import com.ixsavio.southsidehd.qrscan.QRScanActivity;
import com.ixsavio.southsidehd.rates.RatesGroupes;
import com.ixsavio.southsidehd.rates.RatesTablet;
import com.ixsavio.southsidehd.rdc.RDCBetaScreen;
import com.ixsavio.southsidehd.rdc.RDCCheckSecurityOption;
import com.ixsavio.southsidehd.rdc.RDCGroupActivity;
import com.ixsavio.southsidehd.rdc.RDCLockedMessageScreen;
import com.ixsavio.southsidehd.screencapture.ScreenCaptureSettings;
import com.ixsavio.southsidehd.service.ServiceScreen;
import com.ixsavio.southsidehd.specialscreen.SpecialScreen;
import com.ixsavio.southsidehd.twitter.TwitterParsing;
import com.ixsavio.southsidehd.twitter.Twitts;
import com.ixsavio.southsidehd.videos.VideoCategories;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class TabUtil {
	public static final String TAG = "TabUtil";

	/**
	 * Set only by checkVersion and read right after it by the create*File methods. The shown code
	 * only ever sets isLocationsChange and isRatesChange to true, so once set they stay true for
	 * later calls on the same TabUtil. isFoodMenuChange is recomputed on every checkVersion call.
	 */
	boolean isLocationsChange = false, isRatesChange = false, isFoodMenuChange=false;

	/**
	 * 
	 * @param activity
	 * @param appTabs -
	 *            Tabs object from api call
	 * @return - intent for the screen matching the tab's class name
	 */
	public Intent getIntent(Activity activity, AppTabs appTabs, boolean isRDCFromTabs) {

		// Every branch may read these common extras. Several branches attach this bundle to their
		// Intent and some helpers add keys such as "Url" to it, so the keys have to be set before
		// any branch runs.
		Bundle bundle = new Bundle();
		bundle.putBoolean("AllowLandScape", appTabs.AllowLandScape);
		bundle.putBoolean("ShowToolbar", appTabs.showBrowserToolbar);
		bundle.putBoolean("HideToolbarPermanently", appTabs.hideToolbarPermanently);
		bundle.putBoolean("ScalePage", appTabs.scalesPageToFit);
		bundle.putString("ClassName", appTabs.ClassName);
		bundle.putString("TabId", appTabs.TabID);
		bundle.putString("TabText", appTabs.TabText);
		Intent intent = null;
		// ClassName matching mixes case-insensitive checks with exact equals, as for MenuLayout,
		// MyIdentitiesScreen, MyGarageScreen, MDAWebViewController and MDANavContainer. A server
		// value such as "menulayout" therefore skips its branch and ends in the UnknownClass
		// fallback at the bottom.
		if (appTabs.ClassName.equalsIgnoreCase("ScheduleService")) {
			intent = new Intent().setClass(activity, ServiceScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (appTabs.ClassName.equals("MenuLayout")) {
			intent = new Intent().setClass(activity, MenuLayout.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		}else if(appTabs.ClassName.equals("MyIdentitiesScreen")){
			
			intent = new Intent().setClass(activity, IdentitiesScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
			
			else if(appTabs.ClassName.equals("MyGarageScreen")){
			
			intent = new Intent().setClass(activity, MyGarageScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
			
			
		else if (appTabs.ClassName.equals("MDAWebViewController")) {
			// Web Screen
			Util.logMessage(false, TAG, "IN Main Url is :" + appTabs.Url);
			// An About page is a local HTML file whose Url is relative to the "Path" folder.
			// SetVersion rewrites the file's version placeholders before WebPageDisplay shows it,
			// and IsAbout tells the screen it is that page.
			if(appTabs.TabText.equalsIgnoreCase("About")){
					SetVersion(appTabs.Url , activity);
					bundle.putBoolean("IsAbout", true);
			}
			bundle.putString("Url", appTabs.Url);
			intent = new Intent().setClass(activity, WebPageDisplay.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			Util.logMessage(false, TAG, "The Name of the Tab :" + appTabs.TabText);
			Util.logMessage(false, TAG, "After set content view " + appTabs.TabText + " - " + appTabs.TabID
					+ "- " + appTabs.ClassName);

		} else if (appTabs.ClassName.equals("MDANavContainer")) {
			// The locations file must exist before checkLocations parses it, so the download or
			// version check runs first.
			createLocationFile(activity);
			// Returns either a single-place detail screen or the location list. It builds its own
			// bundle, so none of the common tab extras are attached here.
			intent = checkLocations(activity);

		} else if (appTabs.ClassName.equalsIgnoreCase("rates")) {
			// The rates JSON is refreshed before the screen opens. Both tablet checks send 7-inch
			// and larger tablets to RatesTablet.
			createRatesFile(activity);
			if (Util.is7IncheTablet(activity) || Util.isTablet(activity)) {
				intent = new Intent().setClass(activity, RatesTablet.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent().setClass(activity, RatesGroupes.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("News")) {
			// News is downloaded fresh every time this tab is opened, with no version check.
			createNewsFile(activity);
			// The theme is read from the cached manifest and falls back to 1 when it can't be
			// read. It travels as the int extra "themeStyle".
			int themeStyle = getNewsTheme(activity);
			if (Util.is7IncheTablet(activity) || Util.isTablet(activity)) {
				intent = new Intent().setClass(activity, NewsTablet.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent().setClass(activity, News.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			intent.putExtra("themeStyle", themeStyle);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("Messages")) {
			if (Util.is7IncheTablet(activity) || Util.isTablet(activity)) {
				intent = new Intent().setClass(activity, MessagesTablet.class);
			} else {
				intent = new Intent().setClass(activity, Messages.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

		} else if(appTabs.ClassName.equalsIgnoreCase("EventCalendar")){
			// The events file is prepared by EventsParsing before Events reads it.
			EventsParsing.createEventsFile(activity);
			intent = new Intent().setClass(activity, Events.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		}

		else if (appTabs.ClassName.equalsIgnoreCase("twitter")) {
			// Picks either a web page or the native feed screen, depending on the account value
			// found in the manifest.
			intent = checkForTwitter(activity, bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("QRScan")) {
			intent = new Intent().setClass(activity, QRScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("ATMLocator")) {

			intent = new Intent().setClass(activity, ATMs.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only for the provider-locator ATM source. The extra flags and access values from the
			// tab go in as plain string extras beside isProviderLocatorPoint, and the common tab
			// bundle is not added here.
			if(appTabs.isAtmProviderLocatorpoint){
				intent.putExtra("isProviderLocatorPoint",true);
				//Adding atm params for LocatorPoint integration
				final Bundle params = new Bundle();
				params.putString("flagATM", appTabs.flagATM);
				params.putString("flagATMLocation", appTabs.flagATMLocation);
				params.putString("flagATMFree", appTabs.flagATMFree);
				params.putString("flagATMCUSC", appTabs.flagATMCusc);
				params.putString("accesskeyATM", appTabs.accessKeyATM);
				params.putString("milesATM", appTabs.milesATM);
				
				intent.putExtras(params);
			}
			
		} else if (appTabs.ClassName.equalsIgnoreCase("Facebook")) {
			// Like twitter above, this chooses between a web page and the native screen from the
			// manifest value.
			intent = checkFacebook(activity, bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("Links")) {
			// Styles 2 and 3 open the paged LinkPager and pass the style on. Any other value,
			// including the default 1 when the manifest can't be read, opens the plain Links list.
			int style = getLinksTheme(activity);
			if (style != 2 && style != 3) {
				intent = new Intent().setClass(activity, Links.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (style == 2) {
				intent = new Intent().setClass(activity, LinkPager.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("themeStyle", style);
			} else if (style == 3) {
				intent = new Intent().setClass(activity, LinkPager.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("themeStyle", style);
			}
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("MDAQuickDial")) {
			// The tab id is copied into an extra key "Id", alongside the common TabId key.
			bundle.putString("Id", appTabs.TabID);
			intent = new Intent().setClass(activity, QuickDial.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("OnlineBanking")) {
			// getBankingType returns 0 when the manifest can't be read. So only an explicit 1
			// opens the native login, and every other value shows the tab's Url in the web page
			// screen.
			if (getBankingType(activity) == 1) {
				intent = new Intent().setClass(activity, OnLineBankingLogin.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {

				bundle.putString("Url", appTabs.Url);
				intent = new Intent().setClass(activity, WebPageDisplay.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
			}

		} else if (appTabs.ClassName.equalsIgnoreCase("PrayerRequest")) {
			intent = new Intent().setClass(activity, PrayerRequest.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("FoodMenu")) {
			// The menu screens read both menu.json and locations.json, and createMenuFile
			// refreshes both before setMenuActivity parses them.
			createMenuFile(activity);
			// setMenuActivity already attaches the bundle. Putting it in again here writes the
			// same keys a second time.
			intent = setMenuActivity(activity, bundle);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("TipCalculator")) {
			// TipCalculator
			intent = new Intent().setClass(activity, TipCalc.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("Inventory")) {
			// Inventory
			intent = getInventoryType(activity, bundle);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("FinancialCalculators")) {
			// Financial Calculators
			intent = new Intent().setClass(activity, CalcMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		}else if(appTabs.ClassName.equalsIgnoreCase("UserProfile")){
			// user profile update screen
			bundle.putBoolean("UpdateProfile", true);
			// The first-time setup screen is reused for profile editing, and the UpdateProfile
			// extra tells it so.
			intent = new Intent().setClass(activity, FirstTimeSetup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
		
		} else if (appTabs.ClassName.equalsIgnoreCase("Videos")) {
			// videos
			intent = new Intent().setClass(activity, VideoCategories.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("FormBuilder")) {
			// Form Builder
			intent = new Intent().setClass(activity, FormBuilder.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("Audio")) {
			// Audio
			intent = new Intent().setClass(activity, AudioCategories.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

		} else if (appTabs.ClassName.equalsIgnoreCase("Flashlight")) {
			// Flash light
			intent = new Intent().setClass(activity, FlashLightControl.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
		} else if (appTabs.ClassName.equalsIgnoreCase("RDC2")) {
			// RDC
			if (isRDCFromTabs) {
				intent = new Intent().setClass(activity, RDCGroupActivity.class);
				intent.putExtra("isRDCFromTabs", true);
			} else {
				intent = getRDCIntent(activity);
				intent.putExtras(bundle);
			}
		} else if (appTabs.ClassName.equalsIgnoreCase("WhereParked")) {
			// car parking
			if (Util.checkForMaps()) {
				intent = new Intent().setClass(activity, CarParkingWithMap.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent().setClass(activity, CarParkingWithoutMap.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			intent.putExtras(bundle);
		} else if (appTabs.ClassName.equalsIgnoreCase("757DiningCustom")) {
			// 757 DiningCustom
			intent = new Intent().setClass(activity, SevenFiveSevenLanding.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
		}else if (appTabs.ClassName.equalsIgnoreCase("SpecialsScreen")) {			
			// Specials
			intent = new Intent().setClass(activity, SpecialScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
		}
		else if (appTabs.ClassName.equalsIgnoreCase("ScreenCapture")) {			
			// Screen capture settings
			intent = new Intent().setClass(activity, ScreenCaptureSettings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		 
		
		else {
			// Any ClassName not matched above lands on UnknownClass with the common extras, so
			// getIntent never returns null.
			intent = new Intent().setClass(activity, UnknownClass.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
		}

		return intent;
	}


	/**
	 * This method checks for the changes
	 * 
	 * @param activity
	 */
	private void checkVersion(Activity activity) {

		// Compares the current summary manifest with its BAK copy, field by field, to decide which
		// cached files are stale. A flag is raised only when both files have the field and the
		// values differ, ignoring case. If the BAK copy is missing or unreadable, nothing is
		// flagged, and the callers still download only when a file is absent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		AlertMessages alertMessages = new AlertMessages(activity);
		 
		Manifest2Data data = null;
		Manifest2Data cachedData = null;
		
		try {
			// A failure on either read is logged and shows the network alert. When both reads
			// fail, the alert is shown twice.
			data = Parsing.readTheDataFromCachedSummaryMani(prefs.getString("Path", "") + "/cachedSummaryManifest.json");
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			alertMessages.showNetworkAlert();
		}
		
		try {
			cachedData = Parsing.readTheDataFromCachedSummaryMani(prefs.getString("Path", "") + "/cachedSummaryManifestBAK.json");
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			alertMessages.showNetworkAlert();
		}
		
		// Without the current manifest nothing can be compared, so every flag keeps its earlier
		// value, including isFoodMenuChange.
		if (data == null) {
			return;
		}
		if (data.locationsVersion!=null) {
			if (cachedData != null && cachedData.locationsVersion!=null) {
				Util.logMessage(false, TAG, "Manifest locationsversion = " + data.locationsVersion + " cachedVersion = "
						+ cachedData.locationsVersion);
				if (!data.locationsVersion.equalsIgnoreCase(cachedData.locationsVersion)) {
					isLocationsChange = true;
				}
			}
		}
		
		//  hours of operations 
		if (data.hoursOfOperationVersion != null) {
			if (cachedData != null && cachedData.hoursOfOperationVersion != null) {
				Util.logMessage(false, TAG, "Manifest hoursOfOperationVersion = " + data.hoursOfOperationVersion + " cachedVersion = "
						+ cachedData.hoursOfOperationVersion);
				if (!data.hoursOfOperationVersion.equalsIgnoreCase(cachedData.hoursOfOperationVersion)) {
					isLocationsChange = true;
				}
			}
		}

		// For example, "2.1" against "2.1" leaves the flag alone, while "2.2" against "2.1" sets
		// isRatesChange so createRatesFile downloads again.
		if (data.ratesVersion != null && cachedData != null && cachedData.ratesVersion != null
				&& !data.ratesVersion.equalsIgnoreCase(cachedData.ratesVersion)){
			isRatesChange = true;
		}
		
		// foodmenu
		if (Integer.parseInt(data.MenuVersion) > prefs.getInt("MenuVersion", -1)) {
			// The menu is compared against the int saved in preferences rather than against the
			// BAK manifest. With nothing saved the default is -1, so any MenuVersion of 0 or more,
			// such as 5, marks the menu as changed on first use.
			isFoodMenuChange=true;
		} else
			isFoodMenuChange=false;
	}
	
	public void createLocationFile(Activity activity) {

		// Prepares json/locations/locations.json under the "Path" folder for the location and menu
		// screens.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		AlertMessages alertMessages = new AlertMessages(activity);
		
		// Has to run before the check below, because it is what sets isLocationsChange.
		checkVersion(activity);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/json/locations");

		// mkdirs creates any missing parent folders and does nothing if the folder already exists,
		// so repeat calls are harmless.
		appRootDir.mkdirs();

		File locations = new File(prefs.getString("Path", "") + "/json/locations/locations.json");

		// Downloads when the file is missing or the manifest versions differ. A failed download is
		// logged and shows the alert, and any older file left in place is used as is.
		if (!locations.exists() || isLocationsChange) {
			try {
				Parsing.makeNewFile(prefs.getString("BaseUrl", "") + "/locations.json", prefs.getString("Path", "")
						+ "/json/locations", "locations.json");
			} catch (Exception e) {
				Util.logMessage(true, TAG, Log.getStackTraceString(e));
				alertMessages.showNetworkAlert();
			}
		}

	}
	
	public void createMyGarageDirectory(Activity activity){
		// Only ensures the myGarage folder exists under "Path". The identity, inventory-image and
		// rdc methods below do the same for their own folders.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		File appRootDir = new File(prefs.getString("Path", "") + "/myGarage");
		appRootDir.mkdirs();
	}
	// for identity
	public void createIdentityDirectory(Activity context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/identities");

		appRootDir.mkdirs();
		
	}
	
	
	
	public void createInventoryVehicleDirectory(Activity context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/inventoryVehicleImages");

		appRootDir.mkdirs();
		
	}


	public void createRDCLoginFile(Activity context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/rdc");

		appRootDir.mkdirs();
		
	}
	
	
	// rates
	private void createRatesFile(Activity activity) {

		// Works like createLocationFile but is gated on isRatesChange and writes
		// json/rates/rates.json from the "BaseUrl" preference.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		AlertMessages alertMessages = new AlertMessages(activity);
		
		checkVersion(activity);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/json/rates");

		appRootDir.mkdirs();
		
		File rates = new File(prefs.getString("Path", "") + "/json/rates/rates.json");

		if (!rates.exists() || isRatesChange) {
			try {
				Parsing.makeNewFile(
						prefs.getString("BaseUrl", "") + "/rates.json", prefs.getString("Path", "") + "/json/rates",
						"rates.json");
			} catch (Exception e) {
				Util.logMessage(true, TAG, Log.getStackTraceString(e));
				alertMessages.showNetworkAlert();
			}
		}
	}

	private void createNewsFile(Activity activity) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		AlertMessages alertMessages = new AlertMessages(activity);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/json/news");

		appRootDir.mkdirs();
		File news = new File(prefs.getString("Path", "") + "/json/news/news.json");
		
		// The old copy is removed before the download, so a failed download leaves no news file
		// behind rather than stale news.
		if (news.exists()) {
			news.delete();
		}
		
		try {

			// The request carries the device's appUniqueID plus the AccountId and AppId
			// preferences as query values, and the reply is saved as json/news/news.json.
			Parsing.makeNewFile("https://cloud.vendor.example/api/dispatch.php?method=news&did="
					+ prefs.getString("appUniqueID", "") + "&accountid=" + prefs.getString("AccountId", "") + "&appid="
					+ prefs.getString("AppId", ""), prefs.getString("Path", "") + "/json/news", "news.json");
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			alertMessages.showNetworkAlert();
		}
	}


	
	public void createMenuFile(Activity activity) {
		
		// The menu screens pair menu entries with locations, so locations.json is refreshed first.
		// That call runs checkVersion once, and the call below runs it again.
		createLocationFile(activity);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		AlertMessages alertMessages = new AlertMessages(activity);
		
		checkVersion(activity);
		
		File appRootDir = new File(prefs.getString("Path", "") + "/json/menu");

		appRootDir.mkdirs();
		
		// Downloads only when the version went up, then stores the new MenuVersion. For example,
		// manifest 5 against stored 4 downloads and saves 5, so the next open skips the download.
		// A content update deletes the json folder, so a missing file is fetched again too.
		if (isFoodMenuChange || !new File(appRootDir, "menu.json").exists()) {
			try {
				Parsing.makeNewFile(
						prefs.getString("BaseUrl", "") + "/menu.json", prefs.getString("Path", "") + "/json/menu",
						"menu.json");
				// The manifest is read again here so the version saved below is the one the
				// download matched.
				Manifest2Data data = null;
				try {
					data = Parsing.readTheDataFromCachedSummaryMani(prefs.getString("Path", "")
							+ "/cachedSummaryManifest.json");
				} catch (Exception e) {
					Util.logMessage(true, TAG, Log.getStackTraceString(e));
				}
				SharedPreferences.Editor editor = prefs.edit();
				// Saving the version is what stops the next open from downloading again. Any
				// exception from the download or this step goes to the outer catch, which shows
				// the network alert and leaves the stored version as it was.
				editor.putInt("MenuVersion", Integer.parseInt(data.MenuVersion));
				editor.commit();
			} catch (Exception e) {
				Util.logMessage(true, TAG, Log.getStackTraceString(e));
				alertMessages.showNetworkAlert();
			}
		}
	}

	private void SetVersion(String path , Context context) {

		// path is the tab's Url taken relative to the "Path" folder. The HTML is read, its two
		// placeholders are replaced, and it is written back under the same name.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		File file = new File(prefs.getString("Path", "") + "/" + path);
		
		try {
			// The manifest version comes from cachedManifest.json, not from the summary manifest
			// used by checkVersion.
			String manivsrsion = Parsing.getVersion(prefs.getString("Path", "") + "/cachedManifest.json");

			InputStream is = new FileInputStream(file);

			file.delete();

			String html = Util.convertStreamToString(is);

			// Each placeholder gets a leading space and then the value: the installed app's
			// versionName here and the manifest version on the next line. Because the text is
			// replaced in the file itself, a later call on the same file finds no placeholders
			// left and keeps the first values.
			html = html.replace("{deviceBin_version}", " "+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			html = html.replace("{deviceManifest_version}", " "+manivsrsion);

			// Any failure is only logged, so the About page is still shown, just without the
			// version text.
			File myFile = new File(prefs.getString("Path", ""), path);
			FileUtils.writeStringToFile(myFile, html); 

		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));

		}

	}

	
	private Intent checkLocations(Context context) {
		
		// Reads the cached locations.json. If parsing throws, locations stays null and the list
		// screen is chosen.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		LocationParsing locationsParsing = null;
		LocationData[] locations = null;
		try {
			locationsParsing = new LocationParsing();
			locations = locationsParsing.getLocationList(prefs.getString("Path", "") + "/json/locations/locations.json",
					"");
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
		}

		Intent intent = null;
		// Exactly one real location skips the list and opens its detail screen directly. A single
		// entry named "Fail" is treated as a failed load and goes to the list instead.
		if (locations != null && locations.length == 1 && !locations[0].Name.equals("Fail")) {
			if (Util.checkForMaps()) {
				Bundle locationBundle = new Bundle();
				locationBundle.putString("Id", locations[0].LocationID);
				locationBundle.putString("Name", locations[0].Name);
				locationBundle.putString("Icon", locations[0].Icon);
				locationBundle.putString("Address", locations[0].Address);
				// CityState is built as "City, State, PostalCode", for example "Springfield, IL,
				// 62701".
				locationBundle.putString("CityState", locations[0].City + ", " + locations[0].State + ", "
						+ locations[0].PostalCode);
				locationBundle.putString("Latitude", locations[0].Latitude);
				locationBundle.putString("Longitude", locations[0].Longitude);
				locationBundle.putString("showMapsDrivingDirections", locations[0].showMapsDrivingDirections);
				locationBundle.putString("showContacts", locations[0].showContacts);
				locationBundle.putString("showHours", locations[0].showHours);
				// Only the map variant gets Latitude and Longitude. The non-map bundle below
				// carries the same fields except those two.
				intent = new Intent().setClass(context, PlaceInfoWithMap.class);
				Util.logMessage(false, TAG, "Calling PlaceInfoWithMap class");
				intent.putExtras(locationBundle);
			} else {
				Bundle locationBundle = new Bundle();
				locationBundle.putString("Id", locations[0].LocationID);
				locationBundle.putString("Name", locations[0].Name);
				locationBundle.putString("Icon", locations[0].Icon);
				locationBundle.putString("Address", locations[0].Address);
				locationBundle.putString("CityState", locations[0].City + ", " + locations[0].State + ", "
						+ locations[0].PostalCode);
				locationBundle.putString("showMapsDrivingDirections", locations[0].showMapsDrivingDirections);
				locationBundle.putString("showContacts", locations[0].showContacts);
				locationBundle.putString("showHours", locations[0].showHours);
				intent = new Intent().setClass(context, PlaceInfoWithoutMap.class);
				Util.logMessage(false, TAG, "Calling PlaceInfoWithoutMap class");
				intent.putExtras(locationBundle);
			}
		} else {
			// Zero, several or failed locations all open the list screen, with no extras.
			intent = new Intent().setClass(context, LocationList.class);
			Util.logMessage(false, TAG, "Calling LocationList class");
		}
		return intent;
	}
	
	private Intent getInventoryType(Activity context, Bundle bundle) {

		// The inventory type comes from cachedManifest.json. If it is unreadable, inventoryType
		// stays null and the plain InventoryList is used.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		InventoryType inventoryType = null;

		try {
			inventoryType = Parsing.getInventoryType(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
		}

		Intent inventoryIntent;
		// Type "2" shows inventory as web pages. Tablets get the Tablet_ variants of the new and
		// used URLs, and phones get the plain ones.
		if (inventoryType != null && inventoryType.Type != null && inventoryType.Type.equalsIgnoreCase("2")) {

			bundle.putString("Url", "Inventory");
			if (Util.isTablet(context))
				bundle.putString("NewUrl", inventoryType.Tablet_NewUrl);
			else
				bundle.putString("NewUrl", inventoryType.NewUrl);
			if (Util.isTablet(context))
				bundle.putString("PreUrl", inventoryType.Tablet_UsedUrl);
			else
				bundle.putString("PreUrl", inventoryType.UsedUrl);

			inventoryIntent = new Intent().setClass(context, InventoryWebView.class);

		}
		// Added for vehicle
		else if (inventoryType != null && inventoryType.Type != null && inventoryType.Type.trim().equalsIgnoreCase("4")) {
			// Type "4", compared after trimming, opens the vehicle list with the provider theme as
			// a trimmed string.
			bundle.putString("theme", inventoryType.ProviderTheme.toString().trim());
			inventoryIntent = new Intent().setClass(context, InventoryVehicleList.class);
		}

		else {
			// Every other type, or a missing one, opens the plain list.
			inventoryIntent = new Intent().setClass(context, InventoryList.class);
		}
		inventoryIntent.putExtras(bundle);
		return inventoryIntent;
	}
	
	private Intent setMenuActivity(Activity context, Bundle bundle) {
		
		// Matches menu entries to locations using both cached files. Any exception is ignored and
		// leaves locations null.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<LocationData> locations = null;
		try {
			locations = FoodMenuParsing.getLocationForMenu(prefs.getString("Path", "") + "/json/menu/menu.json",
					prefs.getString("Path", "") + "/json/locations/locations.json");
		} catch (Exception e) {

		}
		Intent intent = null;
		// Exactly one location goes straight to its menu. None, several or a parse failure open
		// the location picker instead.
		if (locations == null || locations.size() != 1) {
			intent = new Intent().setClass(context, MenuLocations.class);
		} else if (locations.size() > 0) {
			// The single location's id and name tell FoodMenu which menu to show.
			bundle.putString("LocationID", locations.get(0).LocationID);
			bundle.putString("LocationName", locations.get(0).Name);
			intent = new Intent().setClass(context, FoodMenu.class);
		}
		intent.putExtras(bundle);
		return intent;
	}
	
	private Intent checkFacebook(Activity context, Bundle bundle) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Starting with an empty string means a failed manifest read falls through to the native
		// screen below.
		String facebookName="";
		try {
			facebookName = Parsing.getFacebookAccountFromCachedManifest(prefs.getString("Path", "")
					+ "/cachedManifest.json");
		} catch (Exception e) {

		}

		// The value is stored untrimmed as "Url" whichever screen is chosen.
		bundle.putString("Url", facebookName);

		Intent intent;
		if (facebookName.trim().length() > 4) {

			if (facebookName.trim().startsWith("http://") || facebookName.trim().startsWith("https://")) {
				intent = new Intent().setClass(context, WebPageDisplay.class);
			} else {
				intent = new Intent().setClass(context, FacebookActivity.class);
			}
		} else {

			intent = new Intent().setClass(context, FacebookActivity.class);
		}

		intent.putExtras(bundle);
		return intent;
	}

	private Intent checkForTwitter(Activity context, Bundle bundle) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String userName="";
		try {
			userName = TwitterParsing.getDataFromCachedManifest(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {

		}

		bundle.putString("Url", userName);
		Intent intent;
		if (userName.trim().length() > 4) {
			if (userName.trim().startsWith("http://") || userName.trim().startsWith("https://")) {
				intent = new Intent().setClass(context, WebPageDisplay.class);
			} else {
				intent = new Intent().setClass(context, Twitts.class);
			}
		} else {

			intent = new Intent().setClass(context, Twitts.class);
		}

		intent.putExtras(bundle);
		return intent;
	}
	
	private int getBankingType(Activity context){
		// Any exception from the manifest read is swallowed and leaves 0, which getIntent treats
		// as the web banking option.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int bankingType = 0;
		try {

			bankingType = Parsing.getOnlineMobileBankingType(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {
		}
		// Only the value 1 selects the native banking login in getIntent.
		return bankingType;
	}

	// get links theme style from the cached manifest
	private int getLinksTheme(Activity context) {

		// 1 is the fallback when the manifest can't be read, and getIntent maps it to the plain
		// Links screen.
		int style = 1;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try {
			style = Parsing.getLinksThemeStyle(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {

		}

		return style;
	}

	private int getNewsTheme(Activity context) {

		// Defaults to 1 on any read failure. The value goes unchanged to the news screens as
		// themeStyle.
		int style = 1;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try {
			style = Parsing.getNewsThemeStyle(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {

		}

		return style;
	}

	
	/**
	 * @return true if device is rooted
	 */
	private static boolean isDeviceRooted() {
		// The device counts as rooted if any one of the three ExecShell checks says so. The checks
		// are joined with ||, so evaluation stops at the first one that returns true.
		return ExecShell.checkRootMethod1() || ExecShell.checkRootMethod2() || ExecShell.checkRootMethod3();
	}
	
	/**
	 * Picks the RDC entry screen: locked on rooted devices when the manifest
	 * forbids it, otherwise beta screen or security check.
	 * 
	 * @param activity
	 * @return intent for the RDC entry screen
	 */
	public static Intent getRDCIntent(Activity activity) {
		// Stays false unless the manifest asks for root detection, so the root checks run only
		// when limitRDC is "1".
		boolean rooted = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		String path = prefs.getString("Path", "") + "/cachedManifest.json";

		// 1 means RDC is blocked on rooted devices
		String limitRDC = Parsing.getLimitPreventRDCOnAndroidRootedDetect(path).toString().trim();

		// Only the exact trimmed string "1" turns on root detection.
		if (limitRDC.equals("1")) {
			rooted = isDeviceRooted();
		}

		Intent intent;

		// A rooted device is stopped here with the lock screen and a lockReason extra, before the
		// feature state is checked.
		if (rooted) {
			intent = new Intent(activity, RDCLockedMessageScreen.class);
			intent.putExtra("lockReason", "DeviceRooted");
			return intent;
		}
		// "1" means the beta screen may still be needed. Anything else, including the "2"
		// fallback, goes straight to the security-option screen.
		String rdcEnable = getRDCFeatureState(activity);
		if (rdcEnable.trim().equalsIgnoreCase("1")) {

			SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			boolean isBetaScreenWatched = false;
			// With DesignMode 0, the beta screen counts as seen only when the RDCBetaCode file
			// exists under "Path" and is not empty. An empty or missing file shows the beta screen
			// again.
			int mode = app_prefs.getInt("DesignMode", 0);
			if (mode == 0) {
				File file = new File(app_prefs.getString("Path", ""), "RDCBetaCode");
				if (file.exists() && file.length() > 0) {
					isBetaScreenWatched = true;
				}
			} else {
				// design mode give beta screen on every click.
				isBetaScreenWatched = false;
			}

			if (isBetaScreenWatched) {
				// if beta screen already watched then it will go to check
				// security screen.
				intent = new Intent().setClass(activity, RDCCheckSecurityOption.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// Showing beta screen
			else {
				intent = new Intent().setClass(activity, RDCBetaScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		} else {
			// With RDC not in beta, the user goes straight to choosing the security option.
			intent = new Intent().setClass(activity, RDCCheckSecurityOption.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	// RDC feature state from the cached manifest, "2" when it can't be read
	public static String getRDCFeatureState(Activity activity) {
		// Unlike the other manifest readers here, a failure is printed rather than logged through
		// Util.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String featureState;
		try {
			featureState = Parsing.getRDCFeatureState(prefs.getString("Path", "") + "/cachedManifest.json");
		} catch (Exception e) {
			e.printStackTrace();
			// "2" is not "1", so getRDCIntent sends the user to the security-option screen rather
			// than the beta screen when the manifest can't be read.
			featureState = "2";
		}
		return featureState;
	}
}
