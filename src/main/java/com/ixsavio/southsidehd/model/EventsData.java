/*
 * One event: title, start and end dates, an all-day value, details, and a location id, name,
 * address, city, state, phone and coordinates. All of them are kept as strings and none are parsed
 * here.
 */
package com.ixsavio.southsidehd.model;

public class EventsData {

	public EventsData(String Title,String StartDate,String EndDate,
					  String AllDay,String LocationID,String Details,
					  String LocationName,String LocationAddress,String LocationCity,
					  String LocationState,String LocationPhone,String LocationLat,
					  String LocationLng){
		// The constructor assigns all thirteen fields, so a null argument replaces the
		// empty-string default of its field.
		this.Title = Title;
		this.StartDate = StartDate;
		this.EndDate = EndDate;
		this.AllDay = AllDay;
		this.LocationID = LocationID;
		this.Details = Details;
		this.LocationName = LocationName;
		this.LocationAddress = LocationAddress;
		this.LocationCity = LocationCity;
		this.LocationState = LocationState;
		this.LocationLat = LocationLat;
		this.LocationPhone = LocationPhone;
		this.LocationLng = LocationLng;

	}
	/**
	 * In the log text, the value after "Product:" is AllDay, and both "AllDay:" and "Terms:" are
	 * followed by LocationID.
	 */
	public String toString(){
		return "Title: "+Title+" StartDate: "+StartDate+" EndDate: "+EndDate+"Product: "+AllDay+"AllDay: "+LocationID+" Terms: "
				+LocationID+" Details: "+Details+"LocationName: "+LocationName+"LocationAddress: "+LocationAddress+"LocationCity: "
				+LocationCity+"LocationState: "+LocationState
				+"LocationLat: "+LocationLat+"LocationPhone: "+LocationPhone+"LocationLng: "
				+LocationLng;
	}

	public String Title = "";
	public String StartDate = "";
	public String EndDate = "";
	public String AllDay = "";
	public String LocationID = "";
	public String Details = "";
	public String LocationName = "";
	public String LocationAddress = "";
	public String LocationCity = "";
	public String LocationState = "";
	public String LocationLat = "";
	public String LocationPhone = "";
	public String LocationLng = "";
}
