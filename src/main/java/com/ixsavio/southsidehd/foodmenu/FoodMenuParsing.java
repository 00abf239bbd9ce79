package com.ixsavio.southsidehd.foodmenu;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.location.LocationParsing;
import com.ixsavio.southsidehd.model.FoodMenuTopImage;
import com.ixsavio.southsidehd.model.MenuData;
import com.ixsavio.southsidehd.model.MenuSectionItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *This class parses the menu json files and returns the locations, sections,
 * menu items and top images they describe.
 */

public class FoodMenuParsing {

	private static final String TAG = "MenuParsing";

	/**
	 * A missing file is not an error here. It gives an empty list. A location whose parse returns
	 * the name "Fail" is left out.
	 */
	public static ArrayList<com.ixsavio.southsidehd.model.LocationData> getLocationForMenu(
			String path, String locationPath) {
		ArrayList<com.ixsavio.southsidehd.model.LocationData> list = new ArrayList<com.ixsavio.southsidehd.model.LocationData>();
		LocationParsing parsing = new LocationParsing();
		try {
			Util.logMessage(false, TAG, "Path is :" + path);
			File f = new File(path);
			if (f.exists()) {
				InputStream is = new FileInputStream(f);
				String jstring = Util.convertStreamToString(is);
				Util.logMessage(false, TAG, "Jsong Response :" + jstring);
				JSONObject json = new JSONObject(jstring);
				JSONObject jsonObj = json.getJSONObject("locations");
				// names() returns null for an empty object. The resulting exception is caught, and
				// the list returned is empty.
				if (jsonObj.names().length() > 0) {
					for (int i = 0; i < jsonObj.names().length(); i++) {
						com.ixsavio.southsidehd.model.LocationData location = parsing
								.getLocation(locationPath, jsonObj.names()
										.get(i).toString());
						if (!location.Name.equalsIgnoreCase("Fail")) {
							list.add(location);
						}
					}
				}
			} else {
				Util.logMessage(false, TAG,
						"Unable to find menu.json no problem though.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Any read or parse error is rethrown as a bare Exception, and the cause is lost. A file with
	 * no sections gives an empty list.
	 */
	public static ArrayList<MenuSectionItem> getSection(String path)
			throws Exception {
		ArrayList<MenuSectionItem> list = new ArrayList<MenuSectionItem>();
			try {
				Util.logMessage(false, TAG, "Path is :" + path);
				File f = new File(path);
				InputStream is = new FileInputStream(f);
				String jstring = Util.convertStreamToString(is);
				Util.logMessage(false, TAG, "Jsong Response :" + jstring);
				JSONObject json = new JSONObject(jstring);
				// section array
				JSONArray jsonArray = json.getJSONArray("sections");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobject = jsonArray.getJSONObject(i);
						MenuSectionItem section = new MenuSectionItem(
								jobject.getString("id"),
								jobject.getString("name"));
						Util.logMessage(false, TAG, "The section is :"
								+ section);
						list.add(section);
					}
				}
			} catch (Exception e) {
				throw new Exception();
			}
		return list;
	}

	/**
	 * 
	 * 
	 * @param path
	 *            : path is the path of the json file
	 * @param id
	 *            : id is the location id
	 * @return : This gets the sections for the location and
	 *         returns a new ArrayList containing all the ids of the
	 *         sections.
	 */
	public static ArrayList<String> getMenuSectionName(String path, String id) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			Util.logMessage(false, TAG, "Path is :" + path);
			File f = new File(path);
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			Util.logMessage(false, TAG, "Jsong Response :" + jstring);
			JSONObject json = new JSONObject(jstring);
			JSONObject jsonObj = json.getJSONObject("locations");
			if (jsonObj.names().length() > 0) {
				for (int i = 0; i < jsonObj.names().length(); i++) {
					String name = jsonObj.names().get(i).toString();
					if (name.equalsIgnoreCase(id)) {
						JSONArray jsonArray = jsonObj.getJSONArray(id);
						// lets parse it
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jsonObject = jsonArray.getJSONObject(k);
							list.add(jsonObject.names().get(0).toString());
						}
						// Returns on the first location that matches. A location that is missing,
						// or any error, gives an empty list.
						return list;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @param path
	 *            : path is the path of the json file
	 * @param locationId
	 *            : locationId is the location id
	 * @param sectionId
	 *            : sectionId is the section id
	 * @return : the menu items of the section for the selected location, or
	 *         an entry titled "Fail" when parsing fails
	 */
	public static MenuData[] getMenu(String path, String locationId,
			String sectionId) {
		// The default is a one-element array titled "Fail". Callers get it when the location or
		// section is not found, or when parsing throws.
		MenuData[] data = { new MenuData("", "Fail", "", "", "") };
		try {
			Util.logMessage(false, TAG, "Path is :" + path);
			File f = new File(path);
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			Util.logMessage(false, TAG, "Jsong Response :" + jstring);
			JSONObject json = new JSONObject(jstring);
			JSONObject jsonObj = json.getJSONObject("locations");
			if (jsonObj.names().length() > 0) {
				for (int i = 0; i < jsonObj.names().length(); i++) {
					if (jsonObj.names().get(i).toString()
							.equalsIgnoreCase(locationId)) {
						JSONArray jsonArray = jsonObj.getJSONArray(locationId);
						// lets parse it
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jsonObject = jsonArray.getJSONObject(k);
							String name = jsonObject.names().get(0).toString();
							if (name.equalsIgnoreCase(sectionId)) {
								JSONArray jarray = jsonObject
										.getJSONArray(sectionId);
								// If the section array is empty, the default "Fail" array is kept.
								if (jarray.length() > 0)
									data = new MenuData[jarray.length()];
								for (int l = 0; l < jarray.length(); l++) {
									JSONObject object = jarray.getJSONObject(l);
									// A missing or empty picture becomes "No". MenuItemInfo checks
									// for that value to hide the image.
									String picture = "No";
									if (!object.optString("picture").equals("")) {
										picture = object.getString("picture");
									}
									MenuData menu = new MenuData(object
											.getString("id"), object
											.getString("title"), object
											.getString("description"), object
											.getString("price"), picture
											);
									data[l] = menu;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// If the error happened part way through filling a section, data is the new array.
			// data[0] then holds whatever was already parsed, or null.
			data[0].Title = "Fail";
		}
		return data;
	}

	/**
	 * @param path
	 *            : path is the path of the json file
	 * @return : this functions gets the names of the images that are used
	 *         on the top of the screen.
	 * @throws Exception 
	 */
	public static FoodMenuTopImage getImages(String path) throws Exception {
		// Fields not yet read stay "Fail" when a key is missing. Fields read before the failure
		// keep their parsed values. Nothing is thrown to the caller.
		FoodMenuTopImage image = new FoodMenuTopImage("Fail","Fail","Fail","Fail");
		try {
			File f = new File(path);
			Util.logMessage(false, TAG, "the path is :" + path);
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			JSONObject json = new JSONObject(jstring);
			JSONObject jsonObject = json.getJSONObject("menu");
			image.TopImage = jsonObject.getString("topimage");
			// The key reads "portait" here and "portrait" in getSectionImage. The two must match
			// the manifest exactly.
			image.Tablet_Potrait = jsonObject.getString("tablet_portait_topimage");
			image.Tablet_LandScape = jsonObject.getString("tablet_landscape_topimage");
			image.TopImage_LandScape = jsonObject.getString("topimage_landscape");
		} catch (Exception e) {
			new Exception();
			Util.logMessage(true, TAG, e.toString());
		}
		return image;
	}

	/**
	 * @param path
	 *            : path is the path of the json file
	 * @param id
	 *            : id is the section id
	 * @return : This function returns the names of the top images of the
	 *         section
	 * @throws Exception 
	 */
	public static FoodMenuTopImage getSectionImage(String path, String id) throws Exception {
		FoodMenuTopImage image = new FoodMenuTopImage("Fail","Fail","Fail","Fail");
			try {
				File f = new File(path);
				Util.logMessage(false, TAG, "the path is :" + path);
				InputStream is = new FileInputStream(f);
				String jstring = Util.convertStreamToString(is);
				JSONObject json = new JSONObject(jstring);
				JSONObject jsonObject = json.getJSONObject("menu");
				// A missing sectioninfo array leaves all fields "Fail". If more than one entry
				// matches, the last one wins. TopImage_LandScape is never set here.
				if (jsonObject.optJSONArray("sectioninfo") != null) {
					JSONArray json1 = jsonObject.getJSONArray("sectioninfo");
					for (int i = 0; i < json1.length(); i++) {
						JSONObject jsonObject1 = json1.getJSONObject(i);
						if (jsonObject1.getString("sectionid").equalsIgnoreCase(id)) {
							image.TopImage = jsonObject1.getString("topimage");
							image.Tablet_Potrait = jsonObject1.getString("tablet_portrait_topimage");
							image.Tablet_LandScape = jsonObject1.getString("tablet_landscape_topimage");
						}
					}
				}
			} catch (Exception e) {
				new Exception();
				Util.logMessage(true, TAG, e.toString());
			}
		return image;
	}
}
