package com.ixsavio.southsidehd.model;

import java.util.ArrayList;

/**
 * The RDC login reply: the user's accounts on success, else the status code and message. The
 * status code and message start as "" so a reply without them reads as empty.
 */
public class RDCUserDetailsModel {

	/**
	 * Null until set: unlike the status code and message, no empty list is made, so a reply
	 * without accounts leaves it null.
	 */
	private ArrayList<RDCAvailableEnrollmentAccountsModel> addedAccountsList;
	private String statusCode = "";
	private String message = "";

	public ArrayList<RDCAvailableEnrollmentAccountsModel> getAddedAccountsList() {
		return addedAccountsList;
	}

	public void setAddedAccountsList(ArrayList<RDCAvailableEnrollmentAccountsModel> addedAccountsList) {
		this.addedAccountsList = addedAccountsList;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
