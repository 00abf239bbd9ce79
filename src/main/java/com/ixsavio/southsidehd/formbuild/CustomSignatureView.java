package com.ixsavio.southsidehd.formbuild;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: strokes are drawn into an off-screen transparent bitmap that onDraw copies to the
 * screen, so the drawing outlives each redraw.
 */
public class CustomSignatureView extends View {
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	private Paint mBitmapPaint;
	private float prevX, prevY;
	/**
	 * Minimum movement in pixels on either axis before a move event extends the curve; smaller
	 * jitters only redraw the path as it stands.
	 */
	private final float TOUCH_TOLERANCE = 4;
	private Path signaturePath;

	public CustomSignatureView(Context context) {
		super(context);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8);
		mPaint.setColor(Color.BLACK);

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		signaturePath = new Path();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		System.gc();

		try {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			// Colour alpha is 00, so the bitmap stays fully transparent; getBitmapFilePath relies
			// on untouched pixels reading as 0.
			mCanvas.drawColor(Color.parseColor("#00ffffff"));

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			System.gc();
			// A second attempt after freeing memory; if this one also fails, the error propagates
			// out of onSizeChanged.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(Color.parseColor("#00ffffff"));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts a new path. Earlier strokes remain because they are
				// already rendered into mBitmap, not held in the path.
				signaturePath.reset();
				signaturePath.moveTo(x, y);
				prevX = x;
				prevY = y;
				mCanvas.drawPath(signaturePath, mPaint);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(x - prevX);
				float dy = Math.abs(y - prevY);

				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					// The previous point becomes the control point and the curve ends at the
					// midpoint, e.g. prev (10,10) and now (20,14) ends at (15,12), which keeps
					// joins between segments smooth.
					signaturePath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2);
					prevX = x;
					prevY = y;
				}
				mCanvas.drawPath(signaturePath, mPaint);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				signaturePath.lineTo(x, y);
				mCanvas.drawPath(signaturePath, mPaint);
				invalidate();
				break;
		}

		return true;
	}

	/**
	 * Crops the bitmap to the bounding box of its non-transparent pixels, writes it as a PNG and
	 * returns its absolute path, or "" if nothing was drawn or writing fails.
	 */
	public String getBitmapFilePath() {
		String filePath = "";
		Bitmap drawBitmap = mBitmap;

		int drawImageWidth = drawBitmap.getWidth();
		int drawImageHeight = drawBitmap.getHeight();

		// Find the bounds of the drawn area to crop the bitmap to
		int imageMinX = drawImageWidth;
		int imageMinY = drawImageHeight;
		int imageMaxY = 0;
		// MaxX starts at the full width, not at 0, so the x range always extends to the right
		// edge.
		int imageMaxX = imageMinX;

		for (int y = 0; y < drawImageHeight; y++) {
			boolean isYadd = false;
			for (int x = 0; x < drawImageWidth; x++) {
				if (drawBitmap.getPixel(x, y) != 0) {
					isYadd = true;
					if (x < imageMinX) {
						imageMinX = x;
					}
					if (x > imageMaxX) {
						imageMaxX = x;
					}
				}
			}

			if (isYadd) {
				if (y < imageMinY) {
					imageMinY = y;
				}
				if (y > imageMaxY) {
					imageMaxY = y;
				}
			}

		}

		// With no drawn pixels the minima stay at width and height and there is nothing to crop.
		if (imageMaxY < imageMinY) {
			return filePath;
		}

		// The width runs to the right edge; the height includes the last drawn row, e.g. rows 5
		// to 9 give a height of 5.
		int newWidth = imageMaxX - imageMinX;
		int newHeight = imageMaxY - imageMinY + 1;

		// The cropped copy is saved and recycled; mBitmap stays in place so the view can keep
		// drawing after this call.
		Bitmap croppedBitmap = Bitmap.createBitmap(drawBitmap, imageMinX, imageMinY, newWidth, newHeight);

		File file = new File(Environment.getExternalStorageDirectory().toString(), "signatureTemp.png");

		// Every save reuses the same fixed name, so each signature overwrites the previous one.
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream os = new FileOutputStream(file);
			croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
			croppedBitmap.recycle();
			System.gc();
			filePath = file.getAbsolutePath().toString().trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}
}
