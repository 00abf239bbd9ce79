/*
 * Pairs a time group id with its name, both as strings, and prints both in toString.
 */
package com.ixsavio.southsidehd.model;

public class LocationTimeGroup {
	public String TimeGroupsID = null;
	public String TimeGroupsName = null;
	
	public LocationTimeGroup(String TimeGroupsID, String TimeGroupsName){
		this.TimeGroupsID= TimeGroupsID;
		this.TimeGroupsName = TimeGroupsName;
	}
	

	@Override
	public String toString() {
		return "TimeGroupsID: " + TimeGroupsID + " TimeGroupsName: " + TimeGroupsName;
	}
}
