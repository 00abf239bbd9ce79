/*
 * Carries the settings for submitting a built form: its id, a custom post URL, a postback URL and
 * the message shown on success.
 */
package com.ixsavio.southsidehd.model;

public class FormBuilderProperties {
	public String FormId = null;
	public String CustomPostUrl = null;
	public String PostBackAppEngineUrl = null;
	public String SubmitSuccessMessage = null;
	
	/**
	 * The arguments map in order to the four fields, and nothing is validated or defaulted here.
	 */
	public FormBuilderProperties (String formid, String customurl, String postbackurl, String submitSuccessMessage){
		this.FormId = formid;
		this.CustomPostUrl = customurl;
		this.PostBackAppEngineUrl = postbackurl;
		this.SubmitSuccessMessage = submitSuccessMessage;
	}

	@Override
	public String toString() {
		return "FormId: " + FormId + " CustomPostUrl: " + CustomPostUrl + " PostBackAppEngineUrl: " + PostBackAppEngineUrl + " SubmitSuccessMessage:" + SubmitSuccessMessage;
	}
}
