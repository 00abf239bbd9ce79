package com.ixsavio.southsidehd.identities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse JSON data and parse it into set of objects
 */
public class IdentitiesParsing 
{    	
	/**
	 * This function is used to write the list of identities to a JSON file so in 
	 * next launch data can be shown to user through 
	 * {@link ArrayList}<{@link IdentityItem}> {@link IdentityItem}
	 * @param filePathWithName complete file path with name
	 * @param itemsList {@link ArrayList}<{@link IdentityItem}> list of identities to be written in JSON
	 * @throws IOException
	 * @throws JSONException
	 */
	public static void writeIdentityScreenData(String filePathWithName,ArrayList<IdentityItem>itemsList)throws IOException, JSONException
	{		
		// Each item becomes one object in the array under "IdentityArray"; readIdentityScreenData
		// expects exactly these key names, so renaming one here breaks reading back.
		JSONObject main = new JSONObject();
		JSONArray identityArray=new JSONArray();		
				
		for(int count=0,total=itemsList.size();count<total;count++)
		{	
			IdentityItem item=itemsList.get(count); 
			JSONObject identityItem=new JSONObject();
			// Every string getter is dereferenced, so any null field on an item throws a
			// NullPointerException and nothing is written.
			identityItem.put("contactPreference", item.getContactPreference().toString().trim());
			identityItem.put("email", item.getEmail().toString().trim());
			identityItem.put("firstName", item.getFirstName().toString().trim());
			identityItem.put("imagePath", item.getImagePath().toString().trim());
			identityItem.put("isDefault", item.getIsDefault().toString().trim());
			identityItem.put("lastName", item.getLastName().toString().trim());
			identityItem.put("phone", item.getPhone().toString().trim());
			// row_id is stored as a number, which readIdentityScreenData reads with getInt.
			identityItem.put("row_id", item.getRow_id());				
			identityArray.put(identityItem);				
		}
		main.put("IdentityArray",identityArray);				
		String jsonString=main.toString();		
		// The stream is closed only if write and flush succeed; an exception there leaves it open
		// and may leave the file truncated, since the constructor already emptied it.
		FileOutputStream is=new FileOutputStream(filePathWithName);
		// getBytes uses the platform default charset, so reading back must decode with the same
		// one.
		byte[]data=jsonString.getBytes();
		is.write(data);
		is.flush();
		is.close();		
	}
	
	/**
	 * This function is used to read JSON and then inflate JSON response in an {@link ArrayList}<{@link IdentityItem}> list
	 * @param filePathWithName file directory path with file name
	 * @return {@link ArrayList}<{@link IdentityItem}> {@link IdentityItem}
	 * @throws IOException
	 * @throws JSONException
	 */
	public static ArrayList<IdentityItem> readIdentityScreenData(String filePathWithName)throws IOException, JSONException
	{		
		// A missing file yields an empty list rather than an exception, so callers can treat first
		// launch like an empty store.
		File file=new File(filePathWithName);		
		ArrayList<IdentityItem> itemsList=new ArrayList<IdentityItem>();		
		if(file.exists())
		{
			InputStream is=new FileInputStream(file);
			String json =Util.convertStreamToString(is);				
			// An empty or null file body also yields an empty list instead of a JSONException.
			if(json!=null && json.length()>0)
			{							
				JSONObject main = new JSONObject(json);
				// Both an absent and a JSON null "IdentityArray" are treated as no identities.
				if (!main.isNull("IdentityArray"))
				{	
					JSONArray identityJsonArray=main.getJSONArray("IdentityArray");
					for(int count=0,total=identityJsonArray.length();count<total;count++)
					{
						IdentityItem item=new IdentityItem();
						JSONObject identityJsonObject=identityJsonArray.getJSONObject(count);
						// getString and getInt throw JSONException when a key is missing, so one
						// malformed entry aborts the whole read and no partial list is returned.
						item.setContactPreference(identityJsonObject.getString("contactPreference").toString().trim());
						item.setEmail(identityJsonObject.getString("email").toString().trim());
						item.setFirstName(identityJsonObject.getString("firstName").toString().trim());
						item.setImagePath(identityJsonObject.getString("imagePath").toString().trim());
						item.setIsDefault(identityJsonObject.getString("isDefault").toString().trim());
						item.setLastName(identityJsonObject.getString("lastName").toString().trim());
						item.setPhone(identityJsonObject.getString("phone").toString().trim());
						item.setRow_id(identityJsonObject.getInt("row_id"));
						itemsList.add(item);
					}
				}
			}
		}
		return itemsList;
	}
	
	/**
	 * This function is used to save details of identities List in JSON 
	 * @param activity {@link Activity} reference of the activity which want this data for their use
	 * @param isEdit {@link Boolean} "true" specifies that data is for edit not to add it
	 * @param selectedDefaultState {@link String} value of default state like ON or Off
	 * @param selectedContactPreference {@link String} value of contact preference
	 * @param email {@link String} value of identity email
	 * @param firstName {@link String} value of identity first name
	 * @param imagePath {@link String} image path of identity
	 * @param lastName {@link String} last name of identity
	 * @param phone {@link String} phone of identity
	 * @param isFromService {@link Boolean} "true" returns the saved identity to the calling activity as result
	 * @param itemToEdit {@link IdentityItem} identity being edited, its row id selects the record to update
	 */
	public static void saveUpdateDetails(Activity activity,boolean isEdit,String selectedDefaultState,String selectedContactPreference,
			String email,String firstName,String imagePath,String lastName,String phone,boolean isFromService,IdentityItem itemToEdit)
	{
		SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Files live under the "Path" preference; an unset preference gives "/identities" at the
		// filesystem root.
		File file=new File(applicationPreferences.getString("Path", "")+"/identities");			
		if(!file.exists())
		{
			TabUtil tabUtil=new TabUtil();
			tabUtil.createIdentityDirectory(activity);
		}
		ArrayList<IdentityItem> itemsList=new ArrayList<IdentityItem>();
		try
		{
			// A failed read ends the save here, so the stored file is not replaced with only
			// this save's data.
			itemsList=readIdentityScreenData(applicationPreferences.getString("Path", "")+"/identities"+"/identitiesList.json");
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		} 
		catch (JSONException e)
		{
		 	e.printStackTrace();
			return;
		}
		if(isEdit)
		{
			// itemToEdit must be non-null when isEdit is true; its row_id locates the record,
			// relying on row ids equal to list indexes.
			int currentId=itemToEdit.getRow_id();
			String defaultStatus=selectedDefaultState;
			for(int count=0,total=itemsList.size();count<total;count++)
			{
				if(currentId==itemsList.get(count).getRow_id())
				{
					IdentityItem item=itemsList.get(count);
					item.setContactPreference(selectedContactPreference);
					item.setEmail(email.toString().trim());
					item.setFirstName(firstName.toString().trim());
					item.setImagePath(imagePath);
					item.setIsDefault(selectedDefaultState);
					item.setLastName(lastName.toString().trim());
					item.setPhone(phone.toString().trim());
					// Turning default off touches only this record, so the loop can stop; turning
					// it on must keep going to clear every later record.
					if(defaultStatus.equalsIgnoreCase("off"))
					{
						break;
					}
				}
				else 
				{
					// Only records after the match have been visited when the loop breaks, but
					// with "on" the loop never breaks, so every other record is switched off.
					if(defaultStatus.equalsIgnoreCase("on"))
					{				
						itemsList.get(count).setIsDefault("off");
					}
				}

			}
		}
		else
		{
			IdentityItem item=new IdentityItem();
			item.setContactPreference(selectedContactPreference);
			item.setEmail(email.toString().trim());
			item.setFirstName(firstName.toString().trim());
			item.setImagePath(imagePath);
			item.setIsDefault(selectedDefaultState);
			item.setLastName(lastName.toString().trim());
			item.setPhone(phone.toString().trim());
			itemsList.add(item);
			// itemToEdit now points at the new item so the default check below and the result
			// returned to the caller refer to it.
			itemToEdit=item;
		}		
		// Row ids are renumbered to list indexes on every save, keeping the id-equals-position
		// rule that editing and deleting depend on.
		for(int count=0,total=itemsList.size();count<total;count++)
		{			
			itemsList.get(count).setRow_id(count);
			// For a new default identity, every record except the last, which is the one just
			// added, is switched off.
			if(!isEdit && itemToEdit.getIsDefault().toString().trim().equalsIgnoreCase("on"))
			{				
				if(count<itemsList.size()-1)
				{
					itemsList.get(count).setIsDefault("off");
				}
			}
		}
		try
		{			
			writeIdentityScreenData(applicationPreferences.getString("Path", "")+"/identities"+"/identitiesList.json", itemsList);			
			// When called for a result, the saved identity is returned to the caller instead of
			// showing a message.
			if(isFromService)
			{
				Intent i=new Intent();
				i.putExtra("identityItem", itemToEdit);
				activity.setResult(Activity.RESULT_OK , i);
				activity.finish();
			}
			else
			{
				if(isEdit)
				{
					Util.displayMessage("Identity Details Updated Successfully", activity);
				}
				else
				{
					Util.displayMessage("Identity Details Saved Successfully", activity);
				}
				activity.finish();
			}

		}
		catch(IOException ee)
		{
			ee.printStackTrace();
		}
		catch(JSONException ed)
		{
			ed.printStackTrace();
		}
	}
}
