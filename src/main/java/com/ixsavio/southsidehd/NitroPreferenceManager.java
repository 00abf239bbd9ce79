/*
 * Wraps the app-wide default SharedPreferences in a single shared instance, with typed getters and
 * setters for a fixed set of keys. init(Application) must run before getInstance, because nothing
 * creates the instance lazily. Each public setter passes its key to one of the private setValue
 * overloads, which writes the value, commits it synchronously and logs the change. Each getter
 * supplies its own default for a key that was never written. The key strings are the same literals
 * that PhoenixActivity and Setting read and write directly, so both routes see the same stored
 * values.
 */
package com.ixsavio.southsidehd;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class NitroPreferenceManager {

	/**
	 * PhoenixActivity writes "AccountId", "AppId" and "BaseUrl" directly under these exact
	 * strings, so renaming a constant here would make this class read a different key from the one
	 * that activity writes.
	 */
	public static final String ACCOUNT_ID = "AccountId";
	public static final String APPLICATION_ID = "AppId";
	public static final String BASE_URL = "BaseUrl";
	private static final String DESIGN_MODE = "DesignMode";
	public static final String APP_VERSION = "applicationVersion";
	
	public static final String PRESENTED_REGISTRATION = "presentedRegistration";
	public static final String FILTER_VALUES_SET = "filterValueSet";
	public static final String DISPLAY_USERNAME = "isDisplayUserName";
	public static final String FIRST_TIME_SETUP = "isFirstTimeSetup";
	public static final String LOADING = "isLoading";

	/**
	 * Stays null until init runs, and each later call to init replaces it.
	 */
	private static NitroPreferenceManager instance = null;
	private SharedPreferences androidPreferences = null;

	
	private NitroPreferenceManager(SharedPreferences androidPreferences){
		this.androidPreferences = androidPreferences;
	}
	
	/**
	 * Returns null if init has not run yet.
	 */
	public static NitroPreferenceManager getInstance(){
		
		return instance;
	}
	
	public static void init(Application context)
	{
		// Each call builds a new wrapper, so references taken from an earlier getInstance keep
		// pointing at the old object, although both read the same underlying preferences.
		instance = new NitroPreferenceManager(PreferenceManager.getDefaultSharedPreferences(context));
	}
	
	private void setValue(final String key, final Boolean value)
	{
		// Every setter call opens its own editor and commits synchronously, so each call is a
		// separate blocking write on the calling thread. Primitive boolean callers are boxed to
		// reach this overload.
		SharedPreferences.Editor editor = androidPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		log(key, value);
	}
	
	private void setValue(final String key, final float value)
	{
		SharedPreferences.Editor editor = androidPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
		log(key, value);
	}
	
	private void setValue(final String key, final int value)
	{
		SharedPreferences.Editor editor = androidPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
		log(key, value);
	}
	
	private void setValue(final String key, final long value)
	{
		SharedPreferences.Editor editor = androidPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
		log(key, value);
	}
	
	private void setValue(final String key, final String value)
	{
		SharedPreferences.Editor editor = androidPreferences.edit();
		editor.putString(key, value);
		editor.commit();
		log(key, value);
	}
	
	/**
	 * A null value, possible through the String setter, is logged as "null" after the
	 * commit has already happened.
	 */
	private void log(final String key,final Object value)
	{
		Log.i("NitroPreferenceManager", "Value Changed: { Key = "+key+", Value = "+String.valueOf(value)+"}");
	}
	
	public boolean getDesignMode()
	{
		return this.androidPreferences.getBoolean(DESIGN_MODE, false);
	}
	
	public void setDesignMode(final boolean isInDesignMode)
	{
		setValue(DESIGN_MODE, isInDesignMode);
	}
	
	public String getAppVersion()
	{
		// The default "-1" tells a version that was never stored apart from any real version name,
		// which PhoenixActivity stores under the same key.
		return this.androidPreferences.getString(APP_VERSION, "-1");
	}
	
	public void setAppVersion(final String appVersion)
	{
		setValue(APP_VERSION, appVersion);
	}
	
	public String getApplicationId()
	{
		// Returns an empty string when no app ID has been stored.
		return this.androidPreferences.getString(APPLICATION_ID, "");
	}
	
	public void setApplicationId(final String value)
	{
		setValue(APPLICATION_ID, value);
	}
	
	public String getPresentedRegistration()
	{
		// The null default means registration has never been presented, and PhoenixActivity's
		// afterUnzip makes the same null check on this key.
		return androidPreferences.getString(PRESENTED_REGISTRATION, null);
	}
	
	public void setPresentedRegistration(final String value)
	{
		setValue(PRESENTED_REGISTRATION, value);
	}
	
	public String getFilterValuesSet()
	{
		return androidPreferences.getString(FILTER_VALUES_SET, "");
	}
	
	public void setFilterValuesSet(final String value)
	{
		setValue(FILTER_VALUES_SET, value);
	}
	
	public boolean getDisplayUsername()
	{
		// The defaults here are true for display-username and loading and false for first-time
		// setup, the same defaults Setting uses when it fills its toggles.
		return androidPreferences.getBoolean(DISPLAY_USERNAME, true);
	}
	
	public void setDisplayUsername(final boolean displayUsername)
	{
		setValue(DISPLAY_USERNAME, displayUsername);
	}
	
	public boolean getFirstTimeSetup()
	{
		return androidPreferences.getBoolean(FIRST_TIME_SETUP, false);
	}
	
	public void setFirstTimeSetup(final boolean value)
	{
		setValue(FIRST_TIME_SETUP, value);
	}
	
	public boolean getLoading()
	{
		return androidPreferences.getBoolean(LOADING, true);
	}
	
	public void setLoading(final boolean value)
	{
		setValue(LOADING, value);
	}
}
