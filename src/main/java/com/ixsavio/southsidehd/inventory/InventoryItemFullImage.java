/*
 * Shows one image full screen from a list of image URLs passed in the extras, with previous and
 * next buttons to step through the list and a double tap to zoom. The ImgUrl extra is loaded
 * first, and the Index extra marks its place in the Images array; each later load uses
 * data[index]. Every load registers this activity as the ImageLoader's bitmap listener, so
 * getBitmap centers each delivered bitmap that has a nonzero size.
 */
package com.ixsavio.southsidehd.inventory;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;

public class InventoryItemFullImage extends BaseActivity implements ImageLoader.onBitmapSet {

	CustomImageDisplay imgFull;
	FrameLayout layoutMain;
	private GestureDetector gestureDetector;
	/**
	 * True when the next double tap should scale by 2; it flips on each double tap.
	 */
	private boolean isZoom = true;
	Thread thread;
	SharedPreferences applicationPreferences;
	Bundle b;
	ImageButton ibNext;
	ImageButton ibPrev;
	/**
	 * Position in data of the shown image. The button handlers clamp it back into 0 to data.length
	 * - 1 when it steps past either end.
	 */
	private int index=0;
	private String[] data;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitemfullimage);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutMain = (FrameLayout)findViewById(R.id.layoutInvItemFullImageMain);
		ibNext = (ImageButton)findViewById(R.id.ibInvFullImageNext);
		ibPrev = (ImageButton)findViewById(R.id.ibInvFullImagePrev);
		imgFull = (CustomImageDisplay)findViewById(R.id.imgInvFullImage);
		imgFirst = (ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView)findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		b = getIntent().getExtras();
		gestureDetector = new GestureDetector(new MyGestureDetector());
		
		data = b.getStringArray("Images");
		index = b.getInt("Index");
		startAnimation();
		ImageLoader loader = new ImageLoader(InventoryItemFullImage.this);
		loader.setBitmapSetListener(this);
		imgFull.setTag(b.getString("ImgUrl"));
		loader.DisplayImage(b.getString("ImgUrl"), InventoryItemFullImage.this, imgFull);
		
		// Arrow setup: a single image hides both buttons; otherwise a light arrow marks an end
		// that has been reached and white arrows mark directions still open. The single-image test
		// comes first because index 0 is then both the first and the last position.
		if(data.length == 1)
		{
			ibPrev.setVisibility(View.GONE);
			ibNext.setVisibility(View.GONE);
		}
		else if(index == data.length-1)
		{
			ibNext.setImageResource(R.drawable.lightarrowright);
			ibPrev.setImageResource(R.drawable.whitearrowleft);
			
		}
		else if(index == 0)
		{
			ibNext.setImageResource(R.drawable.whitearrowright);
			ibPrev.setImageResource(R.drawable.lightarrowleft);
		}
		else
		{
			ibNext.setImageResource(R.drawable.whitearrowright);
			ibPrev.setImageResource(R.drawable.whitearrowleft);
		}
		
		// MATRIX makes the view draw the image through its image matrix instead of fitting it to
		// the view.
		imgFull.setScaleType(ImageView.ScaleType.MATRIX);
		imgFull.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		ibPrev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Decrements first, then checks: from index 0 the index becomes -1, nothing loads,
				// the left arrow stays light and the index is reset to 0.
				index--;
				if(index >= 0)
				{	
					ibNext.setImageResource(R.drawable.whitearrowright);
					ImageLoader loader = new ImageLoader(InventoryItemFullImage.this);
					loader.setBitmapSetListener(InventoryItemFullImage.this);
					imgFull.setTag(data[index]);
					loader.DisplayImage(data[index], InventoryItemFullImage.this, imgFull);
					if(index == 0)
					{
						ibPrev.setImageResource(R.drawable.lightarrowleft);
					}
				}
				else
				{
					ibPrev.setImageResource(R.drawable.lightarrowleft);
					index = 0;
				}
			}
		});
		
		ibNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Mirrors the previous button. With 3 images, index 1 becomes 2, data[2] loads and
				// the right arrow turns light; another tap makes 3, which is clamped back to 2.
				index++;
				if(index < data.length)
				{
					ibPrev.setImageResource(R.drawable.whitearrowleft);
					ImageLoader loader = new ImageLoader(InventoryItemFullImage.this);
					loader.setBitmapSetListener(InventoryItemFullImage.this);
					imgFull.setTag(data[index]);
					loader.DisplayImage(data[index], InventoryItemFullImage.this, imgFull);
					if(index == (data.length-1))
					{
						ibNext.setImageResource(R.drawable.lightarrowright);
					}
				}
				else
				{
					ibNext.setImageResource(R.drawable.lightarrowright);
					index = data.length-1;
				}
			}
		});
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		
		/**
		 * Alternates scaleBy factors of 2 and 1 about the tap point, starting with 2, and returns
		 * true to consume the tap.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			float midx = e.getX();
			float midy = e.getY();
			if(isZoom)
				imgFull.scaleBy(2.0F,2.0F,midx,midy);
			else
				imgFull.scaleBy(1.0F,1.0F,midx,midy);
				
			isZoom = !isZoom;	
				return true;
			}
	}

	/**
	 * ImageLoader.onBitmapSet callback. A bitmap with zero width or height is skipped; any other
	 * bitmap is passed to imageCenter with the screen's pixel size, heights before widths.
	 */
	public void getBitmap(Bitmap bitmap) {

		if(bitmap.getWidth() != 0 && bitmap.getHeight() != 0)
		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			imgFull.imageCenter(displayMetrics.heightPixels,displayMetrics.widthPixels,bitmap.getHeight(),bitmap.getWidth());
		}
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the current image with this activity as the bitmap listener, treating an index
		// of -1 as 0.
		int ind = index;
		if(ind == -1)
		{
			ind=0;
		}
		ImageLoader loader = new ImageLoader(InventoryItemFullImage.this);
		loader.setBitmapSetListener(InventoryItemFullImage.this);
		imgFull.setTag(data[ind]);
		loader.DisplayImage(data[ind], InventoryItemFullImage.this, imgFull);
	}
}
