/*
 * Mutable holder for one ad: display seconds, an action string, image references for mobile and
 * tablet in landscape and portrait, matching link strings and an id. The public fields and the
 * getter and setter pairs read and write the same state. Neither constructor sets the four link
 * fields, so they stay null until their setters are called or the fields are assigned.
 */
package com.ixsavio.southsidehd.model;

public class AdItem {
	
	/**
	 * Leaves DisplaySecond at 0 and every string null; values are filled in through the setters or
	 * the fields.
	 */
	public AdItem(){
		
	}
	
	/**
	 * Argument order is display seconds, action, mobile landscape, mobile portrait, tablet
	 * landscape, tablet portrait, then id.
	 */
	public AdItem(int display, String Action, String mLand, String mPort, String tLand, String tPort, String id){
		this.Action = Action;
		this.DisplaySecond  = display;
		this.Mobile_Land = mLand;
		this.Mobile_Port = mPort;
		this.Tablet_Land = tLand;
		this.Tablet_Port = tPort;
		this.Id = id;
	}
	
	/**
	 * Log text covering only the four image fields.
	 */
	public String toString(){
		return "Mobile_Land: "+Mobile_Land+" Tablet_Land: "+Tablet_Land+" Mobile_Port: "+Mobile_Port+"Tablet_Port: "+Tablet_Port;
	}

	public int DisplaySecond = 0;
	public String Action = null;
	public String Mobile_Land = null;
	public String Mobile_Port = null;
	/**
	 * Link fields, one per image slot; no constructor assigns them.
	 */
	public String Mobile_Land_Link = null;
	public String Mobile_Port_Link = null;
	public String Tablet_Land = null;
	public String Tablet_Port = null;
	public String Tablet_Land_Link = null;
	public String Tablet_Port_Link = null;
	public String Id = null;

	//Getters and setters for all Data
	public int getDisplaySecond() {
		return DisplaySecond;
	}

	public void setDisplaySecond(int displaySecond) {
		DisplaySecond = displaySecond;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getMobile_Land() {
		return Mobile_Land;
	}

	public void setMobile_Land(String mobile_Land) {
		Mobile_Land = mobile_Land;
	}

	public String getMobile_Port() {
		return Mobile_Port;
	}

	public void setMobile_Port(String mobile_Port) {
		Mobile_Port = mobile_Port;
	}

	public String getTablet_Land() {
		return Tablet_Land;
	}

	public void setTablet_Land(String tablet_Land) {
		Tablet_Land = tablet_Land;
	}

	public String getTablet_Port() {
		return Tablet_Port;
	}

	public void setTablet_Port(String tablet_Port) {
		Tablet_Port = tablet_Port;
	}

	/**
	 * Each link getter returns null unless its setter has run, since no constructor fills the link
	 * fields.
	 */
	public String getMobile_Land_Link() {
		return Mobile_Land_Link;
	}

	public void setMobile_Land_Link(String mobile_Land_Link) {
		Mobile_Land_Link = mobile_Land_Link;
	}

	public String getMobile_Port_Link() {
		return Mobile_Port_Link;
	}

	public void setMobile_Port_Link(String mobile_Port_Link) {
		Mobile_Port_Link = mobile_Port_Link;
	}

	public String getTablet_Land_Link() {
		return Tablet_Land_Link;
	}

	public void setTablet_Land_Link(String tablet_Land_Link) {
		Tablet_Land_Link = tablet_Land_Link;
	}

	public String getTablet_Port_Link() {
		return Tablet_Port_Link;
	}

	public void setTablet_Port_Link(String tablet_Port_Link) {
		Tablet_Port_Link = tablet_Port_Link;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

}
