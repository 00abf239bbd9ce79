/*
 * Reads a JSON file of app tabs and pulls out the form-builder settings for one tab, matched by a
 * "className" of "FormBuilder" and a "tabText" equal to the form title, both ignoring case.
 * getFormData turns the tab's "settings.fieldData" array into FormBuildItem objects, and
 * getFormBuilderProperty reads the form's ID, post URLs and success message from the same
 * "settings" object. Both build placeholder objects whose strings are "Fail" and return them as
 * they are when no tab matches. Both log any read or parse failure outside the matched tab and
 * rethrow it as a plain Exception.
 */
package com.ixsavio.southsidehd.formbuild;

import android.util.Log;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FormBuildItem;
import com.ixsavio.southsidehd.model.FormBuilderProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormBuildParsing {

	private static final String TAG = "FormBuild";

	/**
	 * Each call opens and parses the whole file, and only the first matching tab is used, because
	 * the loop returns as soon as it reaches one.
	 */
	public static ArrayList<FormBuildItem> getFormData(String filePath, String formTitle) throws Exception {
		ArrayList<FormBuildItem> itemsData = new ArrayList<FormBuildItem>();
		// This placeholder is what callers get when no tab matches, when the tab has no "settings"
		// object, or when "fieldData" is empty.
		FormBuildItem item = new FormBuildItem("Fail", "Fail", "Fail", "Fail", "Fail", "Fail", false, false);
		itemsData.add(item);
		try {
			File f = new File(filePath);
			Util.logMessage(false, TAG, "the path is :" + filePath);
			InputStream is = new FileInputStream(f);
			String jsonTxt = Util.convertStreamToString(is);
			JSONObject json = new JSONObject(jsonTxt);
			JSONArray tabs = json.getJSONArray("tabs");
			for (int i = 0; i < tabs.length(); i++) {
				String classNameValue = tabs.getJSONObject(i).getString("className");
				String tabText = tabs.getJSONObject(i).getString("tabText");
				if (classNameValue.equalsIgnoreCase("FormBuilder") && tabText.equalsIgnoreCase(formTitle)) {
					try {
						if (tabs.getJSONObject(i).optJSONObject("settings") != null) {
							JSONObject jsonSettingsObject = tabs.getJSONObject(i).getJSONObject("settings");
							JSONArray typeValues = jsonSettingsObject.getJSONArray("fieldData");
							int size = typeValues.length();
							if (size > 0) {
								// The placeholder is dropped only once there is at least one field
								// to replace it.
								itemsData.clear();
								for (int k = 0; k < size; k++) {
									JSONObject allItem = typeValues.getJSONObject(k);
									boolean isTextAreaBoolean = false;
									boolean isMultiSelectionBoolean = false;
									// isNull is true for a missing key as well as a JSON null, so
									// either one leaves the flag false; the getString calls below
									// have no such guard and throw on a missing key.
									if (!allItem.isNull("multiline")) {
										isTextAreaBoolean = allItem.getBoolean("multiline");
									}
									if (!allItem.isNull("multiselect")) {
										isMultiSelectionBoolean = allItem.getBoolean("multiselect");
									}
									FormBuildItem fieldItem = new FormBuildItem(allItem.getString("default"), allItem.getString("label"),
											allItem.getString("required"), allItem.getString("type"),
											allItem.getString("values"), allItem.getString("hintText"), isMultiSelectionBoolean, isTextAreaBoolean);
									itemsData.add(fieldItem);
								}
							}
						}
						return itemsData;
					} catch (Exception e) {
						e.printStackTrace();
						return itemsData;
					}
				}
			}
			return itemsData;
		} catch (Exception e) {
			itemsData.clear();
			itemsData.add(item);
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			throw new Exception();
		}
	}

	public static FormBuilderProperties getFormBuilderProperty(String filePath, String formTitle) throws Exception {
		// Starts from "Fail" values, which are returned unchanged when no tab matches or the
		// matched tab has no "settings".
		FormBuilderProperties formItem = new FormBuilderProperties("Fail", "Fail", "Fail", "Fail");
		try {
			File f = new File(filePath);
			Util.logMessage(false, TAG, "the path is :" + filePath);
			InputStream is = new FileInputStream(f);
			String jsonTxt = Util.convertStreamToString(is);
			JSONObject json = new JSONObject(jsonTxt);
			JSONArray tabs = json.getJSONArray("tabs");
			for (int i = 0; i < tabs.length(); i++) {
				String classNameValue = tabs.getJSONObject(i).getString("className");
				String tabText = tabs.getJSONObject(i).getString("tabText");
				if (classNameValue.equalsIgnoreCase("FormBuilder") && tabText.equalsIgnoreCase(formTitle)) {
					try {
						if (tabs.getJSONObject(i).optJSONObject("settings") != null) {
							JSONObject jsonSettingsObject = tabs.getJSONObject(i).getJSONObject("settings");
							// A missing or null key becomes "", so after a matched tab with
							// settings, "Fail" can remain only in fields not reached before an
							// exception.
							if (jsonSettingsObject.isNull("formID")) {
								formItem.FormId = "";
							} else {
								formItem.FormId = jsonSettingsObject.getString("formID");
							}
							if (jsonSettingsObject.isNull("customPostURL")) {
								formItem.CustomPostUrl = "";
							} else {
								formItem.CustomPostUrl = jsonSettingsObject.getString("customPostURL");
							}
							if (jsonSettingsObject.isNull("postBackAppEngineURL")) {
								formItem.PostBackAppEngineUrl = "";
							} else {
								formItem.PostBackAppEngineUrl = jsonSettingsObject.getString("postBackAppEngineURL");
							}

							if (jsonSettingsObject.isNull("submitSuccessMessage")) {
								formItem.SubmitSuccessMessage = "";
							} else {
								formItem.SubmitSuccessMessage = jsonSettingsObject.getString("submitSuccessMessage").toString().trim();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			return formItem;
		} catch (Exception e) {
			formItem = new FormBuilderProperties("Fail", "Fail", "Fail", "Fail");
			Util.logMessage(true, TAG, Log.getStackTraceString(e));
			throw new Exception();
		}

	}
}
