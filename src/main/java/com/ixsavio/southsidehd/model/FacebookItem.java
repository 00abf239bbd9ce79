/*
 * Turns a JSON feed with a "data" array of posts into an array of display items, each holding post
 * text, an image URL and a short preview. parseData picks the text and picture for each post by
 * its type and builds one item per index. The constructor then derives the preview. An empty array
 * or any parse failure yields a single item whose text is "Fail".
 */
package com.ixsavio.southsidehd.model;

import com.ixsavio.southsidehd.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookItem {
	public static String TAG = "FacebookItem";
	public String PostText = "";
	public String ShortText = "";
	public String ImageURL = "";
	/**
	 * Preview rule: text longer than 57 characters keeps its first 57 and gets "...", so a
	 * 100-character post gives a 60-character ShortText. Shorter text is used whole.
	 */
	public FacebookItem(String postText, String imageURL){
		PostText = postText;
		ImageURL = imageURL;
		if(PostText.length() > 57){
			ShortText = PostText.substring(0, 57) + "...";
		}else{
			ShortText = postText;
		}
	}
	@Override
	public String toString() {
		return "PostText: " + PostText + " ImageURL: " + ImageURL;
	}
	
	public static FacebookItem [] parseData(String data, String facebookName){
		// This default is returned unchanged when "data" is empty, so an empty feed and a failed
		// feed look the same to callers.
		FacebookItem[] returnArray = {new FacebookItem("Fail", "")};
		try{
			JSONObject jobj = new JSONObject(data);
			JSONArray jarr = jobj.getJSONArray("data");
			if(jarr.length() > 0){
				// Slots are filled by index. A post whose type is not handled, or whose item
				// construction throws in the inner try, leaves its slot null.
				returnArray = new FacebookItem[jarr.length()];
				for(int i = 0; i < jarr.length(); i++){
					
					String imageURL = "";
					String postText = "";
					String postType = "";
					
					// a post without a readable type aborts the whole parse
					postType = jarr.getJSONObject(i).getString("type");
					if(postType.equalsIgnoreCase("status") || postType.equalsIgnoreCase("status") || postType.equalsIgnoreCase("photo") || postType.equalsIgnoreCase("video") || postType.equalsIgnoreCase("link")){
						// Each handled post starts with the page's profile picture URL and empty
						// text. Photo and link posts then try their own "picture" field.
						imageURL = "http://graph.facebook.com/" + facebookName + "/picture";
						postText = "";
						
						try{
							if(postType.equalsIgnoreCase("photo") || postType.equalsIgnoreCase("link")){
								imageURL =jarr.getJSONObject(i).getString("picture");
							}
						}catch(Exception ex){
							
						}
						
						try{
							if(postType.equalsIgnoreCase("video")){
								// For video, an empty description means the message and the post's
								// own picture are used. Otherwise the description is shown with
								// the profile picture.
								if(jarr.getJSONObject(i).optString("description").equals("")){
									postText =jarr.getJSONObject(i).getString("message");
									imageURL = jarr.getJSONObject(i).getString("picture");
								}else{
									postText =jarr.getJSONObject(i).getString("description");
								}
							}else{
								// Other types take the first non-empty value of message,
								// description and name, else empty text.
								if(!jarr.getJSONObject(i).optString("message").equals("")){
									postText = jarr.getJSONObject(i).getString("message");									
								}else if(!jarr.getJSONObject(i).optString("description").equals("")){
									postText =jarr.getJSONObject(i).getString("description");
								}else if(!jarr.getJSONObject(i).optString("name").equals("")){
									postText = jarr.getJSONObject(i).getString("name");
								}
							}
							returnArray[i]= new FacebookItem(postText, imageURL);
							Util.logMessage(false, TAG, "parsed message " + returnArray[i].PostText);
						}catch(Exception ex){								
							Util.logMessage(false, TAG, ex.toString() + imageURL+ ":" + postText);
						}
						
					}
				}			
				
				return returnArray;
			}else{
				return returnArray;
			}						
		}catch(Exception ex){
			returnArray = new FacebookItem[1];
			returnArray[0]= new FacebookItem("Fail", "");
			return returnArray;
		}
	}
}
