/*
 * Lets a user enter a user name, looks up the apps available to it, stores the chosen app's
 * account details in shared preferences, checks an optional PIN and then prepares local storage
 * and a manifest before opening the download progress screen. Network work runs on background
 * threads, which report back to the UI thread by posting integer codes to a single Handler: 0
 * means the app list arrived, 10 means the PIN lookup finished, and 1, 2 and 3 raise network,
 * upgrade and invalid-login alerts. Shared preferences act as the shared state between steps:
 * later steps read "AccountId", "AppId", "BaseUrl" and "Path", which earlier steps write.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixsavio.southsidehd.carparking.TimeBroadCast;
import com.ixsavio.southsidehd.model.CBSApp;
import com.ixsavio.southsidehd.model.CachedSummaryManifestData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;

public class AppChooserActivity extends BaseActivity implements Runnable
{

	public static final String TAG = "AppChooserActivity";
	Button btnLoad, btnSetting;
	EditText edtUserName;
	AlertMessages messages;
	/**
	 * Apps returned by the lookup in run(); the handler, getview() and the chooser dialog all
	 * index into it, starting with data[0].
	 */
	CBSApp[] data;
	/**
	 * Progress dialog shown while the app lookup runs; every message the handler receives
	 * dismisses it if it is still visible.
	 */
	private ProgressDialog pd;
	private InputMethodManager imm;
	SharedPreferences applicationPreferences;
	/**
	 * Written by the PIN lookup thread and read by showDialog() after message 10 arrives.
	 */
	private String pinNumber = "";
	Util util;
	CachedSummaryManifestData[] download;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Bundle b = getIntent().getExtras();
		if (b != null)
		{

			// finish() does not end onCreate, so the layout and listeners below are still set up
			// when this branch is taken.
			if (applicationPreferences.getBoolean("isLogin", false))
			{
				finish();
			}
			// Only releases the wake lock when it is currently held, which avoids the exception
			// release() can throw on an unheld lock.
			if (TimeBroadCast.wakeLock != null && TimeBroadCast.wakeLock.isHeld()) TimeBroadCast.wakeLock.release();
			Util.CancelNotification(this, 0);
		}

		setContentView(R.layout.appchooser);
		btnLoad = (Button) findViewById(R.id.btnAppChooserLoad);
		btnSetting = (Button) findViewById(R.id.btnAppChooserSetting);
		edtUserName = (EditText) findViewById(R.id.edtAppChooserUserName);
		messages = new AlertMessages(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		util = new Util();

		if (applicationPreferences.getBoolean("isDisplayUserName", true))
		{
			edtUserName.setText(applicationPreferences.getString("UserName", ""));
		}
		btnLoad.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.i("FLICKERBUG", "Inside click event without clicking...");
				// A blank or whitespace-only user name shows a message instead of starting a
				// lookup.
				if (!edtUserName.getText().toString().trim().equals(""))
				{
					if (AlertMessages.isOnline(AppChooserActivity.this))
					{
						// The progress dialog is not cancelable, so it stays up until the handler
						// dismisses it.
						pd = ProgressDialog.show(AppChooserActivity.this, "", getResources().getString(R.string.RetrieveData), true,
								false);
						Thread thread = new Thread(AppChooserActivity.this);
						thread.start();

					}
					else
					{
						messages.showNetworkAlert();
					}
				}
				else
				{
					Util.displayMessage(getResources().getString(R.string.AppChooserEmptyAlert), AppChooserActivity.this);
				}

			}
		});
		btnSetting.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(AppChooserActivity.this, Setting.class);
				startActivity(i);
			}
		});

	}

	@Override
	public void run()
	{
		try
		{
			// A successful lookup posts message 0; any exception posts message 3, which shows the
			// invalid-login alert.
			data = Parsing.getApplication(edtUserName.getText().toString().trim(), "1", applicationPreferences.getString("appUniqueID", ""));
			handler.sendEmptyMessage(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * This handler is built on the UI thread, so handleMessage runs there even though the
	 * background threads post to it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (pd != null)
			{
				if (pd.isShowing())
				{
					pd.dismiss();
				}
			}
			if (msg.what == 0)
			{
				// The lookup signals "no apps" with a first entry named "Fail", so data must hold
				// at least one element here.
				if (data[0].AppName.equals("Fail"))
				{
					Util.displayMessage(getResources().getString(R.string.NoApplication), AppChooserActivity.this);
				}
				else
				{
					getview();
				}
			}
			else if (msg.what == 10)
			{
				showDialog();
			}
			else if (msg.what == 1)
			{
				messages.showNetworkAlert();
			}
			else if (msg.what == 2)
			{
				messages.showVersionUpgradeNeeded();
			}
			else if (msg.what == 3)
			{
				messages.showInvalidLogin();
			}
			else
			{
				Util.displayMessage(getResources().getString(R.string.NoApplication), AppChooserActivity.this);
			}
		};
	};

	/**
	 * Saves the user name and then selects an app. A single result is stored directly; several
	 * results are offered in a chooser, and the tapped entry is stored. Both paths then continue
	 * to getPinNumber().
	 */
	private void getview()
	{
		SharedPreferences.Editor edit = applicationPreferences.edit();
		edit.putString("UserName", edtUserName.getText().toString());
		edit.commit();
		if (data.length != 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Application");
			builder.setCancelable(true);
			// The names come from getArray in the same order as data, so the tapped index selects
			// the matching data[index].
			builder.setItems(getArray(data), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int index)
				{
					SharedPreferences.Editor edit = applicationPreferences.edit();
					edit.putString("AccountId", "" + data[index].AccountID);
					edit.putString("AppId", "" + data[index].AppID);
					// For AccountID 12 and AppID 34, the stored base URL ends in "/12/out/34/v2".
					edit.putString("BaseUrl", "http://apps.vendor.example/data/" + data[index].AccountID + "/out/"
							+ data[index].AppID + "/v2");
					edit.putString("AppName", "" + data[index].AppName);
					edit.commit();

					dialog.cancel();

					getPinNumber();
				}
			});
			builder.show();

		}
		else
		{
			logMessage(false, TAG, "the data is :" + data[0].AppID + ", " + data[0].AccountID);
			edit.putString("AccountId", "" + data[0].AccountID);
			edit.putString("AppId", "" + data[0].AppID);
			edit.putString("AppName", "" + data[0].AppName);
			edit.putString("BaseUrl", "http://apps.vendor.example/data/" + data[0].AccountID + "/out/" + data[0].AppID
					+ "/v2");
			edit.commit();
			getPinNumber();
		}

	}

	/**
	 * Backs up the existing cachedSummaryManifest.json and downloads a fresh one from android_files.json.
	 */
	private void getCachedSummaryManifest()
	{

		try
		{

			//Here we need to look for the old cachedSummaryManifest.json and store it if it exists, with the name cachedSummaryManifestBAK.json
			String path = applicationPreferences.getString("Path", "") + "/cachedSummaryManifest.json";

			logMessage(false, "AppChooserActivity", "CachedSummaryManifest path " + path);

			File file = new File(path);

			if (file.exists())
			{
				InputStream is = new FileInputStream(file);

				// The backup is written beside the original under the name
				// cachedSummaryManifestBAK.json, so a later download can replace the main file
				// while a copy is kept.
				if (util.copyFile(is, applicationPreferences.getString("Path", ""), "cachedSummaryManifestBAK.json"))
				{
					Util.logMessage(false, TAG, "Succesfully made a backup of Path: " + path);
				}
				else
				{
					Util.logMessage(false, TAG, "Failed to make a backup of Path: " + path);
				}
			}
			else
			{

				Util.logMessage(false, TAG, "cachedSummaryManifest.json doesn't exists.  Probably just a new instance.");
			}

			logMessage(false, "AppChooserActivity", "About to downlaod android_files.json, base url is :" + applicationPreferences.getString("BaseUrl", ""));
			// Downloads android_files.json from the stored base URL and saves it as
			// cachedSummaryManifest.json in the app's media path.
			Parsing.makeNewFile(applicationPreferences.getString("BaseUrl", "") + "/android_files.json", applicationPreferences.getString("Path", ""), "cachedSummaryManifest.json");
		}
		catch (FileNotFoundException e)
		{
			Util.logMessage(true, TAG, "App not upgrade to v2");
			handler.sendEmptyMessage(2);
		}
		catch (Exception e)
		{
			logMessage(true, "AppChooserActivity", Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Builds the chooser labels one-to-one with the input, so arr[i] is always the name of
	 * value[i].
	 */
	private String[] getArray(CBSApp[] value)
	{
		String[] arr = new String[value.length];
		for (int i = 0; i < value.length; i++)
		{

			arr[i] = value[i].AppName;
		}
		logMessage(false, TAG, "the length of an array :" + arr.length);
		return arr;
	}

	/**
	 * Runs after the PIN check passes or no PIN is needed. It prepares directories, refreshes the
	 * manifest and reads the app status from it. A status of 3 or 1 shows a warning and closes the
	 * screen; any other status opens DownloadProgress.
	 */
	private void fileDownload()
	{
		createDirectory();
		getCachedSummaryManifest();

		// Stays null when the device is offline or the status read fails, and in that case no
		// screen is opened.
		Integer appStatus = null;

		if (AlertMessages.isOnline(getApplicationContext()))
		{
			try
			{
				appStatus = Parsing.getAppStatusFromCacheSummaryManifest(applicationPreferences.getString("Path", "") + "/cachedSummaryManifest.json");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logMessage(true, "AppChooserActivity", Log.getStackTraceString(e));
				handler.sendEmptyMessage(1);
			}
		}
		else
		{
			messages.showNetworkAlert();
		}
		Intent i;
		try
		{
			if (data[0].AppName.equals("Fail"))
			{
			}
			else
			{
				if (appStatus != null)
				{
					if (appStatus == 3)
					{
						Util.displayMessage(getResources().getString(R.string.NotLicence), AppChooserActivity.this);
						finish();
					}
					else if (appStatus == 1) //*Show the not published warning
					{
						Util.displayMessage(getResources().getString(R.string.NotPublish), AppChooserActivity.this);
						finish();
					}
					else //*Redirect to show progress
					{
						i = new Intent(AppChooserActivity.this, DownloadProgress.class);
						Bundle b = new Bundle();
						// The "Class" extra set to "AppChooser" is passed to DownloadProgress
						// along with the intent.
						b.putString("Class", "AppChooser");
						i.putExtras(b);
						startActivity(i);
						finish();
					}
				}
			}
		}
		catch (Exception e)
		{
			logMessage(true, "AppChooserActivity", Log.getStackTraceString(e));
		}

	}

	/**
	 * Fetches the pin number from the app manifest on a background thread
	 */
	private void getPinNumber()
	{
		// The manifest URL is built from the AccountId and AppId preferences that getview() has
		// just committed.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					pinNumber = Parsing.getPinNumber("http://apps.vendor.example/data/"
							+ applicationPreferences.getString("AccountId", "") + "/out/" + applicationPreferences.getString("AppId", "")
							+ "/v2/app_manifest.json");
					handler.sendEmptyMessage(10);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					logMessage(true, TAG, e.toString());
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void showDialog()
	{
		// A null, blank or literal "null" PIN means no PIN is needed, so the download starts right
		// away.
		if (pinNumber == null || pinNumber.trim().equals("") || pinNumber.trim().equalsIgnoreCase("null"))
		{
			fileDownload();
		}
		else
		{
			final Dialog dg = new Dialog(this);
			dg.setContentView(R.layout.checkpin);
			final EditText edtPin = (EditText) dg.findViewById(R.id.edtCheckPinNumber);
			Button btnOK = (Button) dg.findViewById(R.id.btnCheckPinOK);

			dg.setTitle("Pin number verification");
			// Raw input type 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits for
			// the PIN.
			edtPin.setRawInputType(2);
			dg.setOnShowListener(new DialogInterface.OnShowListener()
			{

				@Override
				public void onShow(DialogInterface dialog)
				{
					imm.showSoftInput(edtPin, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			dg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					imm.hideSoftInputFromWindow(edtPin.getWindowToken(), 0);
				}
			});

			btnOK.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!edtPin.getText().toString().trim().equals(""))
					{

						// The trimmed entry must match the fetched PIN exactly; a mismatch only
						// shows an alert and leaves the PIN dialog open for another try.
						if (!edtPin.getText().toString().trim().equals(pinNumber))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(AppChooserActivity.this);
							builder.setCancelable(true);
							builder.setMessage("Pin is Invalid");
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							builder.show();
						}
						else
						{
							dg.dismiss();
							fileDownload();

						}
					}
					else
					{
						Util.displayMessage("Please enter your pin number", AppChooserActivity.this);
					}

				}
			});

			dg.show();
		}
	}

	/**
	 * Creates the external folder Phoenix/<AppId> when storage is mounted, falling back to the
	 * cache directory otherwise. It also creates the internal Phoenix/Media/<AppId> folder and
	 * stores that internal folder as the "Path" preference used by later steps.
	 */
	private void createDirectory()
	{
		File imageDirectory;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// If no "AppId" is stored, the external folder is named "default".
			imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator
					+ applicationPreferences.getString("AppId", "default"));
		}
		else
		{
			imageDirectory = getCacheDir();
		}
		if (!imageDirectory.exists())
		{
			imageDirectory.mkdirs();
		}
		String filePath = getFilesDir().getAbsolutePath();
		logMessage(false, TAG, "The internal file path is :" + filePath);
		File directory = new File(filePath + File.separator + "Phoenix" + "/Media" + "/"
				+ applicationPreferences.getString("AppId", ""));
		if (directory.mkdirs())
		{
			directory.mkdirs();
		}
		SharedPreferences.Editor edit = applicationPreferences.edit();
		edit.putString("Path", filePath + File.separator + "Phoenix" + "/Media" + "/" + applicationPreferences.getString("AppId", ""));
		edit.commit();

		// Turn on logging if writeLog.cbs was modified within the last hour, otherwise delete it
		File file = new File(applicationPreferences.getString("Path", "") + "/" + "writeLog.cbs");

		if (file.exists())
		{
			Calendar hourBefore = Calendar.getInstance();

			hourBefore.add(Calendar.HOUR_OF_DAY, -1);

			// Example: a file modified 90 minutes ago is older than the cutoff and is deleted,
			// while one modified 30 minutes ago turns logging on.
			if (file.lastModified() < hourBefore.getTime().getTime())

			{
				file.delete();
			}
			else
			{
				Util.writeDebug = "true";
				logMessage(false, TAG, "Turning on logging");
			}
		}

		logMessage(false, TAG, "The path is :" + applicationPreferences.getString("Path", ""));

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard opened for the user name field so it does not stay up after the
		// screen leaves the foreground.
		imm.hideSoftInputFromWindow(edtUserName.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		imm.hideSoftInputFromWindow(edtUserName.getWindowToken(), 0);
	}

}
