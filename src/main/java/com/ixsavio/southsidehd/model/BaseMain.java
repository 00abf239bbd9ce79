/*
 * Menu screen type, panel foreground, background and text colors, and style, all held in static
 * fields. Every instance therefore shares one set of values. Constructing with arguments
 * overwrites them for all code reading BaseMain, while the no-argument constructor leaves them as
 * they were.
 */
package com.ixsavio.southsidehd.model;

public class BaseMain {

	public BaseMain(){

	}

	public BaseMain(String type,String fgcolor, String bgcolor,String fontcolor,String style){
		menuScreenType = type;
		menuScreenThemePanelForegroundColor = fgcolor;
		menuScreenThemePanelBackgroundColor = bgcolor;
		menuScreenThemePanelTextColor  = fontcolor;
		menuScreenThemeStyle  = style;
	}

	public String toString(){
		return "menuScreenType: "+menuScreenType+"menuScreenThemePanelForegroundColor: "+menuScreenThemePanelForegroundColor+"menuScreenThemePanelBackgroundColor: "+menuScreenThemePanelBackgroundColor+"menuScreenThemePanelTextColor: "+menuScreenThemePanelTextColor+"menuScreenThemeStyle: "+menuScreenThemeStyle;
	}

	/**
	 * Static, so this stays null until a BaseMain is built with the five-argument constructor or
	 * the field is assigned directly.
	 */
	public static String menuScreenType = null;
	public static String menuScreenThemePanelForegroundColor= null;
	public static String menuScreenThemePanelBackgroundColor = null;
	public static String menuScreenThemePanelTextColor = null;
	public static String menuScreenThemeStyle = null;

}
