/*
 * Stand-in for com.facebook.android.FacebookError of the old Facebook Android SDK: the error a Graph
 * request or the sign-in reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
