/*
 * Carries a status code, an overall version and update type, and separate version strings for
 * locations, hours, rates and menu.
 */
package com.ixsavio.southsidehd.model;

public class Manifest2Data {
	public int Status;	
	public String Version = null;
	public String UpdateType = null;
	public String locationsVersion = null;
	public String hoursOfOperationVersion = null;
	public String ratesVersion = null;
	public String MenuVersion = null;
	
	/**
	 * In the arguments, rates come before menu and hours come last, unlike the field order.
	 */
	public Manifest2Data(int status, String version, String updateType, String loctionVersion, String rateversion, String menuversion,String hoursOfOperationVersion){
		this.Status = status;
		this.Version = version;		
		this.UpdateType = updateType;
		this.locationsVersion = loctionVersion;
		this.ratesVersion = rateversion;
		this.MenuVersion = menuversion;
		this.hoursOfOperationVersion = hoursOfOperationVersion;
	}
}
