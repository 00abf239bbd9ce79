/*
 * Holds one rate row with product, rate and terms strings; toString prints only product and rate,
 * leaving terms out.
 */
package com.ixsavio.southsidehd.model;

public class RateCSVData {

	public String Product = null;
	public String Rate = null;
	public String Terms = null;

	public RateCSVData(String Product, String Rate, String Terms) {
		this.Product = Product;
		this.Rate = Rate;
		this.Terms = Terms;
	}

	@Override
	public String toString() {
		return "Product: " + Product + " Rate: " + Rate;
	}
}
