/*
 * Rotates a list of ads through two stacked ImageViews, sliding the next ad in with a pair of
 * animations. startAnimation creates a one-second Timer whose background task advances index once
 * the current ad's DisplaySecond has passed. It then posts to a Handler that loads the new image
 * into imgSecond and starts both animations. When the slide ends, imgFirst is set to the same ad
 * so it is ready for the next slide. isBitmapPresent picks the image for device type and
 * orientation from SFSConstant.sfscache, downloading it on a miss. loadImage displays the image
 * and opens the ad's link on tap.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.model.AdItem;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class SFSVerticelAd 
{
	private ArrayList<AdItem> adItem;
	private Activity activity;
	private ImageView imgFirst,imgSecond;
	private boolean isActive=false;
	/**
	 * 1 selects the portrait image fields and 2 the landscape ones; any other value makes
	 * isBitmapPresent return empty strings, so nothing is loaded.
	 */
	private int mode=0;
	/**
	 * Position of the current ad; written by the timer thread, by onOrientationChange and by
	 * loadImage's "Fail" skipping, and read by the Handler and animation callbacks.
	 */
	private int index=0;
	/**
	 * Ticks counted toward the current ad's DisplaySecond; reset to 0 on each switch.
	 */
	private int count=0;
	/**
	 * Nesting depth of loadImage's "Fail" recursion, used to bound it.
	 */
	private int failDepth=0;
	private int headerHeight=0;
	private int mainLayoutHeight=0;
	private final String TAG = "SFSVerticalAd";
	SFSAdsImageLoader loader;
	private Timer timer=null;
	private Animation ani1,ani2;
	private SharedPreferences applicationPreferences;
	public SFSVerticelAd(Activity activity,ImageView imgFirst,ImageView imgSecond,int mode,ArrayList<AdItem> adItem,int headerHeight,int mainLayoutHeight)
	{
		
		this.adItem=adItem;
		this.activity=activity;
		this.imgFirst=imgFirst;
		this.imgSecond=imgSecond;
		this.mainLayoutHeight=mainLayoutHeight;
		
		this.mode=mode;
		this.headerHeight=headerHeight;
		loader=new SFSAdsImageLoader(activity);
		ani1=AnimationUtils.loadAnimation(activity.getApplicationContext(),R.anim.reversetranslate);
		ani2=AnimationUtils.loadAnimation(activity.getApplicationContext(),R.anim.reverstranslate2);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
		
	}
	public void setMainLayoutHeight(int height)
	{
		mainLayoutHeight=height;
		
	}
	public void startAnimation()
	{
		// Cancelling an earlier Timer keeps repeated calls from running two tickers that would
		// both advance index.
		if(this.timer!=null)
		{
			this.timer.cancel();
			this.timer=null;
		}
		this.timer=new Timer();
		count=0;
		ani2.setAnimationListener(new Animation.AnimationListener()
								  {

									@Override
									public void onAnimationEnd(Animation arg0) {
										// Cleared at the end of the slide, so onOrientationChange
										// treats the views as settled.
										isActive=false;
										
										// When the current ad is not cached yet, the previous one
										// is used; isBitmapPresent clamps index-1 to 0, so at
										// index 0 this retries ad 0 rather than the last ad.
										ArrayList<String> url_link=isBitmapPresent(index);
										
										if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
										{
											
											loadImage(url_link.get(0),url_link.get(1),imgFirst);
										}
										else
										{
											
											url_link=isBitmapPresent(index-1);
											if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
											{
												loadImage(url_link.get(0),url_link.get(1),imgFirst);
											}
										}
										
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}

									@Override
									public void onAnimationStart(
											Animation arg0) {
										// True only while the incoming ad slides in;
										// onOrientationChange then reloads both views with
										// different ads.
										isActive=true;
										
									}
									  
								  });
		
		// With one ad both views show it and no task is scheduled on the new Timer, so nothing
		// rotates.
		if(adItem.size()==1)
		{
			
			ArrayList<String> url_link=isBitmapPresent(this.index);
			if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
			{
				loadImage(url_link.get(0),url_link.get(1),imgFirst);
				loadImage(url_link.get(0),url_link.get(1),imgSecond);
			}
				
		}
		else
		{
			
			// adItem must hold at least one item, because isBitmapPresent reads the ad at index 0
			// here.
			ArrayList<String> url_link=isBitmapPresent(this.index);
			if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
			{
				loadImage(url_link.get(0),url_link.get(1),imgFirst);
				loadImage(url_link.get(0),url_link.get(1),imgSecond);
			}
			// A no-argument Handler binds to the calling thread's Looper, so startAnimation must
			// run on the UI thread for the view calls below to run there too.
			Handler mHandler=new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					ArrayList<String> url_link=isBitmapPresent(index);
					if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
					{
						loadImage(url_link.get(0),url_link.get(1),imgSecond);
						imgFirst.startAnimation(ani1);
						imgSecond.startAnimation(ani2);
					}
					else
					{
						url_link=isBitmapPresent(index-1);
						if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
						{
							loadImage(url_link.get(0),url_link.get(1),imgSecond);
							imgFirst.startAnimation(ani1);
							imgSecond.startAnimation(ani2);
						}
					}
				}
			};
			// ticks every second; moves to the next ad once its display time has passed
			this.timer.schedule(new TimerTask(){
				@Override
				public void run() 
				{
					// With DisplaySecond 5, the first switch happens on the tick at 5 s (count
					// 0→5, then 5>=5). After that, count restarts at 0, so later ads switch every
					// DisplaySecond+1 ticks.
					if(count>=adItem.get(index).DisplaySecond)
					{
						count=0;
						index=index+1;
						if(index>=adItem.size())
							index=0;
						
						mHandler.sendEmptyMessage(0);
					}
					else
						count++;
				}
			}, 0, 1000);
		}
	}
	
	
	public void onOrientationChange(int mode)
	{
		this.mode=mode;
		
		// Mid-slide, imgSecond holds the incoming ad and imgFirst the outgoing one. Both are
		// reloaded at the new orientation.
		if(isActive)
		{
			
			ArrayList<String> url_link=isBitmapPresent(index);
			
			if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
			{
					loadImage(url_link.get(0),url_link.get(1),imgSecond);
			}
			
			// At index 0 the outgoing ad wraps to the last item, e.g. index 0 of 4 ads gives ad 3.
			if((index-1)<0)
			{
				url_link=isBitmapPresent(adItem.size()-1);
				if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
				{
					loadImage(url_link.get(0),url_link.get(1),imgFirst);
				}
			}
			else
			{
				url_link=isBitmapPresent(index-1);
				if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
				{
						loadImage(url_link.get(0),url_link.get(1),imgFirst);
				}
			}
		}
		else
		{
			
			ArrayList<String> url_link=isBitmapPresent(index);
			
			if(!url_link.get(0).toString().trim().equalsIgnoreCase(""))
			{
				
				loadImage(url_link.get(0),url_link.get(1),imgFirst);
				loadImage(url_link.get(0),url_link.get(1),imgSecond);
			}
				
		}
	}
	
	// returns the cached image url and link for the device/orientation, or empty strings while it is still downloading
	private ArrayList<String> isBitmapPresent(int index)
	{
		ArrayList<String> url_link=new ArrayList<String>();
		// Callers pass index-1, so -1 becomes 0 here rather than wrapping to the last ad.
		if(index<0)
			index=0;
		
		String url="",link="";
		if(Util.isTablet(activity))
		{
			if(mode==1)
			{
				// Empty fields and the literal text "null" both mean the ad has no image for this
				// device and orientation.
				if(!adItem.get(index).Tablet_Port.equalsIgnoreCase("")
						&&!adItem.get(index).Tablet_Port.equalsIgnoreCase("null"))
				{
					
					
					// The image URL is also the cache key. A miss starts a download and leaves url
					// empty, so callers skip this round and pick the image up on a later call.
					if(SFSConstant.sfscache.containsKey(adItem.get(index).Tablet_Port))
					{
						
						url=adItem.get(index).Tablet_Port;
						link=adItem.get(index).Tablet_Port_Link;
					}
					else
						loader.startDownloadingPhoto(adItem.get(index).Tablet_Port, activity);
				}
			}
			
			else
			{
				if(mode==2)
				{
					if(!adItem.get(index).Tablet_Land.equalsIgnoreCase("")
							&&!adItem.get(index).Tablet_Land.equalsIgnoreCase("null"))
					{
						if(SFSConstant.sfscache.containsKey(adItem.get(index).Tablet_Land))
						{
							url=adItem.get(index).Tablet_Land;
							link=adItem.get(index).Tablet_Land_Link;
						}
						else
							loader.startDownloadingPhoto(adItem.get(index).Tablet_Land, activity);
					}
				}
			}
			
		}
		else
		{
			if(mode==1)
			{
				if(!adItem.get(index).Mobile_Port.equalsIgnoreCase("")
						&&!adItem.get(index).Mobile_Port.equalsIgnoreCase("null"))
				{
					
					if(SFSConstant.sfscache.containsKey(adItem.get(index).Mobile_Port))
					{
						url=adItem.get(index).Mobile_Port;
						link=adItem.get(index).Mobile_Port_Link;
					}
					else
						loader.startDownloadingPhoto(adItem.get(index).Mobile_Port, activity);
				}
			}
			
			else
			{
				if(mode==2)
				{
					if(!adItem.get(index).Mobile_Land.equalsIgnoreCase("")
							&&!adItem.get(index).Mobile_Land.equalsIgnoreCase("null"))
					{
					
						if(SFSConstant.sfscache.containsKey(adItem.get(index).Mobile_Land))
						{
							url=adItem.get(index).Mobile_Land;
							link=adItem.get(index).Mobile_Land_Link;
						}
						else
							loader.startDownloadingPhoto(adItem.get(index).Mobile_Land, activity);
					}
				}
			}
		}
		
		
		// Callers read the URL at position 0 and the link at position 1.
		url_link.add(url);
		url_link.add(link);
		return url_link;
	}
	public void loadImage(String path,String link,ImageView img)
	{
		// "Fail" marks an image that could not be fetched; the rotation skips to the next ad and
		// recurses. The recursion stops once every ad has been tried.
		if(path.equalsIgnoreCase("Fail"))
		{
			// This moves the shared rotation index, so the timer continues from the skipped-to ad.
			index=index+1;
			if(index>=adItem.size())
				index=0;
			ArrayList<String> url_link=isBitmapPresent(index);
			// With 3 ads, failDepth stops the chain after at most 3 nested calls. An uncached next
			// ad also ends it.
			if(!url_link.get(0).toString().trim().equalsIgnoreCase("") && failDepth<adItem.size())
			{
				failDepth++;
				loadImage(url_link.get(0),url_link.get(1),img);
				failDepth--;
			}
		}
		else
		{
			// The tag carries both values so the click listener can recover the link from the view
			// alone.
			img.setTag(path+"|"+link);
			loader.DisplayImage(path, activity,img,false,headerHeight,mainLayoutHeight);
			img.setOnClickListener(new View.OnClickListener()
			{
	
			@Override
			public void onClick(View arg0) {
				// StringTokenizer drops empty tokens, so an ad with an empty link yields only the
				// path token and the tap does nothing.
				StringTokenizer st=new StringTokenizer(arg0.getTag().toString().trim(),"|");
				// skip the image path
				st.nextToken().toString().trim();
				if(!st.hasMoreTokens())
					return;
				String url=st.nextToken().toString().trim();
				
				Util.logMessage(false, TAG, "Ad URL :: "+url);
				
				// The selection is recorded before the browser screen is opened.
				AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionAdvertisementSelected, url);
				
				Intent i=new Intent(activity,WebPageDisplay.class);
				Bundle b=new Bundle();
				b.putBoolean("ShowToolbar", true);
				b.putBoolean("ScalePage", true);
				// The calling activity's class name is passed along to WebPageDisplay.
				b.putString("ClassName",activity.getLocalClassName());
				b.putString("Url",url);
				i.putExtras(b);
				
				activity.startActivity(i);
				
			}});
		}
		
	}
	public void stopTimer()
	{
		// Safe to call repeatedly; a later startAnimation creates a fresh Timer.
		if(this.timer!=null)
		{
			this.timer.cancel();
			this.timer=null;
		}
	}
}
