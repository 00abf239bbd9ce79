/*
 * Holds one circle as text: latitude, longitude and radius in miles, each with a "-1" initializer
 * that the only constructor always overwrites.
 */
package com.ixsavio.southsidehd.model;

public class RDCLimitRadiusModel {
	public String latitude = "-1";
	public String longitude = "-1";
	public String radiusInMiles = "-1";

	public RDCLimitRadiusModel(String latitude, String longitude,
			String radiusInMiles) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radiusInMiles = radiusInMiles;
	}
	/**
	 * Lists all three values in bracket form; nothing here parses them as numbers.
	 */
	@Override
	public String toString() {
		return "RDCLimitRadiusModel [latitude=" + latitude + ", longitude="
				+ longitude + ", radiusInMiles=" + radiusInMiles + "]";
	}
	
	
}
