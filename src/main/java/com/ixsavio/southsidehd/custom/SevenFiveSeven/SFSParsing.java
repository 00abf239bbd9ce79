/*
 * Fetches JSON from a URL and turns it into lists of SFSGeneralModel (localities, neighborhoods,
 * categories, category items) or SFSResultModel (places with amenities). Every public get method
 * sends a GET through the shared static HttpRequest, reads its own array from the response, then
 * passes the same response to setAds to replace the bottom and left ad lists. getLeftAd and
 * getBottomAd therefore reflect the latest fetch whose ads parsed, so read them after a get call.
 * Failures are logged rather than thrown, and the returned list holds whatever rows were parsed
 * before the failure.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFSParsing 
{
	/**
	 * Used only by setAds, to choose between tablet and phone ad images.
	 */
	private Activity activity;
	
	public static final String TAG = "SFSParsing";

	/**
	 * One instance shared by every SFSParsing object.
	 */
	public static HttpRequest httpRequest = new HttpRequest();
	
	// For SFS Ads
	private ArrayList<AdItem> leftAd = new ArrayList<AdItem>();
	/**
	 * Both ad lists start empty, and setAds replaces them rather than appending to them.
	 */
	private ArrayList<AdItem> bottomAd = new ArrayList<AdItem>();
	

	public SFSParsing(Activity activity)
	{
		this.activity = activity;
	}
		
	/**
	 * Reads "localities", mapping localityID and locName for each entry. Any exception, such as a
	 * network error or a missing key, is caught: rows added before it stay in the returned list,
	 * and the ad lists keep their previous values unless setAds had already begun.
	 */
	public ArrayList<SFSGeneralModel> getLocality(String path) throws Exception 
	{		
		ArrayList<SFSGeneralModel> data = new ArrayList<SFSGeneralModel>(); 
		try
		{
			Util.logMessage(false, TAG, "The Locality path is :" + path);
			String jstring = httpRequest.sendGet(path);
			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray = jsonObject.getJSONArray("localities");
			
			if(jarray.length()>0)
			{
				for (int k=0; k<jarray.length(); k++)
				{
					JSONObject json = jarray.getJSONObject(k);					
					SFSGeneralModel model = new SFSGeneralModel();
					
					model.setLocalityID(json.getString("localityID"));
					model.setName(json.getString("locName"));
					
					data.add(model);
				}
			}
			
			// Ads come from the same response, so they are parsed only when the main array was
			// read without error.
			setAds(jsonObject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}
		return data;
	}
	
	/**
	 * Reads "neighborHoods"; each entry also stores its localityID, so every neighborhood keeps
	 * the locality it belongs to.
	 */
	public ArrayList<SFSGeneralModel> getHood(String path) throws Exception 
	{		
		ArrayList<SFSGeneralModel> data = new ArrayList<SFSGeneralModel>(); 
		try
		{
			Util.logMessage(false, TAG, "The Hood path is :" + path);
			String jstring = httpRequest.sendGet(path);
			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray = jsonObject.getJSONArray("neighborHoods");
			
			if(jarray.length()>0)
			{
				for (int k=0; k<jarray.length(); k++)
				{
					JSONObject json = jarray.getJSONObject(k);					
					SFSGeneralModel model = new SFSGeneralModel();
					
					model.setHoodID(json.getString("nHoodID"));
					model.setLocalityID(json.getString("localityID"));
					model.setName(json.getString("nHoodName"));
					
					data.add(model);
				}
			}
			
			setAds(jsonObject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}
		return data;
	}
	
	/**
	 * Reads "filterCategories" and keeps only the name, so no ID setter is called on these models.
	 */
	public ArrayList<SFSGeneralModel> getCategory(String path) throws Exception 
	{		
		ArrayList<SFSGeneralModel> data = new ArrayList<SFSGeneralModel>(); 
		try
		{
			Util.logMessage(false, TAG, "The Category path is :" + path);
			String jstring = httpRequest.sendGet(path);
			JSONObject jsonObject = new JSONObject(jstring);
			Util.logMessage(false, TAG, "The Category path is :" + path);
			JSONArray jarray = jsonObject.getJSONArray("filterCategories");
			
			if(jarray.length()>0)
			{
				for (int k=0; k<jarray.length(); k++)
				{
					JSONObject json = jarray.getJSONObject(k);					
					
					SFSGeneralModel model = new SFSGeneralModel();
					
					model.setName(json.getString("catName"));
					
					data.add(model);
				}
			}
			
			setAds(jsonObject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}		
		return data;
	}
	
	/**
	 * Reads "filterItems", keeping only itemName for each entry.
	 */
	public ArrayList<SFSGeneralModel> getCategoryItem(String path) throws Exception 
	{
		ArrayList<SFSGeneralModel> data = new ArrayList<SFSGeneralModel>(); 
		try
		{
			Util.logMessage(false, TAG, "The Category Item path is :" + path);
			String jstring = httpRequest.sendGet(path);
			JSONObject jsonObject = new JSONObject(jstring);
			
			JSONArray jarray = jsonObject.getJSONArray("filterItems");
			
			if(jarray.length()>0)
			{
				for (int k=0; k<jarray.length(); k++)
				{
					JSONObject json = jarray.getJSONObject(k);					
					SFSGeneralModel model = new SFSGeneralModel();					
					model.setName(json.getString("itemName"));					
					data.add(model);
				}
			}
			
			setAds(jsonObject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}
		return data;
	}
	
	/**
	 * Reads the "restuarant" array. Every listed key must be present, since JSONObject.getString
	 * throws on a missing key, which ends the whole parse and keeps only the earlier places.
	 */
	public ArrayList<SFSResultModel> getResultData(String path) throws Exception 
	{
		Util.logMessage(false, TAG, "The Result path is :" + path);
		
		ArrayList<SFSResultModel> data = new ArrayList<SFSResultModel>(); 
		try
		{
			String jstring = httpRequest.sendGet(path);
			JSONObject jObject = new JSONObject(jstring);
			JSONArray jarray = jObject.getJSONArray("restuarant");
						
			
			if(jarray.length()>0)
			{
				for (int i=0; i<jarray.length(); i++)
				{
					JSONObject json = jarray.getJSONObject(i);
					
					SFSResultModel model = new SFSResultModel();
					model.setName(json.getString("name"));
					model.setAddress1(json.getString("address1"));
					model.setCity(json.getString("city"));
					model.setState(json.getString("state"));
					model.setPhone(json.getString("phone"));
					model.setZipCode(json.getString("zipCode"));
					model.setLatitude(json.getString("latitude"));
					model.setLongitude(json.getString("longitude"));
					model.setImageUrl(json.getString("imageURL"));
					model.setDescription(json.getString("description"));
					model.setWebsite(json.getString("website"));
					model.setEMail(json.getString("email"));
					model.setFacebook(json.getString("facebook"));
					model.setTwitter(json.getString("twitter"));
					model.setMondayHours(json.getString("mondayHours"));
					model.setTuesdayHours(json.getString("tuesdayHours"));
					model.setWedneshDayHours(json.getString("wednesdayHours"));
					model.setThursdayHours(json.getString("thursdayHours"));
					model.setFridayHours(json.getString("fridayHours"));
					model.setSaturdayHours(json.getString("saturdayHours"));
					model.setSundayHours(json.getString("sundayHours"));
					model.setCouponURL(json.getString("couponURL"));
					
					// Each amenity is a name with a list of string values; an empty "values" array
					// gives an empty list, not null.
					ArrayList<SFSAmenitiesModel> AmenitiesList = new ArrayList<SFSAmenitiesModel>();
					JSONArray jsonArray = json.getJSONArray("amenities");
					if(jsonArray.length()>0)
					{
						for(int k=0;k<jsonArray.length();k++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(k);
							SFSAmenitiesModel ameniti = new SFSAmenitiesModel();
							ameniti.setName(jsonObject.getString("name"));
							JSONArray jsArray = jsonObject.getJSONArray("values");
							ArrayList<String> value = new ArrayList<String>();
							if(jsArray.length() > 0)
							{
								for(int t=0;t<jsArray.length();t++)
								{
									value.add(jsArray.getString(t));
								}
							}
							ameniti.setValues(value);
							
							AmenitiesList.add(ameniti);
						}
					}
					
					model.setAmenities(AmenitiesList);
					
					// A place is added only after its amenities parse, so a bad amenity entry
					// drops that place too.
					data.add(model);
				}
			}
			
			setAds(jObject);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}		
		return data;
	}
	
	/**
	 * Parses "bottomAds" and then "leftAds" into AdItem lists. Each ad keeps all eight image and
	 * click-link URLs but is kept only if the landscape image for the current device type
	 * (tablet2xImageUrl on tablets, phone2xImageUrl on phones) is non-empty and, after trimming,
	 * is not the text "null" in any case; for example, " NULL " is dropped. Because the bottom
	 * list is stored before "leftAds" is read, a missing "leftAds" key leaves the new bottom ads
	 * beside the old left ads.
	 */
	private void setAds(JSONObject jsonObject) throws JSONException {
		JSONArray jarrayBottomAds = jsonObject.getJSONArray("bottomAds");		
		ArrayList<AdItem> bottomAds = new ArrayList<AdItem>();
		
		if(jarrayBottomAds.length()>0)
		{
			for (int k=0; k<jarrayBottomAds.length(); k++)
			{
				JSONObject json = jarrayBottomAds.getJSONObject(k);					
				AdItem model = new AdItem();
				
				model.setTablet_Land(json.getString("tablet2xImageUrl"));
				model.setTablet_Port(json.getString("tabletImageUrl"));
				model.setMobile_Land(json.getString("phone2xImageUrl"));
				model.setMobile_Port(json.getString("phoneImageUrl"));
				
				model.setTablet_Land_Link(json.getString("tablet2xImageUrlClickLink"));
				model.setTablet_Port_Link(json.getString("tabletImageUrlClickLink"));
				model.setMobile_Land_Link(json.getString("phone2xImageUrlClickLink"));
				model.setMobile_Port_Link(json.getString("phoneImageUrlClickLink"));
				
				// Every ad gets the same 10-second display time.
				model.setDisplaySecond(10);// default display time
				
				if(Util.isTablet(activity)){ // Tablet
					if(!model.getTablet_Land().toString().trim().equalsIgnoreCase("") && !model.getTablet_Land().toString().trim().equalsIgnoreCase("null"))
						bottomAds.add(model);
				}
				else {// Mobile
					if(!model.getMobile_Land().toString().trim().equalsIgnoreCase("") && !model.getMobile_Land().toString().trim().equalsIgnoreCase("null"))
						bottomAds.add(model);
				}
				
			}
		}
		
		setBottomAd(bottomAds);
		
		
		
		JSONArray jarrayLeftAd = jsonObject.getJSONArray("leftAds");

		ArrayList<AdItem> leftAds = new ArrayList<AdItem>();

		if(jarrayLeftAd.length()>0)
		{
			for (int k=0; k<jarrayLeftAd.length(); k++)
			{
				JSONObject json = jarrayLeftAd.getJSONObject(k);					
				
				AdItem model = new AdItem();
				model.setTablet_Land(json.getString("tablet2xImageUrl"));
				model.setTablet_Port(json.getString("tabletImageUrl"));
				model.setMobile_Land(json.getString("phone2xImageUrl"));
				model.setMobile_Port(json.getString("phoneImageUrl"));
				
				model.setTablet_Land_Link(json.getString("tablet2xImageUrlClickLink"));
				model.setTablet_Port_Link(json.getString("tabletImageUrlClickLink"));
				model.setMobile_Land_Link(json.getString("phone2xImageUrlClickLink"));
				model.setMobile_Port_Link(json.getString("phoneImageUrlClickLink"));
				model.setDisplaySecond(10);// default display time
				
				if(Util.isTablet(activity)){ // Tablet
					if(!model.getTablet_Land().toString().trim().equalsIgnoreCase("") && !model.getTablet_Land().toString().trim().equalsIgnoreCase("null"))
						leftAds.add(model);
				}
				else {// Mobile
					if(!model.getMobile_Land().toString().trim().equalsIgnoreCase("") && !model.getMobile_Land().toString().trim().equalsIgnoreCase("null"))
						leftAds.add(model);
				}
			}
		}

		setLeftAd(leftAds);
				
		
	}
	
	
	/**
	 * Returns the stored list itself, so a caller's changes show in later reads until the next
	 * fetch replaces the list.
	 */
	public ArrayList<AdItem> getLeftAd() {
		return this.leftAd;
	}

	private void setLeftAd(ArrayList<AdItem> leftAd) {
		this.leftAd = leftAd;
	}

	public ArrayList<AdItem> getBottomAd() {
		return this.bottomAd;
	}

	private void setBottomAd(ArrayList<AdItem> bottomAd) {
		this.bottomAd = bottomAd;
	}

}
