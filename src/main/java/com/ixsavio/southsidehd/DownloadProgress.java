/*
 * Shows a progress screen while fetching the files listed in the cached summary manifest that
 * changed since the backup manifest, then moves on to the next screen. onCreate picks the update
 * path (downloadProductionFiles) when the "Class" extra is "Main", or the first-time path
 * (downloadFiles) otherwise. Each path parses both manifests on the UI thread, then downloads on a
 * worker thread. The worker posts percentages to mhandler and result codes to handler: 1 retry, 10
 * or 11 done, others alert. On success it copies the manifest to the backup, deletes the json
 * folder and rebuilds the cached manifest; the retry dialog reruns the same path.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsavio.southsidehd.model.CachedSummaryManifestData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadProgress extends BaseActivity
{
	SeekBar sbProgress;
	
	TextView txtValue;
	
	SharedPreferences applicationPreferences;
	
	Bundle extras;
	
	AlertMessages messages;
	
	Util util;
	
	ImageView img;
	
	double downloadedSize;
	
	/**
	 * Entries to fetch on the first-time path; csm plays the same role on the update path, and
	 * csmBack is the backup manifest both compare against.
	 */
	CachedSummaryManifestData[] download;
	
	CachedSummaryManifestData[] csm;
	
	CachedSummaryManifestData[] csmBack;
	
	public static final String TAG="DownloadProgress";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);
		sbProgress = (SeekBar) findViewById(R.id.sbProgress);
		txtValue = (TextView) findViewById(R.id.txtDonloadProgressValue);
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A BitmapDrawable with no bitmap draws nothing, so the seek bar shows no thumb and reads
		// as a plain progress bar.
		sbProgress.setThumb(new BitmapDrawable());
		messages=new AlertMessages(this);
		util=new Util();
		extras=getIntent().getExtras();
		img=(ImageView)findViewById(R.id.imgDownload);
		
		SharedPreferences.Editor edit=applicationPreferences.edit();
		edit.putBoolean(Constants.IS_LOGIN, true);
		edit.commit();
		
		// Compared case-insensitively, so "main" or "MAIN" also chooses the update path and its
		// update image.
		if(extras.getString("Class").equalsIgnoreCase("Main"))
		{
			img.setImageResource(R.drawable.update);
			downloadProductionFiles();
		}
		else
		{
			downloadFiles();
		}
	}
	
	/**
	 * Builds both paths with getCanonicalFile, so ".." parts and links are resolved before the
	 * prefix test. For example, base "/a/app" with name "../x" becomes "/a/x" and is rejected. A
	 * separator is added to the prefix so that a sibling such as "/a/app2" does not match
	 * "/a/app". An IOException while resolving counts as outside.
	 */
	private static boolean isWithinDirectory(String base, String name)
	{
		try
		{
			File baseDir=new File(base, ".").getCanonicalFile();
			File target=new File(base, name).getCanonicalFile();
			String basePath=baseDir.getPath();
			String prefix=basePath.endsWith(File.separator) ? basePath : basePath+File.separator;
			return target.getPath().startsWith(prefix);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * Copies the current manifest to cachedSummaryManifestBAK.json, so the next run's MD5
	 * comparison treats every file listed now as up to date. It then deletes the json folder under
	 * PATH. Any exception is only logged, and the caller carries on.
	 */
	private void resetCachedSummaryManifest()
	{
		try
		{
			String path=applicationPreferences.getString(Constants.PATH, "")+"/cachedSummaryManifest.json";
			logMessage(false,TAG,"CachedSummaryManifest path "+path);
			File file=new File(path);
			InputStream is=new FileInputStream(file);
			if(util.copyFile(is,applicationPreferences.getString(Constants.PATH, ""),"cachedSummaryManifestBAK.json"))
			{
				Util.logMessage(false,TAG,"Succesfully made a backup of Path: "+path);
			}
			else
			{
				Util.logMessage(false,TAG,"Failed to make a backup of Path: "+path);
			}
			
			File file1=new File(applicationPreferences.getString(Constants.PATH, "")+"/json");
			
			Util.deleteRecursive(file1);
		}
		
		catch(Exception e)
		{
			Util.logMessage(true, TAG, "Error reseting cachedSummaryManifestBak.json");
		}
	}

	private void downloadFiles()
	{

		try
		{
			// If parsing throws, an alert is shown but the thread still starts; a null array then
			// makes the loop throw, and the thread posts message 1.
			download=Parsing.getFilesFromCacheSummaryManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedSummaryManifest.json","file");
			csmBack=Parsing.getFilesFromCacheSummaryManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedSummaryManifestBAK.json","file");
			}
		catch(Exception e)
		{
			e.printStackTrace();
			logMessage(true,TAG,e.toString());
			messages.showNetworkAlert();
		}
		logMessage(false,TAG,"In the downloading screen");
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					boolean designMode;
					boolean failed=false;
					
					if(applicationPreferences.getInt(Constants.DESIGN_MODE, 0)==1)
					{
						designMode=true;
					}
					else
					{
						designMode=false;
					}
					
					DisplayMetrics metrics;
					metrics=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					String filePrefix=Util.getDensityPrefix(metrics);
					
					for(int i=0;i<download.length;i++)
					{
						// Skip files whose MD5 is unchanged since the last backup manifest
						boolean foundMatch=false;
						// Stops at the first entry with the same name whether or not its MD5
						// matches, so only that first entry is compared.
						for(int k=0;k<csmBack.length;k++)
						{
							if(download[i].Name.equals(csmBack[k].Name))
							{
								if(download[i].MD5.equals(csmBack[k].MD5))
									foundMatch=true;
								break;
							}
						}
						if(!foundMatch)
						{
							// Downloads when the entry is in "android" and starts with this
							// device's density prefix, when its name has none of the four density
							// prefixes, or when it is in "shared". For example, an "android" entry
							// named "ldpi_x.png" is skipped on a device whose prefix differs.
							// "xhdpi" is listed apart because such names do not start with "hdpi".
							if(("android".equals(download[i].baseDir) && download[i].Name.startsWith(filePrefix)) || 
								(!(
										download[i].Name.startsWith("xhdpi") ||   
										download[i].Name.startsWith("hdpi") || 
										download[i].Name.startsWith("ldpi") || 
										download[i].Name.startsWith("mdpi") 
								  ))  || ("shared".equals(download[i].baseDir))) 
							{
								// In design mode the URL becomes BASE_URL + "/assets/" + baseDir +
								// "/" + name; otherwise it is BASE_URL + "/" + name.
								String fileUrl=applicationPreferences.getString(Constants.BASE_URL, "")+"/";
								if(designMode)
								{
									fileUrl=fileUrl+"assets/"+download[i].baseDir+"/";
									fileUrl=fileUrl+download[i].Name;
								}
								else
									fileUrl=fileUrl+download[i].Name;
								
								logMessage(false, TAG, "Attempting download - fileUrl: "+fileUrl+" downloadName: "+download[i].Name+" dir="+applicationPreferences.getString(Constants.PATH, ""));
								// The |= keeps failed true once any downloadFile call has returned
								// false, while the loop still tries the remaining entries.
								if(isWithinDirectory(applicationPreferences.getString(Constants.PATH, ""), download[i].Name))
									failed|=!util.downloadFile(fileUrl, download[i].Name, applicationPreferences.getString(Constants.PATH, ""));
								else
									logMessage(true, TAG, "Skipping file outside of app directory: "+download[i].Name);
							}
							
							// Progress counts entries, not bytes: with 10 entries, i=4 gives
							// (5/10)*100 = 50. On this path it updates only for entries that were
							// not skipped as up to date.
							float rate = ((i + 1.0f) / download.length * 100);
							mhandler.sendEmptyMessage((int) rate);
							sbProgress.setProgress((int) rate);
						}
						else
						{
							logMessage(false,TAG,"not downloading file "+download[i].Name+" file is up to date.");
						}
					}
					// Runs only after every entry succeeded. A failed file or an exception skips the
					// backup, so the next attempt retries the same files.
					if(failed)
						throw new IOException("A file failed to download");
					resetCachedSummaryManifest();
					// The cached manifest and the default image are fetched here, off the UI thread.
					makeCacheFile();
					// LOADING defaults to true when unset, and the default image is fetched only
					// then; handler reads the same flag to open ShowDefaultImage.
					if(applicationPreferences.getBoolean(Constants.LOADING, true))
						downloadDefaultImage();
					handler.sendEmptyMessage(10);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					logMessage(true,TAG,e.toString());
				    handler.sendEmptyMessage(1);
							}
			}
		}).start();
	}
	
	/**
	 * Follows the same steps as downloadFiles, but always builds URLs without the design-mode
	 * assets path, skips the default image, and finishes with message 11.
	 */
	private void downloadProductionFiles()
	{
		logMessage(false,TAG,"in the update");
		try
		{
			csm=Parsing.getFilesFromCacheSummaryManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedSummaryManifest.json","file");
			csmBack=Parsing.getFilesFromCacheSummaryManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedSummaryManifestBAK.json","file");
		}
		catch(Exception e1)
		{
			logMessage(true,TAG,Log.getStackTraceString(e1));
			messages.showNetworkAlert();
		}
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					DisplayMetrics metrics;
					metrics=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					String filePrefix=Util.getDensityPrefix(metrics);
					boolean failed=false;
					logMessage(false,TAG,"in the run method");
					for(int i = 0; i < csm.length; i++)
					{
						// Skip files whose MD5 is unchanged since the last backup manifest
						boolean foundMatch=false;
						for(int k=0;k<csmBack.length;k++)
						{
							if(csm[i].Name.equals(csmBack[k].Name))
							{
								if(csm[i].MD5.equals(csmBack[k].MD5))
									foundMatch=true;
								break;
							}
						}
						if(!foundMatch)
						{
							// Unlike downloadFiles, an exception on one file is caught here, so
							// the update continues with the remaining entries.
							try
							{
								if(("android".equals(csm[i].baseDir) && csm[i].Name.startsWith(filePrefix)) || 
									(!(
											csm[i].Name.startsWith("xhdpi") ||   
											csm[i].Name.startsWith("hdpi") || 
											csm[i].Name.startsWith("ldpi") || 
											csm[i].Name.startsWith("mdpi") 
									   ))  || ("shared".equals(csm[i].baseDir))) 
								{
									String fileUrl=applicationPreferences.getString(Constants.BASE_URL, "")+"/";
									fileUrl=fileUrl+csm[i].Name;
									if(isWithinDirectory(applicationPreferences.getString(Constants.PATH, ""), csm[i].Name))
										failed|=!util.downloadFile(fileUrl, csm[i].Name, applicationPreferences.getString(Constants.PATH, ""));
									else
										logMessage(true, TAG, "Skipping file outside of app directory: "+csm[i].Name);
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								failed=true;
							}
						}
						else
						{
							logMessage(false,TAG,"not downloading file "+csm[i].Name+" file is up to date.");
						}
						// Here progress updates for every entry, skipped ones included, so the bar
						// reaches 100 on the last entry.
						float rate = ((i + 1.0f) / csm.length * 100);
						mhandler.sendEmptyMessage((int) rate);
						sbProgress.setProgress((int) rate);
					}
					// A failed file keeps the backup as it was and offers a retry, so it is fetched
					// again.
					if(failed)
						throw new IOException("A file failed to download");
					resetCachedSummaryManifest();
					makeCacheFile();
					handler.sendEmptyMessage(11);
				}
				catch(Exception e)
				{
					handler.sendEmptyMessage(1);
					logMessage(true,TAG,Log.getStackTraceString(e));
				}
			}
		}).start();
	}

	/**
	 * Tablets fetch portrait and landscape images under fixed local names. Other devices fetch one
	 * density-prefixed "android_default.png" and save it as default.png. Return values are
	 * ignored, and exceptions are only printed, so a missing image does not stop the flow.
	 */
	private void downloadDefaultImage()
	{
		DisplayMetrics metrics;
		metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String filePrefix=Util.getDensityPrefix(metrics);
		
		if(Util.isTablet(DownloadProgress.this))
		{
			try
			{
				String filePortrait=applicationPreferences.getString(Constants.BASE_URL, "")+"/assets/autobuild/"+"Default-Portrait.png";
				String fileLandScape=applicationPreferences.getString(Constants.BASE_URL, "")+"/assets/autobuild/"+"Default-Landscape.png";
				util.downloadFile(filePortrait, "default_portrait.png", applicationPreferences.getString(Constants.PATH, ""));
				util.downloadFile(fileLandScape, "default_landscap.png", applicationPreferences.getString(Constants.PATH, ""));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				String fileUrl=applicationPreferences.getString(Constants.BASE_URL, "")+"/assets/autobuild/"+filePrefix+"android_"+"default.png";
				logMessage(false, TAG, "The image url is :"+fileUrl);
				util.downloadFile(fileUrl, "default.png", applicationPreferences.getString(Constants.PATH, ""));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void makeCacheFile()
	{
		if(AlertMessages.isOnline(getApplicationContext()))
		{
			try
			{
				// Passes the account and application ids, the design mode, BASE_URL and PATH.
				// handler later reads the result from PATH + "/cachedManifest.json".
				Parsing.makeCachedManifest(applicationPreferences.getString(Constants.ACCOUNT_ID, ""), applicationPreferences.getString(Constants.APPLICATION_ID, ""), applicationPreferences.getInt(Constants.DESIGN_MODE, 0), applicationPreferences.getString(Constants.BASE_URL, ""),applicationPreferences.getString(Constants.PATH, ""));
			}
			catch(Exception e)
			{
				logMessage(true,TAG,"Error making cache file: "+Log.getStackTraceString(e));
				handler.sendEmptyMessage(1);
			}
		}
		else
		{
			// Called on the download thread, so the alert is shown through handler.
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Positive reruns whichever download path onCreate chose, using the same "Class" extra;
	 * negative closes the screen.
	 */
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener()
	{

		public void onClick(DialogInterface dg, int which)
		{
			switch(which)
			{
				case DialogInterface.BUTTON_POSITIVE:
					dg.dismiss();
					if(extras.getString("Class").equalsIgnoreCase("Main"))
					{
						downloadProductionFiles();
					}
					else
					{
						downloadFiles();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dg.dismiss();
					finish();
					break;
			}
		}
	};

	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what carries the percentage, so 50 shows "50% Complete".
			txtValue.setText(msg.what + "% Complete");
		}
	};

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 comes from a failed download, an exception in a worker, or a failed
			// cached-manifest build.
			if(msg.what == 1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(DownloadProgress.this);
				builder.setMessage(getResources().getString(R.string.NetworkError))
						.setPositiveButton(getResources().getString(R.string.BtnRetry), dialog).setNegativeButton(getResources().getString(R.string.BtnClose), dialog);
				builder.setTitle(getResources().getString(R.string.AlertTitle));
				builder.show();
			}
			
			else if(msg.what == 10)
			{
				// First-time success goes to ShowDefaultImage if LOADING is set, otherwise to
				// FirstTimeSetup if that flag is set, otherwise it loads the tabs and opens Main.
				if(applicationPreferences.getBoolean(Constants.LOADING, true))
				{
						logMessage(false,TAG,"In the ShowDefaultImage condition");
						Intent i = new Intent(DownloadProgress.this, ShowDefaultImage.class);
						startActivity(i);
						finish();
				}
				else
				{
					if(applicationPreferences.getBoolean(Constants.FIRST_TIME_SETUP,false))
					{
						Intent i = new Intent(DownloadProgress.this, FirstTimeSetup.class);
						startActivity(i);
						finish();
					}
					else
					{
						// "3" is passed for tablets and "2" for other devices when picking tabs
						// from the cached manifest.
						String value=null;
						if(Util.isTablet(DownloadProgress.this))
							value="3";
						else
							value="2";
						try
						{
							// A parse failure here is only printed, and Main still opens with
							// whatever appTabData holds.
							appTabData=Parsing.getTabsFromCachedManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedManifest.json",value,DownloadProgress.this);
							Util.logMessage(false,TAG,"The lenght of the data"+appTabData.size());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Intent i = new Intent(DownloadProgress.this, Main.class);
						startActivity(i);
						finish();	
					}
				}
			}
			else if(msg.what==11)
			{
				// Unlike message 10, a parse failure here skips starting Main and leaves this
				// screen open.
				try
				{
					String value=null;
					if(Util.isTablet(DownloadProgress.this))
						value="3";
					else
						value="2";
					appTabData=Parsing.getTabsFromCachedManifest(applicationPreferences.getString(Constants.PATH, "")+"/cachedManifest.json",value,DownloadProgress.this);
					Util.logMessage(false,TAG,"The lenght of the data"+appTabData.size());
					Intent i = new Intent(DownloadProgress.this, Main.class);
					startActivity(i);
					finish();	
				}
				catch(Exception e)
				{
					logMessage(true,TAG,Log.getStackTraceString(e));
				}
			}
			else
			{
				// Reached for -1 from makeCacheFile when offline, and for any code other than 1,
				// 10 or 11.
				messages.showNetworkAlert();
			}
		}
	};
}
