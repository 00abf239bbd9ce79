/*
 * Holds one post's name, date, text and image as strings, with the date kept unparsed; toString
 * prints all four in label: value form.
 */
package com.ixsavio.southsidehd.model;

public class TwitterData {

	public String Name = null;
	public String Date = null;
	public String Text = null;
	public String Image = null;

	public TwitterData(String name, String date, String text, String img) {
		this.Name = name;
		this.Date = date;
		this.Text = text;
		this.Image = img;
	}

	@Override
	public String toString() {
		return "Name: " + Name + " Date: " + Date + " Text: " + Text
				+ "Image: " + Image;
	}
}
