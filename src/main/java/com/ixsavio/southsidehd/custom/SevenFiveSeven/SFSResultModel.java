/*
 * Holds one restaurant as public string fields plus a private list of SFSAmenitiesModel entries,
 * each set one at a time through its setter. Only CouponURL, ImageUrl and Amenities have getters,
 * so the other fields are read straight from the object. Serialization carries the amenity list
 * along because its elements are Serializable as well.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One restaurant of the results list. Passed to the detail screens as the "Data" extra, so it is
 * Serializable. Fields start as "" because the screens call toString().trim() on them.
 */
public class SFSResultModel implements Serializable {

	/**
	 * Explicit version id; Java serialization checks it against the class when reading an instance
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public, so screens read these directly. Each value is stored exactly as the setter received
	 * it.
	 */
	public String Name = "", Address1 = "", City = "", State = "", ZipCode = "", Phone = "";
	public String EMail = "", Website = "", Facebook = "", Twitter = "", Description = "", ImageUrl = "", CouponURL = "";
	/**
	 * Latitude and Longitude stay text, and each weekday has its own hours string; nothing here
	 * parses or validates them.
	 */
	public String Latitude = "", Longitude = "", MondayHours = "", TuesdayHours = "", WedneshDayHours = "", ThursdayHours = "", FridayHours = "", SaturdayHours = "", SundayHours = "";
	/**
	 * Starts as an empty list, not null, so looping over the amenities works even when
	 * setAmenities was never called.
	 */
	private ArrayList<SFSAmenitiesModel> Amenities = new ArrayList<SFSAmenitiesModel>();

	/**
	 * Each setter replaces the "" default. A null argument would leave a null field, and the
	 * screens' toString().trim() calls depend on the field not being null.
	 */
	public void setName(String name) {
		Name = name;
	}

	public void setAddress1(String address1) {
		Address1 = address1;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setState(String state) {
		State = state;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setEMail(String eMail) {
		EMail = eMail;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public void setFacebook(String facebook) {
		Facebook = facebook;
	}

	public void setTwitter(String twitter) {
		Twitter = twitter;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setCouponURL(String couponURL) {
		CouponURL = couponURL;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setMondayHours(String mondayHours) {
		MondayHours = mondayHours;
	}

	public void setTuesdayHours(String tuesdayHours) {
		TuesdayHours = tuesdayHours;
	}

	public void setWedneshDayHours(String wedneshDayHours) {
		WedneshDayHours = wedneshDayHours;
	}

	public void setThursdayHours(String thursdayHours) {
		ThursdayHours = thursdayHours;
	}

	public void setFridayHours(String fridayHours) {
		FridayHours = fridayHours;
	}

	public void setSaturdayHours(String saturdayHours) {
		SaturdayHours = saturdayHours;
	}

	public void setSundayHours(String sundayHours) {
		SundayHours = sundayHours;
	}

	public String getCouponURL() {
		return CouponURL;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this model.
	 */
	public ArrayList<SFSAmenitiesModel> getAmenities() {
		return Amenities;
	}

	/**
	 * Keeps the caller's list as given; later changes made through that list show up here.
	 */
	public void setAmenities(ArrayList<SFSAmenitiesModel> amenities) {
		Amenities = amenities;
	}
}
