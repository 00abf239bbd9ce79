/*
 * One inbox entry with id, subject, date, body and read flag. It is Serializable, so it can be
 * written out as a whole.
 */
package com.ixsavio.southsidehd.model;

import java.io.Serializable;

public class MessagesData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID = null;
	public String Subject = null;
	public String Date = null;
	public String Message = null;
	/**
	 * The read state is a string, not a boolean, and is kept exactly as supplied.
	 */
	public String Read = null;
	
	public MessagesData(String ID, String Subject, String Date, String Messages, String Read){
		this.ID = ID;
		this.Subject = Subject;
		this.Date= Date;
		this.Message= Messages;
		this.Read = Read;
	}

	@Override
	public String toString() {
		return "ID: " + ID + " Subject: " + Subject + " Date: " + Date + "Message: " + Message + "Read: " + Read;
	}
}
