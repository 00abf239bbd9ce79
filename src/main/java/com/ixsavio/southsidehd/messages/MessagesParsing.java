/*
 * Static helpers that fetch a URL through one shared HttpRequest and turn the JSON reply into
 * message models, a status string or a count. getMessages handles its own errors and signals
 * failure with a null or short list. getMessageInfo, getMessageStatus and getMessageCount log the
 * error and throw a bare Exception, so callers must handle both styles.
 */
package com.ixsavio.southsidehd.messages;

import android.util.Log;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MessageInfoData;
import com.ixsavio.southsidehd.model.MessagesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesParsing {
    
    private static final String TAG = "MessagesParsing";
    /**
     * Shared by all four methods, so every request goes through this one instance.
     */
    private static HttpRequest httpRequest = new HttpRequest();
    
    /**
     * Returns null when the reply is null or empty, or when parsing fails before the list is
     * created, and an empty list when the Messages array is empty. If an entry fails partway, the
     * catch keeps the list built so far: with three entries and a bad second one, the caller gets
     * one message.
     */
    public static ArrayList<MessagesData> getMessages(String strMessagesURL) throws Exception {
        JSONObject obj = null;
        JSONArray jarray = null;
        ArrayList<MessagesData> data = null;

        String jstring = "";
        MessagesData group;

        try {
            Util.logMessage(     // log the msg url
                    false, TAG, "Path for Get Messages is :" + strMessagesURL);

            jstring = httpRequest.sendGet(strMessagesURL);
            
            //Added empty string check.
            if(jstring != null && !jstring.isEmpty())    
            {
                Util.logMessage(false, TAG, "JSON for Get Messages: "+jstring);
                obj = new JSONObject(jstring);
                jarray = obj.getJSONArray("Messages");
                data = new ArrayList<MessagesData>();
                
                if (jarray.length() > 0) {
                    data.clear();
                    
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject json = jarray.getJSONObject(i);
                        
                        //Added safety check if id is null not to add the message
                        if(!json.isNull("id")){
                            group = new MessagesData(json.getString("id"), json.getString("subject"), json.getString("date"), json.getString("message"), json.getString("read"));
                            data.add(group);
                            
                            Util.logMessage(false, TAG, group.toString());
                        }
                        else{
                            Util.logMessage(false, TAG,"Message id null. Not adding the message to the list.");    
                        }
                    }
                }
            
            }
            else{
                Util.logMessage(false, TAG,"Null JSON received.");
            }
        } catch (Exception e) {
            
            e.printStackTrace();
            
            Util.logMessage(true, TAG, e.toString() );

        }
        return data;
    }
    
    /**
     * Requires id, title, date and message at the top level of the reply; only replyToAddress may
     * be absent or null. Callers get either the parsed object or an exception, which also covers a
     * reply that is not a JSON object.
     */
    public static MessageInfoData getMessageInfo(String strMessagesURL) throws Exception {
        JSONObject obj = null;

        String jstring = "";

        MessageInfoData data = new MessageInfoData("Fail", "", "", "", "");
    
        try {
            Log.i(TAG,"Url for get Message Info :: "+strMessagesURL);       
            jstring = httpRequest.sendGet(strMessagesURL);
            Util.logMessage(     // log the message info response
                    false, TAG, "Response for get message info :: "+jstring );

            obj = new JSONObject(jstring);
            
            // replyToAddress is not always there, so to avoid crashes
            // we check it and set to empty if there's none
            String replyToAddress = "";
            if (!obj.isNull("replyToAddress")) {
                replyToAddress = obj.getString("replyToAddress");
            }
            
            
            data = new MessageInfoData(obj.getString("id"), obj.getString("title"), obj.getString("date"), obj.getString("message"), replyToAddress);
            
            Util.logMessage(     // log to check that the values are saved
                    false, TAG, data.toString() );
        } catch (Exception e) {
            
            e.printStackTrace();
            
            Util.logMessage(true, TAG, e.toString() );
            
            data.ID = "Fail";
            throw new Exception();
        }
        
        return data;
    }

    /**
     * Returns the top-level Status string. Any fetch or parse error, including a missing key, is
     * logged and rethrown as a plain Exception without its cause.
     */
    public static String getMessageStatus(String strMessagesURL) throws Exception {
        JSONObject obj = null;

        String jstring = "";
        String status = "";
        
        try {
            jstring = httpRequest.sendGet(strMessagesURL);
            obj = new JSONObject(jstring);
            status = obj.getString("Status");
        } catch (Exception e) {
            Util.logMessage(true, TAG, e.toString() );
            throw new Exception();
        }
        return status;
    }

    
    /**
     * Returns the top-level count as an int. org.json's getInt also accepts a numeric string such
     * as "5", while a missing or non-numeric value throws.
     */
    public static int getMessageCount(String strMessageCountURL) throws Exception {
        JSONObject obj = null;

        String jstring = "";
        int count = 0;

        try {
            jstring = httpRequest.sendGet(strMessageCountURL);
            obj = new JSONObject(jstring);
            count = obj.getInt("count");
        } catch (Exception e) {
            Util.logMessage(true, TAG, e.toString() );
            throw new Exception();
        }

        return count;
    }
    
}
