package com.ixsavio.southsidehd.model;

import java.io.Serializable;

/**
 * One identity of "My Identities", stored in identities/identitiesList.json and handed to
 * AddIdentity and ServiceScreen through intents. Text fields start empty, never null.
 */
public class IdentityItem implements Serializable {

	/**
	 * Items pass between screens through serialization in intents.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * -1 until the item is saved; saving renumbers the ids to the list positions.
	 */
	private int row_id = -1;
	/**
	 * A setter stores null as given, which undoes the empty default.
	 */
	private String firstName = "";
	private String lastName = "";
	private String email = "";
	private String phone = "";
	private String contactPreference = "";
	/**
	 * "on" for the default identity, otherwise "off".
	 */
	private String isDefault = "";
	private String imagePath = "";

	public int getRow_id() {
		return row_id;
	}
	public void setRow_id(int row_id) {
		this.row_id = row_id;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getContactPreference() {
		return contactPreference;
	}
	public void setContactPreference(String contactPreference) {
		this.contactPreference = contactPreference;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
