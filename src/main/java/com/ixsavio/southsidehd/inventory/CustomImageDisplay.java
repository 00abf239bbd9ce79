package com.ixsavio.southsidehd.inventory;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the full-image screens that can be fitted to the screen and zoomed about a point.
 * Zooming keeps the matrix it started from, and a scale of 1 goes back to it.
 */
public class CustomImageDisplay extends ImageView {

	/**
	 * This is the matrix from before the first zoom, null while unzoomed.
	 */
	private Matrix unzoomedMatrix;

	public CustomImageDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scales the image by sx, sy about (px, py); sx = sy = 1 undoes the zoom.
	 */
	public void scaleBy(float sx, float sy, float px, float py) {
		// Working on a copy leaves the view's own matrix untouched until setImageMatrix.
		Matrix matrix = new Matrix(getImageMatrix());
		if (sx == 1 && sy == 1) {
			if (unzoomedMatrix != null)
				matrix.set(unzoomedMatrix);
		} else {
			// Only the first zoom records the base, so zooms compound and one reset undoes them
			// all.
			if (unzoomedMatrix == null)
				unzoomedMatrix = new Matrix(matrix);
			matrix.postScale(sx, sy, px, py);
		}
		// The image matrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	/**
	 * Fits a bitmap of the given size into the view (the screen while the view is not laid out
	 * yet) and centres it.
	 */
	public void imageCenter(int screenHeight, int screenWidth, int bitmapHeight, int bitmapWidth) {
		float viewWidth = getWidth() > 0 ? getWidth() : screenWidth;
		float viewHeight = getHeight() > 0 ? getHeight() : screenHeight;
		// A 960x600 bitmap in a 480x800 view gets scale 0.5, so it is 480x300 and offset 250 down.
		float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2, (viewHeight - bitmapHeight * scale) / 2);
		// The new fit becomes the base, so an older saved matrix cannot bring back a previous
		// layout.
		unzoomedMatrix = null;
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}
}
