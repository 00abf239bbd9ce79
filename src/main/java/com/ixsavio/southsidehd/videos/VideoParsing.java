/*
 * Fetches and parses JSON for video categories, the videos of one category and the header image
 * names. getVideoCate and getVideo read a URL's whole response into a string, reject a blank body
 * and build model objects. getImages reads a local file instead. Each method catches its own
 * exceptions and returns a fallback: a one-element Fail category array, an empty video list, or an
 * image object holding empty strings.
 */
package com.ixsavio.southsidehd.videos;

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

public class VideoParsing 
{


	private static final String TAG = "VideoParsing";
	
	public static VedioAudioCateItem[] getVideoCate(String path) throws Exception
	{
		// Sentinel result, kept when the categories array is empty and restored on any exception,
		// so callers get at least one element and must check for the Fail id.
		VedioAudioCateItem[] data={new VedioAudioCateItem("Fail", "")};
		try
		{			
			String jstring;
			// The body either breaks on a non-blank response or throws, so it runs once; a
			// response of only whitespace is handled like a failed request.
			while (true) {
	            /* Defining the url of contents on server */

	            URL url = new URL(path);
	            Util.logMessage(false, TAG, "Url for video path is : "+path);
	            URLConnection yc = url.openConnection();

	            jstring = Util.convertStreamToString(yc.getInputStream());

	            if (jstring.trim().length() > 0) {
	                break;
	            }
	            throw new Exception("Empty response from server");
	        }
			JSONObject jobject=new JSONObject(jstring);
			JSONArray jarray=jobject.getJSONArray("categories");
			if(jarray.length()>0)
			{
				data=new VedioAudioCateItem[jarray.length()];
				// Slots follow JSON order; a category without id or name makes getString throw,
				// and the catch replaces everything parsed so far with the sentinel.
				for(int k=0;k<jarray.length();k++)
				{
					JSONObject cate=jarray.getJSONObject(k);
					VedioAudioCateItem lnk=new VedioAudioCateItem(cate.getString("id"), cate.getString("name"));
					data[k]=lnk;
				}
			}			
		}
		catch(Exception e)
		{
			Util.logMessage(true, TAG, e.toString());
			data=new VedioAudioCateItem[]{new VedioAudioCateItem("Fail", "")};
		}
		Util.logMessage(false, TAG, "data length :"+data.length);
		return data;
	}
	
	public static ArrayList<VideoAudioItem> getVideo(String path, String CatID) throws Exception
	{
		// The result is the same for no matching items and for a failure: either way the caller
		// receives an empty list.
		ArrayList<VideoAudioItem> data=new ArrayList<VideoAudioItem>();
		try
		{			
			String jstring;
			while (true) {
	            /* Defining the url of contents on server */

	            URL url = new URL(path);
	            Util.logMessage(false, TAG, "Url is :"+path);
	            URLConnection yc = url.openConnection();

	            jstring =  Util.convertStreamToString(yc.getInputStream());

	            if (jstring.trim().length() > 0) {
	                break;
	            }
	            throw new Exception("Empty response from server");
	        }
			JSONObject jobject=new JSONObject(jstring);
			JSONArray jarray=jobject.getJSONArray("videos");
			if(jarray.length()>0)
			{
				int k=0;
				for(int i=0;i<jarray.length();i++)
				{
					JSONObject item=jarray.getJSONObject(i);
					
					// Matching ignores case, so an item with categoryid "AB" is kept for CatID
					// "ab".
					if(item.getString("categoryid").equalsIgnoreCase(CatID))
					{
						if(!(item.isNull("displayFromDate")))
						{
							String DisplayFromDate= item.getString("displayFromDate");
							
							// The date parses to local midnight, so an item dated today passes at
							// any hour, while one dated tomorrow is skipped until then; a
							// malformed date throws and empties the whole result.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date formatedDate = dateFormat.parse(DisplayFromDate);
							Calendar displayFromDateCalendar=Calendar.getInstance();
							displayFromDateCalendar.setTime(formatedDate);
							Calendar currentDateCalendar=Calendar.getInstance();
							if(displayFromDateCalendar.getTimeInMillis() <= currentDateCalendar.getTimeInMillis())
							{

								VideoAudioItem video=new VideoAudioItem(item.getString("categoryid"), item.getString("url"), 
										item.getString("title"), item.getString("desc"),item.getString("type"),item.getString("videoFile"),DisplayFromDate);
								data.add(video);
								k++;
							}
						}
						else
						{
							// Items without displayFromDate are shown unconditionally and carry an
							// empty date string.
							VideoAudioItem video=new VideoAudioItem(item.getString("categoryid"), item.getString("url"), 
									item.getString("title"), item.getString("desc"),item.getString("type"),item.getString("videoFile"),"");
							data.add(video);
							k++;
						}
					}					
				}
			}
		}
		
			catch(Exception e)
			{
				e.printStackTrace();
				Util.logMessage(true, TAG, e.toString());
				data=new ArrayList<VideoAudioItem>();
			}
		Util.logMessage(false, TAG, "data length :"+data.size());
		return data;
		}
	
	public static VedioAudioTopImages getImages(String path)
	{
		// Fields are set one at a time; if a later key is missing, earlier ones keep their values,
		// e.g. topimage filled but both tablet images left empty.
		VedioAudioTopImages image=new VedioAudioTopImages("", "", "");
		try
		{
			File f=new File(path);
			Util.logMessage(false, TAG, "the path is :"+path);
			InputStream is=new FileInputStream(f);
			String jstring=Util.convertStreamToString(is);
			JSONObject json=new JSONObject(jstring);
			json=json.getJSONObject("videos");
			image.TopImage=json.getString("topimage");
			image.Tablet_Potrait=json.getString("tablet_portrait_topimage");
			image.Tablet_LandScape=json.getString("tablet_landscape_topimage");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Util.logMessage(true, TAG, e.toString());
		}
		return image;
	}
}
