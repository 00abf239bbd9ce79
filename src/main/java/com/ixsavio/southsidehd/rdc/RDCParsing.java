/*
 * Reads the remote deposit configuration, stored encrypted under the RDC2 member of a JSON file,
 * into model objects, and parses the JSON replies of the deposit, review and sign-up requests sent
 * through HttpRequest. getRDCCredentialsAndSpecifications decrypts the configuration, builds an
 * RDCModel and passes it to applyLocalizationToRDC, which rereads the same file and overwrites
 * fields with the entry for the device locale. The credential methods read and write a JSON object
 * holding userName, password, pin and two booleans at the path they are given. Both writers
 * rebuild that whole object, so each reads the fields it keeps before opening the file for
 * writing. The only shared state is the static regulationLogoType, which is reset and set while
 * the configuration is parsed.
 */
package com.ixsavio.southsidehd.rdc;

import android.util.Log;

import com.ixsavio.southsidehd.Crypto;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RDCAvailableEnrollmentAccountsModel;
import com.ixsavio.southsidehd.model.RDCItem;
import com.ixsavio.southsidehd.model.RDCLimitRadiusModel;
import com.ixsavio.southsidehd.model.RDCModel;
import com.ixsavio.southsidehd.model.RDCReviewModel;
import com.ixsavio.southsidehd.model.RDCUserDetailsModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RDCParsing {
	
	/**
	 * Log tag passed to Util.logMessage when getRDCData fails.
	 */
	private final static String TAG = "RDCParsing";
	
	/**
	 * Last RegulationLogoOption seen in a parsed configuration. It is cleared to empty at the
	 * start of every getRDCCredentialsAndSpecifications call, so it stays empty when the
	 * configuration lacks the key or has no usable RDC2 value.
	 */
	private static String regulationLogoType = "";
	
	/**
	 * Returns null when the file has no non-blank RDC2 value or that value decrypts to blank text;
	 * otherwise it builds a complete model. Keys read with getString below are required, and a
	 * missing one throws JSONException out of this method, as do file and parse errors. A caller
	 * therefore gets an exception, null or a fully built model.
	 */
	public static RDCModel getRDCCredentialsAndSpecifications(String path) throws IOException, JSONException {
		// Reset first so that a failed or empty parse never leaves the logo type of an earlier
		// configuration behind.
		regulationLogoType = "";
		
		RDCModel rdcItem = null;
		
		// get contents of data file
		File f = new File(path);
		InputStream is = new FileInputStream(f);
		String jstring = Util.convertStreamToString(is);
		
		// The outer file is a plain JSON object; only its RDC2 member is encrypted, and it is
		// decrypted below with AES256CipherRDC.AES_Decode.
		JSONObject jsonObject = new JSONObject(jstring);
		
		JSONObject item = null; 
		if(!jsonObject.isNull("RDC2")) {
			String encryptedRDCString = jsonObject.getString("RDC2");
			// A null or blank RDC2 value leaves item null, and the method then returns null
			// without building a model.
			if (!encryptedRDCString.toString().trim().equals("")) {
				
				// decrypt the value
				String decryptedRDCString = AES256CipherRDC.AES_Decode(encryptedRDCString, "YOUR_RDC_DECRYPTION_KEY");
				
				// The decrypted text must itself be a JSON object; any other text makes the
				// JSONObject constructor throw JSONException.
				if (!decryptedRDCString.toString().trim().equals("")) {
					item = new JSONObject(decryptedRDCString);
				}
			}
		}
		
		if (item != null) {
			// RegulationLogoOption is optional and only feeds the static field, never the model.
			if(!item.isNull("RegulationLogoOption")) {
				setRegulationLogoType(item.getString("RegulationLogoOption").toString().trim());	
			}

			// From here through the image names every key is mandatory, and each value is trimmed.
			// The localized overrides applied later are stored without trimming.
			String loginScreenTopText = item.getString("loginScreenTopText").toString().trim();
			String loginScreenBottomText = item.getString("loginScreenBottomText").toString().trim();
			String loginLabel = item.getString("loginLabel").toString().trim();
			String passwordLabel = item.getString("passwordLabel").toString().trim();
			String allowSignupRequestFromApp = item.getString("allowSignupRequestFromApp").toString().trim();

			String menuScreenTopText = item.getString("menuScreenTopText").toString().trim();
			String menuScreenBottomText = item.getString("menuScreenBottomText").toString().trim();
			String depositScreenTopText = item.getString("depositScreenTopText").toString().trim();
			
			String submitScreenText = item.getString("submitScreenText").toString().trim();
			
			String securityOption = item.getString("securityOption").toString().trim();
			String helpText = item.getString("helpText").toString().trim();
			String betaText = item.getString("betaText").toString().trim();
			String betaCode = item.getString("betaCode").toString().trim();
			String submitScreenTitle = item.getString("submitScreenTitle").toString().trim();
			String submitDepositButtonText = item.getString("submitDepositButtonText").toString().trim();
			String depostScreenTitle = item.getString("depostScreenTitle").toString().trim();
			String depositContinueButtonText = item.getString("depositContinueButtonText").toString().trim();
			
			String responseErrorText = item.getString("responseErrorText").toString().trim();
			String responseSuccessText = item.getString("responseSuccessText").toString().trim();
			String responseErrorBannerText = item.getString("responseErrorBannerText").toString().trim();
			String responseSuccessBannerText = item.getString("responseSuccessBannerText").toString().trim();
			
			String loginScreenTitle = item.getString("loginScreenTitle").toString().trim();
			String loginScreenButtonText = item.getString("loginScreenButtonText").toString().trim();
			String loginScreenSignupButtonText = item.getString("loginScreenSignupButtonText").toString().trim();

			// The minimum Android version arrives as four separate strings and is passed on
			// without being parsed.
			String minAndroidVersionSeries = item.getString("minAndroidVersionSeries").toString().trim();
			String minAndroidVersionMajor = item.getString("minAndroidVersionMajor").toString().trim();
			String minAndroidVersionMinor = item.getString("minAndroidVersionMinor").toString().trim();
			String minAndroidVersionBuild = item.getString("minAndroidVersionBuild").toString().trim();
			
			String menuScreenTitle = item.getString("menuScreenTitle").toString().trim();
			String menuMakeDepositButtonText = item.getString("menuMakeDepositButtonText").toString().trim();
			String menuReviewDepositButtonText = item.getString("menuReviewDepositButtonText").toString().trim();
			String menuHelpGuideButtonText = item.getString("menuHelpGuideButtonText").toString().trim();
			
			String showTopImageLoginScreen = item.getString("showTopImageLoginScreen").toString().trim();
			String showTopImageMenuScreen = item.getString("showTopImageMenuScreen").toString().trim();
			String showTopImageDepositScreen = item.getString("showTopImageDepositScreen").toString().trim();
			String showTopImageSubmitScreen = item.getString("showTopImageSubmitScreen").toString().trim();
			
			String frontCameraTopText = item.getString("frontCameraTopText").toString().trim();
	        String frontCameraWatermarkText = item.getString("frontCameraWatermarkText").toString().trim();
			String backCameraTopText = item.getString("backCameraTopText").toString().trim();
			String backCameraWatermarkText1 = item.getString("backCameraWatermarkText1").toString().trim();
			String backCameraWatermarkText2 = item.getString("backCameraWatermarkText2").toString().trim();
			
			String rdcURL = item.getString("rdcURL").toString().trim();
			
			String topimage = item.getString("topimage").toString().trim();
			String tablet_portait_topimage = item.getString("tablet_portait_topimage").toString().trim();
			String tablet_landscape_topimage = item.getString("tablet_landscape_topimage").toString().trim();
			
			// Optional settings start from defaults and keep them when the key is absent or JSON
			// null. The size, height, behaviour, GPS radius and GPS action settings default to
			// "0"; the root-detection switch, both messages, the sign-up text and featureState
			// default to empty.
			String depositContinueButtonDoubleSize = "0";
			String submitDepositButtonDoubleHeight = "0";
			String submitScreenBehavior = "0";
			String limit_PreventRDCOnAndroidRootDetect = "";
			String limit_JailBreakRootMessage = "";
			String limit_UseGPSRadiusDetection = "0";
			String limit_GPSNotAvailableAction = "0";
			String limit_GPSOutsideRadiusMessage = "";
			String signupSuccessDialogText = "";
			String featureState = "";
			
			// behavior/button settings
			if(!item.isNull("depositContinueButtonDoubleSize")) {
				depositContinueButtonDoubleSize = item.getString("depositContinueButtonDoubleSize").toString().trim();
			}
			if(!item.isNull("submitDepositButtonDoubleHeight")) {
				submitDepositButtonDoubleHeight = item.getString("submitDepositButtonDoubleHeight").toString().trim();
			}
			if(!item.isNull("submitScreenBehavior")) {
				submitScreenBehavior = item.getString("submitScreenBehavior").toString().trim();
			}
			
			// root detection and GPS limit settings
			if(!item.isNull("limit_PreventRDCOnAndroidRootDetect")) {
				limit_PreventRDCOnAndroidRootDetect = item.getString("limit_PreventRDCOnAndroidRootDetect").toString().trim();
			}
			if(!item.isNull("limit_JailBreakRootMessage")) {
				limit_JailBreakRootMessage = item.getString("limit_JailBreakRootMessage").toString().trim();
			}
			if(!item.isNull("limit_UseGPSRadiusDetection")) {
				limit_UseGPSRadiusDetection = item.getString("limit_UseGPSRadiusDetection").toString().trim();
			}
			if(!item.isNull("limit_GPSNotAvailableAction")) {
				limit_GPSNotAvailableAction = item.getString("limit_GPSNotAvailableAction").toString().trim();
			}
			if(!item.isNull("limit_GPSOutsideRadiusMessage")) {
				limit_GPSOutsideRadiusMessage = item.getString("limit_GPSOutsideRadiusMessage").toString().trim();
			}
			if(!item.isNull("signupSuccessDialogText")) {
				signupSuccessDialogText = item.getString("signupSuccessDialogText").toString().trim();
			}
			// data
			if(!item.isNull("featureState")) {
				featureState = item.getString("featureState").toString().trim();
			}
			
			// optJSONArray gives null when the key is missing or is not an array, and the
			// enrollment list below then stays empty.
			JSONArray availableEnrollmentAccountsArray = item.optJSONArray("availableEnrollmentAccounts");
			
			// parse each json data and save as a list
			JSONArray limitRadiusArray = item.optJSONArray("limit_rdcRadius");
			ArrayList<RDCLimitRadiusModel> limitRadiusList = new ArrayList<RDCLimitRadiusModel>();
			// A missing or null coordinate or radius falls back to the string "-1". For example,
			// an entry holding only limit_Latitude "40.1" becomes the triple ("40.1", "-1", "-1").
			if (limitRadiusArray != null) {
				int size = limitRadiusArray.length();
				for (int i = 0; i < size; i++) {
					// getJSONObject throws if an array element is not an object, which aborts the
					// whole parse.
					JSONObject limitRadiusJsonObject = limitRadiusArray.getJSONObject(i);
					
					String latitude = "-1";
					String longitude = "-1";
					String radiusInMiles = "-1";
					
					if(!limitRadiusJsonObject.isNull("limit_Latitude")) {
						latitude = limitRadiusJsonObject.getString("limit_Latitude").toString().trim();
					}
					if(!limitRadiusJsonObject.isNull("limit_Longitude")) {
						longitude = limitRadiusJsonObject.getString("limit_Longitude").toString().trim();
					}
					if(!limitRadiusJsonObject.isNull("limit_RadiusMiles")) {
						radiusInMiles = limitRadiusJsonObject.getString("limit_RadiusMiles").toString().trim();
					}
					
					RDCLimitRadiusModel limitRadiusItem = new RDCLimitRadiusModel(latitude, longitude, radiusInMiles);
					
					limitRadiusList.add(limitRadiusItem);
				}
			}
			
			// parse each json data and save as a list
			ArrayList<RDCAvailableEnrollmentAccountsModel> availableEnrollmentAccountsList = new ArrayList<RDCAvailableEnrollmentAccountsModel>();
			if (availableEnrollmentAccountsArray != null) {
				int size = availableEnrollmentAccountsArray.length();
				for (int i = 0; i < size; i++) {
					// Unlike the radius entries, all three enrollment keys are required for each
					// element, and a missing one throws.
					JSONObject availableEnrollmentAccountsItem = availableEnrollmentAccountsArray.getJSONObject(i);
					
					RDCAvailableEnrollmentAccountsModel enrollmentAccountItem = new RDCAvailableEnrollmentAccountsModel();
					enrollmentAccountItem.setAccountTypeName(availableEnrollmentAccountsItem.getString("AccountTypeName").toString().trim());
					enrollmentAccountItem.setAccountTransCode(availableEnrollmentAccountsItem.getString("AccountTransCode").toString().trim());
					enrollmentAccountItem.setRemoteKeyID(availableEnrollmentAccountsItem.getString("RemoteKeyID").toString().trim());
					
					availableEnrollmentAccountsList.add(enrollmentAccountItem);
				}
			}
			
			// Arguments are positional, so a field added to the configuration must be inserted
			// here at the matching place in the RDCModel constructor. It must also be added
			// separately to applyLocalizationToRDC if it should vary by locale. The two lists are
			// never localized.
			rdcItem = new RDCModel(loginScreenTopText, loginScreenBottomText, loginLabel, passwordLabel, allowSignupRequestFromApp, menuScreenTopText,
					menuScreenBottomText, depositScreenTopText, submitScreenText, securityOption, helpText, betaText, betaCode, submitScreenTitle, submitDepositButtonText, depostScreenTitle,
					depositContinueButtonText, responseErrorText, responseSuccessText, responseErrorBannerText, responseSuccessBannerText, loginScreenTitle, loginScreenButtonText,
					loginScreenSignupButtonText, minAndroidVersionSeries, minAndroidVersionMajor, minAndroidVersionMinor, minAndroidVersionBuild,
					menuScreenTitle, menuMakeDepositButtonText, menuReviewDepositButtonText, menuHelpGuideButtonText, depositContinueButtonDoubleSize,
					submitDepositButtonDoubleHeight, submitScreenBehavior, signupSuccessDialogText, featureState, showTopImageLoginScreen, showTopImageMenuScreen, showTopImageDepositScreen, showTopImageSubmitScreen,
					limit_PreventRDCOnAndroidRootDetect, limit_JailBreakRootMessage, limit_UseGPSRadiusDetection, frontCameraTopText,
					frontCameraWatermarkText, backCameraTopText, backCameraWatermarkText1, backCameraWatermarkText2, limit_GPSNotAvailableAction,
					limit_GPSOutsideRadiusMessage, rdcURL, topimage, tablet_portait_topimage, tablet_landscape_topimage,
					availableEnrollmentAccountsList, limitRadiusList);
			
			// Localization overwrites fields on the same model instance, which it also returns.
			rdcItem = applyLocalizationToRDC(path, rdcItem);
		}
		
		return rdcItem;
	}
	
	/**
	 * Rereads and decrypts the configuration file instead of receiving the parsed object, so path
	 * must be the one the model was built from. If there is no usable RDC2 value, no localizations
	 * object or no entry for the current locale, the model comes back unchanged.
	 */
	private static RDCModel applyLocalizationToRDC(String path, RDCModel rdcItem) throws IOException, JSONException {
		// get contents of data file
		File f = new File(path);
		InputStream is = new FileInputStream(f);
		String jstring = Util.convertStreamToString(is);
		
		JSONObject jsonObject = new JSONObject(jstring);
		
		JSONObject item = null; 
		// Uses the same decryption path as getRDCCredentialsAndSpecifications. A null or blank
		// RDC2 value leaves item null, and the model is returned as passed.
		if(!jsonObject.isNull("RDC2")) {
			String encryptedRDCString = jsonObject.getString("RDC2");
			if (!encryptedRDCString.toString().trim().equals("")) {
				
				// decrypt the value
				String decryptedRDCString = AES256CipherRDC.AES_Decode(encryptedRDCString, "YOUR_RDC_DECRYPTION_KEY");
				
				if (!decryptedRDCString.toString().trim().equals("")) {
					item = new JSONObject(decryptedRDCString);
				}
			}
		}
		
		if (item != null) {
			// override values with those of the device locale, if present
			JSONObject localizationObject; 
			// localizations maps locale keys to objects whose members override model fields of the
			// same name.
			if(!item.isNull("localizations")) {
				localizationObject = item.getJSONObject("localizations");
				
				// The key is language and country joined by an underscore. For a device set to
				// French in Canada, getLanguage gives "fr" and getCountry gives "CA", so the entry
				// looked up is "fr_CA". A locale with no country yields "fr_", which only matches
				// an entry named exactly that way.
				String locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
				// A locale that has no entry, or whose entry is JSON null, skips every override.
				if(!localizationObject.isNull(locale.toString().trim())) {
					JSONObject availableLocale = localizationObject.getJSONObject(locale.toString().trim());

					// Each field is overwritten only when the locale entry has a non-null value
					// for it, so an entry may override any subset. RegulationLogoOption,
					// signupSuccessDialogText and the two lists have no override here.
					if(!availableLocale.isNull("loginScreenTopText")) {
						rdcItem.loginScreenTopText = availableLocale.getString("loginScreenTopText");
					}
					if(!availableLocale.isNull("loginScreenBottomText")) {
						rdcItem.loginScreenBottomText = availableLocale.getString("loginScreenBottomText");
					}
					if(!availableLocale.isNull("loginLabel")) {
						rdcItem.loginLabel = availableLocale.getString("loginLabel");
					}
					if(!availableLocale.isNull("passwordLabel")) {
						rdcItem.passwordLabel = availableLocale.getString("passwordLabel");
					}
					
					// Non-text settings such as this flag, the minimum version, the endpoint URL
					// and the limits below can also be replaced per locale.
					if(!availableLocale.isNull("allowSignupRequestFromApp")) {
						rdcItem.allowSignupRequestFromApp = availableLocale.getString("allowSignupRequestFromApp");
					}
					

					if(!availableLocale.isNull("menuScreenTopText")) {
						rdcItem.menuScreenTopText = availableLocale.getString("menuScreenTopText");
					}
					if(!availableLocale.isNull("menuScreenBottomText")) {
						rdcItem.menuScreenBottomText = availableLocale.getString("menuScreenBottomText");
					}
					if(!availableLocale.isNull("depositScreenTopText")) {
						rdcItem.depositScreenTopText = availableLocale.getString("depositScreenTopText");
					}
					if(!availableLocale.isNull("submitScreenText")) {
						rdcItem.submitScreenText = availableLocale.getString("submitScreenText");
					}

					if(!availableLocale.isNull("securityOption")) {
						rdcItem.securityOption = availableLocale.getString("securityOption");
					}
					if(!availableLocale.isNull("helpText")) {
						rdcItem.helpText = availableLocale.getString("helpText");
					}
					if(!availableLocale.isNull("betaText")) {
						rdcItem.betaText = availableLocale.getString("betaText");
					}
					if(!availableLocale.isNull("betaCode")) {
						rdcItem.betaCode = availableLocale.getString("betaCode");
					}
					if(!availableLocale.isNull("submitScreenTitle")) {
						rdcItem.submitScreenTitle = availableLocale.getString("submitScreenTitle");
					}
					if(!availableLocale.isNull("submitDepositButtonText")) {
						rdcItem.submitDepositButtonText = availableLocale.getString("submitDepositButtonText");
					}
					if(!availableLocale.isNull("depostScreenTitle")) {
						rdcItem.depostScreenTitle = availableLocale.getString("depostScreenTitle");
					}
					if(!availableLocale.isNull("depositContinueButtonText")) {
						rdcItem.depositContinueButtonText = availableLocale.getString("depositContinueButtonText");
					}
					if(!availableLocale.isNull("responseErrorText")) {
						rdcItem.responseErrorText = availableLocale.getString("responseErrorText");
					}
					if(!availableLocale.isNull("responseSuccessText")) {
						rdcItem.responseSuccessText = availableLocale.getString("responseSuccessText");
					}
					if(!availableLocale.isNull("responseErrorBannerText")) {
						rdcItem.responseErrorBannerText = availableLocale.getString("responseErrorBannerText");
					}
					if(!availableLocale.isNull("responseSuccessBannerText")) {
						rdcItem.responseSuccessBannerText = availableLocale.getString("responseSuccessBannerText");
					}
					if(!availableLocale.isNull("loginScreenTitle")) {
						rdcItem.loginScreenTitle = availableLocale.getString("loginScreenTitle");
					}
					if(!availableLocale.isNull("loginScreenButtonText")) {
						rdcItem.loginScreenButtonText = availableLocale.getString("loginScreenButtonText");
					}
					if(!availableLocale.isNull("loginScreenSignupButtonText")) {
						rdcItem.loginScreenSignupButtonText = availableLocale.getString("loginScreenSignupButtonText");
					}

					if(!availableLocale.isNull("minAndroidVersionSeries")) {
						rdcItem.minAndroidVersionSeries = availableLocale.getString("minAndroidVersionSeries");
					}
					if(!availableLocale.isNull("minAndroidVersionMajor")) {
						rdcItem.minAndroidVersionMajor = availableLocale.getString("minAndroidVersionMajor");
					}
					if(!availableLocale.isNull("minAndroidVersionMinor")) {
						rdcItem.minAndroidVersionMinor = availableLocale.getString("minAndroidVersionMinor");
					}
					if(!availableLocale.isNull("minAndroidVersionBuild")) {
						rdcItem.minAndroidVersionBuild = availableLocale.getString("minAndroidVersionBuild");
					}

					if(!availableLocale.isNull("menuScreenTitle")) {
						rdcItem.menuScreenTitle = availableLocale.getString("menuScreenTitle");
					}
					if(!availableLocale.isNull("menuMakeDepositButtonText")) {
						rdcItem.menuMakeDepositButtonText = availableLocale.getString("menuMakeDepositButtonText");
					}
					if(!availableLocale.isNull("menuReviewDepositButtonText")) {
						rdcItem.menuReviewDepositButtonText = availableLocale.getString("menuReviewDepositButtonText");
					}
					if(!availableLocale.isNull("menuHelpGuideButtonText")) {
						rdcItem.menuHelpGuideButtonText = availableLocale.getString("menuHelpGuideButtonText");
					}

					// data
					if(!availableLocale.isNull("featureState")) {
						rdcItem.featureState = availableLocale.getString("featureState");
					}
					
					if(!availableLocale.isNull("showTopImageLoginScreen")) {
						rdcItem.showTopImageLoginScreen = availableLocale.getString("showTopImageLoginScreen");
					}
					if(!availableLocale.isNull("showTopImageMenuScreen")) {
						rdcItem.showTopImageMenuScreen = availableLocale.getString("showTopImageMenuScreen");
					}
					if(!availableLocale.isNull("showTopImageDepositScreen")) {
						rdcItem.showTopImageDepositScreen = availableLocale.getString("showTopImageDepositScreen");
					}
					if(!availableLocale.isNull("showTopImageSubmitScreen")) {
						rdcItem.showTopImageSubmitScreen = availableLocale.getString("showTopImageSubmitScreen");
					}
					
					if(!availableLocale.isNull("frontCameraTopText")) {
						rdcItem.frontCameraTopText = availableLocale.getString("frontCameraTopText");
					}
					if(!availableLocale.isNull("frontCameraWatermarkText")) {
						rdcItem.frontCameraWatermarkText = availableLocale.getString("frontCameraWatermarkText");
					}
					if(!availableLocale.isNull("backCameraTopText")) {
						rdcItem.backCameraTopText = availableLocale.getString("backCameraTopText");
					}
					if(!availableLocale.isNull("backCameraWatermarkText1")) {
						rdcItem.backCameraWatermarkText1 = availableLocale.getString("backCameraWatermarkText1");
					}
					if(!availableLocale.isNull("backCameraWatermarkText2")) {
						rdcItem.backCameraWatermarkText2 = availableLocale.getString("backCameraWatermarkText2");
					}

					if(!availableLocale.isNull("rdcURL")) {
						rdcItem.rdcURL = availableLocale.getString("rdcURL");
					}
					
					if(!availableLocale.isNull("topimage")) {
						rdcItem.topimage = availableLocale.getString("topimage");
					}
					if(!availableLocale.isNull("tablet_portait_topimage")) {
						rdcItem.tablet_portait_topimage = availableLocale.getString("tablet_portait_topimage");
					}
					if(!availableLocale.isNull("tablet_landscape_topimage")) {
						rdcItem.tablet_landscape_topimage = availableLocale.getString("tablet_landscape_topimage");
					}

					// A locale can replace these with any string. The base defaults of "0" or
					// empty survive only when neither the base configuration nor the locale entry
					// sets the key.
					if(!availableLocale.isNull("depositContinueButtonDoubleSize")) {
						rdcItem.depositContinueButtonDoubleSize = availableLocale.getString("depositContinueButtonDoubleSize");
					}
					if(!availableLocale.isNull("submitDepositButtonDoubleHeight")) {
						rdcItem.submitDepositButtonDoubleHeight = availableLocale.getString("submitDepositButtonDoubleHeight");
					}
					if(!availableLocale.isNull("submitScreenBehavior")) {
						rdcItem.submitScreenBehavior = availableLocale.getString("submitScreenBehavior");
					}
					if(!availableLocale.isNull("limit_PreventRDCOnAndroidRootDetect")) {
						rdcItem.limit_PreventRDCOnAndroidRootDetect = availableLocale.getString("limit_PreventRDCOnAndroidRootDetect");
					}

					if(!availableLocale.isNull("limit_JailBreakRootMessage")) {
						rdcItem.limit_JailBreakRootMessage = availableLocale.getString("limit_JailBreakRootMessage");
					}
					if(!availableLocale.isNull("limit_UseGPSRadiusDetection")) {
						rdcItem.limit_UseGPSRadiusDetection = availableLocale.getString("limit_UseGPSRadiusDetection");
					}
					if(!availableLocale.isNull("limit_GPSNotAvailableAction")) {
						rdcItem.limit_GPSNotAvailableAction = availableLocale.getString("limit_GPSNotAvailableAction");
					}
					if(!availableLocale.isNull("limit_GPSOutsideRadiusMessage")) {
						rdcItem.limit_GPSOutsideRadiusMessage = availableLocale.getString("limit_GPSOutsideRadiusMessage");
					}
				}
			}
		}
		
		return rdcItem;
	}
	
	/**
	 * Tells the reply shapes apart by which key is present. An Accounts array fills only the
	 * account list, and a statusCode fills the status and a message. Any other object gets only
	 * the generic error text. Each element's AccountName is stored through setAccountTypeName, and
	 * the other account fields are not set here.
	 */
	public static RDCUserDetailsModel parseUserDetailsJsonString(String jsonString) throws JSONException {
		RDCUserDetailsModel userDetailsItem = new RDCUserDetailsModel();
		
		// Parsing happens before the length check, so text that is not a JSON object throws
		// JSONException to the caller.
		JSONObject mainJsonObject = new JSONObject(jsonString);

		if (jsonString.length() > 0) {
			if (!mainJsonObject.isNull("Accounts")) {
				ArrayList<RDCAvailableEnrollmentAccountsModel> accountsList = new ArrayList<RDCAvailableEnrollmentAccountsModel>();

				// getJSONArray throws if Accounts is present but is not an array, and each element
				// must carry AccountName.
				JSONArray accountsArray = mainJsonObject.getJSONArray("Accounts");

				int size = accountsArray.length();

				for (int i = 0; i < size; i++) {
					JSONObject accountsObject = accountsArray.getJSONObject(i);

					RDCAvailableEnrollmentAccountsModel accountsModel = new RDCAvailableEnrollmentAccountsModel();
					accountsModel.setAccountTypeName(accountsObject.getString("AccountName"));

					accountsList.add(accountsModel);
				}
				
				userDetailsItem.setAddedAccountsList(accountsList);
			} else if(!mainJsonObject.isNull("statusCode")) {
				userDetailsItem.setStatusCode(mainJsonObject.getString("statusCode"));
				// A statusCode reply without a message still gets the generic text, so this branch
				// always sets a message.
				if(!mainJsonObject.isNull("message")) {
					userDetailsItem.setMessage(mainJsonObject.getString("message"));
				} else {
					userDetailsItem.setMessage("Some error occured while sending request. Please try again");
				}
			} else {
				userDetailsItem.setMessage("Some error occured while sending request. Please try again");
			}
		} else {
			userDetailsItem.setMessage("Some error occured while sending request. Please try again");
		}
		
		return userDetailsItem;
	}
		
	/**
	 * The reply must be a JSON object with a message key; a missing key throws JSONException.
	 */
	public static String getRDCSignUpMessage(String jsonString) throws JSONException {
		JSONObject mainJsonObject = new JSONObject(jsonString);
		return mainJsonObject.getString("message");
	}
	
	/**
	 * Rewrites the credentials file from scratch and keeps only the terms flag from its previous
	 * contents. The three strings are stored trimmed but otherwise as given. Because
	 * getRDCUserName, getRDCPassword and getRDCLoginPin decrypt what they read, values meant to be
	 * read back through them must be passed here already encrypted with Crypto under
	 * RDCBaseActivity.encryptionKey.
	 */
	public static void writeRDCLoginCredentials(String path, String userName, String password, String pin, boolean shouldRememberCredentials) throws JSONException, IOException {
		// Read before the FileOutputStream below is opened: opening it truncates the file, and the
		// flag would then read as false.
		boolean areTermsAcceptedFlag = getRDCAreTermsAcceptedFlag(path);
		
		JSONObject main = new JSONObject();
		main.put("userName", userName.toString().trim());
		main.put("password", password.toString().trim());
		main.put("pin", pin.toString().trim());
		main.put("shouldRememberCredentials", shouldRememberCredentials);
		main.put("areTermsAcceptedFlag", areTermsAcceptedFlag);
		
		String jsonString = main.toString();
		
		// The JSON text is encoded with the platform default charset and replaces any previous
		// contents of the file.
		FileOutputStream fileOutputStream = new FileOutputStream(path);
		fileOutputStream.write(jsonString.getBytes());
		fileOutputStream.flush();
		fileOutputStream.close();
	}
	
	/**
	 * Changes only the terms flag. It decrypts the stored user name, password and PIN through the
	 * getters, re-encrypts them with the same key and writes them back together with the
	 * remembered-credentials flag. If the file is missing or unreadable, the getters return empty
	 * strings, so encrypted empty values are stored. Encryption errors propagate as Exception.
	 */
	public static void writeRDCTermsAcceptedFlag(String path, boolean areTermsAcceptedFlag) throws Exception {
		String encryptedUserName = Crypto.encrypt(RDCBaseActivity.encryptionKey, RDCParsing.getRDCUserName(path).toString().trim());
		String encryptedPassword = Crypto.encrypt(RDCBaseActivity.encryptionKey, RDCParsing.getRDCPassword(path).toString().trim());
		String encryptedPIN = Crypto.encrypt(RDCBaseActivity.encryptionKey, RDCParsing.getRDCLoginPin(path));
		
		boolean shouldRememberCredentials = getRDCShouldRemebmerCredentails(path);
		
		JSONObject main = new JSONObject();
		main.put("userName", encryptedUserName.toString().trim());
		main.put("password", encryptedPassword.toString().trim());
		main.put("pin", encryptedPIN.toString().trim());
		main.put("shouldRememberCredentials", shouldRememberCredentials);
		main.put("areTermsAcceptedFlag", areTermsAcceptedFlag);
		
		String jsonString = main.toString();
		
		// Opened only after every getter above has read the old contents. Opening it earlier would
		// truncate the file first, so every getter would see empty content.
		FileOutputStream fileOutputStream = new FileOutputStream(path);
		fileOutputStream.write(jsonString.getBytes());
		fileOutputStream.flush();
		fileOutputStream.close();
	}
	
	/**
	 * Returns false when the file is missing, empty or not valid JSON, or when the key is absent
	 * or null. Every failure is caught and only printed.
	 */
	public static boolean getRDCAreTermsAcceptedFlag(String path) {
		File file = new File(path);
		boolean areTermsAcceptedFlag = false;
		
		if(file.exists()) {
			InputStream is;
			
			try {
				is = new FileInputStream(file);
				String json = Util.convertStreamToString(is);
				
				if(json != null && json.length() > 0) {
					JSONObject main = new JSONObject(json);
					if(!main.isNull("areTermsAcceptedFlag")) {
						// getBoolean also accepts the strings "true" and "false"; any other value
						// throws, and the caught exception leaves the result false.
						areTermsAcceptedFlag = main.getBoolean("areTermsAcceptedFlag");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return areTermsAcceptedFlag;
	}
	
	/**
	 * Uses the same defaults as the terms flag, except that no null check comes first. A missing
	 * key makes getBoolean throw JSONException, which is caught, so the result is still false.
	 */
	public static boolean getRDCShouldRemebmerCredentails(String path) {
		File file = new File(path);
		boolean shouldRememberCredentials = false;
		
		if(file.exists()) {
			InputStream is;
			
			try {
				is = new FileInputStream(file);
				String json = Util.convertStreamToString(is);
				
				if(json != null && json.length() > 0) {
					JSONObject main = new JSONObject(json);
					shouldRememberCredentials = main.getBoolean("shouldRememberCredentials");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return shouldRememberCredentials;
	}
	
	/**
	 * Reads the stored pin value and decrypts it with Crypto under RDCBaseActivity.encryptionKey.
	 * Returns an empty string when the file is missing or empty, the key is absent, or decryption
	 * throws. Errors are printed, not rethrown.
	 */
	public static String getRDCLoginPin(String path) {
		File file = new File(path);
		String pin = "";
		
		if(file.exists()) {
			InputStream is;
			
			try {
				is = new FileInputStream(file);
				String json = Util.convertStreamToString(is);
				
				if(json != null && json.length() > 0) {
					JSONObject main = new JSONObject(json);
					String encryptedPIN = main.getString("pin").toString().trim();
					
					pin = Crypto.decrypt(RDCBaseActivity.encryptionKey, encryptedPIN);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return pin;
	}
	
	/**
	 * Follows the same flow as getRDCLoginPin for the userName key and returns an empty string on
	 * a missing file, a missing key or a decryption failure.
	 */
	public static String getRDCUserName(String path) {
		File file = new File(path);
		String userName = "";
		
		if(file.exists()) {
			InputStream is;
			
			try {
				is = new FileInputStream(file);
				String json = Util.convertStreamToString(is);
				
				if(json != null && json.length() > 0) {
					JSONObject main = new JSONObject(json);
					String encryptedUserName = main.getString("userName").toString().trim();
					
					userName = Crypto.decrypt(RDCBaseActivity.encryptionKey, encryptedUserName);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return userName;
	}
	
	/**
	 * Follows the same flow as getRDCLoginPin for the password key and returns an empty string on
	 * a missing file, a missing key or a decryption failure.
	 */
	public static String getRDCPassword(String path) {
		File file = new File(path);
		String password = "";
		
		if(file.exists()) {
			InputStream is;
			
			try {
				is = new FileInputStream(file);
				String json = Util.convertStreamToString(is);
				
				if(json != null && json.length() > 0) {
					JSONObject main = new JSONObject(json);
					String encryptedPassword = main.getString("password").toString().trim();
					
					password = Crypto.decrypt(RDCBaseActivity.encryptionKey, encryptedPassword);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return password;
	}
	
	/**
	 * Creates RDC item from RDC configuration file
	 * @param path RDC config file location
	 * @return RDCItem data
	 */
	public static RDCItem getRDCData(String path) {
		// Starts as the failure item, with "Fail" as URL, instruction and terms text. The caller
		// gets this item when RDC2 is absent or blank, because data is then never replaced.
		RDCItem data = new RDCItem("Fail", false, false, false, "Fail", false, "Fail");
		
		boolean isAllowToSave = false;
		boolean isMaskAccountNumber = false;
		boolean isEndorseInst = false;
		boolean isShowTerms = false;
		String instruction = "";
		String terms = "";
		
		try {
			File f = new File(path);
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);

			JSONObject jsonObject = new JSONObject(jstring);
			
			JSONObject item = null; 
			if(!jsonObject.isNull("RDC2")) {
				String encryptedRDCString = jsonObject.getString("RDC2");
				if (!encryptedRDCString.toString().trim().equals("")) {
					
					// decrypt the value
					String decryptedRDCString = AES256CipherRDC.AES_Decode(encryptedRDCString, "YOUR_RDC_DECRYPTION_KEY");
					
					if (!decryptedRDCString.toString().trim().equals("")) {
						item = new JSONObject(decryptedRDCString);
					}
				}
			}

			if (item != null) {
				// Each switch is on only for the string "1", compared without case, so "0", "true"
				// or "yes" all leave it off. All four keys are required, and a missing one jumps
				// to the catch below.
				if(item.getString("allowSaveAccountInfo").equalsIgnoreCase("1")) {
					isAllowToSave = true;
				}
				if(item.getString("maskAccountNumber").equalsIgnoreCase("1")) {
					isMaskAccountNumber = true;
				}
				// The instruction and terms texts are read only when their switch is on; otherwise
				// they stay empty.
				if(item.getString("rdcShowEndorseInstructions").equalsIgnoreCase("1")) {
					isEndorseInst = true;
					instruction = item.getString("rdcEndorseInstructions");
				}
				if(item.getString("rdcShowSubmitTerms").equalsIgnoreCase("1")) {
					isShowTerms = true;
					terms = item.getString("rdcSubmitTerms");
				}
				
				// The configuration's rdcURL becomes the item's URL, which getResponse later posts
				// to through RDC_Url.
				data = new RDCItem(item.getString("rdcURL"), isAllowToSave, isMaskAccountNumber, isEndorseInst, instruction, isShowTerms, terms);
			}
		} catch (Exception e) {
			// Any exception, including a missing file, a bad JSON string or a decryption error, is
			// logged and replaced by a failure item equal to the default.
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			data = new RDCItem("Fail", false, false, false, "Fail", false, "Fail");
		}
		return data;
	}
	
	/**
	 * Posts the deposit and returns six reply fields in a fixed order: retCode, iconType,
	 * topIconText, bottomIconText, bottomText and transCode. On a network error, a parse error or
	 * a missing key, the list holds just "Fail". Callers can therefore tell success from failure
	 * by the first element or by the size.
	 */
	public static ArrayList<String> getResponse(
			RDCItem rdcItem, String did, String acNo, String lastName, String amount,
			String frontImage, String backImage) {
		HttpRequest httprequest = new HttpRequest();

		ArrayList<String> list = new ArrayList<String>();

		try {
			String response = httprequest.postDataWithFile1(rdcItem.RDC_Url, did, acNo, lastName, amount, frontImage, backImage);
			
			// The reply must be a JSON object wrapping a Response object.
			JSONObject item = new JSONObject(response).getJSONObject("Response");
			list.add(item.getString("retCode"));
			list.add(item.getString("iconType"));
			list.add(item.getString("topIconText"));
			list.add(item.getString("bottomIconText"));
			list.add(item.getString("bottomText"));
			list.add(item.getString("transCode"));
		}
		catch (Exception e) {
			// Clearing drops fields added before the failing key, so a partial reply never reaches
			// the caller.
			list.clear();
			list.add("Fail");
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static String sendChequeDepositData(String url, HashMap<String, String> depositChequeDetails) throws ClientProtocolException, IOException {
		HttpRequest httpRequest = new HttpRequest();
		// Appends "Deposits" to url without a separator, so url must already end with one; a base
		// ending in "/api/" posts to "/api/Deposits". The raw reply is returned unparsed, and
		// network errors propagate.
		String response = httpRequest.postRDCDataWithFile(depositChequeDetails, url + "Deposits", "YOUR_RDC_API_KEY");
		
		return response;
	}
	
	/**
	 * Expects the reply to be a top-level JSON array, and an empty array gives an empty list.
	 * Every element must carry all seven keys, or JSONException aborts the whole list. Amounts are
	 * kept as trimmed strings in cents.
	 */
	public static ArrayList<RDCReviewModel> getReviewList(String url, HashMap<String, String> userCredentials) throws ClientProtocolException, IOException, JSONException {
		ArrayList<RDCReviewModel> reviewItemsList = new ArrayList<RDCReviewModel>();
		
		HttpRequest httpRequest = new HttpRequest();
		String response = httpRequest.requestRDCReviewList(url, userCredentials, "YOUR_RDC_API_KEY");

		// get size
		JSONArray main = new JSONArray(response);
		int size = main.length();
		
		for(int i = 0; i < size; i++) {
			JSONObject reviewJSONObject = main.getJSONObject(i);
			RDCReviewModel reviewItem = new RDCReviewModel();
			reviewItem.setAccountNickName(reviewJSONObject.getString("AccountNickName").toString().trim());
			reviewItem.setApprovedAmountInCents(reviewJSONObject.getString("ApprovedAmountInCents").toString().trim());
			reviewItem.setCheckNumber(reviewJSONObject.getString("CheckNumber").toString().trim());
			reviewItem.setEnteredAmountInCents(reviewJSONObject.getString("EnteredAmountInCents").toString().trim());
			reviewItem.setStatus(reviewJSONObject.getString("Status").toString().trim());
			reviewItem.setSubmittedDate(reviewJSONObject.getString("SubmittedDate").toString().trim());
			reviewItem.setTransactionId(reviewJSONObject.getString("TransactionID").toString().trim());
			
			reviewItemsList.add(reviewItem);
		}
		
		return reviewItemsList;
	}
	
	/**
	 * Fetches one transaction by id. Every field except OperatorMessage is required and throws
	 * JSONException when missing. The image fields store the strings exactly as the server sends
	 * them, apart from trimming.
	 */
	public static RDCReviewModel getReviewDetails(String url, String transactionId, HashMap<String, String> userCredentials) throws ClientProtocolException, IOException, JSONException {
		RDCReviewModel reviewItem = new RDCReviewModel();
		
		HttpRequest httpRequest = new HttpRequest();
		String response = httpRequest.requestRDCReviewDetails(url, transactionId, userCredentials, "YOUR_RDC_API_KEY");
		
		JSONObject main = new JSONObject(response);
		reviewItem.setAccountNickName(main.getString("AccountNickName").toString().trim());
		reviewItem.setApprovedAmountInCents(main.getString("ApprovedAmountInCents").toString().trim());
		reviewItem.setCheckNumber(main.getString("CheckNumber").toString().trim());
		reviewItem.setEnteredAmountInCents(main.getString("EnteredAmountInCents").toString().trim());
		reviewItem.setImageFront(main.getString("ImageFront").toString().trim());
		reviewItem.setImageRear(main.getString("ImageRear").toString().trim());
		reviewItem.setStatus(main.getString("Status").toString().trim());
		reviewItem.setSubmittedDate(main.getString("SubmittedDate").toString().trim());
		reviewItem.setTransactionId(main.getString("TransactionID").toString().trim());
		
		// OperatorMessage is set only when the key is present and not JSON null, so otherwise the
		// model keeps whatever value it was constructed with.
		if(!main.isNull("OperatorMessage")) {
			reviewItem.setOperatorMessage(main.getString("OperatorMessage").toString().trim());
		}
		
		return reviewItem;
	}
	
	/**
	 * Parses the same Response object as getResponse into a map keyed by the JSON names, with
	 * checkNumber and accountNickName added. Unlike getResponse, it throws on a missing key or
	 * malformed text instead of returning a failure marker.
	 */
	public static HashMap<String, String> parseTransactionDetailsData(String jsonString) throws JSONException {
		HashMap<String, String> transactionDetails = new HashMap<String, String>();
		
		JSONObject response = new JSONObject(jsonString).getJSONObject("Response");
		transactionDetails.put("retCode", response.getString("retCode").toString().trim());
		transactionDetails.put("iconType", response.getString("iconType").toString().trim());
		transactionDetails.put("topIconText", response.getString("topIconText").toString().trim());
		transactionDetails.put("bottomIconText", response.getString("bottomIconText").toString().trim());
		transactionDetails.put("bottomText", response.getString("bottomText").toString().trim());
		transactionDetails.put("transCode", response.getString("transCode").toString().trim());
		transactionDetails.put("checkNumber", response.getString("checkNumber").toString().trim());
		transactionDetails.put("accountNickName", response.getString("accountNickName").toString().trim());
	
		return transactionDetails;
	}

	/**
	 * Reads only limit_JailBreakRootMessage from the encrypted configuration, without building a
	 * model. Returns empty when the file, the RDC2 value or the key is missing or null. File and
	 * JSON errors are printed and also yield an empty string.
	 */
	public static String getLimitJailBreakRootMessageRDC(String path) {
		String limit_JailBreakRootMessage = "";
		
		File f = new File(path);
		
		try {
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			
			JSONObject jsonObject = new JSONObject(jstring);
			
			JSONObject rdcObject = null;
			if(!jsonObject.isNull("RDC2")) {
				String encryptedRDCString = jsonObject.getString("RDC2");
				if (!encryptedRDCString.toString().trim().equals("")) {
					// decrypt the value
					String decryptedRDCString = AES256CipherRDC.AES_Decode(encryptedRDCString, "YOUR_RDC_DECRYPTION_KEY");
					if (!decryptedRDCString.toString().trim().equals("")) {
						rdcObject = new JSONObject(decryptedRDCString);
					}
				}
			}
			// rdcObject is null when RDC2 is absent or blank or decrypts to blank text, so it must
			// be checked before the key lookup.
			if(rdcObject != null && !rdcObject.isNull("limit_JailBreakRootMessage")) {
				limit_JailBreakRootMessage = rdcObject.getString("limit_JailBreakRootMessage").toString().trim();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return limit_JailBreakRootMessage;
	}
	
	/**
	 * Reflects the most recent getRDCCredentialsAndSpecifications call. It is empty before the
	 * first call or when that configuration had no RegulationLogoOption.
	 */
	public static String getRegulationLogoType() {
		return regulationLogoType;
	}

	/**
	 * Called while the configuration is parsed; a value set here is cleared or replaced by the
	 * next parse.
	 */
	public static void setRegulationLogoType(String regulationType) {
		regulationLogoType = regulationType;
	}
}
