/*
 * Drives the check-front capture step. A capture button opens CameraOverlayActivity.
 * onActivityResult saves the returned bytes as checkFront.jpg at the external storage root,
 * shrinks the picture to 400x300, re-saves it at JPEG quality 85, previews it and records its path
 * as FrontImgUri in the bundle from the launching intent. Next is enabled only after a RESULT_OK
 * capture. It reads the cached manifest on each click and forwards the bundle either to
 * RDCEndorseInstruct, with the endorsement text added, or straight to RDCCheckBack.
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

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.RDCItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class RDCCheckFront extends BaseActivity {

	
	//Screen Items
	private ImageView imgRDCCheckFront,imgRDCCheckFrontZoom;
	private LinearLayout layoutRDCCheckFrontHead,layoutRDCCheckFrontMain;
	private TextView txtHead,txtRDCCheckFrontInfo,txtRDCCheckFrontText;
	private Button btnRDCCheckFront,btnNext;
	private SharedPreferences applicationPreferences;
	/**
	 * Request code for the camera screen; onActivityResult ignores it and checks only resultCode.
	 */
	protected static final int REQUEST_CAMERA = 0;
	/**
	 * Bundle from the launching intent; FrontImgUri and, on the endorsement route, Instruction are
	 * added before it is passed on as extras.
	 */
	private Bundle extras;
	
	/*******************************************************************************
	* Method Name		: onCreate
	* Description		: Set the content view and define the references for variables
	*******************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.rdccheckfront);
		// Layers the inherited ivScreenCapture view over the inflated layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layoutRDCCheckFrontMain=(LinearLayout) findViewById(R.id.layoutRDCCheckFrontMain);
		layoutRDCCheckFrontHead=(LinearLayout) findViewById(R.id.layoutRDCCheckFrontHead);
		txtRDCCheckFrontInfo=(TextView) findViewById(R.id.txtRDCCheckFrontInfo);
		txtRDCCheckFrontText=(TextView) findViewById(R.id.txtRDCCheckFrontText);
		imgRDCCheckFrontZoom=(ImageView) findViewById(R.id.imgRDCCheckFrontZoom);
		imgRDCCheckFront=(ImageView) findViewById(R.id.imgRDCCheckFront);
		btnRDCCheckFront=(Button) findViewById(R.id.btnRDCCheckFront);
		btnNext=(Button) findViewById(R.id.btnRDCCheckFrontNext);
		txtHead=(TextView) findViewById(R.id.txtRDCCheckFrontHead);
		
		imgFirst=(ImageView) findViewById(R.id.imgAdAnimFirst);
		 imgSecond=(ImageView) findViewById(R.id.imgAdAnimSecond);
		
		 applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// A missing or false "enorsement" preference sets the header to Step 2/4; otherwise the
		// layout's own header text stays.
		if(!applicationPreferences.getBoolean("enorsement", false))
			txtHead.setText("Step 2/4");
		
		startAnimation();
		
		// Must be non-null, because the capture result and the Next handler both write into this
		// bundle.
		extras = getIntent().getExtras();
		
		// Color.parseColor throws IllegalArgumentException on the empty default of a missing key,
		// so these preferences must already hold colour strings.
		layoutRDCCheckFrontMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground","")));
		layoutRDCCheckFrontHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar","")));
		txtRDCCheckFrontInfo.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
		txtRDCCheckFrontText.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText","")));
		
		imgRDCCheckFront.setScaleType(ImageView.ScaleType.MATRIX);
		
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Parses Path plus /cachedManifest.json on the main thread at every click, so the
				// route follows the manifest as it is at click time.
				RDCItem data=RDCParsing.getRDCData(applicationPreferences.getString("Path", "")+"/cachedManifest.json");
				// When the manifest asks for an endorsement instruction, its text travels under
				// Instruction to RDCEndorseInstruct; otherwise the flow goes directly to back
				// capture.
				if(data.IsEndorseInstruction){
					extras.putString("Instruction", data.EndorseInstruction);
					Intent i=new Intent(RDCCheckFront.this,RDCEndorseInstruct.class);
					i.putExtras(extras);
					startActivity(i);
				}else{
					Intent i=new Intent(RDCCheckFront.this,RDCCheckBack.class);
					i.putExtras(extras);
					startActivity(i);
				}
			}
		});
		
		imgRDCCheckFrontZoom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(RDCCheckFront.this,RDCFullImage.class);
				i.putExtras(extras);
				startActivity(i);
			}
		});
		
		btnRDCCheckFront.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(RDCCheckFront.this, CameraOverlayActivity.class);
				// Only the name goes to the camera screen; the picture comes back as bytes in the
				// imageData extra.
				intent.putExtra("fileName", "checkFront.jpg");
				startActivityForResult(intent, REQUEST_CAMERA);
							}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures leave the preview, label and Next button untouched.
		if (resultCode == RESULT_OK) {
			File f = new File(Environment.getExternalStorageDirectory()
					.toString());
			// CameraOverlayActivity returns the picture as bytes: keep it where this screen looks for it
			try {
				f.mkdirs();
				OutputStream out = new FileOutputStream(new File(f, "checkFront.jpg"));
				out.write(data.getByteArrayExtra("imageData"));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Swaps f from the storage root to its checkFront.jpg entry; with no such entry, f
			// remains the directory.
			for (File temp : f.listFiles()) {
				if (temp.getName().equals("checkFront.jpg")) {
					f = temp;
					
				}
			}
			
			
			try {
				// A bare path parses to a Uri whose string is that same path, so FrontImgUri and
				// decodeFile get the file path.
				Uri selectedImageUri = Uri
						.parse(f.getAbsolutePath());
				extras.putString("FrontImgUri", String.valueOf(selectedImageUri));
				Bitmap bm;
				
				bm = BitmapFactory.decodeFile(String
						.valueOf(selectedImageUri));
				
			
				// Fixed 400x300 output ignores the source aspect: a 2000x1000 image shrinks 5
				// times across but only about 3.3 times down, so it is stretched vertically.
				bm = Bitmap.createScaledBitmap(bm, 400, 300, true);
				
				
				
				try {
					Bitmap croppedImage = bm;

					OutputStream fOut;
					// Replaces the full-size capture on disk with this scaled copy, so FrontImgUri
					// then names the 400x300 JPEG.
					fOut = new FileOutputStream(f);
					croppedImage
							.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					
					e.printStackTrace();
				}

				imgRDCCheckFront.setImageBitmap(bm);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Sits outside the try blocks: any RESULT_OK relabels the button and enables Next even
			// when decoding or saving threw. A recapture rewrites the same file.
			btnRDCCheckFront.setText(getResources().getString(R.string.BtnRecaptureFront));
			btnNext.setBackgroundResource(R.drawable.btnblank);
			btnNext.setEnabled(true);
			
			
			
		}
	}
	
}
