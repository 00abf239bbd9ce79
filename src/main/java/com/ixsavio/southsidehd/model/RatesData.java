/*
 * Holds one rates-table row together with the table's three column headings, three column widths
 * and a disclaimer title and text, all as strings set by one constructor.
 */
package com.ixsavio.southsidehd.model;

public class RatesData {

	public String Column_1 = "";
	public String Column_2 = "";
	public String Column_3 = "";

	public String Product = "";
	public String Rates = "";
	public String Terms = "";

	public String Disclaimer_Title = "";
	public String Disclaimer_Text = "";

	public String Column_1_Width = "";
	public String Column_2_width = "";
	public String Column_3_width = "";

	public RatesData(String col_1, String col_2, String col_3, String Product,
			String Rates, String Terms, String disc_title, String disc_text,
			String colw1, String colW2, String colW3) {

		// A literal "null" string for Product, Rates or Terms becomes an empty string; for
		// example, Rates "null" stores "", while a real null reference fails the equals check and
		// is stored as null.
		this.Product = "null".equals(Product) ? "" : Product;
		this.Rates = "null".equals(Rates) ? "" : Rates;
		this.Terms = "null".equals(Terms) ? "" : Terms;

		// Headings, disclaimer and widths get no "null" mapping and are stored as given; widths
		// stay text, so any numeric use needs parsing by the caller.
		this.Column_1 = col_1;
		this.Column_2 = col_2;
		this.Column_3 = col_3;
		this.Disclaimer_Title = disc_title;
		this.Disclaimer_Text = disc_text;
		this.Column_1_Width = colw1;
		this.Column_2_width = colW2;
		this.Column_3_width = colW3;
	}

	@Override
	public String toString() {
		return "Column_1: " + Column_1 + " Column_2: " + Column_2
				+ " Column_3: " + Column_3 + "Product: " + Product + "Rates: "
				+ Rates + " Terms: " + Terms + " Disclaimer_Title: "
				+ Disclaimer_Title + "Disclaimer_Text: " + Disclaimer_Text
				+ "Column_1_Width: " + Column_1_Width + "Column_2_width: "
				+ Column_2_width + "Column_3_width: " + Column_3_width;
	}

}
