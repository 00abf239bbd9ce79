/*
 * Shows a check image full screen and lets the user zoom it with a double tap. onCreate reads a
 * Base64 string from the "Image" extra (OnlineBankingTransactionDetailAdapter puts it there),
 * decodes it to a Bitmap, hands it to a CustomImageDisplay and centers it for the screen size.
 * Touches on the image go to a GestureDetector whose listener flips the shared isZoom flag on each
 * double tap. Header and body background colors come from the TableBackground and Navbar
 * preferences.
 */
package com.ixsavio.southsidehd.onlinebanking;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.inventory.CustomImageDisplay;

public class OnlineBankingCheckFullImage extends BaseActivity {
	
	LinearLayout llHead, llMain;
	SharedPreferences applicationPreferences;
	Button btnBack;
	CustomImageDisplay img;
	Bundle b;
	/**
	 * Starts true, so the first double tap zooms in; MyGestureDetector flips it after every double
	 * tap.
	 */
	boolean isZoom=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebankingcheckfullimage);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btnBack = (Button)findViewById(R.id.btnOLBFullImageDone);
		img = (CustomImageDisplay)findViewById(R.id.imgOLBFullImage);
		llHead = (LinearLayout)findViewById(R.id.layoutOLBFullImageHead);
		llMain = (LinearLayout)findViewById(R.id.layoutOLBFullIImageMain);
		// The field is declared at the end of the class but is assigned here, before the touch
		// listener that reads it is set.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		llHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		b = getIntent().getExtras();
		
		//Base 64 conversion
		byte[] barray = Base64.decode(b.getString("Image"), Base64.DEFAULT);
		Bitmap bMap = BitmapFactory.decodeByteArray(barray, 0, barray.length);
		
		//Set Check Image to ImageView
		img.setImageBitmap(bMap);
		// With MATRIX the ImageView draws the bitmap through its image matrix instead of fitting
		// it to the view.
		img.setScaleType(ImageView.ScaleType.MATRIX);
		img.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's return value is passed back, so touches it does not handle are
				// reported as unconsumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
		// Centering needs non-zero bitmap dimensions; arguments go as screen height, screen width,
		// then bitmap height, bitmap width.
		if(bMap.getWidth() != 0 && bMap.getHeight() != 0){ 
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			img.imageCenter(height, width, bMap.getHeight(), bMap.getWidth()); 
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnlineBankingCheckFullImage.this.onBackPressed();
				OnlineBankingCheckFullImage.this.finish();
			}
		});
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		/*---Double tap toggles between 2x zoom and normal scale---*/
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The tap point is used as the pivot for the scale.
			float midx = e.getX();
			float midy = e.getY();
			if(isZoom){
				img.scaleBy(2, 2, midx, midy);
			}else {
				img.scaleBy(1, 1, midx, midy);
			}
			isZoom = !isZoom;
			// Returning true marks the double tap as handled.
			return true;
		}
	}
	private GestureDetector gestureDetector;
}
