/*
 * A flat record of one inventory listing, with every attribute, including year, mileage, prices
 * and photo count, held as a string.
 */
package com.ixsavio.southsidehd.model;

public class InventoryItem {
	public String InvID = "";
	public String StockNumber = "";
	public String Year = "";
	public String Make = "";	
	public String Model = "";	
	public String Type = "";	
	public String Mileage = "";
	public String Used = "";
	public String Weight = "";
	public String Engine = "";
	public String Color = "";
	public String MarketValue = "";
	public String OurPrice = "";
	public String Contact = "";
	public String ContactEmail = "";
	public String ContactPhone = "";
	public String Description = "";
	public String ListingDate= "";
	public String PhotoCount= "";
	public String KeyPhotoUrl = "";
	public String VIN = "";
	public String Transmission = "";
	/**
	 * Leaves every field as the empty string, so fields that are never set read as "" rather than
	 * null.
	 */
	public InventoryItem() {
		
	}
	/**
	 * Argument order differs from field order: Type is the sixth argument, VIN and Transmission
	 * follow ContactPhone, and Description, ListingDate, PhotoCount and KeyPhotoUrl come last. All
	 * 22 parameters are strings, so a swapped argument still compiles and callers must follow this
	 * signature exactly.
	 */
	public InventoryItem(String InvID,String StockNumber,String Year,String Make,String Model,String Type,String Mileage,String Used,String Weight,String Engine,String Color,String MarketValue,String OurPrice,String Contact,String ContactEmail,String ContactPhone,String VIN,String Transmission,String Description,String ListingDate,String PhotoCount, String KeyPhotoUrl){		
		this.InvID = InvID;
		this.StockNumber = StockNumber;
		this.Year = Year;
		this.Make = Make;	
		this.Model = Model;
		this.Mileage = Mileage;
		this.Used = Used;
		this.Weight = Weight;
		this.Engine = Engine;
		this.Color = Color;
		this.MarketValue = MarketValue;
		this.OurPrice = OurPrice;
		this.Contact = Contact;
		this.ContactEmail = ContactEmail;
		this.ContactPhone = ContactPhone;
		this.VIN = VIN;
		this.Transmission = Transmission;
		this.Description = Description;
		this.Type = Type;
		this.ListingDate = ListingDate;
		this.PhotoCount= PhotoCount;
		this.KeyPhotoUrl = KeyPhotoUrl;
	}
}
