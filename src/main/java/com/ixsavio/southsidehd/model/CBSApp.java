/*
 * Holds the design mode, account and app ids, CDN base URL and app name given at construction.
 */
package com.ixsavio.southsidehd.model;

public class CBSApp {

	public CBSApp(int DesignMode,int accountID,int appID,String cdnBaseURL, String appName){
		this.DesignMode = DesignMode;
		this.AccountID  = accountID;
		this.AppID = appID;
		this.CDNBaseURL  = cdnBaseURL;
		this.AppName = appName;
	}
	
	/**
	 * AppName is not part of the log text.
	 */
	public String toString(){
		return "DesignMode: "+DesignMode+" AccountID: "+AccountID+" AppID: "+AppID+"CDNBaseURL: "+CDNBaseURL;
	}

	public int DesignMode;
	public int AccountID;
	public int AppID;
	public String CDNBaseURL = null;
	public String AppName = null;
}
