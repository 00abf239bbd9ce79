/*
 * Extends the inventory row with dealer contact details, a long description, displacement, an
 * options object and four string lists. Every list and the options object start non-null, and each
 * getter returns the stored object itself, so callers that change it change this item. Several
 * fields have a setter but no getter here.
 */
package com.ixsavio.southsidehd.model;

import java.util.ArrayList;

/**
 * One vehicle of the dealer feed in detail (method=inventoryfeeditem). Fields the feed leaves out
 * stay empty; "used" holds the feed's newUsed value. Passed to InventoryVehicleMore in an intent.
 */
public class InventoryVehicleDetailsItem extends InventoryVehicleItem {

	/**
	 * This class has its own version id, checked separately from the parent's. The parent is
	 * Serializable, so its fields are written out along with these.
	 */
	private static final long serialVersionUID = 1L;
	private String dealerContactEmail = "";
	private String dealerContactName = "";
	private String dealerContactPhone = "";
	private String descriptionLong = "";
	private String detailsURL = "";
	private String displacementUnit = "";
	private String displacementValue = "";
	private String used = "";
	/**
	 * Never null: InventoryVehicleMore reads every option.
	 */
	private InventoryVehicleItemDetailsOptions detailsOptions = new InventoryVehicleItemDetailsOptions();
	/**
	 * The photo lists and videos each start empty, so a vehicle without media gives size 0 rather
	 * than null. A setter call with null would undo that.
	 */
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
	public void setDetailsURL(String detailsURL) {
		this.detailsURL = detailsURL;
	}
	public void setDisplacementUnit(String displacementUnit) {
		this.displacementUnit = displacementUnit;
	}
	public void setDisplacementValue(String displacementValue) {
		this.displacementValue = displacementValue;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	/**
	 * Returns the live options object; changing it changes this item's options.
	 */
	public InventoryVehicleItemDetailsOptions getDetailsOptions() {
		return detailsOptions;
	}
	/**
	 * Callers must pass a non-null object to keep the rule stated on the field.
	 */
	public void setDetailsOptions(InventoryVehicleItemDetailsOptions detailsOptions) {
		this.detailsOptions = detailsOptions;
	}
	/**
	 * Each photo getter returns the stored list, not a copy.
	 */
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
