/*
 * Displays a check image scaled to the screen, with double-tap zoom and buttons to go back or to
 * ask for a recapture. The bitmap comes either from a byte array in the intent on the review path,
 * or from the static front or back image arrays held by RDCDepositScreen on the deposit path. The
 * lifecycle methods share the background flag in MyApplication. When the app is sent to the
 * background, onPause sets that flag and broadcasts FinishRDCActivities. On return, onResume
 * clears it, logs off unless RDC was opened from the tabs, and closes the screen.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.inventory.CustomImageDisplay;

import java.lang.reflect.Field;

public class RDCFullImage extends RDCBaseActivity
{
	private Button btnBack;
	private Button btnRecapture;
	private CustomImageDisplay img;
	private LinearLayout llHead, llMain;
	private GestureDetector gestureDetector;
	private boolean isZoom = true; // true - scale by 2 , false - scale by 1;
	private boolean isFromReview = false;
	private final String TAG = RDCFullImage.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdcfullimage);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		btnBack = (Button) findViewById(R.id.btnRDCFullImageBack);
		btnRecapture = (Button) findViewById(R.id.btnRDCFullImageRecapture);
		img = (CustomImageDisplay) findViewById(R.id.imgRDCFullImage);

		llHead = (LinearLayout) findViewById(R.id.layoutRDCFullImageHead);
		llMain = (LinearLayout) findViewById(R.id.layoutRDCFullIImageMain);

		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		// Touches on the image are routed through this detector by the listener below, so double
		// taps drive the zoom toggle in MyGestureDetector.
		gestureDetector = new GestureDetector(new MyGestureDetector());

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		llHead.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("Navbar", "")));

		Bitmap bm = null;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Intent i = getIntent();

		// When fromReview is present but false, neither branch loads a bitmap: bm stays null, no
		// image is shown and Recapture stays visible.
		if (i.hasExtra("fromReview")) // comes from review screen.
		{
			if (i.getBooleanExtra("fromReview", false))
			{
				// Images reached from review cannot be recaptured; the imageData extra must be
				// present whenever fromReview is true.
				btnRecapture.setVisibility(View.GONE);

				byte[] imageData = i.getByteArrayExtra("imageData");
				bm = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			}
		}
		else if (i.hasExtra("imageFace")) // comes from deposit screen.
		{
			String imageFace = i.getStringExtra("imageFace").toString().trim();

			// Getting the stored image data and displaying the image.

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
			options.inInputShareable = true; // Which kind of reference will be
												// used to recover the Bitmap
												// data after being clear, when
												// it will be used in the
												// future
			try
			{
				// The field is looked up by reflection so the code runs whether or not it exists.
				// Every lookup or access failure is ignored, and decoding goes ahead with the
				// other options.
				Field inNativeAllocField = BitmapFactory.Options.class
						.getField("inNativeAlloc");
				inNativeAllocField.setBoolean(options, true);
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (SecurityException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (NoSuchFieldException e)
			{
			}

			// Any imageFace other than FrontImage (trimmed, case-insensitive) selects the back
			// image; the chosen static array must already be filled by RDCDepositScreen.
			if (imageFace.toString().trim().equalsIgnoreCase("FrontImage"))
			{
				bm = BitmapFactory.decodeByteArray(
						RDCDepositScreen.checkFrontImageData, 0,
						RDCDepositScreen.checkFrontImageData.length, options);
			}
			else
			{
				bm = BitmapFactory.decodeByteArray(
						RDCDepositScreen.checkBackImageData, 0,
						RDCDepositScreen.checkBackImageData.length, options);
			}
		}

		img.setScaleType(ImageView.ScaleType.MATRIX);

		img.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		});

		// A missing source or a failed decode leaves bm null, so sizing and display are skipped.
		if (bm != null)
		{
			float aspectRatio;
			int requiredWidth;
			int requiredHeight;

			// Portrait fits the bitmap to the screen width and landscape fits it to the screen
			// height, keeping the bitmap's aspect ratio. Example: a 1600x800 bitmap has ratio 2.0;
			// on a 720x1280 screen it becomes 720x360, and on a 1280x720 screen it becomes
			// 1440x720.
			if (displayMetrics.widthPixels < displayMetrics.heightPixels)
			{
				requiredWidth = displayMetrics.widthPixels;
				aspectRatio = (float) bm.getWidth() / bm.getHeight();
				requiredHeight = (int) (requiredWidth / aspectRatio);
			}
			else
			{
				requiredHeight = displayMetrics.heightPixels;
				aspectRatio = (float) bm.getWidth() / bm.getHeight();
				requiredWidth = (int) (requiredHeight * aspectRatio);
			}
			bm = Bitmap.createScaledBitmap(bm, requiredWidth, requiredHeight,
					true);

			img.setImageBitmap(bm); // Display the image in the imageview
			// Note the argument order: screen height and screen width first, then the height and
			// width of the already scaled bitmap.
			img.imageCenter(displayMetrics.heightPixels,
					displayMetrics.widthPixels, bm.getHeight(), bm.getWidth());
		}

		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish() follows onBackPressed so the screen closes whatever the back handling
				// does.
				onBackPressed();

				finish();
			}
		});

		btnRecapture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				// Recapture returns RESULT_OK with an empty intent. Back never sets a result, so a
				// caller waiting for one sees the default RESULT_CANCELED.
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Util.logMessage(false, TAG, "RDCFullImage onPause");

		// The inherited shouldFinishThisInstance flag is reset here and again in onStop.
		shouldFinishThisInstance = false;

		if (isApplicationBroughtToBackground())
		{
			((MyApplication) this.getApplication())
					.setApplicationInBackground(true);

			LocalBroadcastManager localBroascastManager = LocalBroadcastManager
					.getInstance(this);
			// The MyApplication flag set just above is what onResume checks when the user comes
			// back.
			localBroascastManager.sendBroadcast(new Intent(
					"FinishRDCActivities"));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Util.logMessage(false, TAG, "RDCFullImage onResume");
		// A return from the background never shows this screen again; when RDC runs inside the
		// tabs, the user stays logged in.
		if (((MyApplication) this.getApplication()).isApplicationInBackground())
		{
			((MyApplication) this.getApplication())
					.setApplicationInBackground(false);

			if (!isRDCFromTabs)
				logOffUser();

			finish();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		shouldFinishThisInstance = false;
		Util.logMessage(false, TAG, "RDCFullImage onStop");
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return super.onSingleTapConfirmed(e);
		}

		// event when double tap occurs
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// The tap point is the centre of the zoom.
			float midx = e.getX();
			float midy = e.getY();

			// isZoom starts true, so the first double tap passes factor 2, the second factor 1,
			// and so on alternately.
			if (isZoom)
			{
				img.scaleBy(2f, 2f, midx, midy);
			}
			else
			{
				img.scaleBy(1f, 1f, midx, midy);
			}
			isZoom = !isZoom;
			return true;
		}
	}
}
