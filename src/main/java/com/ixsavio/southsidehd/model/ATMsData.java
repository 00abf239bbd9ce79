/*
 * Serializable record for one ATM location: name, address parts, two flags, coordinates, distance
 * and extra information. All of it is kept as strings, set through the constructor in that order,
 * and read or written directly through the public fields.
 */
package com.ixsavio.southsidehd.model;

import java.io.Serializable;

public class ATMsData implements Serializable{

	/**
	 * Fixed serialization version, so serialized instances stay readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;

	public ATMsData(String Name, String Address, String City, String State, String PostCode, String Flag_Dri, String Flag_247, String Latitude, String Longitude, String MilesAway,String Extrainfo){
		this.Name = Name;
		this.Address  = Address;
		this.City = City;
		this.State  = State;
		this.PostCode  = PostCode;
		this.Flag_Dri  = Flag_Dri;
		this.Flag_247  = Flag_247;
		this.Latitude  = Latitude;
		this.Longitude  = Longitude;
		this.MilesAway  = MilesAway;
		this.Extrainfo = Extrainfo;
	}
	
	/**
	 * Log text; MilesAway is not included, and some labels follow the previous value with no
	 * space.
	 */
	public String toString(){
		return "Name: "+Name+" Address: "+Address+" City: "+City+"State: "+State+"PostCode: "+PostCode+" Flag_Dri: "+Flag_Dri+" Flag_247: "+Flag_247+"Latitude: "+Latitude+"Longitude: "+Longitude+"Extrainfo: "+Extrainfo;
	}
	
	public String Name = null;
	public String Address = null;
	public String City = null;
	public String State = null;
	public String PostCode = null;
	public String Flag_Dri = null;
	public String Flag_247 = null;
	public String Latitude = null;
	public String Longitude = null;
	public String MilesAway = null;
	public String Extrainfo = null;
	
}
