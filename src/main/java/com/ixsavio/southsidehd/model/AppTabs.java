/*
 * Settings for one app tab: identifiers, class name, short and long labels, small and large
 * images, a URL, browser display switches, landscape permission and ATM locator options. The
 * single constructor assigns all twenty fields. The field initializers below are therefore always
 * replaced by whatever the caller passes, null included.
 */
package com.ixsavio.southsidehd.model;

public class AppTabs {

	/**
	 * Argument order differs from field order: the ATM flags come as flagATM, location, free, then
	 * flagATMCusc. The showbrowsertoolbar argument lands in showBrowserToolbar and scalePage lands
	 * in scalesPageToFit.
	 */
	public AppTabs(String id,String tabBaseId, String className ,String tabText,String tabTextLong,String tabImage,String tabLargeImage,
	String url, boolean showBrowserControls, boolean AllowLandScape, boolean showbrowsertoolbar, boolean scalePage, boolean isAtmProviderLocatorpoint, String flagATM, String flagATMLocation, String flagATMFree, String flagATMCusc, String accessKeyATM,String milesATM, boolean hideToolbarPermanently ){
		TabID = id;
		ClassName=className;
		TabBaseID = tabBaseId;
		TabText=tabText;
		TabTextLong = tabTextLong;
		TabImage = tabImage;
		TabLargeImage = tabLargeImage;
		Url = url;
		ShowBrowserControls = showBrowserControls;
		this.AllowLandScape = AllowLandScape;
		showBrowserToolbar = showbrowsertoolbar;
		scalesPageToFit = scalePage;
		this.isAtmProviderLocatorpoint = isAtmProviderLocatorpoint;
		this.flagATM = flagATM;
		this.flagATMCusc = flagATMCusc;
		this.flagATMFree = flagATMFree;
		this.flagATMLocation = flagATMLocation;
		this.accessKeyATM = accessKeyATM;
		this.milesATM = milesATM;
		this.hideToolbarPermanently = hideToolbarPermanently;
	}
	
	/**
	 * Log text; the second "TabText:" label is followed by TabTextLong, and the URL, switches and
	 * ATM settings are not printed.
	 */
	public String toString(){
		return "TabID: "+TabID+" TabBaseID: "+TabBaseID+" ClassName: "+ClassName+" TabText: "+TabText+" TabText: "+TabTextLong+"TabImage: "+TabImage+"TabLargeImage: "+TabLargeImage;
	}

	public String TabID = null;
	public String TabBaseID = null;
	public String ClassName = null;
	public String TabText = null; 
	public String TabTextLong = null;
	public String TabImage = null;
	public String TabLargeImage = null;
	public String Url = null;
	public String flagATM = "off";
	public String flagATMLocation = "off";
	public String flagATMFree = "off";
	public String flagATMCusc = "off";
	public String accessKeyATM = "";
	/**
	 * Distance for the ATM options, kept as text rather than a number.
	 */
	public String milesATM = "1";
	public boolean ShowBrowserControls = false;
	public boolean AllowLandScape = false;
	public boolean showBrowserToolbar = false;
	public boolean hideToolbarPermanently = false;
	public boolean scalesPageToFit = false;
	public boolean isAtmProviderLocatorpoint=false;

}
