/*
 * Lets the user scan a QR code with the ZXing capture screen and decides which screen opens for
 * the decoded text. onCreate sets the scan button to start CaptureActivity with request code 0
 * only when Util.checkForCamera reports a camera; otherwise it disables the button and shows a
 * warning. onActivityResult sends text that starts with "http" (any case) to PlayVideo when Util's
 * audio or video check matches, and to WebPageDisplay otherwise. Any other text is parsed as JSON,
 * and its "type" picks video ("3") or web page ("2"). The AllowLandScape flag from the launching
 * intent is passed on to the web page screen.
 */
package com.ixsavio.southsidehd.qrscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;

import org.json.JSONObject;

public class QRScanActivity extends BaseActivity {
	Button btnScan;
	Bundle bQRscan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodescane);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		btnScan=(Button)findViewById(R.id.btnQRcodeScane);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		// Falls back to an empty Bundle so the later getBoolean("AllowLandScape", false) calls
		// read false instead of dereferencing null extras.
		bQRscan=getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		startAnimation();
		if(Util.checkForCamera(getApplication()))
		{
			btnScan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(QRScanActivity.this,CaptureActivity.class);
					intent.setAction("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); 
					// Request code 0 is what onActivityResult tests to recognise this scan's
					// result.
					startActivityForResult(intent, 0);
				}
			});
		}
		else
		{
			btnScan.setEnabled(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No camera detected.  Scan feature not available.").setPositiveButton("OK", dialog);
			builder.setTitle("Warning");
			builder.show();
		}
	}
	/**
	 * Shared by both alert dialogs in this class; either button only dismisses the dialog.
	 */
	DialogInterface.OnClickListener dialog=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dg, int which) {
			switch (which) 
			{
			case DialogInterface.BUTTON_POSITIVE:
				dg.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dg.dismiss();
				break;
			}
		}
	};
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// A cancelled scan (resultCode not RESULT_OK) opens nothing.
		if(requestCode==0 && resultCode==RESULT_OK){
			String contents = intent.getStringExtra("SCAN_RESULT");
			if(contents.regionMatches(true, 0, "http", 0, 4))
			{
				if(Util.checkForAudio(contents) || Util.checkForVideo(contents))
				{
					Intent i=new Intent(QRScanActivity.this,PlayVideo.class);
				    Bundle b=new Bundle();
					b.putString("videourl", contents);
					b.putString("name", "Phoenix");
					i.putExtras(b);
					startActivity(i);
				}
				else
				{
					Bundle b=new Bundle();
					b.putString("Url", contents);
					b.putString("ClassName", "QRScan");
					b.putBoolean("AllowLandScape", bQRscan.getBoolean("AllowLandScape",false));
					Intent i=new Intent(QRScanActivity.this,WebPageDisplay.class);
					i.putExtras(b);
					startActivity(i);
				}
			}
			else
			{
				try
				{
					// Throws when the text is not a JSON object or has no "type" key, which sends
					// control to the outer catch.
					JSONObject json=new JSONObject(contents);
					String type=json.getString("type");
					if(type.equalsIgnoreCase("3"))
					{
						try
						{
							// The inner try keeps a missing "url" key from reaching the outer
							// catch; the error is only printed.
							Intent i=new Intent(QRScanActivity.this,PlayVideo.class);
						    Bundle b=new Bundle();
							b.putString("videourl", json.getString("url"));
							b.putString("name", "Phoenix");
							i.putExtras(b);
							startActivity(i);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

					}
					else if(type.equalsIgnoreCase("1"))
					{

					}
					else if(type.equalsIgnoreCase("2"))
					{
						Bundle b=new Bundle();
						b.putString("Url", json.getString("url"));
						b.putString("ClassName", "QRScan");
						// ScalePage false is sent on the JSON and fallback paths but not on the
						// direct-URL path above.
						b.putBoolean("ScalePage", false);
						b.putBoolean("AllowLandScape", bQRscan.getBoolean("AllowLandScape",false));
						Intent i=new Intent(QRScanActivity.this,WebPageDisplay.class);
						i.putExtras(b);
						startActivity(i);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(contents.regionMatches(true, 0, "http", 0, 4))
					{
						Bundle b=new Bundle();
						b.putString("Url", contents);
						b.putString("ClassName", "QRScan");
						b.putBoolean("ScalePage", false);
						b.putBoolean("AllowLandScape", bQRscan.getBoolean("AllowLandScape",false));
						Intent i=new Intent(QRScanActivity.this,WebPageDisplay.class);
						i.putExtras(b);
						startActivity(i);
					}
					else
					{
						// Reached when parsing or reading a key throws and the text does not start
						// with "http".
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("This is not valid string").setPositiveButton("OK", dialog).setNegativeButton("Cancel", dialog);
						builder.setTitle("Alert");
						builder.show();
					}
				}
			}
		}
	}
	
}
