/*
 * Draws the activity's root view into a new ARGB_8888 bitmap of the view's current size.
 */
package com.ixsavio.southsidehd.screencapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Takes a picture of what the activity's window shows.
 */
public class ScreenShot {

	private Activity activity;

	public ScreenShot(Activity activity) {
		this.activity = activity;
	}

	public Bitmap snap() {
		View view = activity.getWindow().getDecorView().getRootView();
		// The view must already be laid out; a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
