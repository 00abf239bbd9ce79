/*
 * Holds the app's shared string constants in one place, read directly as static fields. Several
 * serve as keys into the default shared preferences: DownloadProgress reads and writes PATH,
 * BASE_URL, DESIGN_MODE, LOADING, FIRST_TIME_SETUP, IS_LOGIN, ACCOUNT_ID and APPLICATION_ID there.
 * The rest are plain names, two lists of file extensions, and a few label texts. Changing a key's
 * string value means stored data written under the old name is no longer found.
 */
package com.ixsavio.southsidehd;

public class Constants 
{
	public final static String FIRST_TIME_SETUP="isFirstTimeSetup";
	
	/**
	 * Set to true by DownloadProgress.onCreate before any download starts.
	 */
	public final static String IS_LOGIN="isLogin";
	
	public final static String APP_NAME="AppName";
	
	public final static String LOADING="isLoading";
	
	public final static String SKIPPED="isSkipped";
	
	public final static String APPLICATION_ID="AppId";
	
	public final static String ACCOUNT_ID="AccountId";
	
	/**
	 * Stored as an int, not a boolean; DownloadProgress treats only the value 1 as design mode,
	 * and reads 0 when the key is absent.
	 */
	public final static String DESIGN_MODE="DesignMode";
	
	/**
	 * Root URL that download URLs are built on by appending "/" and a manifest file name.
	 */
	public final static String BASE_URL="BaseUrl";
	
	/**
	 * Local directory that downloaded files, the summary manifests, the cached manifest and the
	 * json folder live under.
	 */
	public final static String PATH="Path";
	
	public final static String NAVBAR_COLOR="Navbar";
	
	public final static String LIGHT_BG_COLOR="LightBackgroundColor";
	
	public final static String TABLE_BG_COLOR="TableBackground";
	
	public final static String IDENTITY_BACKGROUND="identityBackground";
	
	public final static String MY_GARAGE_BACKGROUND="garageBackground";
	
	public final static String TITLE_COLOR="Title";
	
	public final static String GLOBALTEXT_COLOR="GlobalText";
	
	public final static String ALTTEXT_COLOR="AltText";
	
	public final static String SEPARATOR_COLOR="Separator";
	
	public final static String ODDROW_COLOR="OddRow";
	
	public final static String EVENROW_COLOR="EvenRow";
	
	public final static String AD_STYLE="AdStyle";
	
	public final static String AD_FIRST_RANDOM="FirstRandom";
	
	public final static String APP_VERSION="applicationVersion";
	
	public final static String APP_UNIQUE_ID="appUniqueID";
	
	public final static String ENDORSE_INSTRUCTION="enorsement";
	
	public final static String MENU_PAGER_WIDTH="menuPagerWidth";
	
	public final static String MENU_PAGER_HEIGHT="menuPagerHeight";
	
	/**
	 * The CARPARKED keys name separate stored values, so each must keep a distinct string.
	 */
	public final static String CARPARKED_HASPARKED="carparkedhasparked";
	
	public final static String CARPARKED_ISSET="carparkedisset";
	
	public final static String CARPARKED_LATITUDE="carparkedlatitude";
	
	public final static String CARPARKED_LONGITUDE="carparkedlongitude";
	
	public final static String IS_CARPARKED_TIMER_SET="carparkedtimer";
	
	/**
	 * Extensions keep their leading dot. .3gp, .mp4, .ts and .mkv appear in both this list and the
	 * audio list, so a name with one of those endings matches either list.
	 */
	public static final String[] SUPPORTED_VIDEO_FORMATE={".3gp",".mp4",".ts",".webm",".mkv"};
	
	public static final String[] SUPPORTED_AUDIO_FORMATE={".3gp",".mp4",".m4a",".aac",".ts",".mp3",".flac",".rtx",".ota",".imy",".ogg",".mkv",".wav"};

	public final static String TIPCALCRATE="TipCalcRate";
	
	public final static String USERNAME="UserName";
	
	public final static String CURRENCY_PREFIX="currencyprefix";
	
	public final static String RDCApiKey="YOUR_RDC_API_KEY";
	
	public final static String RDC_ACCOUNT_NO="rdcAccountNo";
	
	public final static String RDC_LASTNAME="rdcLastName";
		
	public final static String RDC_ACCOUNT_PASSWORD="rdcAccountPassword";
	
	public final static String RDC_ACCOUNT_NAME="rdcAccountName";
	
	public final static String ENCRYPT_KEY="encrypt";
	
	public final static String EVENT_TIME="eventtime";
	
	public final static String ALLOW_SCREENSHOT="allowScreenShot";
	
	public final static String PRESENTED_REGISTRATION="presentedRegistration";
	
	public final static String DISPLAY_USERNAME="isDisplayUserName";
	
	public final static String FILTER_VALUES_SET="filterValueSet";
	
	public final static String SHOULD_SHOW_SCREEN_CAPTURE="shouldShowScreenCaptureTab";
	
	//The following constans are for Online banking handling.
	
	public final static String ONLINEBANKING_DISPLAYAD="onlinebankingdisplayad";
	
	public final static String ONLINEBANKING_TOKEN="onlinebankingtoken";
	
	/**
	 * Unlike most constants here, this and the next value read as display labels ending in a colon
	 * rather than as key names.
	 */
	public final static String ONLINEBANKING_FROMACCOUNTS="Transfer From Account :"; 
	
	public final static String ONLINEBANKING_TOACCOUNTS="Transfer To :";
	
	public final static String ONLINEBANK_WARNING="onlinewarning";
	
	public final static String ONLINEBANK_WARNING_ONCE="onlinewarningonce";
	
	public final static String SHOW_ONLINEBANKING_WARNING="showOnlineBankingWarning";
}
