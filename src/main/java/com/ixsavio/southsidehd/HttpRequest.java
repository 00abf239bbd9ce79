/*
 * Sends the app's HTTP requests through Apache HttpClient: URL-encoded form posts, multipart
 * uploads built from file paths or in-memory image bytes, GETs that return text or a raw stream,
 * and RDC calls that pass "cid", username, password and APIKey values as request headers. Two
 * kinds of client are in play. The constructor builds one reused client with no timeouts, used by
 * postDataWithFile1, sendGet, sendGetInputStream and postDynamicData. The other methods call
 * getNewHttpClient, which builds a fresh client per request with https on port 443 served by
 * MySSLSocketFactory. Methods using BasicResponseHandler return the body only for status codes
 * below 300 and throw HttpResponseException otherwise, while those using EntityUtils.toString
 * return the body for any status.
 */
package com.ixsavio.southsidehd;

import android.content.SharedPreferences;

import com.ixsavio.southsidehd.rdc.RDCBaseActivity;
import com.ixsavio.southsidehd.rdc.RDCDepositScreen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

//====================================================================================================
public class HttpRequest
//====================================================================================================
{

	private final String TAG = "HttpRequestPhoenix";
	/**
	 * Holds the last response from the GET methods; each call overwrites it, and rdcChangePassword
	 * uses a local of the same name, so the field keeps the earlier value there.
	 */
	HttpResponse response = null;
	
	/**
	 * Set only by postRDCDataWithFile; httpGet is replaced by every GET method.
	 */
	HttpPost httpPost = null;
	HttpGet httpGet = null;
	/**
	 * Built once in the constructor and shared by every method that does not call
	 * getNewHttpClient.
	 */
	DefaultHttpClient httpClient;
	HttpEntity httpEntity = null;
	HttpContext localContext;
	boolean executed = false;
	
	String returnString = "";

	public HttpRequest()
	{		
	    HttpParams myParams = new BasicHttpParams();
	    // A timeout of 0 means no timeout in HttpClient, so a stalled server blocks the calling
	    // thread until the connection fails.
	    HttpConnectionParams.setConnectionTimeout(myParams, 0);
	    HttpConnectionParams.setSoTimeout(myParams, 0);
	                
		httpClient = new DefaultHttpClient(myParams);
		localContext = new BasicHttpContext();
				
	}

	
	//====================================================================================================
	public HttpClient getNewHttpClient()
	//====================================================================================================			
	{
	    try {
	    	
	    	Util.logMessage(false, TAG, "HTTPS CLIENT.....................");
	        // The default-type keystore loaded with a null stream is empty; it only satisfies the
	        // superclass constructor, since MySSLSocketFactory creates its sockets from its own
	        // context.
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);
	
	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        // The browser-compatible verifier lets a wildcard certificate such as "*.host.com"
	        // match any subdomain depth, for example "a.b.host.com".
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);        
	    
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");	
	        HttpConnectionParams.setConnectionTimeout(params, 0);
	        HttpConnectionParams.setSoTimeout(params, 0);
	   
	        
	        SchemeRegistry registry = new SchemeRegistry();
	        // Plain http stays on port 80, and https URLs go through the custom factory on 443.
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));
	
	        // Each call makes a new connection manager, so pooled connections are never shared
	        // between requests made through this method.
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	
	        return new DefaultHttpClient(ccm, params);
	      	        
	    } catch (Exception e) {
	        // On any setup failure a default DefaultHttpClient is returned, losing the HTTP/1.1,
	        // UTF-8, no-timeout and custom socket-factory settings.
	        e.printStackTrace();
	        return new DefaultHttpClient();
	    }
	
	}

		
	//====================================================================================================
	public class MySSLSocketFactory extends SSLSocketFactory 
	//====================================================================================================	
	{
		
	    /**
	     * The field initializer runs after super(truststore) returns and before the constructor
	     * body, so sslContext exists when init is called below; getInstance throwing is why the
	     * constructor declares NoSuchAlgorithmException.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	
	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException 
	    {
	        super(truststore);
	
	        // Sockets are created from this context, which validates against the platform's trusted CAs
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init((KeyStore) null);
	        // Null key managers mean no client certificate is offered, and a null SecureRandom
	        // selects the default source.
	        sslContext.init(null, tmf.getTrustManagers(), null);
	    }
	
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException 
	    {
	        // Layers TLS over an already connected socket, as HttpClient does when tunnelling;
	        // autoClose decides whether closing the TLS socket closes the underlying one.
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }
	
	    public Socket createSocket() throws IOException 
	    {
	        // Returns an unconnected socket that HttpClient connects afterwards.
	        return sslContext.getSocketFactory().createSocket();
	    }
	}

	//====================================================================================================	
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
	//====================================================================================================	
	{
	    public boolean verify(String hostname, SSLSession session) 
	    {
	        return true;
	    }
	};
	

	//====================================================================================================	
	public String postData(String url, List<NameValuePair> nameValuePairs) throws Exception
	//====================================================================================================	
	{

		// Sends nameValuePairs as an application/x-www-form-urlencoded body on a fresh client and
		// returns the body only for statuses below 300.
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpPost postMethod = new HttpPost(url);
		postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String response = getNewHttpClient().execute(postMethod, res);
		return response;

	}
	
	
	//====================================================================================================	
	public String postDataWithFile1(String postUrl, String did, String acNo, String lastName, String amount, String filepathfront, String filepathback) throws ClientProtocolException, IOException
	//====================================================================================================	
	{
	
		ResponseHandler<String> res = new BasicResponseHandler();
	    HttpPost post = new HttpPost(postUrl);
        // FileBody only records the path; a missing file fails when the entity is written during
        // execute, not here.
        FileBody front = new FileBody(new File(filepathfront), "image/jpg");
        FileBody back = new FileBody(new File(filepathback), "image/jpg");
        // StringBody built from a bare String uses US-ASCII, so non-ASCII characters in these
        // fields are not preserved.
        StringBody strDid = new StringBody(did);
        StringBody strAcNo = new StringBody(acNo);
        StringBody strLastName = new StringBody(lastName);
        StringBody strAmount = new StringBody(amount);
	    MultipartEntity reqEntity = new MultipartEntity();
	    
	    reqEntity.addPart("did", strDid);
	    reqEntity.addPart("accountNumber", strAcNo);
	    reqEntity.addPart("lastName", strLastName);	    	    
	    reqEntity.addPart("amount", strAmount);	    
	    reqEntity.addPart("frontImage", front);
	    reqEntity.addPart("backImage", back);    
	    post.setEntity(reqEntity);  
	    // Goes through the constructor's client, not getNewHttpClient, so no custom TLS factory or
	    // UTF-8 setting applies here.
	    return httpClient.execute(post, res);

	}

	
	//====================================================================================================	
	public String sendGet(String url) throws ClientProtocolException, IOException
	//====================================================================================================	
	{
		
		httpGet = new HttpGet(url);
    	response = httpClient.execute(httpGet);
        // Reading the whole entity also releases the connection; the text is decoded with the
        // Content-Type charset, or ISO-8859-1 when none is given.
        return EntityUtils.toString(response.getEntity());
		
	}
	
	
	//====================================================================================================	
	public InputStream sendGetInputStream(String url) throws ClientProtocolException, IOException
	//====================================================================================================	
	{
		
		httpGet = new HttpGet(url);
    	response = httpClient.execute(httpGet);
    	// The caller must read or close this stream, since the connection of the shared client
    	// stays allocated until the content is consumed.
    	return response.getEntity().getContent();
		
	}

	
	//====================================================================================================
	public String postDynamicData(String postUrl, ArrayList <String> strList, ArrayList<String> strKey, ArrayList<String> imgKey, ArrayList<String> imgPath) throws ClientProtocolException, IOException
	// Request to post data and multiple images
	//====================================================================================================	
	{
		
		Util.logMessage(false, TAG, "POST URL :: "+postUrl);
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpPost post = new HttpPost(postUrl);
        StringBody str;
        FileBody img;
		MultipartEntity reqEntity = new MultipartEntity();
		
		// Keys and values are paired by index and the loop runs over strKey, so strList needs at
		// least as many items; for strKey ["a","b"] and strList ["1","2","3"] the parts are a=1
		// and b=2, and the extra value is ignored.
		for(int i=0; i<strKey.size(); i++)
		{
			
			str = new StringBody(strList.get(i));
			reqEntity.addPart(strKey.get(i), str);
			
		}
		
		// Images are added after all text parts, with imgPath read by the same index as imgKey; a
		// shorter imgPath throws IndexOutOfBoundsException.
		for(int i=0; i<imgKey.size(); i++)
		{
			
			img = new FileBody(new File(imgPath.get(i)), "image/jpg");
			reqEntity.addPart(imgKey.get(i), img);
			
		}
		
		post.setEntity(reqEntity);
	    return httpClient.execute(post, res);
		
	}

	
	//====================================================================================================	
	public String rdcLoginRequestUsingHeaders(String url, String userName, String password, String accountId, String applicationId) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		// "User" is appended with no separator, so url must end in one, e.g. a base ending in
		// "/api/" becomes "/api/User".
		url += "User";
		Util.logMessage(false, TAG, "RDC Login URL :: "+url);

    	httpGet = new HttpGet(url);
		// The cid header joins the two ids with a dot, so accountId "12" and applicationId "7"
		// give "12.7".
		httpGet.addHeader("cid", accountId+"."+applicationId);
		httpGet.addHeader("username", userName);
		httpGet.addHeader("password", password);
    	response = getNewHttpClient().execute(httpGet);
		String ret = EntityUtils.toString(response.getEntity());
		Util.logMessage(false, TAG, "Response for rdc login :: "+ret);
    	return ret;
    	
	}
	
	
	//====================================================================================================	
	public String rdcChangePassword(String url, String currentPassword, String newPassword, SharedPreferences applicationPreferences) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		Util.logMessage(false, TAG, "RDC Change Password URL :: "+url);
		HttpPost httppost = new HttpPost(url);		
		// Missing preferences read as empty strings, so with neither key stored the cid header is
		// just ".".
		httppost.addHeader("cid", applicationPreferences.getString("AccountId", "").toString().trim()+"."+applicationPreferences.getString("AppId", "").toString().trim());
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		nameValuePairs.add(new BasicNameValuePair("currentPassword", currentPassword));
		nameValuePairs.add(new BasicNameValuePair("newPassword", newPassword));
		// rdcAccountName is stored encrypted with the key of the credential file. An empty username
		// is sent if it was never stored.
		String userName = "";
		// If Crypto.decrypt throws, the stack trace is printed and the request is still sent with
		// an empty username.
		try {
			userName = Crypto.decrypt(RDCBaseActivity.encryptionKey, applicationPreferences.getString("rdcAccountName", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		nameValuePairs.add(new BasicNameValuePair("username", userName));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = getNewHttpClient().execute(httppost);
		String ret = EntityUtils.toString(response.getEntity());
		Util.logMessage(false, TAG, "RESPONSE Change Password :: "+ret);		
		return ret;
		
	}

	
	//====================================================================================================	
	public String rdcRequestSignup(String url, String userDetailsJsonString, SharedPreferences applicationPreferences) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		String postUrl = url+"User";		
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpPost postMethod = new HttpPost(postUrl);
		postMethod.addHeader("cid", applicationPreferences.getString("AccountId", "").toString().trim()+"."+applicationPreferences.getString("AppId", "").toString().trim());
		// A StringEntity with a charset is sent as text/plain; charset=UTF-8, with no JSON content
		// type set.
		postMethod.setEntity(new StringEntity(userDetailsJsonString, "UTF-8"));
		String response = getNewHttpClient().execute(postMethod, res);		
		return response;
		
	}

	
	//====================================================================================================	
	public String postRDCDataWithFile(HashMap<String, String> chequeDepositDetails, String postUrl, String apiKey) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		ResponseHandler<String> res = new BasicResponseHandler();
	    httpPost = new HttpPost(postUrl);
		
	    // The image bytes come from static fields of RDCDepositScreen, so they must be filled
	    // before this call; parts are sent as application/octet-stream under these file names.
	    ByteArrayBody frontImageData = new ByteArrayBody(RDCDepositScreen.checkFrontImageData, "FrontImage.jpeg");
	    ByteArrayBody backImageData = new ByteArrayBody(RDCDepositScreen.checkBackImageData, "BackImage.jpeg");
	    // Each of the keys deviceId, accountName, amount, applicationId, accountId, userName and
	    // password must be present, otherwise get returns null and toString throws
	    // NullPointerException.
	    StringBody deviceId = new StringBody(chequeDepositDetails.get("deviceId").toString().trim());
	    StringBody accountName = new StringBody(chequeDepositDetails.get("accountName").toString().trim());
	    StringBody amount = new StringBody(chequeDepositDetails.get("amount").toString().trim());
	    
	    String applicationId = chequeDepositDetails.get("applicationId").toString().trim();
	    String accountId = chequeDepositDetails.get("accountId").toString().trim();
	    
	    String userName = chequeDepositDetails.get("userName").toString().trim();
	    String password = chequeDepositDetails.get("password").toString().trim();
	    
	    httpPost.addHeader("APIKey", apiKey);
	    httpPost.addHeader("cid", accountId+"."+applicationId);
	    httpPost.addHeader("username", userName);
	    httpPost.addHeader("password", password);
	    
	    // Browser-compatible mode writes only a Content-Disposition header for each part, omitting
	    // per-part Content-Type and transfer-encoding headers.
	    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    reqEntity.addPart("did", deviceId);
	    reqEntity.addPart("accountName", accountName);
	    reqEntity.addPart("amount", amount);
	    reqEntity.addPart("frontImage", frontImageData);
	    reqEntity.addPart("backImage", backImageData);
	    httpPost.setEntity(reqEntity);  
	    String response = (String) getNewHttpClient().execute(httpPost, res);		
		return response;

	}

	
	//====================================================================================================	
	public String requestRDCReviewList(String url, HashMap <String, String> userCredentials, String apiKey) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		httpGet = new HttpGet(url);
		httpGet.addHeader("APIKey", apiKey);
		// This map uses the key "username", not "userName" as in postRDCDataWithFile; a missing id
		// is concatenated as the text "null" in cid.
		httpGet.addHeader("cid", (String)userCredentials.get("accountId")+"."+(String)userCredentials.get("applicationId"));
		httpGet.addHeader("username", userCredentials.get("username"));
		httpGet.addHeader("password", userCredentials.get("password"));
    	response = getNewHttpClient().execute(httpGet);
		String ret = EntityUtils.toString(response.getEntity());
		return ret;
		
	}
	

	//====================================================================================================	
	public String requestRDCReviewDetails(String url, String transactionId, HashMap <String, String> userCredentials, String apiKey) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		// The id is joined with "/", so url must not end in one: a url ending "/Review" and id
		// "42" give "/Review/42".
		url = url+"/"+transactionId;
		httpGet = new HttpGet(url);
		httpGet.addHeader("APIKey", apiKey);
		httpGet.addHeader("cid", (String)userCredentials.get("accountId")+"."+(String)userCredentials.get("applicationId"));
		httpGet.addHeader("username", userCredentials.get("username"));
		httpGet.addHeader("password", userCredentials.get("password"));
    	response = getNewHttpClient().execute(httpGet);
		String ret = EntityUtils.toString(response.getEntity());
		return ret;

	}

	
	//====================================================================================================	
	public String postPushUserData(String url, String jsonString) throws ClientProtocolException, IOException
	//====================================================================================================	
	{
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpPost postMethod = new HttpPost(url);
		// Posts the string with no cid or APIKey header, as text/plain in UTF-8, and returns the
		// body only for statuses below 300.
		postMethod.setEntity(new StringEntity(jsonString, "UTF-8"));
		String response = getNewHttpClient().execute(postMethod, res);		
		return response;
		
	}
	
	
	//====================================================================================================	
	public String uploadScreenShot(String accountId, String device, String imagePath) throws ClientProtocolException, IOException
	//====================================================================================================	
	{

		// The endpoint is fixed here rather than passed in, and the image is labelled image/png,
		// unlike the image/jpg parts in the other upload methods.
		String postUrl = "https://screenshots.example/app/upload_screenshot";
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpPost post = new HttpPost(postUrl);
		MultipartEntity reqEntity = new MultipartEntity();
		StringBody strAccountId = new StringBody(accountId);
		// Part names AccountID, Device and image are capitalised differently from the RDC uploads
		// and must match what this endpoint reads.
		reqEntity.addPart("AccountID", strAccountId);
		StringBody strDevice = new StringBody(device);
		reqEntity.addPart("Device", strDevice);
		File file = new File(imagePath);
		FileBody img = new FileBody(file, "image/png");
		reqEntity.addPart("image", img);
		post.setEntity(reqEntity);  	
		String response = (String) getNewHttpClient().execute(post, res);		
		return response;
		
	}

	
}
//====================================================================================================
