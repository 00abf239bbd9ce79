/*
 * Drives the check-back capture step. The capture button opens CameraOverlayActivity for a result.
 * onActivityResult saves the returned JPEG bytes as checkBack.jpg at the external storage root,
 * shrinks the picture to 400x300, re-saves it at quality 85, previews it and records its path as
 * BackImgUri in the bundle from the launching intent. That bundle is changed in place and passed
 * to whichever screen opens next, so RDCVerifyInfo (Next) and RDCFullImage (zoom) see the path
 * once a capture has returned.
 */
package com.ixsavio.southsidehd.rdc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class RDCCheckBack extends BaseActivity {

	private static final String TAG = "RDCCheckBack";
	
	
	//Screen Items
	ImageView imgRDCCheckBack,imgRDCCheckBackZoom;
	LinearLayout layoutRDCCheckBackHead,layoutRDCCheckBackMain,layoutRDCCheckFrontImage;
	Button btnRDCCheckBackCapture,btnNext;
	/**
	 * Request code given to startActivityForResult; onActivityResult checks only resultCode, not
	 * this value.
	 */
	protected static final int REQUEST_CAMERA = 0;
	TextView txtHead,txtRDCCheckBackInfo,txtRDCCheckBackText;
	
	SharedPreferences applicationPreferences;
	/**
	 * Bundle from the launching intent; BackImgUri is added to it, and it becomes the extras of
	 * every intent this screen starts.
	 */
	Bundle extras;
	
	AlertMessages messages;
	
	
	/*******************************************************************************
	 * Method Name		: onCreate
	 * Description		: Set the content view and define the references for variables
	 *******************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rdccheckback);
		// Layers the inherited ivScreenCapture view over the inflated layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		messages = new AlertMessages(this);
		
		imgFirst=(ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView) findViewById(R.id.imgAdAnimSecond);
		
		layoutRDCCheckBackMain=(LinearLayout) findViewById(R.id.layoutRDCCheckBackMain);
		layoutRDCCheckBackHead=(LinearLayout) findViewById(R.id.layoutRDCCheckBackHead);
		txtRDCCheckBackInfo=(TextView) findViewById(R.id.txtRDCCheckBackInfo);
		layoutRDCCheckFrontImage=(LinearLayout) findViewById(R.id.layoutRDCCheckFrontImage);
		txtRDCCheckBackText=(TextView) findViewById(R.id.txtRDCCheckBackText);
		imgRDCCheckBackZoom=(ImageView) findViewById(R.id.imgRDCCheckBackZoom);
		
		imgRDCCheckBack=(ImageView) findViewById(R.id.imgRDCCheckBack);
		btnRDCCheckBackCapture=(Button) findViewById(R.id.btnRDCCheckBackCapture);
		
		txtHead=(TextView) findViewById(R.id.txtRDCCheckBackHead);
		
		imgFirst=(ImageView) findViewById(R.id.imgAdAnimFirst);
		 imgSecond=(ImageView) findViewById(R.id.imgAdAnimSecond);
		
		
		btnNext=(Button) findViewById(R.id.btnRDCCheckBackNext);
		
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// A missing "enorsement" preference counts as false, which sets the header to Step 3/4;
		// when it is true the header keeps the layout's text.
		if(!applicationPreferences.getBoolean("enorsement", false))
			txtHead.setText("Step 3/4");
		
		
		startAnimation();
		
		// Must not be null: onActivityResult writes into this bundle and every click handler
		// forwards it.
		extras = getIntent().getExtras();
		
		// A missing key yields the empty default, which Color.parseColor rejects with
		// IllegalArgumentException, so these colour preferences must already hold values such as
		// #RRGGBB.
		layoutRDCCheckBackMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground","")));
		layoutRDCCheckBackHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar","")));
		txtRDCCheckBackInfo.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
		txtRDCCheckBackText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		// With MATRIX scaling the bitmap is drawn through the view's image matrix instead of being
		// fitted to the view.
		imgRDCCheckBack.setScaleType(ImageView.ScaleType.MATRIX);
		
		
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(RDCCheckBack.this,RDCVerifyInfo.class);
				i.putExtras(extras);
				startActivity(i);
			}
		});
		
		imgRDCCheckBackZoom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(RDCCheckBack.this,RDCFullImage.class);
				i.putExtras(extras);
				startActivity(i);
			}
		});
		
		btnRDCCheckBackCapture.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(RDCCheckBack.this, CameraOverlayActivity.class);
				// The camera screen gets the target name here, but it sends the picture back as
				// bytes in the imageData extra, which onActivityResult saves.
				intent.putExtra("fileName", "checkBack.jpg");
				startActivityForResult(intent, REQUEST_CAMERA);
							}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture skips everything, leaving the preview, the button label and the Next
		// state as they were.
		if (resultCode == RESULT_OK) {
			File f = new File(Environment.getExternalStorageDirectory()
					.toString());
			// CameraOverlayActivity returns the picture as bytes: keep it where this screen looks for it
			try {
				f.mkdirs();
				OutputStream out = new FileOutputStream(new File(f, "checkBack.jpg"));
				out.write(data.getByteArrayExtra("imageData"));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Points f at the checkBack.jpg entry of the storage root; if no such entry exists, f
			// stays the directory itself.
			for (File temp : f.listFiles()) {
				if (temp.getName().equals("checkBack.jpg")) {
					f = temp;
					
				}
			}
			
			
			try {
				// Parsing a bare path gives a Uri whose string form is that same path, so
				// BackImgUri and decodeFile both receive the file path.
				Uri selectedImageUri = Uri
						.parse(f.getAbsolutePath());
				extras.putString("BackImgUri",String.valueOf(selectedImageUri));
				Bitmap bm;
				
				bm = BitmapFactory.decodeFile(String
						.valueOf(selectedImageUri));
				
			
				// Forces 400x300 whatever the source aspect: a 4000x3000 shot shrinks by 10 on
				// both axes, while a 3000x4000 shot shrinks by 7.5 across and about 13.3 down.
				bm = Bitmap.createScaledBitmap(bm, 400, 300, true);
				
				
				
				try {
					Bitmap croppedImage = bm;

					OutputStream fOut;
					// Overwrites the full-size capture with the scaled copy, so anything later
					// reading BackImgUri gets the 400x300 JPEG.
					fOut = new FileOutputStream(f);
					croppedImage
							.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				imgRDCCheckBack.setImageBitmap(bm);
				
				

			} catch (Exception e) {

				e.printStackTrace();
			}
			
			// Runs outside the try blocks, so on any RESULT_OK the label switches to recapture and
			// Next is enabled even if decoding or saving threw; a recapture overwrites the same
			// file.
			btnRDCCheckBackCapture.setText(getResources().getString(R.string.BtnRecaptureBack));
			btnNext.setBackgroundResource(R.drawable.btnblank);
			btnNext.setEnabled(true);
		}
	}
	
	
	
	
	
}
