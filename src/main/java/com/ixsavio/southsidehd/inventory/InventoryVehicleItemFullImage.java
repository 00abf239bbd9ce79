/*
 * Shows one vehicle photo at a time full screen from an array of image addresses passed in the
 * starting intent. Previous and next buttons step a shared index through that array, and a double
 * tap alternates the zoom factor. setImage finds the photo by file name in a local directory built
 * from the "Path" preference, fits it centred into the view, and shows a placeholder while
 * InventoryParsing fetches the full image. When the view has no size yet in onCreate, the size
 * used for fitting is read later by a pre-draw listener.
 */
package com.ixsavio.southsidehd.inventory;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

import java.io.File;

/**
 * Activity showing inventory vehicle images full screen
 *
 */
public class InventoryVehicleItemFullImage extends BaseActivity {

	private FrameLayout layoutMain;
	private ImageButton ibNext, ibPrev;
	private CustomImageDisplay imgFull;
	/**
	 * index points into data; the width and height pairs hold the current and last measured view
	 * size, so the pre-draw listener refits only when the size changes.
	 */
	private int index = 0, imgFullWidth, imgFullHeight, prevImgFullWidth,
			prevImgFullHeight;
	private String data[];
	private File inventoryVehicleDirectory;
	private GestureDetector gestureDetector;
	/**
	 * When true, the next double tap scales by 2; it flips after every double tap.
	 */
	private boolean isZoom = true;
	private Bundle b;
	private Bitmap bitmapMain;
	private SharedPreferences applicationPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitemfullimage);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutMain = (FrameLayout) findViewById(R.id.layoutInvItemFullImageMain);
		ibNext = (ImageButton) findViewById(R.id.ibInvFullImageNext);
		ibPrev = (ImageButton) findViewById(R.id.ibInvFullImagePrev);
		imgFull = (CustomImageDisplay) findViewById(R.id.imgInvFullImage);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		layoutMain.setBackgroundColor(Color.BLACK);

		b = this.getIntent().getExtras();
		gestureDetector = new GestureDetector(new MyGestureDetector());

		// The "Images" and "Index" extras give the photo addresses and the starting position; data
		// must be non-null because its length is read below.
		data = b.getStringArray("Images");
		index = b.getInt("Index");
		imgFull.setImageResource(R.drawable.photoimage);
		startAnimation();

		SharedPreferences applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The directory must be assigned before the first setImage call below, because setImage
		// resolves file names against it.
		inventoryVehicleDirectory = new File(
				applicationPreferences.getString("Path", "")
						+ "/inventoryVehicleImages");

		// Light arrows mark an end of the array and white arrows mark a step that is possible; a
		// single photo hides both buttons. E.g. 3 photos opened at index 2 show a light right
		// arrow and a white left arrow.
		if (data.length == 1) {
			ibPrev.setVisibility(View.GONE);
			ibNext.setVisibility(View.GONE);
		} else if (index == data.length - 1) {
			ibNext.setImageResource(R.drawable.lightarrowright);
			ibPrev.setImageResource(R.drawable.whitearrowleft);
		} else if (index == 0) {
			ibNext.setImageResource(R.drawable.whitearrowright);
			ibPrev.setImageResource(R.drawable.lightarrowleft);
		} else {
			ibNext.setImageResource(R.drawable.whitearrowright);
			ibPrev.setImageResource(R.drawable.whitearrowleft);
		}

		imgFull.setScaleType(ImageView.ScaleType.MATRIX);
		// Before the first layout pass the view reports zero size and the image cannot be fitted,
		// so the pre-draw listener below handles that case.
		if (imgFull.getWidth() != 0 && imgFull.getHeight() != 0) {
			imgFullHeight = imgFull.getHeight();
			imgFullWidth = imgFull.getWidth();

			setImage(data[index]);
		} else {
			ViewTreeObserver vt;
			vt = imgFull.getViewTreeObserver();
			vt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {

					imgFullWidth = imgFull.getMeasuredWidth();
					imgFullHeight = imgFull.getMeasuredHeight();
					// Both previous sizes start at 0, so setImage runs on the first draw with a
					// real size and after that only when the measured size changes, not on every
					// frame.
					if (prevImgFullWidth != imgFullWidth
							|| prevImgFullHeight != imgFullHeight) {
						setImage(data[index]);
					}
					prevImgFullHeight = imgFullHeight;
					prevImgFullWidth = imgFullWidth;
					return true;
				}
			});
		}

		// Setting up listener for custom image display
		imgFull.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Previous button
		ibPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is decremented and then checked, so stepping below 0 restores index 0
				// and leaves the shown image unchanged, e.g. 0 becomes -1 and is reset to 0.
				index--;
				if (index >= 0) {
					ibNext.setImageResource(R.drawable.whitearrowright);
					setImage(data[index]);
					if (index == 0) {
						ibPrev.setImageResource(R.drawable.lightarrowleft);
					}
				} else {
					ibPrev.setImageResource(R.drawable.lightarrowleft);
					index = 0;
				}

			}
		});

		// Next Button
		ibNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same clamping applies at the upper end: with 4 photos, stepping past index 3
				// resets index to 3.
				index++;
				if (index < data.length) {
					ibPrev.setImageResource(R.drawable.whitearrowleft);
					setImage(data[index]);
					if (index == data.length - 1) {
						ibNext.setImageResource(R.drawable.lightarrowright);
					}
				} else {
					ibNext.setImageResource(R.drawable.lightarrowright);
					index = data.length - 1;
				}
			}
		});

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The tapped point is the centre of the zoom.
			float midx = e.getX();
			float midy = e.getY();

			// The first double tap calls scaleBy with factor 2 around the tap point and the next
			// calls it with factor 1, alternating after that.
			if (isZoom) {
				imgFull.scaleBy(2, 2, midx, midy);
			} else {
				imgFull.scaleBy(1, 1, midx, midy);
			}
			isZoom = !isZoom;
			return true;
		}
	}

	/**
	 * Method for setting the image.
	 * 
	 * @param url
	 *            Image url to display
	 */
	private void setImage(String url) {
		// The file name is the last segment after "/", e.g. "images/cars/car1.jpg" gives
		// "car1.jpg"; an address with no "/" is used whole.
		String tempUrl = url.toString().trim();
		String tempArray[] = tempUrl.split("/");
		String imageName = tempArray[tempArray.length - 1];
		File imagePath = new File(inventoryVehicleDirectory, imageName);
		// decodeFile returns null for a file it cannot decode, so a file that exists but is
		// unreadable also takes the placeholder branch.
		Bitmap decoded = imagePath.exists()
				? BitmapFactory.decodeFile(imagePath.getAbsolutePath()) : null;
		if (decoded != null) {
			bitmapMain = decoded;
			Matrix m = imgFull.getImageMatrix();
			RectF drawableRect = new RectF(0, 0, bitmapMain.getWidth(),
					bitmapMain.getHeight());
			RectF viewRect = new RectF(0, 0, imgFullWidth, imgFullHeight);
			// CENTER scales the bitmap uniformly to fit the view and centres it, e.g. a 1000x500
			// photo in a 500x500 view becomes 500x250, placed 125 down.
			m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
			imgFull.setImageMatrix(m);

			imgFull.setImageBitmap(bitmapMain);
		} else {
			// With no readable cached file the placeholder is shown and the full image is fetched into the
			// same directory under the same name.
			bitmapMain = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.photoimage);
			Matrix m = imgFull.getImageMatrix();
			RectF drawableRect = new RectF(0, 0, bitmapMain.getWidth(),
					bitmapMain.getHeight());
			RectF viewRect = new RectF(0, 0, imgFull.getWidth(), imgFull.getHeight());
			m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
			imgFull.setImageBitmap(bitmapMain);
			InventoryParsing.fetchOriginalImage(this,
					inventoryVehicleDirectory, tempUrl, imgFull, imageName);
		}
	}
}
