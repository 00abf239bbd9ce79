/*
 * Cached user settings from a manifest: an option string, a postback URL, a background image, and
 * quick-dial top images for mobile and for tablet in portrait and landscape.
 */
package com.ixsavio.southsidehd.model;

public class CachedManifestUserData {

	public CachedManifestUserData(String option,String postbackurl, String bgimage,
			String quick_dial_mobile_topimage, String quick_dial_tablet_portrait_topimage,
			String quick_dial_tablet_landscape_topimage){
		// The bgimage argument is stored in the field named BGImag.
		Option = option;
		PostBackUrl  = postbackurl;
		BGImag = bgimage;
		this.quick_dial_mobile_topimage = quick_dial_mobile_topimage;
		this.quick_dial_tablet_portrait_topimage = quick_dial_tablet_portrait_topimage;
		this.quick_dial_tablet_landscape_topimage = quick_dial_tablet_landscape_topimage;
		
	}
	/**
	 * Prints every field as a bracketed list of name=value pairs.
	 */
	@Override
	public String toString() {
		return "CachedManifestUserData [Option=" + Option + ", PostBackUrl="
				+ PostBackUrl + ", BGImag=" + BGImag
				+ ", quick_dial_mobile_topimage=" + quick_dial_mobile_topimage
				+ ", quick_dial_tablet_portrait_topimage="
				+ quick_dial_tablet_portrait_topimage
				+ ", quick_dial_tablet_landscape_topimage="
				+ quick_dial_tablet_landscape_topimage + "]";
	}

	public String Option = null;
	public String PostBackUrl = null;
	public String BGImag = null;
	public String quick_dial_mobile_topimage = null;
	public String quick_dial_tablet_portrait_topimage = null;
	public String quick_dial_tablet_landscape_topimage = null;

}
