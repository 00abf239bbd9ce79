/*
 * One menu entry with id, title, description, price and picture, all stored as strings.
 */
package com.ixsavio.southsidehd.model;

public class MenuData {
	public String ID = null;
	public String Title = null;
	public String Description = null;
	public String Picture = null;
	public String Price = null;
	
	/**
	 * Price comes before Picture in the arguments. toString shows only ID, Title and Description.
	 */
	public MenuData(String ID, String Title, String Description, String Price, String Picture){
		this.ID = ID;
		this.Title = Title;
		this.Description= Description;
		this.Picture= Picture;
		this.Price= Price;
	}

	@Override
	public String toString() {
		return "ID: " + ID + " Title: " + Title  + "Description: " + Description;
	}
}
