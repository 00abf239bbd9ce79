/*
 * One contact entry with a name, phone number, contact type and email.
 */
package com.ixsavio.southsidehd.model;

public class CallItem {

	public CallItem(String CallName,String CallNumber,String ContactType,String Email){
		this.CallName = CallName;
		this.CallNumber = CallNumber;
		this.ContactType = ContactType;
		this.Email = Email;
	}

	/**
	 * Email is not included in the log text.
	 */
	public String toString(){
		return "CallName: "+CallName+" CallNumber: "+CallNumber+"Contact Type :"+ContactType;
	}

	public String CallName = null;
	public String CallNumber = null;	
	public String ContactType = null;	
	public String Email = null;
}
