/*
 * Pairs a location ID with two URLs, a general one and one for tablets; toString prints all three
 * in label: value form.
 */
package com.ixsavio.southsidehd.model;

public class OpenTableItem {

	public String LocationID = null;
	public String Url = null;
	public String Tablet_Url = null;

	public OpenTableItem(String id, String url, String tab_Url) {

		this.LocationID = id;
		this.Url = url;
		this.Tablet_Url = tab_Url;
	}

	@Override
	public String toString() {
		return "LocationID: " + LocationID + " Url: " + Url + " Tablet_Url: "
				+ Tablet_Url;
	}
}
