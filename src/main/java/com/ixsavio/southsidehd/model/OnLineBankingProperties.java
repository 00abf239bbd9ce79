/*
 * Holds the settings for an online banking login screen. These are a type, text above and below
 * the form, an ads flag, labels for the username and password fields, and top images for phones
 * and for tablets in portrait and landscape.
 */
package com.ixsavio.southsidehd.model;

public class OnLineBankingProperties {
	/**
	 * Every field starts as the empty string, and every value, flags included, is a string.
	 */
	public String MobileBankingType = "";
	public String MobileBankingLoginTopText= "";
	public String MobileBankingLoginBottomText= "";
	public String MobileBankingShowAds= "";
	public String MobileBankingUsernameLabel= "";
	public String MobileBankingPasswordLabel= "";
	public String MobileBankingLoginMobileTopImage= "";
	public String MobileBankingLoginTabletTopImagePortrait= "";
	public String MobileBankingLoginTabletTopImageLandscape= "";
	public String MobileBankingNitroSwitchboard = "";
	
	/**
	 * Each argument overwrites the matching field, so a null argument replaces the empty default
	 * with null.
	 */
	public OnLineBankingProperties(String MobileBankingType, String MobileBankingLoginTopText, String MobileBankingLoginBottomText, String MobileBankingShowAds, String MobileBankingUsernameLabel, String MobileBankingPasswordLabel, String MobileBankingLoginMobileTopImage, String MobileBankingLoginTabletTopImagePortrait, String MobileBankingLoginTabletTopImageLandscape, String MobileBankingNitroSwitchboard){
		this.MobileBankingType = MobileBankingType;
		this.MobileBankingLoginTopText = MobileBankingLoginTopText;
		this.MobileBankingLoginBottomText = MobileBankingLoginBottomText;
		this.MobileBankingShowAds = MobileBankingShowAds;
		this.MobileBankingUsernameLabel = MobileBankingUsernameLabel;
		this.MobileBankingPasswordLabel =MobileBankingPasswordLabel;
		this.MobileBankingLoginMobileTopImage = MobileBankingLoginMobileTopImage;
		this.MobileBankingLoginTabletTopImagePortrait = MobileBankingLoginTabletTopImagePortrait;
		this.MobileBankingLoginTabletTopImageLandscape = MobileBankingLoginTabletTopImageLandscape;
		this.MobileBankingNitroSwitchboard =  MobileBankingNitroSwitchboard;
	}
}
