/*
 * Full view of one message: id, title, date, body text and a reply-to address, all stored as
 * strings.
 */
package com.ixsavio.southsidehd.model;

public class MessageInfoData {
	public String ID = null;
	public String Title = null;
	public String Date = null;
	public String Message = null;
	public String ReplyToAddress = null;
	
	/**
	 * The Messages argument is stored in the Message field.
	 */
	public MessageInfoData(String ID, String Title, String Date, String Messages, String replyToAddress){
		this.ID = ID;
		this.Title = Title;
		this.Date= Date;
		this.Message= Messages;
		this.ReplyToAddress = replyToAddress;
	}

	@Override
	public String toString() {
		return "ID: " + ID + " Title: " + Title + " Date: " + Date + "Message: " + Message + "ReplyToAddress: " + ReplyToAddress;
	}
}
