/*
 * Holds one inventory list row as 21 string fields. Each starts as "", so a value the feed omits
 * reads as empty text. Prices, mileage, doors and year stay text here, so any numeric use has to
 * parse them first. descriptionShort, displayWeight, listingDateDisplay, newUsed, retailPrice and
 * salePrice have setters but no getters in this class.
 */
package com.ixsavio.southsidehd.model;

import java.io.Serializable;

/**
 * One row of the dealer feed's inventory list (method=inventoryfeed), as InventoryParsing reads it.
 */
public class InventoryVehicleItem implements Serializable {

	/**
	 * Version id for this class alone. InventoryVehicleDetailsItem writes these fields too when it
	 * is serialized.
	 */
	private static final long serialVersionUID = 1L;
	private String descriptionShort = "";
	/**
	 * displayPrice, retailPrice and salePrice are three separate texts; none is worked out from
	 * another here.
	 */
	private String displayPrice = "";
	private String displayWeight = "";
	private String doors = "";
	private String engine = "";
	private String exteriorColor = "";
	private String interiorColor = "";
	private String listingDateDisplay = "";
	private String make = "";
	private String mileage = "";
	private String model = "";
	/**
	 * Setting this does not set the details subclass's own used field, and setting that one does
	 * not set this.
	 */
	private String newUsed = "";
	/**
	 * A single photo string, kept apart from the photo lists of the details subclass; nothing here
	 * connects them.
	 */
	private String photo = "";
	private String retailPrice = "";
	private String salePrice = "";
	private String stockNumber = "";
	private String transmission = "";
	private String trim = "";
	private String vehicleType = "";
	private String vin = "";
	/**
	 * Year is text, for example "2012", and is never turned into a number here.
	 */
	private String year = "";

	public void setDescriptionShort(String descriptionShort) {
		this.descriptionShort = descriptionShort;
	}
	public String getDisplayPrice() {
		return displayPrice;
	}
	public void setDisplayPrice(String displayPrice) {
		this.displayPrice = displayPrice;
	}
	public void setDisplayWeight(String displayWeight) {
		this.displayWeight = displayWeight;
	}
	public void setDoors(String doors) {
		this.doors = doors;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getExteriorColor() {
		return exteriorColor;
	}
	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}
	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}
	public void setListingDateDisplay(String listingDateDisplay) {
		this.listingDateDisplay = listingDateDisplay;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setNewUsed(String newUsed) {
		this.newUsed = newUsed;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getStockNumber() {
		return stockNumber;
	}
	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public void setTrim(String trim) {
		this.trim = trim;
	}
	public String getVehicleType() {
		return vehicleType;
	}
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * These getters return the stored string unchanged, "" when it was never set.
	 */
	public String getDoors() {
		return doors;
	}
	public String getEngine() {
		return engine;
	}
	public String getInteriorColor() {
		return interiorColor;
	}
	public String getTransmission() {
		return transmission;
	}
	public String getTrim() {
		return trim;
	}
	/**
	 * vin is returned exactly as set, with no trimming or case change.
	 */
	public String getVin() {
		return vin;
	}
}
