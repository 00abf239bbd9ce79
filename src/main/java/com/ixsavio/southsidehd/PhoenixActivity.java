/*
 * Runs the startup loader screen. It checks and parses the bundled cbs.json, saves the app version
 * and a persistent random unique ID in preferences, and then waits three seconds on a background
 * thread before continuing. When DesignMode is 1, it first clears preferences except for a kept
 * set of user values, and then it opens AppChooserActivity. Otherwise it saves the account and app
 * IDs and the base URL, unpacks media.zip and the manifest files into a per-app folder, and lets
 * afterUnzip choose between FirstTimeSetup and Main. The background thread and the failure paths
 * reach the UI through handler: message 10 continues startup, and any other message shows a
 * network alert. The "Path" preference, written by createDirectory, is shared by unzipMedia and
 * afterUnzip.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.model.CBSApp;
import com.ixsavio.southsidehd.model.CachedManifestUserData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.UUID;

public class PhoenixActivity extends BaseActivity{

	
	
	AlertMessages messages;
	private ImageView imgLoader;
	Util util;
	CBSApp cbsAppData;
	/**
	 * Read before the design-mode branch clears every preference, so it can be written back
	 * afterwards.
	 */
	private String myGarageBackground = "";
	private static final String TAG = "PhoenixActivity";
	/**
	 * Only the positive button does anything: it dismisses the dialog and ends the process with
	 * status 1. This listener is attached to the tamper alert below.
	 */
	DialogInterface.OnClickListener dialog =new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			switch (whichButton) 
			{
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					System.exit(1);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		try
		{
			PackageInfo pinfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			String versionName = pinfo.versionName;
			// If the version lookup fails, the exception is only printed and any previously stored
			// version remains.
			applicationPreferences.edit().putString("applicationVersion", versionName).commit();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		setContentView(R.layout.loader);


		util = new Util();
		messages = new AlertMessages(this);
		imgLoader = ((ImageView) findViewById(R.id.imgLoaderImage));

		myGarageBackground = applicationPreferences.getString("garageBackground", "");

		// Phones are locked to portrait inside setImage, whatever orientation is reported here.
		int currentOrientation = Util.getOrientation(this);

		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setImage(Configuration.ORIENTATION_LANDSCAPE);

		} else
		{
			setImage(Configuration.ORIENTATION_PORTRAIT);
		}
		

		try
		{
			// If validation returns false, the alert is shown and onCreate returns before any
			// preference write or navigation, so the only way out is Close. If validation throws,
			// the exception is printed and startup carries on.
			boolean isvalidate = Parsing.validateCBSJson(getAssets().open("cbs.json"));
			if (isvalidate == false)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.CBSJsonTamper)).setPositiveButton(getResources().getString(R.string.BtnClose),dialog);
				builder.setTitle("ERROR");
				builder.show();
				return;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			Log.i("FLICKERBUG", "Fetching cbsAppData");
			// This first read only logs the raw JSON. The asset is opened a third time for parsing
			// because a consumed stream cannot be read again.
			InputStream in = getAssets().open("cbs.json");
			String infoValue  = Util.convertStreamToString(in);
			Log.i("FLICKERBUG", infoValue);
			in.close();
			
			cbsAppData = Parsing.getDataFromCbs(getAssets().open("cbs.json"));
			
			Log.i("FLICKERBUG", "Parsed json and design mode = " + cbsAppData.DesignMode);
			
			
			// The cache manager runs only for these three fixed AppID values.
			if(cbsAppData != null && (cbsAppData.AppID == 8 || cbsAppData.AppID == 219  || cbsAppData.AppID == 255))
			{
				CacheManager clearCacheManager = new CacheManager(this);
				clearCacheManager.init();
			}
			
			if (cbsAppData.DesignMode == 1)
			{
				// Keep user-specific values across the preference reset
				String userName = applicationPreferences.getString("UserName", "");
				String appUniqueId = applicationPreferences.getString("appUniqueID", "");
				String tipcalcrate = applicationPreferences.getString("TipCalcRate", "");
				boolean isOnlineBankWarning = applicationPreferences.getBoolean("onlinewarningonce", false);
				String strLatitude = applicationPreferences.getString("carparkedlatitude", "");
				String strLongitude = applicationPreferences.getString("carparkedlongitude", "");
				boolean hasParked = applicationPreferences.getBoolean("carparkedhasparked", false);
				
				
				// Values from the lines above are read into locals first, because the clear below
				// erases every key.
				boolean shouldShowScreenCapture = applicationPreferences.getBoolean("shouldShowScreenCaptureTab", false);
				
				
				// The clear is committed before a new editor is opened, so the values put back
				// below land on an empty store.
				applicationPreferences.edit().clear().commit();
				SharedPreferences.Editor editor = applicationPreferences.edit();
				editor.putString("garageBackground", myGarageBackground);	
				editor.putBoolean("shouldShowScreenCaptureTab", shouldShowScreenCapture);
				
				try
				{
					PackageInfo pinfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
					String versionName = pinfo.versionName;
					// This commit also writes garageBackground and shouldShowScreenCaptureTab
					// early. The remaining puts are written by the commit at the end of this
					// branch.
					editor.putString("applicationVersion", versionName).commit();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
				editor.putString("UserName", userName);
				editor.putString("appUniqueID", appUniqueId);
				editor.putString("TipCalcRate", tipcalcrate);				
				editor.putBoolean("onlinewarningonce", isOnlineBankWarning);
				// The parking coordinates are written back only when hasParked is true. Otherwise
				// all three keys stay absent and read back as their defaults.
				if (hasParked == true)
				{
					editor.putString("carparkedlatitude", strLatitude);
					editor.putString("carparkedlongitude", strLongitude);
					editor.putBoolean("carparkedhasparked", hasParked);
				}
				editor.commit();

				logMessage(false,TAG, "The unique id is :" +applicationPreferences.getString("appUniqueID", ""));
				AdHelpClass.getInstance(null);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			logMessage(true,TAG , "Error reading cbs.json " + ex.toString());
		}
		SharedPreferences.Editor editor = applicationPreferences.edit();

		// A UUID is generated only when none is stored, so the ID survives later launches and also
		// survives design-mode resets, which write it back above.
		if (applicationPreferences.getString("appUniqueID", "").equals(""))
		{
			editor.putString("appUniqueID", UUID.randomUUID().toString());
			logMessage(false,TAG , "in the UUID");
			editor.commit();
		}
		logMessage(false,TAG , "UUID is :" +applicationPreferences.getString("appUniqueID", ""));

		// Message 1 reaches the else branch of handler, which shows the network alert.
		if (cbsAppData == null)
		{
			handler.sendEmptyMessage(1);
			return;
		}
		 editor = applicationPreferences.edit();
		// cbsAppData is non-null here; a failed read of cbs.json returns above.
		editor.putInt("DesignMode", cbsAppData.DesignMode);
		editor.commit();
		
		// After a 3000 ms sleep, the thread posts message 10. Because handler was created on the
		// UI thread, handleMessage and the navigation inside it run on that thread.
		new Thread(new Runnable()

		{
			public void run()
			{

				try
				{
					Thread.sleep(3000);	
					handler.sendEmptyMessage(10);
				
				} catch (InterruptedException e)
				{
					logMessage(true,TAG , e.toString());
				}
			}
		}).start();
	}


	/**
	 * Message 10 continues startup, and every other code, such as the 1 sent on failures, shows
	 * the network alert.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 10)
			{
				SharedPreferences.Editor editor = applicationPreferences.edit();

				// The branch is chosen from the value committed in onCreate. cbsAppData is still
				// used for the fields below.
				if (applicationPreferences.getInt("DesignMode", 0) == 1)
				{
					logMessage(false,TAG , "Design Mode =" + cbsAppData.DesignMode);

					AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionApplicationStarted, "App");
				
					Intent i = new Intent(PhoenixActivity.this, AppChooserActivity.class);
					startActivity(i);
					finish();

				} else
				{
					logMessage(false,TAG , "Design Mode = 0");
					
					// Numeric IDs are turned into strings with "" + value. "AppId" has to be
					// committed before unzipMedia, because createDirectory builds the media path
					// from it.
					editor.putString("AccountId", "" + cbsAppData.AccountID);
					editor.putString("AppId", "" + cbsAppData.AppID);
					editor.putString("BaseUrl", cbsAppData.CDNBaseURL);
					editor.putString("AppName", "" + cbsAppData.AppName);
					editor.commit();
				
					AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionApplicationStarted, "App");

					
					unzipMedia();
					// Continues only if the media folder exists. unzipMedia deletes it when
					// unpacking fails, and in that case this step is skipped and the alert sent by
					// unzipMedia is shown instead.
					if (new File(applicationPreferences.getString("Path", "")).exists())
					{
	            		afterUnzip();
						updateManifestFile();
					}
				}
			} else
			{
				messages.showNetworkAlert();
			}
		}
	};

	private void afterUnzip()
	{
		try
		{
			// null means registration has never been presented, so the choice is made from the
			// cached manifest's Option value.
			String strPresentedRegistration = applicationPreferences.getString("presentedRegistration", null);
			if (strPresentedRegistration == null)
			{
				String path = applicationPreferences.getString("Path", "") + "/cachedManifest.json";

						CachedManifestUserData userData = Parsing.getDataFromCachedManifest(path);


				// A stored isSkipped flag forces Option "3", which goes straight to Main.
				if (applicationPreferences.getBoolean("isSkipped", false) == true)
				{
					userData.Option = "3";
					logMessage(false,TAG , "IN the Skipped Option");
				}

				SharedPreferences.Editor editor = applicationPreferences.edit();

				// Options "1" and "2" both mark registration as presented and open FirstTimeSetup,
				// and "2" also passes Option=2 as an extra. For any other Option value, nothing is
				// written and the loader stays on screen.
				if (userData.Option.equalsIgnoreCase("1"))
				{
					editor.putString("presentedRegistration", "YES");
					Intent i = new Intent(PhoenixActivity.this, FirstTimeSetup.class);
					startActivity(i);
					finish();
				} else if (userData.Option.equalsIgnoreCase("2"))
				{
					editor.putString("presentedRegistration", "YES");
					Intent i = new Intent(PhoenixActivity.this, FirstTimeSetup.class);
					Bundle myBundle = new Bundle();
					myBundle.putInt("Option", 2);
					i.putExtras(myBundle);
					startActivity(i);
					finish();
				} else if (userData.Option.equalsIgnoreCase("3"))
				{
					
					String path1 = applicationPreferences.getString("Path", "") + "/cachedManifest.json";
					// The tab key is "2" on phones and "3" on tablets. It picks which tab set is
					// read from the manifest into appTabData before Main opens.
					String tab = "2";
					if (Util.isTablet(PhoenixActivity.this))
					{
						tab = "3";
					}
					appTabData = Parsing.getTabsFromCachedManifest(path1, tab,this);
					Util.logMessage(false,TAG, "The lenght of the data" + appTabData.size());
					Intent i = new Intent(PhoenixActivity.this, Main.class);
					startActivity(i);
					finish();
				}

				// startActivity and finish only queue navigation, so this commit still saves the
				// flag during the same call.
				editor.commit();
			} else
			{
				String path = applicationPreferences.getString("Path", "") + "/cachedManifest.json";

				String tab = "2";
				if (Util.isTablet(PhoenixActivity.this))
				{
					tab = "3";
				}
				appTabData = Parsing.getTabsFromCachedManifest(path, tab,this);
				Util.logMessage(false,TAG, "The lenght of the data" + appTabData.size());
				Intent i = new Intent(PhoenixActivity.this, Main.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e)
		{
			// Any failure, such as an unreadable manifest or a null Option, ends up as message 1
			// and shows the network alert.
			logMessage(true,TAG , e.toString());
			handler.sendEmptyMessage(1);
		}
	}

	private void unzipMedia()

	{
		// createDirectory returns true only when it has just created the media folder. So
		// unpacking and the manifest copies run on the first launch, or after the folder has been
		// deleted, and otherwise the existing files are reused.
		boolean isDirExist = createDirectory();

		if (isDirExist == true)
		{

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The density prefix taken from the display metrics is passed to unzip along with the
			// target folder.
			String strTemp = Util.getDensityPrefix(metrics);
			InputStream inputStream;

			try
			{
				inputStream = getAssets().open("media.zip");
				util.unzip(inputStream, applicationPreferences.getString("Path", ""), PhoenixActivity.this,strTemp);
			} catch (Exception e)
			{
				e.printStackTrace();
				logMessage(true,TAG , e.toString());
				// If unpacking fails, the half-filled folder is deleted so the next launch starts
				// over. The return also skips the install analytics event and both manifest
				// copies.
				Util.deleteRecursive(new File(applicationPreferences.getString("Path", "")));
				handler.sendEmptyMessage(1);
				return;
			}
			
			AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionApplicationInstall, "App");
			try
			{
				// A failed copy sends message 1, but the next copy is still attempted.
				inputStream = getAssets().open("cachedManifest.json");
				util.copyFile(inputStream, applicationPreferences.getString("Path", ""), "cachedManifest.json");
			} catch (IOException e)
			{
				logMessage(true,TAG , e.toString());
				handler.sendEmptyMessage(1);
			}
			
		
			// For Summary Manifest
			try
			{
				inputStream = getAssets().open("cachedSummaryManifest.json");
				util.copyFile(inputStream, applicationPreferences.getString("Path", ""), "cachedSummaryManifest.json");
			} catch (IOException e)
			{
				logMessage(true,TAG , e.toString());
				handler.sendEmptyMessage(1);
			}

		}
	}


	private void setImage(int strOrientation)
	{
		// On tablets the image follows the orientation. On phones the screen is locked to portrait
		// and a single image is used.
		if (Util.isTablet(this))
		{
			if (strOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				imgLoader.setImageResource(R.drawable.main_land);
			} else
			{
				imgLoader.setImageResource(R.drawable.main1);
			}
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			imgLoader.setImageResource(R.drawable.main);
		}
	}
	private boolean createDirectory()
	{
		boolean newFolderCreated = false;
		File Root;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{

			Root = new File(Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator+ applicationPreferences.getString("AppId", "default"));

		} else
		{
			Root = getCacheDir();
		}
		if (!Root.exists())
		{
			Root.mkdirs();
		}
		String strPath1 = getFilesDir().getAbsolutePath();
		// The media path is inside the internal files folder and keyed by AppId. For example,
		// AppId "42" gives <filesDir>/Phoenix/Media/42. With no AppId stored, the path ends at
		// "Media/".
		String strPath = strPath1+ File.separator + "Phoenix/Media/" + applicationPreferences.getString("AppId", "");
		SharedPreferences.Editor editor = applicationPreferences.edit();
		editor.putString("Path", strPath);
		Log.i("FLICKERBUG", "Constants.Path = " + strPath);
		editor.commit();
		File directory = new File(strPath);
		if (!directory.exists())
		{
			directory.mkdirs();
			newFolderCreated = true;
		} else
		{
			// On an existing install, a writeLog.cbs file modified within the last hour turns on
			// debug logging. For example, with cal set to one hour ago, any earlier lastModified
			// deletes the file instead.
			File logFile = new File(applicationPreferences.getString("Path", "") + "/writeLog.cbs");
			if (logFile.exists())
			{
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR_OF_DAY, -1);
				if (logFile.lastModified() < cal.getTime().getTime())
				{
					logFile.delete();
				} else
				{
					Util.writeDebug="true";
					logMessage(false,TAG , "Turning on logging");
				}
			}
		}
		return newFolderCreated;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Util.logMessage(false,TAG , "in the config change");

		// For any orientation other than landscape or portrait, the current image is left
		// unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setImage(Configuration.ORIENTATION_LANDSCAPE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setImage(Configuration.ORIENTATION_PORTRAIT);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Releases the portrait lock that setImage applies on phones. onDestroy does the same.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
