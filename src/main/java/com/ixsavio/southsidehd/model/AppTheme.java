/*
 * Holds nine theme color strings passed through the constructor in field order; this class neither
 * parses nor checks them.
 */
package com.ixsavio.southsidehd.model;

public class AppTheme {

	public AppTheme(String LightBackgroundColor,String TableBackground, String EvenRow,String OddRow,String Separator,String Title,String GlobalText ,String AltText,String Navbar){
		this.LightBackgroundColor = LightBackgroundColor;
		this.TableBackground = TableBackground;
		this.EvenRow = EvenRow;
		this.OddRow  = OddRow;
		this.Separator  = Separator;
		this.Title  = Title;
		this.GlobalText  = GlobalText;
		this.AltText = AltText;
		this.Navbar = Navbar;
	}
	
	/**
	 * Only the light background and the global text color appear in the log text.
	 */
	public String toString(){
		return "Background color :"+LightBackgroundColor+"TextColor"+GlobalText;
	}

	public String LightBackgroundColor = null;
	public String TableBackground = null;
	public String EvenRow = null;
	public String OddRow = null;
	public String Separator = null;
	public String Title = null;
	public String GlobalText = null;
	public String AltText = null;
	public String Navbar = null;
	
}
