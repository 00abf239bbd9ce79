/*
 * Shows a settings screen with four toggles, each mirroring a boolean preference. The toggles load
 * on open and are all written back in one commit when Done is pressed, after which the screen
 * closes. The keys and defaults (isDisplayUserName true, isLoading true, isFirstTimeSetup false)
 * are the same as NitroPreferenceManager's. shouldShowScreenCaptureTab, default false, is one of
 * the values PhoenixActivity keeps through a design-mode reset. Clear cache acts at once and does
 * not depend on Done.
 */
package com.ixsavio.southsidehd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

public class Setting extends BaseActivity
{
	Button btnDone,btnClearChache;
	ToggleButton tglFirstTimeSetup, tglUserName, tglLoading,tglShowScreenCapture;

	/**
	 * This field hides the inherited field of the same name. onCreate assigns it the same default
	 * preferences.
	 */
	SharedPreferences applicationPreferences;

	/** 
	 * This method is used to set the proper layout and set the onclick listener of the ui
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);


		tglFirstTimeSetup = (ToggleButton) findViewById(R.id.tglBtnSettingFirstTimeSetup);
		tglUserName = (ToggleButton) findViewById(R.id.tglBtnSettingUserName);
		tglLoading = (ToggleButton) findViewById(R.id.tglBtnSettingLoading);
		tglShowScreenCapture = (ToggleButton) findViewById(R.id.tglBtnSettingShowScreenCapture);
		
		
		btnDone = (Button) findViewById(R.id.btnSettingDone);
		btnClearChache = (Button) findViewById(R.id.btnSettingClearCache);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Each toggle takes the stored value, or that key's default when the key is missing.
		if (applicationPreferences.getBoolean("isDisplayUserName", true))
		{
			tglUserName.setChecked(true);
		} else
		{
			tglUserName.setChecked(false);
		}

		if (applicationPreferences.getBoolean("isLoading", true))
		{
			tglLoading.setChecked(true);

		} else
		{
			tglLoading.setChecked(false);

		}

		if (applicationPreferences.getBoolean("isFirstTimeSetup", false))
		{
			tglFirstTimeSetup.setChecked(true);

		}
		else
		{
			tglFirstTimeSetup.setChecked(false);

		}

		if (applicationPreferences.getBoolean("shouldShowScreenCaptureTab", false))
		{
			tglShowScreenCapture.setChecked(true);

		}
		else
		{
			tglShowScreenCapture.setChecked(false);

		}
		

		btnClearChache.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The cache is cleared right away, even if the user later leaves without pressing
				// Done.
				Util.clearCache(Setting.this);
			}
		});


		btnDone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// All four keys are written on every Done, including ones that did not change.
				// Leaving with Back saves nothing.
				SharedPreferences.Editor editor = applicationPreferences.edit();

				if (tglFirstTimeSetup.isChecked())
				{
					editor.putBoolean("isFirstTimeSetup", true);

				} else
				{
					editor.putBoolean("isFirstTimeSetup", false);

				}

				if (tglUserName.isChecked())
				{
					editor.putBoolean("isDisplayUserName", true);
				} else
				{
					editor.putBoolean("isDisplayUserName", false);

				}

				if (tglLoading.isChecked())
				{
					editor.putBoolean("isLoading", true);
				} else
				{
					editor.putBoolean("isLoading", false);

				}
				
				if (tglShowScreenCapture.isChecked())
				{
					editor.putBoolean("shouldShowScreenCaptureTab", true);
				} else
				{
					editor.putBoolean("shouldShowScreenCaptureTab", false);

				}
				
				
				editor.commit();
				// Closes the screen only after the commit has finished.
				onBackPressed();
			}
		});

	}

}
