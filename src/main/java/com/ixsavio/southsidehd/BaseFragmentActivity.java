package com.ixsavio.southsidehd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixsavio.southsidehd.screencapture.ScreenCaptureSettings;
import com.ixsavio.southsidehd.screencapture.ScreenShot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseFragmentActivity extends FragmentActivity {

	/*
	 * Shared preference 
	 */
	private SharedPreferences applicationPreferences;
	
	/*
	 * Imageview for screen capture option
	 */
	public ImageView ivScreenCapture;
	
	public ImageView imgFirst, imgSecond;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		/*
		 * Initializing the iv screen capture object
		 */
		ivScreenCapture = new ImageView(this);
		ivScreenCapture.setImageResource(R.drawable.settinggarage);
		ivScreenCapture.setOnClickListener(new View.OnClickListener() {

			// The icon is hidden before the snapshot so it does not appear in the image, and shown
			// again only on success before opening the settings screen.
			public void onClick(View v) {
				/*Hide the icon*/
				ivScreenCapture.setVisibility(View.GONE);
				/*Take screen shot here*/
				ScreenShot screenShot = new ScreenShot(BaseFragmentActivity.this);
				File f;
				FileOutputStream fos;
				try {
					/*get the bitmap and write it to the app path*/
					Bitmap bitmap = screenShot.snap();
					// The file lands in the stored app path and is named after the trimmed app
					// name, so each capture overwrites the previous one.
					f = new File(applicationPreferences.getString("Path", ""), applicationPreferences.getString("AppName", "").toString().trim()+".png");
					fos = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					
					Intent i = new Intent(BaseFragmentActivity.this, ScreenCaptureSettings.class);
					i.putExtra("filePath", f.getAbsolutePath().toString().trim());
					ivScreenCapture.setVisibility(View.VISIBLE);
					startActivity(i);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseFragmentActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
					/*Display the message that screen shot could not be taken*/
					Util.displayMessage("Error taking screen shot. Please try again later.", BaseFragmentActivity.this);
				}catch (Exception e) {
					e.printStackTrace();
					/*Any other exception means the screen shot functionality is not supported,
					 * so the user gets a message.*/
					Util.showFunctionNotSupportedDialog(BaseFragmentActivity.this);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		/*When on resume, based on the flag which got read from shared preferences
		 * we need to show the screen capture image*/
		if(applicationPreferences.getBoolean("allowScreenShot", false)){
			ivScreenCapture.setVisibility(View.VISIBLE);
		}else{
			ivScreenCapture.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This method starts the ad move animation 
	 */
	public void startAnimation(){
		// imgFirst and imgSecond are only set by subclasses and are passed on as they are, even
		// when null.
		AdHelpClass.getInstance(applicationPreferences.getString("Path", "")).startAnimation(this, imgFirst, imgSecond, Util.getOrientation(BaseFragmentActivity.this));
	}
}
