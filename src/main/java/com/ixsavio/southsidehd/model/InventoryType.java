/*
 * Pairs an inventory type with the URLs for its new and used listings on phones and on tablets,
 * plus a provider theme name.
 */
package com.ixsavio.southsidehd.model;

public class InventoryType {
	public String Type = null;
	public String NewUrl = null;
	public String UsedUrl = null;
	public String Tablet_NewUrl = null;
	public String Tablet_UsedUrl = null;
	public String ProviderTheme = null;
	
	public InventoryType(String Type, String NewUrl, String UsedUrl, String Tablet_NewUrl, String Tablet_UsedUrl, String ProviderTheme){
		this.Type = Type;
		this.NewUrl = NewUrl;
		this.UsedUrl = UsedUrl;
		this.Tablet_NewUrl = Tablet_NewUrl;
		this.Tablet_UsedUrl = Tablet_UsedUrl;
		this.ProviderTheme = ProviderTheme;
	}

	/**
	 * The two tablet URLs are left out of this text.
	 */
	@Override
	public String toString() {
		return "Type: " + Type + " NewUrl: " + NewUrl + " UsedUrl: " + UsedUrl + " ProviderTheme: " + ProviderTheme;
	}
}
