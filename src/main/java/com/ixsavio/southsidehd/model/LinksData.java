/*
 * Pairs a display name with a URL: the constructor stores its first argument as Name and its
 * second as Url.
 */
package com.ixsavio.southsidehd.model;

public class LinksData {
	public String Name = null;
	public String Url = null;
	public LinksData(String CallName, String CallNumber){
		this.Name = CallName;
		this.Url = CallNumber;
	}

	@Override
	public String toString() {
		return "CallName: " + Name + " CallNumber: " + Url;
	}
}
