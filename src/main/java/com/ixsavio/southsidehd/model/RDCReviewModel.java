/*
 * Holds one deposit as ten string fields, each with its own getter and setter and each starting as
 * "". Unlike the other models it is not Serializable. The amounts stay as text counted in cents,
 * so showing dollars means parsing and dividing by 100: "12345" becomes 123.45.
 */
package com.ixsavio.southsidehd.model;

/**
 * One deposit of the RDC review list or its details. Every value starts as "" so a key the
 * server leaves out (OperatorMessage) reads as empty rather than null.
 */
public class RDCReviewModel {

	private String accountNickName = "";
	/**
	 * Approved and entered amounts are kept apart, so the two can differ. Both are text in cents;
	 * for example "2500" means 25.00.
	 */
	private String approvedAmountInCents = "";
	private String checkNumber = "";
	private String enteredAmountInCents = "";
	private String status = "";
	/**
	 * The date is stored as the server sent it; nothing here parses or formats it.
	 */
	private String submittedDate = "";
	private String transactionId = "";
	/**
	 * The front and rear image values are kept as the strings the server returned; this class does
	 * no decoding or loading.
	 */
	private String imageFront = "";
	private String imageRear = "";
	private String operatorMessage = "";

	public String getAccountNickName() {
		return accountNickName;
	}

	public void setAccountNickName(String accountNickName) {
		this.accountNickName = accountNickName;
	}

	public String getApprovedAmountInCents() {
		return approvedAmountInCents;
	}

	public void setApprovedAmountInCents(String approvedAmountInCents) {
		this.approvedAmountInCents = approvedAmountInCents;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getEnteredAmountInCents() {
		return enteredAmountInCents;
	}

	public void setEnteredAmountInCents(String enteredAmountInCents) {
		this.enteredAmountInCents = enteredAmountInCents;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubmittedDate() {
		return submittedDate;
	}

	public void setSubmittedDate(String submittedDate) {
		this.submittedDate = submittedDate;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getImageFront() {
		return imageFront;
	}

	public void setImageFront(String imageFront) {
		this.imageFront = imageFront;
	}

	public String getImageRear() {
		return imageRear;
	}

	public void setImageRear(String imageRear) {
		this.imageRear = imageRear;
	}

	public String getOperatorMessage() {
		return operatorMessage;
	}

	/**
	 * Passing null replaces the "" default, so an absent OperatorMessage reads as empty only while
	 * this is not called with null.
	 */
	public void setOperatorMessage(String operatorMessage) {
		this.operatorMessage = operatorMessage;
	}
}
