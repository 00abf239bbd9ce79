/*
 * Holds four image references for a menu header, one per device form and orientation.
 */
package com.ixsavio.southsidehd.model;

public class FoodMenuTopImage {
	public String TopImage = null;
	public String Tablet_Potrait = null;
	public String Tablet_LandScape = null;
	public String TopImage_LandScape = null;
	
	/**
	 * The second argument is stored in TopImage_LandScape, not in a tablet field.
	 */
	public FoodMenuTopImage(String TopImage, String Top_land, String Potrait, String Landscape){
		this.TopImage= TopImage;
		this.Tablet_Potrait= Potrait;
		this.Tablet_LandScape= Landscape;
		this.TopImage_LandScape = Top_land;
	}
}
