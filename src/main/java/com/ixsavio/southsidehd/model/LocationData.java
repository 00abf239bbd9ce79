/*
 * Describes one location: name, icon, postal address, coordinates kept as strings, a service
 * email, and three string flags for driving directions, contacts and hours.
 */
package com.ixsavio.southsidehd.model;

public class LocationData {
	public String LocationID;
	public String Name = "";
	public String Icon = null;
	public String Address = null;
	public String City = null;
	public String State = null;
	public String PostalCode = null;
	public String Latitude = null;
	public String Longitude = null;
	public String ServiceEmail = "";
	/**
	 * The three show flags default to "1". LocationID has no initializer, so it stays null after
	 * the no-argument constructor. Name and ServiceEmail start empty and the other fields start
	 * null.
	 */
	public String showMapsDrivingDirections = "1";
	public String showContacts = "1";
	public String showHours = "1";
	
	public LocationData(){
		
	}
	
	/**
	 * Overwrites every default, including the "1" flags, so null arguments replace those defaults
	 * with null.
	 */
	public LocationData(String locationId, String Name, String Icon, String Address, String City, String State, String PostalCode, String Latitude, String Longitude, String ServiceEmail, String showMapsDrivingDirections, String showContacts, String showHours){
		this.LocationID= locationId;
		this.Name= Name;
		this.Icon= Icon;
		this.Address= Address;
		this.City= City;
		this.State= State;
		this.PostalCode= PostalCode;
		this.Latitude= Latitude;
		this.Longitude= Longitude;
		this.ServiceEmail = ServiceEmail;
		this.showMapsDrivingDirections = showMapsDrivingDirections;
		this.showContacts = showContacts;
		this.showHours = showHours;
	}

	@Override
	public String toString() {
		return "LocationID: " + LocationID + " Name: " + Name + " Icon: " + Icon + "Address: " + Address + "City: " + City + "State: " + State + "PostalCode: " + PostalCode + "Latitude: " + Latitude + "Latitude: " + Latitude + "Longitude: " + Longitude + "ServiceEmail: " + ServiceEmail + "showMapsDrivingDirections: " + showMapsDrivingDirections + "showContacts: " + showContacts + "showHours: " + showHours;
	}
}
