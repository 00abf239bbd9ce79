/*
 * Plain data holder for one list row: a display name plus locality and hood IDs, reachable through
 * the public fields or the getters and setters.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

public class SFSGeneralModel {
	public String Name ="",LocalityID = "",HoodID = "";

	public String getHoodID() {
		return HoodID;
	}

	public void setHoodID(String hoodID) {
		HoodID = hoodID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLocalityID() {
		return LocalityID;
	}

	public void setLocalityID(String localityID) {
		LocalityID = localityID;
	}
	
	/**
	 * HoodID is left out of this text form.
	 */
	@Override
	public String toString() {
		return "SFSGeneralModel [Name=" + Name + ", LocalityID=" + LocalityID
				+ "]";
	}

	
}
