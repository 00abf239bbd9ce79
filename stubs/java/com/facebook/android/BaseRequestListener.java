/*
 * Stand-in for the BaseRequestListener helper of the old Facebook SDK samples: a RequestListener
 * whose error callbacks do nothing unless overridden.
 */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
	}

	public void onIOException(IOException e, Object state) {
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
	}
}
