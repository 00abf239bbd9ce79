/*
 * Pairs a menu section id with its name, and toString prints both.
 */
package com.ixsavio.southsidehd.model;

public class MenuSectionItem {
	public String ID = null;
	public String Name = null;
	public MenuSectionItem(String ID, String Name){
		this.ID = ID;
		this.Name = Name;
	}
	
	@Override
	public String toString() {
		return "ID: " + ID + " Name: " + Name;
	}
}
