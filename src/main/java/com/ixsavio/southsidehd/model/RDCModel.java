/*
 * Gathers configuration for a deposit feature: labels and texts for its login, menu, deposit and
 * submit screens, top-image choices, the parts of a minimum Android version, front and back camera
 * overlay texts, and limit settings for root detection and GPS radius, plus a list of enrollment
 * accounts and a list of radius circles. Every value except the two lists is a String, so flags
 * and numbers stay as text for the code that reads them. One constructor sets every field at once,
 * and the public fields can still be changed afterwards.
 */
package com.ixsavio.southsidehd.model;

import java.util.ArrayList;

public class RDCModel {

	//Login
	public String loginScreenTopText= "";
	/**
	 * String fields start as empty strings rather than null, but the constructor replaces each one
	 * with its argument, so a null argument leaves null in the field.
	 */
	public String loginScreenBottomText = "";
	public String loginLabel = "";
	public String passwordLabel = "";
	public String allowSignupRequestFromApp = "";
	public String menuScreenTopText = "";
	public String menuScreenBottomText = "";
	public String depositScreenTopText = "";
	public String submitScreenText = "";
	public String securityOption = "";
	public String helpText = "";
	public String betaText = "";
	public String betaCode = "";
	public String featureState = "";
	public String showTopImageLoginScreen = "";
	public String showTopImageMenuScreen = "";
	public String showTopImageDepositScreen = "";
	public String showTopImageSubmitScreen = "";
	public String rdcURL = "";
	public String topimage = "";
	public String tablet_portait_topimage = "";
	public String tablet_landscape_topimage = "";
	public String submitScreenTitle = "";
	public String submitDepositButtonText = "";
	public String depostScreenTitle = "";
	public String depositContinueButtonText = "";
	public String responseErrorText = "";
	public String responseSuccessText = "";
	/**
	 * The minimum Android version is kept as four separate strings, series, major, minor and
	 * build; nothing here parses or compares them, so any version check must convert each part
	 * itself.
	 */
	public String minAndroidVersionSeries = "";
	public String minAndroidVersionMajor = "";
	public String minAndroidVersionMinor = "";
	public String minAndroidVersionBuild = "";
	public String loginScreenTitle = "";
	public String loginScreenButtonText = "";
	public String loginScreenSignupButtonText = "";
	public String menuScreenTitle = "";
	public String menuMakeDepositButtonText = "";
	public String menuReviewDepositButtonText = "";
	public String menuHelpGuideButtonText = "";
	public String responseErrorBannerText = "";
	public String responseSuccessBannerText = "";
	/**
	 * Although these names suggest on/off choices, the values are Strings, so a caller must decide
	 * how to read them.
	 */
	public String depositContinueButtonDoubleSize = "";
	public String submitDepositButtonDoubleHeight = "";
	public String submitScreenBehavior = "";
	/**
	 * Root-detection and GPS limit settings are kept as the raw strings received; any on/off
	 * meaning or action is decided by the code that reads them, and nothing here ties them to
	 * limitRadiusList.
	 */
	public String limit_PreventRDCOnAndroidRootDetect = "";
	public String limit_JailBreakRootMessage = "";
	public String frontCameraTopText = "";
	public String frontCameraWatermarkText = "";
	public String backCameraTopText = "";
	public String backCameraWatermarkText1 = "";
	public String backCameraWatermarkText2 = "";
	public String limit_UseGPSRadiusDetection= "";
	public String limit_GPSNotAvailableAction= "";
	public String limit_GPSOutsideRadiusMessage= "";
	public String signupSuccessDialogText = "";
	/**
	 * These two lists have no initializer, unlike the String fields, but the constructor always
	 * assigns them.
	 */
	public ArrayList<RDCAvailableEnrollmentAccountsModel> availableEnrollmentAccountsList;
	public ArrayList<RDCLimitRadiusModel> limitRadiusList;

	/**
	 * Parameter order differs from field declaration order and nearly every parameter is a String,
	 * so a misplaced argument compiles but stores text in the wrong field; callers must match this
	 * list exactly. For example, rdcURL and the four image names come near the end, after
	 * limit_GPSOutsideRadiusMessage, even though rdcURL is declared among the earlier fields.
	 */
	public RDCModel(String loginScreenTopText, String loginScreenBottomText,
			String loginLabel, String passwordLabel,
			String allowSignupRequestFromApp, String menuScreenTopText,
			String menuScreenBottomText, String depositScreenTopText,
			String submitScreenText, String securityOption, String helpText,
			String betaText, String betaCode, String submitScreenTitle,
			String submitDepositButtonText, String depostScreenTitle,
			String depositContinueButtonText, String responseErrorText,
			String responseSuccessText, String responseErrorBannerText,
			String responseSuccessBannerText, String loginScreenTitle,
			String loginScreenButtonText, String loginScreenSignupButtonText,
			String minAndroidVersionSeries, String minAndroidVersionMajor,
			String minAndroidVersionMinor, String minAndroidVersionBuild,
			String menuScreenTitle, String menuMakeDepositButtonText,
			String menuReviewDepositButtonText,
			String menuHelpGuideButtonText,
			String depositContinueButtonDoubleSize,
			String submitDepositButtonDoubleHeight, String submitScreenBehavior,
			String signupSuccessDialogText, String featureState,
			String showTopImageLoginScreen, String showTopImageMenuScreen,
			String showTopImageDepositScreen, String showTopImageSubmitScreen,
			String limit_PreventRDCOnAndroidRootDetect,
			String limit_JailBreakRootMessage,
			String limit_UseGPSRadiusDetection, String frontCameraTopText,
			String frontCameraWatermarkText, String backCameraTopText,
			String backCameraWatermarkText1, String backCameraWatermarkText2,
			String limit_GPSNotAvailableAction, String limit_GPSOutsideRadiusMessage,
			String rdcURL, String topimage,
			String tablet_portait_topimage, String tablet_landscape_topimage,
			ArrayList<RDCAvailableEnrollmentAccountsModel> availableEnrollmentAccountsList,
			ArrayList<RDCLimitRadiusModel> limitRadiusList) {

		// Each assignment stands alone, so their order has no effect; every declared field is
		// assigned exactly once in this block.
		this.allowSignupRequestFromApp = allowSignupRequestFromApp;
		this.betaCode = betaCode;
		this.betaText = betaText;
		this.depositScreenTopText = depositScreenTopText;
		this.featureState = featureState;
		this.helpText = helpText;
		this.loginLabel = loginLabel;
		this.loginScreenBottomText = loginScreenBottomText;
		this.loginScreenTopText = loginScreenTopText;
		this.menuScreenBottomText = menuScreenBottomText;
		this.menuScreenTopText = menuScreenTopText;
		this.passwordLabel = passwordLabel;
		this.rdcURL = rdcURL;
		this.securityOption = securityOption;
		this.showTopImageDepositScreen = showTopImageDepositScreen;
		this.showTopImageLoginScreen = showTopImageLoginScreen;
		this.showTopImageMenuScreen = showTopImageMenuScreen;
		this.showTopImageSubmitScreen = showTopImageSubmitScreen;
		this.submitScreenText = submitScreenText;
		this.tablet_landscape_topimage = tablet_landscape_topimage;
		this.tablet_portait_topimage = tablet_portait_topimage;
		this.topimage = topimage;
		this.submitScreenTitle = submitScreenTitle;
		this.submitDepositButtonText = submitDepositButtonText;
		this.depostScreenTitle = depostScreenTitle;
		this.depositContinueButtonText = depositContinueButtonText;
		this.responseErrorText = responseErrorText;
		this.responseSuccessText = responseSuccessText;
		this.minAndroidVersionSeries = minAndroidVersionSeries;
		this.minAndroidVersionMajor = minAndroidVersionMajor;
		this.minAndroidVersionMinor = minAndroidVersionMinor;
		this.minAndroidVersionBuild = minAndroidVersionBuild;
		this.loginScreenTitle = loginScreenTitle;
		this.loginScreenButtonText = loginScreenButtonText;
		this.loginScreenSignupButtonText = loginScreenSignupButtonText;
		this.menuScreenTitle = menuScreenTitle;
		this.menuMakeDepositButtonText = menuMakeDepositButtonText;
		this.menuReviewDepositButtonText = menuReviewDepositButtonText;
		this.menuHelpGuideButtonText = menuHelpGuideButtonText;
		this.responseErrorBannerText = responseErrorBannerText;
		this.responseSuccessBannerText = responseSuccessBannerText;
		this.depositContinueButtonDoubleSize = depositContinueButtonDoubleSize;
		this.submitDepositButtonDoubleHeight = submitDepositButtonDoubleHeight;
		this.submitScreenBehavior = submitScreenBehavior;
		this.limit_PreventRDCOnAndroidRootDetect= limit_PreventRDCOnAndroidRootDetect;
		this.limit_JailBreakRootMessage = limit_JailBreakRootMessage;
		this.frontCameraTopText = frontCameraTopText;
		this.frontCameraWatermarkText = frontCameraWatermarkText;
		this.backCameraTopText = backCameraTopText;
		this.backCameraWatermarkText1 = backCameraWatermarkText1;
		this.backCameraWatermarkText2 = backCameraWatermarkText2;
		this.limit_UseGPSRadiusDetection= limit_UseGPSRadiusDetection;
		this.limit_GPSNotAvailableAction= limit_GPSNotAvailableAction;
		this.limit_GPSOutsideRadiusMessage = limit_GPSOutsideRadiusMessage;
		this.signupSuccessDialogText = signupSuccessDialogText;
		// Both lists are stored as the references passed in, so later changes the caller makes to
		// those lists show through this object, and a null argument leaves the field null.
		this.availableEnrollmentAccountsList = availableEnrollmentAccountsList;
		this.limitRadiusList = limitRadiusList;

	}
}
