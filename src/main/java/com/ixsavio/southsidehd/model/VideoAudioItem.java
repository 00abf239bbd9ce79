/*
 * Plain data holder of seven public string fields, each defaulting to an empty string and all
 * assigned together by the constructor.
 */
package com.ixsavio.southsidehd.model;

public class VideoAudioItem {


	public String CatID = "";
	public String Item_Url = "";
	public String Title = "";
	public String Desc = "";
	public String Type = "";
	public String Item_File = "";
	public String Display_From_Date = "";


	/**
	 * Arguments are stored as given, so passing null replaces a field's empty-string default with
	 * null.
	 */
	public VideoAudioItem(String CatID, String Item_Url, String Title, String Desc, String Type, String Item_File, String Display_From_Date) {
		this.CatID = CatID;
		this.Item_Url = Item_Url;
		this.Title = Title;
		this.Desc = Desc;
		this.Type = Type;
		this.Item_File = Item_File;
		this.Display_From_Date = Display_From_Date;

	}
}
