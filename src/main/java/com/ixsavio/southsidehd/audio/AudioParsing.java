/*
 * Reads audio data for the two list screens and the banner names for the category screen.
 * getAudioCate and getAudio each download audio.json from the given URL, parse it with org.json
 * and turn the categories or audios array into model objects. getImages reads the locally cached
 * manifest file. Each method catches errors inside itself and returns a fallback: a Fail category,
 * an empty list, or empty banner names.
 */
package com.ixsavio.southsidehd.audio;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.VedioAudioCateItem;
import com.ixsavio.southsidehd.model.VedioAudioTopImages;
import com.ixsavio.southsidehd.model.VideoAudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioParsing {
	
	private static final String TAG = "AudioParsing";

	public static VedioAudioCateItem[] getAudioCate(String path) throws Exception {
		// Starts with one Fail placeholder. A blank body or an empty categories array therefore
		// returns an array of length 1 whose ID is Fail, which AudioCategories reports as no
		// audio.
		VedioAudioCateItem[] data = {new VedioAudioCateItem("Fail","")};
		try{
			// The loop body runs once. A blank response leaves the "Fail" placeholder in place.
			do {
				URL url = new URL(path);
				Util.logMessage(false, TAG, "Url is :"+path);
				URLConnection yc = url.openConnection();
				String jstring = Util.convertStreamToString(yc.getInputStream());
				if(jstring.trim().length() > 0) {
					JSONObject json = new JSONObject(jstring);
					JSONArray jarray = json.getJSONArray("categories");
					if(jarray.length() > 0) {
						// The placeholder is replaced only when at least one category exists, with
						// one entry per array element in order.
						data = new VedioAudioCateItem[jarray.length()];
						for(int k=0;k<jarray.length();k++) {
							JSONObject cate = jarray.getJSONObject(k);
							VedioAudioCateItem lnk = new VedioAudioCateItem(cate.getString("id"), cate.getString("name"));
							data[k] = lnk;
						}
					}
					break;
				}
			} while(false);
		}catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// Marks the first element Fail so the caller treats the whole result as a failure,
			// even if some categories were read.
			data[0].ID = "Fail";
		}
		Util.logMessage(false, TAG, "data length :" + data.length);
		return data;
	}
	
	public static ArrayList<VideoAudioItem> getAudio(String path, String CatID) throws Exception{
		ArrayList<VideoAudioItem> data = new ArrayList<VideoAudioItem>();
		try{
			do {
				URL url = new URL(path);
				Util.logMessage(false, TAG, "Url for getAudio is : "+path);
				URLConnection yc = url.openConnection();
				String jstring = Util.convertStreamToString(yc.getInputStream());
				if(jstring.trim().length() > 0) {
					JSONObject json = new JSONObject(jstring);
					JSONArray jarray = json.getJSONArray("audios");
					if(jarray.length() > 0) {
						for(int k=0;k<jarray.length();k++) {
							JSONObject cate = jarray.getJSONObject(k);
							// The category match ignores case, so an ID of AB matches a categoryid
							// of ab.
							if(cate.getString("categoryid").equalsIgnoreCase(CatID)) {
								if(!cate.isNull("displayFromDate")) {
									String date = cate.getString("displayFromDate");

									// The date is parsed in yyyy-MM-dd form as midnight local
									// time, and the item is kept once that moment has passed. A
									// date of today shows the item at once, and a future date
									// hides it. A malformed date throws and empties the whole
									// result.
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
									Date formatedDate = dateFormat.parse(date);
									Calendar displayFromDateCalendar = Calendar.getInstance();
									displayFromDateCalendar.setTime(formatedDate);
									Calendar currentDateCalendar = Calendar.getInstance();
									if(displayFromDateCalendar.getTimeInMillis() <= currentDateCalendar.getTimeInMillis()) {
										VideoAudioItem video = new VideoAudioItem(cate.getString("categoryid"),cate.getString("url"),cate.getString("title"), cate.getString("desc"), cate.getString("type"), cate.getString("audioFile"), date);
										data.add(video);
									}
								} else {
									// Matching items without displayFromDate are always kept, with
									// an empty date.
									VideoAudioItem video = new VideoAudioItem(cate.getString("categoryid"),cate.getString("url"),cate.getString("title"), cate.getString("desc"), cate.getString("type"), cate.getString("audioFile"), "");
									data.add(video);
								}
							}
						}
					}
					break;
				}
			} while(false);
		}catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// Any error discards the items already gathered and returns an empty list.
			data = new ArrayList<VideoAudioItem>();
		}
		Util.logMessage(false, TAG, "data length :" + data.size());
		return data;
	}

	public static VedioAudioTopImages getImages(String path) {
		// Empty names are the fallback, and AudioCategories treats an empty name as no banner.
		VedioAudioTopImages image = new VedioAudioTopImages("","","");
		try{
			File f = new File(path);
			Util.logMessage(false, TAG, "the path is :"+path);
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
				JSONObject jsonOb = new JSONObject(jstring);
				// Names are read in order, so if a later key is missing the earlier fields keep
				// their values and the rest stay empty.
				JSONObject json = jsonOb.getJSONObject("audio");
				image.TopImage = json.getString("topimage");				
				image.Tablet_Potrait = json.getString("tablet_portrait_topimage");
				image.Tablet_LandScape = json.getString("tablet_landscape_topimage");
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
		}
		return image;
	}
}
