/*
 * Describes one rate group by ID, name, data source and CSV URL, all set together by the
 * constructor; toString shows only the ID and name.
 */
package com.ixsavio.southsidehd.model;

public class RatesGroupsData {

	public String RateID = null;
	public String RateName = null;
	public String DataSource = null;
	public String csvRatesURL = null;

	public RatesGroupsData(String rateid, String rateName, String dataSource,String csvUrl) {
		this.RateID = rateid;
		this.RateName = rateName;
		this.DataSource = dataSource;
		this.csvRatesURL = csvUrl;
	}

	@Override
	public String toString() {
		return "RateID: " + RateID + " RateName: " + RateName;
	}

}
