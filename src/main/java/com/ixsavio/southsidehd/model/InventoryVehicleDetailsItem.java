package com.ixsavio.southsidehd.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One vehicle of the dealer feed in detail (method=inventoryfeeditem). Fields the feed leaves out
 * stay empty; "used" holds the feed's newUsed value. Passed to InventoryVehicleMore in an intent.
 */
public class InventoryVehicleDetailsItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dealerContactEmail = "";
	private String dealerContactName = "";
	private String dealerContactPhone = "";
	private String descriptionLong = "";
	private String descriptionShort = "";
	private String detailsURL = "";
	private String displacementUnit = "";
	private String displacementValue = "";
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
	private String retailPrice = "";
	private String salePrice = "";
	private String stockNumber = "";
	private String transmission = "";
	private String trim = "";
	private String used = "";
	private String vehicleType = "";
	private String vin = "";
	private String year = "";
	/**
	 * Never null: InventoryVehicleMore reads every option.
	 */
	private InventoryVehicleItemDetailsOptions detailsOptions = new InventoryVehicleItemDetailsOptions();
	private ArrayList<String> photoNormal = new ArrayList<String>();
	private ArrayList<String> photoThumb = new ArrayList<String>();
	private ArrayList<String> photoLarge = new ArrayList<String>();
	private ArrayList<String> videos = new ArrayList<String>();

	public String getDealerContactEmail() {
		return dealerContactEmail;
	}
	public void setDealerContactEmail(String dealerContactEmail) {
		this.dealerContactEmail = dealerContactEmail;
	}
	public void setDealerContactName(String dealerContactName) {
		this.dealerContactName = dealerContactName;
	}
	public String getDealerContactPhone() {
		return dealerContactPhone;
	}
	public void setDealerContactPhone(String dealerContactPhone) {
		this.dealerContactPhone = dealerContactPhone;
	}
	public String getDescriptionLong() {
		return descriptionLong;
	}
	public void setDescriptionLong(String descriptionLong) {
		this.descriptionLong = descriptionLong;
	}
	public void setDescriptionShort(String descriptionShort) {
		this.descriptionShort = descriptionShort;
	}
	public void setDetailsURL(String detailsURL) {
		this.detailsURL = detailsURL;
	}
	public void setDisplacementUnit(String displacementUnit) {
		this.displacementUnit = displacementUnit;
	}
	public void setDisplacementValue(String displacementValue) {
		this.displacementValue = displacementValue;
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
	public String getDoors() {
		return doors;
	}
	public void setDoors(String doors) {
		this.doors = doors;
	}
	public String getEngine() {
		return engine;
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
	public String getInteriorColor() {
		return interiorColor;
	}
	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}
	public void setListingDateDisplay(String listingDateDisplay) {
		this.listingDateDisplay = listingDateDisplay;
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
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public String getTrim() {
		return trim;
	}
	public void setTrim(String trim) {
		this.trim = trim;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	public String getVehicleType() {
		return vehicleType;
	}
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}
	public String getVin() {
		return vin;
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
	public InventoryVehicleItemDetailsOptions getDetailsOptions() {
		return detailsOptions;
	}
	public void setDetailsOptions(InventoryVehicleItemDetailsOptions detailsOptions) {
		this.detailsOptions = detailsOptions;
	}
	public ArrayList<String> getPhotoNormal() {
		return photoNormal;
	}
	public void setPhotoNormal(ArrayList<String> photoNormal) {
		this.photoNormal = photoNormal;
	}
	public ArrayList<String> getPhotoThumb() {
		return photoThumb;
	}
	public void setPhotoThumb(ArrayList<String> photoThumb) {
		this.photoThumb = photoThumb;
	}
	public ArrayList<String> getPhotoLarge() {
		return photoLarge;
	}
	public void setPhotoLarge(ArrayList<String> photoLarge) {
		this.photoLarge = photoLarge;
	}
	public void setVideos(ArrayList<String> videos) {
		this.videos = videos;
	}
}
