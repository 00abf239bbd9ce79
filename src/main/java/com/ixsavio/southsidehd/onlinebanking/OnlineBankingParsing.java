/*
 * Turns replies from an online-banking web service into model objects for the app's screens, and
 * reads a local JSON file of login-screen settings. Each network method builds an ordered list of
 * form fields, posts it through the one shared HttpRequest, logs the raw reply and parses it with
 * org.json. The fields are apikey, accountid, appid, did and action, plus fields that depend on
 * the call, such as a token, key or search string. Payload data is read only when the top-level
 * status equals "1", ignoring case; otherwise the caller gets empty fields or an empty list. The
 * login result carries a token, and most later methods take a tok argument that they send as the
 * token field. Any failure in a network method is printed and replaced by a bare Exception.
 */
package com.ixsavio.southsidehd.onlinebanking;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.OnLineBankingProperties;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;
import com.ixsavio.southsidehd.model.OnlineBankingResponseItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OnlineBankingParsing {

    /**
     * Tag passed to every Util.logMessage call in this class.
     */
    private static final String TAG = "NewsParsing";
    /**
     * One instance shared by every static method, so every request in this class goes through this
     * object's postData.
     */
    private static HttpRequest httpRequest = new HttpRequest();

    /**
     * Reads the whole file at path as text, parses it as a single JSON object and copies ten
     * string values into OnLineBankingProperties. There is no catch here, unlike the network
     * methods, so a missing file or a missing key reaches the caller as the original exception
     * rather than a bare Exception.
     */
    public static OnLineBankingProperties getLoginText(String path) throws Exception {

        Util.logMessage(false, TAG, "Path is :" + path);
        File f = new File(path);

        InputStream is = new FileInputStream(f);
        // Util turns the stream into one string so the whole file can be handed to the JSONObject
        // constructor in one piece.
        String jstring = Util.convertStreamToString(is);

        JSONObject jsonObject = new JSONObject(jstring);
        // Every argument is a String, so the values are matched to the constructor only by
        // position. Swapping two keys still compiles but fills the wrong fields. Each key must
        // exist, or getString throws.
        OnLineBankingProperties properties = new OnLineBankingProperties(jsonObject.getString("mobileBankingType"),
                jsonObject.getString("mobileBankingLoginTopText"),
                jsonObject.getString("mobileBankingLoginBottomText"),
                jsonObject.getString("mobileBankingShowAds"),
                jsonObject.getString("mobileBankingUsernameLabel"),
                jsonObject.getString("mobileBankingPasswordLabel"),
                jsonObject.getString("mobileBankingLoginMobileTopImage"),
                jsonObject.getString("mobileBankingLoginTabletTopImagePortrait"),
                jsonObject.getString("mobileBankingLoginTabletTopImageLandscape"),
                jsonObject.getString("mobileBankingNitroSwitchboard"));
        return properties;
    }


    /**
     * Posts the user name and password with the given action. On status "1" it returns the token
     * and challenge fields from payload; otherwise those four fields stay empty, and only status
     * and message tell the caller what happened.
     */
    public static OnlineBankingResponseItem getLoginResponse(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                             String action, String userName, String psw) throws Exception {
        try {

            // The names given here are the keys the server receives, so their spelling and case
            // must stay exactly as written.
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("username", userName));
            nameValuePair.add(new BasicNameValuePair("password", psw));


            // The text returned by postData is parsed below as one JSON object; a reply that is
            // not JSON makes the constructor throw, which the catch turns into a bare Exception.
            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            // The whole raw reply is logged before parsing, so a reply that fails to parse still
            // appears in the log.
            Util.logMessage(false, TAG, "Json String Get Login Respone is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);


            // Empty defaults let the item be built even when status is not "1", so a rejected
            // login still returns an item rather than throwing.
            String challangetype = "";
            String token = "";
            String question = "";
            String questionid = "";

            // Only a status of exactly "1" in any case opens the payload. For example, "0" skips
            // the block and keeps all four defaults empty.
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                // When status is "1", all four payload keys must be present. If one is missing,
                // getString throws and the whole call fails through the catch.
                token = payLoad.getString("token");
                challangetype = payLoad.getString("challengeType");
                question = payLoad.getString("challengeQuestion");
                questionid = payLoad.getString("questionID");
            }
            // Constructor order is status, message, token, question, question id, challenge type.
            // The two top-level keys are read on every path, so a reply without status or message
            // fails even on error.
            OnlineBankingResponseItem item = new OnlineBankingResponseItem(jsonObject.getString("status"),
                    jsonObject.getString("message"), token, question, questionid, challangetype);

            return item;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }


    /**
     * Sends the token, question id and answer for a challenge. On status "1" it reads
     * challengeType and, only when that is "1", another question and its id. The token passed to
     * the item stays empty because this method never reads one from the reply, so a caller that
     * needs the token must keep its own tok.
     */
    public static OnlineBankingResponseItem getAnswer(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                      String action, String tok, String queid, String ans) throws Exception {
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("questionid", queid));
            nameValuePair.add(new BasicNameValuePair("answer", ans));


            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Same empty defaults as the login call, so a failed answer still yields an item whose
            // status and message describe it.
            String challangetype = "";
            String token = "";
            String question = "";
            String questionid = "";

            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                challangetype = payLoad.getString("challengeType");
                // For example, challengeType "1" means challengeQuestion and questionID are read
                // and must exist. Any other value, such as "0", leaves both empty, and those keys
                // may then be absent.
                if(challangetype.equalsIgnoreCase("1")) {
                    question = payLoad.getString("challengeQuestion");
                    questionid = payLoad.getString("questionID");
                }
            }
            OnlineBankingResponseItem item = new OnlineBankingResponseItem(jsonObject.getString("status"),
                    jsonObject.getString("message"), token, question, questionid, challangetype);

            return item;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Posts the token and menuID and returns one item per entry in payload.rows, in array order.
     * Each item repeats the top-level status and message and the shared menu header text.
     */
    public static ArrayList<OnlineBankingResponseItem> getMenuItems(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                                    String action, String tok, String menuid) throws Exception {
        // Created before the try, so a status other than "1" returns this list empty rather than
        // null.
        ArrayList<OnlineBankingResponseItem> list = new ArrayList<OnlineBankingResponseItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("menuID", menuid));


            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                // Read once per reply and copied into every row item, so all items of one call
                // carry the same header text.
                String menuHeaderText = payLoad.getString("menuHeaderText");
                // An empty rows array is valid and gives an empty list even on success.
                JSONArray jsonArray = payLoad.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Seven strings are passed by position: status, message, rowType, title,
                    // header text, key, hasDetail. Each row must have all four of its keys, or the
                    // whole call fails.
                    OnlineBankingResponseItem item = new OnlineBankingResponseItem(jsonObject.getString("status"),
                            jsonObject.getString("message"), json.getString("rowType"), json.getString("title"),
                            menuHeaderText, json.getString("key"), json.getString("hasDetail"));
                    list.add(item);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Flattens payload.sections into one list. Each section adds a marker item holding status,
     * headerText, sectionName and hasDetail "0", followed by one item per row. For example,
     * sections with three rows and one row give 2 + 4 = 6 items, ordered marker, three rows,
     * marker, one row.
     */
    public static ArrayList<OnlineBankingAccountsItem> getAccounts(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                                   String action, String tok) throws Exception {
        ArrayList<OnlineBankingAccountsItem> list = new ArrayList<OnlineBankingAccountsItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));

            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                String headerText = payLoad.getString("headerText");
                JSONArray sections = payLoad.getJSONArray("sections");
                // One variable is reused, but each object is added to the list before the variable
                // is pointed at a new one, so no two list entries share an object.
                OnlineBankingAccountsItem item;
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    JSONArray jsonArray = section.getJSONArray("rows");
                    item = new OnlineBankingAccountsItem();

                    item.setStatus(jsonObject.getString("status"));
                    item.setHeaderText(headerText);
                    item.setSectionName(section.getString("sectionName"));
                    // Marker items always get "0" here, while row items take hasDetail from the
                    // server. This is how a marker and a row can be told apart when both have a
                    // section name.
                    item.setHasDetail("0");
                    list.add(item);

                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject json = jsonArray.getJSONObject(k);
                        item = new OnlineBankingAccountsItem();

                        item.setStatus(jsonObject.getString("status"));
                        item.setHeaderText(headerText);
                        // Rows repeat their section's name, so every item in the list knows which
                        // section it belongs to without looking back.
                        item.setSectionName(section.getString("sectionName"));

                        item.setRowType(json.getString("rowType"));
                        item.setTitle(json.getString("title"));
                        item.setSubTitle1(json.getString("subTitle1"));
                        // The setters spelled Lable take the JSON keys spelled Label; only the
                        // JSON key spelling must match the server.
                        item.setRightLable1(json.getString("rightLabel1"));
                        item.setRightValue1(json.getString("rightValue1"));
                        item.setRightLable2(json.getString("rightLabel2"));
                        item.setRightValue2(json.getString("rightValue2"));
                        item.setKey(json.getString("key"));
                        item.setHasDetail(json.getString("hasDetail"));
                        // Every row in this reply must carry all ten keys read above. A single
                        // missing one makes the whole call fail instead of skipping the row.
                        item.setShowAccountDetail(json.getString("showAccountDetail"));
                        list.add(item);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Posts the token and an account key. The list starts with one item built from payload.header,
     * then one marker item and its rows for each section, in the same pattern as getAccounts. For
     * example, a header and one section with two rows give 1 + 1 + 2 = 4 items.
     */
    public static ArrayList<OnlineBankingAccountsItem> getAccountsDetail(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                                         String action, String tok, String key) throws Exception {
        ArrayList<OnlineBankingAccountsItem> list = new ArrayList<OnlineBankingAccountsItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("key", key));

            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                JSONArray sections = payLoad.getJSONArray("sections");
                // Both sections and header are required when status is "1"; without either, the
                // call fails even if the other is present.
                JSONObject header = payLoad.getJSONObject("header");
                OnlineBankingAccountsItem item;
                item = new OnlineBankingAccountsItem();
                item.setTitle(header.getString("title"));
                item.setStatus(jsonObject.getString("status"));
                // Label and value are joined with a colon and four spaces into one subtitle. For
                // example, "Owner" and "Sam" become "Owner:    Sam".
                item.setSubTitle1(header.getString("leftLabel1") + ":    " + header.getString("leftValue1"));
                item.setRightLable1(header.getString("rightLabel1"));
                item.setRightValue1(header.getString("rightValue1"));
                // The first item also gets hasDetail "0", the same mark the section markers get.
                item.setHasDetail("0");
                list.add(item);
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    JSONArray jsonArray = section.getJSONArray("rows");

                    item = new OnlineBankingAccountsItem();
                    item.setStatus(jsonObject.getString("status"));
                    item.setSectionName(section.getString("sectionName"));
                    item.setHasDetail("0");
                    list.add(item);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject json = jsonArray.getJSONObject(k);
                        // Row items here carry no status or header text, only the section name and
                        // the row fields below.
                        item = new OnlineBankingAccountsItem();

                        item.setSectionName(section.getString("sectionName"));
                        item.setRowType(json.getString("rowType"));
                        item.setTitle(json.getString("title"));
                        item.setRightValue1(json.getString("rightValue1"));
                        item.setKey(json.getString("key"));
                        item.setHasDetail(json.getString("hasDetail"));
                        // Case-sensitive equals, unlike the status checks. rightValue2 is read
                        // only for rowType "2", so other rows may leave that key out.
                        if (json.getString("rowType").equals("2"))
                            item.setRightValue2(json.getString("rightValue2"));
                        list.add(item);
                    }
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Same layout as getAccountsDetail, but it also sends searchString. It copies searchSupported
     * into the first item only, and row items carry two subtitles and formatting values.
     */
    public static ArrayList<OnlineBankingAccountsItem> getTransaction(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                                      String action, String tok, String key,String search) throws Exception {
        ArrayList<OnlineBankingAccountsItem> list = new ArrayList<OnlineBankingAccountsItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("key", key));
            nameValuePair.add(new BasicNameValuePair("searchString",search));
            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                JSONArray sections = payLoad.getJSONArray("sections");
                JSONObject header = payLoad.getJSONObject("header");
                OnlineBankingAccountsItem item;
                item = new OnlineBankingAccountsItem();
                item.setTitle(header.getString("title"));
                item.setStatus(jsonObject.getString("status"));
                item.setSubTitle1(header.getString("leftLabel1") + ":    " + header.getString("leftValue1"));
                item.setRightLable1(header.getString("rightLabel1"));
                item.setRightValue1(header.getString("rightValue1"));
                // Search support is stored on the header item alone, so code that needs it must
                // read the first element of the list.
                item.setSearchSupport(payLoad.getString("searchSupported"));
                item.setHasDetail("0");
                list.add(item);
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    JSONArray jsonArray = section.getJSONArray("rows");

                    item = new OnlineBankingAccountsItem();
                    item.setStatus(jsonObject.getString("status"));
                    item.setSectionName(section.getString("sectionName"));
                    item.setHasDetail("0");
                    list.add(item);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject json = jsonArray.getJSONObject(k);
                        item = new OnlineBankingAccountsItem();

                        item.setSectionName(section.getString("sectionName"));
                        item.setRowType(json.getString("rowType"));
                        item.setTitle(json.getString("title"));
                        item.setSubTitle1(json.getString("subTitle1"));
                        item.setSubTitle2(json.getString("subTitle2"));
                        // The label and value are joined with two spaces into one field. For
                        // example, "Amount" and "25.00" become "Amount  25.00". The colour value
                        // is stored through setRightLable1Color.
                        item.setRightLable1(json.getString("rightLabel1") + "  " + json.getString("rightValue1"));
                        item.setRightLable1Color(json.getString("rightValue1Color"));
                        item.setRightValue1Bold(json.getString("rightValue1Bold"));
                        item.setKey(json.getString("key"));
                        item.setHasDetail(json.getString("hasDetail"));
                        // As with the other row parsers, each key read in this loop must be
                        // present in every row.
                        item.setShowAccountDetail(json.getString("showAccountDetail"));
                        list.add(item);
                    }
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Posts a key and an accountKey and builds a header item, section markers and rows. The header
     * item also holds the message and searchSupported. Rows here keep only section name, rowType,
     * title and, for rowType "3", an image.
     */
    public static ArrayList<OnlineBankingAccountsItem> getTransactionDetail(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                                            String action, String tok, String key, String accountKey) throws Exception {
        ArrayList<OnlineBankingAccountsItem> list = new ArrayList<OnlineBankingAccountsItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("key", key));
            nameValuePair.add(new BasicNameValuePair("accountKey", accountKey));
            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");
                JSONArray sections = payLoad.getJSONArray("sections");
                JSONObject header = payLoad.getJSONObject("header");
                OnlineBankingAccountsItem item;
                item = new OnlineBankingAccountsItem();
                item.setTitle(header.getString("title"));
                item.setStatus(jsonObject.getString("status"));
                item.setMessage(jsonObject.getString("message"));
                // The label and value are joined with a colon and four spaces and stored as
                // rightValue1, unlike getAccountsDetail, which keeps them in separate fields.
                item.setRightValue1(header.getString("rightLabel1") + ":    " + header.getString("rightValue1"));
                item.setRightLable1Color(header.getString("rightValue1Color"));
                item.setRightValue1Bold(header.getString("rightValue1Bold"));
                item.setSubTitle1(header.getString("subTitle1"));
                item.setSubTitle2(header.getString("subTitle2"));
                item.setSearchSupport(payLoad.getString("searchSupported"));
                item.setHasDetail("0");
                list.add(item);
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    JSONArray jsonArray = section.getJSONArray("rows");

                    item = new OnlineBankingAccountsItem();
                    item.setStatus(jsonObject.getString("status"));
                    item.setSectionName(section.getString("sectionName"));
                    item.setHasDetail("0");
                    list.add(item);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject json = jsonArray.getJSONObject(k);
                        item = new OnlineBankingAccountsItem();

                        item.setSectionName(section.getString("sectionName"));
                        item.setRowType(json.getString("rowType"));
                        item.setTitle(json.getString("title"));
                        // Compared ignoring case. Only rows of type "3" must carry image; other
                        // rows may omit it.
                        if (json.getString("rowType").equalsIgnoreCase("3"))
                            item.setImage(json.getString("image"));
                        list.add(item);
                    }
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }

    /**
     * Builds two groups in order: "Transfer From Account :" and "Transfer To :". Each starts with
     * a marker item whose title is empty and is followed by one item per account. Every item
     * repeats status, message and headerText. For example, two source and three target accounts
     * give 1 + 2 + 1 + 3 = 7 items.
     */
    public static ArrayList<OnlineBankingAccountsItem> getTransferData(String baseUrl, String ApiKey, String accountId, String appId,
                                                                       String did, String action, String tok, String key, String searchString) throws Exception {
        ArrayList<OnlineBankingAccountsItem> list = new ArrayList<OnlineBankingAccountsItem>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("key", key));
            nameValuePair.add(new BasicNameValuePair("searchString",searchString));
            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONObject payLoad = jsonObject.getJSONObject("payload");

                String headerText = payLoad.getString("headerText");
                // Read once and copied into every item of both groups.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                JSONArray fromAccountList = payLoad.getJSONArray("fromAccountsList");
                // The accounts list is an array of arrays; only its first inner array is read, and
                // any later ones are ignored. An empty outer array makes getJSONArray(0) throw,
                // which fails the whole call.
                JSONArray jsonArray = fromAccountList.getJSONArray(0);
                OnlineBankingAccountsItem item = new OnlineBankingAccountsItem();
                item = new OnlineBankingAccountsItem();

                item.setSectionName("Transfer From Account :");
                item.setStatus(status);
                // An empty title, together with the fixed section name, is what separates this
                // marker item from the account rows that follow.
                item.setTitle("");
                item.setHeaderText(headerText);
                item.setMessage(message);
                list.add(item);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    item = new OnlineBankingAccountsItem();
                    item.setSectionName("Transfer From Account :");
                    item.setStatus(status);
                    item.setHeaderText(headerText);
                    item.setMessage(message);

                    item.setRowType(json.getString("rowType"));
                    item.setTitle(json.getString("title"));
                    item.setSubTitle1(json.getString("subTitle1"));
                    item.setRightLable1(json.getString("rightLabel1"));
                    item.setRightValue1(json.getString("rightValue1"));
                    item.setRightLable2(json.getString("rightLabel2"));
                    item.setRightValue2(json.getString("rightValue2"));
                    item.setKey(json.getString("key"));
                    list.add(item);
                }
                // The second marker is added only after every source account, so the list order is
                // marker, sources, marker, targets.
                item = new OnlineBankingAccountsItem();
                item.setSectionName("Transfer To :");
                item.setStatus(status);
                item.setTitle("");
                item.setHeaderText(headerText);
                item.setMessage(message);
                list.add(item);

                JSONArray toAccountsList = payLoad.getJSONArray("toAccountsList");
                // Same rule as for the source list: only index 0 of toAccountsList is used, and
                // the outer array must not be empty.
                jsonArray = toAccountsList.getJSONArray(0);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    item = new OnlineBankingAccountsItem();
                    item.setSectionName("Transfer To :");
                    item.setStatus(status);
                    item.setHeaderText(headerText);
                    item.setMessage(message);

                    item.setRowType(json.getString("rowType"));
                    item.setTitle(json.getString("title"));
                    item.setSubTitle1(json.getString("subTitle1"));
                    item.setRightLable1(json.getString("rightLabel1"));
                    item.setRightValue1(json.getString("rightValue1"));
                    item.setRightLable2(json.getString("rightLabel2"));
                    item.setRightValue2(json.getString("rightValue2"));
                    item.setKey(json.getString("key"));
                    list.add(item);
                }

            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }


    /**
     * Posts the source and target account keys, amount and date exactly as passed. It returns a
     * two-element list with status at index 0 and message at index 1. The payload is never read
     * and status is not checked, so a rejected transfer still returns normally.
     */
    public static ArrayList<String> getTransferResponse(String baseUrl, String ApiKey, String accountId, String appId, String did,
                                                        String action, String tok, String transferFrom, String transferTo, String amount, String date) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        try {
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            //Adding values for params..
            nameValuePair.add(new BasicNameValuePair("apikey", ApiKey));
            nameValuePair.add(new BasicNameValuePair("accountid", accountId));
            nameValuePair.add(new BasicNameValuePair("appid", appId));
            nameValuePair.add(new BasicNameValuePair("did", did));
            nameValuePair.add(new BasicNameValuePair("action", action));
            nameValuePair.add(new BasicNameValuePair("token", tok));
            nameValuePair.add(new BasicNameValuePair("transferFromAccountKey", transferFrom));
            nameValuePair.add(new BasicNameValuePair("transferToAccountKey", transferTo));
            nameValuePair.add(new BasicNameValuePair("transferAmount", amount));
            nameValuePair.add(new BasicNameValuePair("transferDate", date));

            String jsonString = httpRequest.postData(baseUrl, nameValuePair);
            Util.logMessage(false, TAG, "Json String is :" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Callers rely on this order; adding or reordering entries would shift the indexes
            // they read.
            list.add(jsonObject.getString("status"));
            // Both keys must exist in every reply, success or not, or the call ends in the catch
            // below.
            list.add(jsonObject.getString("message"));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception();
        }
    }
}
