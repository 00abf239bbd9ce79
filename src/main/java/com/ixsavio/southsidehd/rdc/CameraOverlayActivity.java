/*
 * Shows a camera preview behind a frame overlay, takes one picture, crops it to the area inside
 * the frame and returns it as JPEG bytes. onCreate picks the overlay texts from the fileName extra
 * and records the frame's size once layout completes. Tapping capture shows a progress dialog and
 * calls takePicture; the JPEG callback downsamples, crops, compresses, sets the result and
 * finishes. onPause and onResume use the application's background flag to close this screen after
 * the app returns from the background, logging the user off unless it was opened from tabs.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.MyApplication;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class CameraOverlayActivity extends RDCBaseActivity implements
		View.OnClickListener {
	private Preview preview;
	private ImageView ivCapture, ivCancel, ivFrame;
	private LinearLayout llCameraPreview;
	private TextView tvText, tvExtraText, tv_rdc_capture_top_text;
	private String imageName = "";
	/**
	 * Frame size in pixels, filled by the layout listener; the crop in the JPEG callback divides
	 * by these values, so layout must finish before a picture is taken.
	 */
	private int previewHeight=0, previewWidth=0;
	private ProgressDialog pd;
	private float density;
	private final String TAG = "CameraOverlayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rdc_capture_front_overlay);
		preview = new Preview(this);

		tvText = (TextView) findViewById(R.id.tv_rdc_capture_text);
		tvExtraText = (TextView) findViewById(R.id.tv_rdc_capture_text_extra);
		tv_rdc_capture_top_text = (TextView) findViewById(R.id.tv_rdc_capture_top_text);
		llCameraPreview = (LinearLayout) findViewById(R.id.ll_rdc_capture_cameraPreview);
		ivFrame = (ImageView) findViewById(R.id.iv_rdc_capture_frame);
		ivCancel = (ImageView) findViewById(R.id.iv_rdc_capture_cancel);
		ivCapture = (ImageView) findViewById(R.id.iv_rdc_capture_capture);

		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		llCameraPreview.addView(preview);
		Intent i = getIntent();
		// FrontImage.jpeg and BackImage.jpeg, compared case-insensitively after trimming, pick the
		// matching texts; any other name hides the main text.
		if (i.hasExtra("fileName")) {
			imageName = i.getStringExtra("fileName");

			if (imageName.toString().trim()
					.equalsIgnoreCase("FrontImage.jpeg")) {
				tv_rdc_capture_top_text.setText(rdcItem.frontCameraTopText);
				tvText.setText(rdcItem.frontCameraWatermarkText.toString()
						.trim());
				tvExtraText.setVisibility(View.GONE);
			} else if (imageName.toString().trim()
					.equalsIgnoreCase("BackImage.jpeg")) {
				tv_rdc_capture_top_text.setText(rdcItem.backCameraTopText);
				tvText.setText(rdcItem.backCameraWatermarkText1);
				tvExtraText.setText(rdcItem.backCameraWatermarkText2);
			} else {
				tvText.setVisibility(View.GONE);
			}
			tvText.setTextSize(18);
			tvText.setTextColor(Color.WHITE);
			tvText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}
		ViewTreeObserver viewTreeObserver = ivFrame.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed on the first call so the size is recorded once rather than on
						// every later layout pass.
						ivFrame.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						previewHeight = ivFrame.getMeasuredHeight();
						previewWidth = ivFrame.getMeasuredWidth();
					}
				});
		ivCapture.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera cam) {
		}
	};

	private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera cam) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the dimensions, so no pixel memory is allocated yet.
			options.inJustDecodeBounds = true;
			Bitmap bitmapFullSize = BitmapFactory.decodeByteArray(data, 0,
					data.length, options);
			Util.logMessage(false, TAG, "Bitmap Width :: " + options.outWidth
					+ " Height :: " + options.outHeight);
			// Aims for about 1600 pixels wide. A 3264-pixel image gives 3264/1600 = 2, and widths
			// of 1600 to 3199 give 1, which is raised to 2. Narrower images give 0, which
			// BitmapFactory treats as 1.
			options.inSampleSize = options.outWidth / 1600;
			if (options.inSampleSize == 1) {
				options.inSampleSize = 2;
			}
			Util.logMessage(false, TAG, "In sample size :: " + options.inSampleSize);

			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			try {
				// Set by reflection because the field may not exist on every platform version; if
				// it is absent or inaccessible the exception is ignored and decoding goes on.
				Field field = BitmapFactory.Options.class
						.getField("inNativeAlloc");
				field.setBoolean(options, true);
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			} catch (IllegalAccessException e) {
			} catch (NoSuchFieldException e) {
			}

			bitmapFullSize = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			Util.logMessage(false, TAG, "Resized Bitmap Width :: "
					+ bitmapFullSize.getWidth() + " Height :: "
					+ bitmapFullSize.getHeight());
			int bitmapWidth = bitmapFullSize.getWidth();
			int bitmapHeight = bitmapFullSize.getHeight();
			// Scales the frame inset from screen pixels to bitmap pixels: 10dp in from left and
			// top, width less 30dp, height less 15dp. With density 2, a 1000x600 frame and a
			// 1632x1224 bitmap: startX = 1632*20/1000 = 32, startY = 1224*20/600 = 40, width =
			// 1632*940/1000 = 1534, height = 1224*570/600 = 1162.
			int startX = (int) (bitmapWidth * (10 * density) / previewWidth);
			int startY = (int) (bitmapHeight * ((10 * density)) / previewHeight);
			int width = (int) (previewWidth - (30 * density));
			width = (bitmapWidth * width) / previewWidth;
			int height = (int) (previewHeight - (15 * density));
			height = (bitmapHeight * height) / previewHeight;
			bitmapFullSize = Bitmap.createBitmap(bitmapFullSize, startX,
					startY, width, height);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmapFullSize.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			byte[] bitmapByteArray = stream.toByteArray();
			bitmapFullSize.recycle();
			System.gc();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			Intent i = new Intent();
			i.putExtra("imageData", bitmapByteArray);
			// -1 is Activity.RESULT_OK; the cropped image, compressed at JPEG quality 70, goes
			// back in the imageData extra.
			setResult(-1, i);
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		Util.logMessage(false, TAG, "CameraOverlayActivity onPause");
		shouldFinishThisInstance = false;
		// When the whole app has gone to the background, the application flag is set and a local
		// FinishRDCActivities broadcast is sent.
		if (isApplicationBroughtToBackground()) {
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setApplicationInBackground(true);
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
			lbm.sendBroadcast(new Intent("FinishRDCActivities"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.logMessage(false, TAG, "CameraOverlayActivity onResume");
		// The flag means the app is returning from the background; it is cleared before this
		// screen closes.
		if (((MyApplication) getApplication()).isApplicationInBackground()) {
			((MyApplication) getApplication())
					.setApplicationInBackground(false);
			if (!isRDCFromTabs) {
				logOffUser();
			}
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		shouldFinishThisInstance = true;
		Util.logMessage(false, TAG, "CameraOverlayActivity onStop");
	}

	@Override
	public void onClick(View v) {
		if (v == ivCancel) {
			onBackPressed();
		} else if (v == ivCapture) {
			// The dialog stays up until the JPEG callback dismisses it after processing.
			pd = ProgressDialog.show(CameraOverlayActivity.this, "",
					"Loading image....", true, false);
			preview.camera.takePicture(shutterCallback, rawPictureCallback,
					jpegPictureCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here too in case the activity is destroyed before the JPEG callback runs.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

}
