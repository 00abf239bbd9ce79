/*
 * Holds three image values, a default top image and separate ones for tablet portrait and
 * landscape, all set by the constructor.
 */
package com.ixsavio.southsidehd.model;

public class VedioAudioTopImages {

	public String TopImage = null;
	public String Tablet_Potrait = null;
	public String Tablet_LandScape = null;

	public VedioAudioTopImages(String TopImage, String Potraite,
			String LandScape) {

		this.TopImage = TopImage;
		this.Tablet_Potrait = Potraite;
		this.Tablet_LandScape = LandScape;
	}
}
