/*
 * Shows a splash image loaded from the unpacked media folder stored in the "Path" preference.
 * After three seconds on a background thread, it goes to FirstTimeSetup when isFirstTimeSetup is
 * set. Otherwise it loads the tabs from the cached manifest into appTabData and opens Main. The
 * image is chosen again after each configuration change.
 */
package com.ixsavio.southsidehd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

public class ShowDefaultImage extends BaseActivity
{

	SharedPreferences applicationPreferences;
	ImageView img;
	private static final String TAG = "ShowDefualtImage";

	/**
	 * This method is used to set the proper layout, show the default image
	 * and move on to the next screen after a short delay
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage);
		img = ((ImageView) findViewById(R.id.imgShowImageDefualt));
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		int currentOrientation = Util.getOrientation(this);
		setImage(currentOrientation);
		logMessage(false,TAG, "In the default image screen");

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// An interrupted sleep is only logged, and navigation still goes ahead.
					Thread.sleep(3000);
				} catch (Exception e)
				{
					logMessage(true,TAG, e.toString());

				}
				if (applicationPreferences.getBoolean("isFirstTimeSetup", false))
				{
					Intent intent = new Intent(ShowDefaultImage.this, FirstTimeSetup.class);
					startActivity(intent);
					finish();
				} else
				{
					// The tab key is "2" on phones and "3" on tablets, the same rule
					// PhoenixActivity uses.
					String tab = "2";
					if (Util.isTablet(ShowDefaultImage.this))
					{
						tab = "3";
					}
					try
					{
						appTabData = Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "") + "/cachedManifest.json", tab,ShowDefaultImage.this);
					} catch (Exception e)
					{
						// A failed manifest read is only printed, and Main still opens with
						// whatever appTabData already holds.
						e.printStackTrace();
					}
					Intent intent = new Intent(ShowDefaultImage.this, Main.class);
					startActivity(intent);
					finish();

				}
			}
		}).start();
	}
	/**
	 * This method is used to set Splash images
	 */
	private void setImage(int strOrientation)
	{
		// Tablets use default_landscap.png or default_portrait.png, and phones use default.png. If
		// the file cannot be read, createFromPath returns null and the image view shows nothing.
		if (Util.isTablet(this))
		{
			if (strOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				img.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + "default_landscap.png"));
			} else
			{
				img.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + "default_portrait.png"));

			}
		} else
		{
			img.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + "default.png"));
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Picks the image again for the new orientation without restarting the three-second timer.
		setImage(newConfig.orientation);
	}




}
