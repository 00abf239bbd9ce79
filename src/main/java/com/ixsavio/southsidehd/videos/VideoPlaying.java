/*
 * Plays one video described by the intent extras, in a VideoView or, for .swf links and playback
 * errors, in a WebView. onCreate reads the display rotation and calls setScreen. setScreen picks a
 * layout, binds the views, configures the WebView and builds the video URL from the extras and the
 * BaseUrl preference. Playback begins when the play image is tapped. The VideoView listeners hide
 * the spinner once prepared, fall back to the WebView on errors and restore the play image on
 * completion. InredisChromeClient shows WebView full-screen video over the activity and shares its
 * hide callback with onKeyDown through mCustomViewCallback.
 */
package com.ixsavio.southsidehd.videos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

public class VideoPlaying extends BaseActivity 
{
	/**
	 * Set by InredisChromeClient.onShowCustomView once the WebView enters full-screen video;
	 * onKeyDown uses it on Back.
	 */
	WebChromeClient.CustomViewCallback mCustomViewCallback=null;
	TextView txtTitle,txtDesc,txtLbTitle;
	private VideoView videoView;
	private ProgressBar pb;
	private static final String TAG = "Video Category";
	WebView webView;
	AlertMessages messages;
	InredisChromeClient myChromeClient;
	LinearLayout layoutMain;
	Bundle b;
	FrameLayout frame;
	SharedPreferences applicationPreferences;
	String videoUrl="";
	boolean isDifferent=false;
	ImageView imgPlay;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only delegates to super; setScreen runs from onCreate alone, so the chosen layout stays
		// until the activity is recreated.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	    
		Display display = getWindowManager().getDefaultDisplay();
		int screenRotation=display.getRotation();
		setScreen(screenRotation);	
				
	}
	/**
	 * A 7-inch tablet or a phone at ROTATION_0 or ROTATION_180 loads videoplay, and at 90 or 270
	 * loads videoplayland; other tablets get the reverse, e.g. a large tablet at ROTATION_0 loads
	 * videoplayland.
	 */
	@SuppressWarnings("deprecation")
	private void setScreen(int rotation)
	{
		if(Util.is7IncheTablet(this))
		{
			if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
				setContentView(R.layout.videoplay);
			else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270 )
				setContentView(R.layout.videoplayland);
		}		
		else
		{
			if(Util.isTablet(this))
			{
				if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
					setContentView(R.layout.videoplayland);
				else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270 )
					setContentView(R.layout.videoplay);
			}
			else 
			{
				if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
					setContentView(R.layout.videoplay);
				else if(rotation==Surface.ROTATION_90 || rotation==Surface.ROTATION_270 )
					setContentView(R.layout.videoplayland);
			}
		}
		
		// Every findViewById below depends on the layout chosen above containing these ids.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
		messages=new AlertMessages(this);
		videoView=(VideoView)findViewById(R.id.videoPlayingView);
		txtTitle=(TextView)findViewById(R.id.txtVideoPlayingTitle);
		txtDesc=(TextView)findViewById(R.id.txtVideoPlayingDesc);
		txtLbTitle=(TextView)findViewById(R.id.txtVideoPlayingLableTitle);
		pb=(ProgressBar)findViewById(R.id.pbVideoPlaying);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		imgPlay=(ImageView)findViewById(R.id.imgplayVideo);
		
		webView=(WebView)findViewById(R.id.webviewvideo);
		layoutMain=(LinearLayout)findViewById(R.id.layoutVideoPlayMain);
		frame =(FrameLayout)findViewById(R.id.frameLayoutVideoPlaying);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		b=getIntent().getExtras();
		
		WebSettings webSettings = webView.getSettings();
		// Pages loaded through the WebView fallback may run scripts and plugins and open windows
		// without a user gesture; saving passwords and form data is off.
		webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		myChromeClient=new InredisChromeClient(this);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(myChromeClient);
		
		setTitle("Videos");
		
		startAnimation();
		// These preferences must hold strings Color.parseColor accepts; the empty default makes it
		// throw.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtDesc.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtLbTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		
		
		txtTitle.setText(b. getString("Title"));
		txtDesc.setText(b. getString("Desc"));
		
		// Type "Video" in any case means a file under BaseUrl, e.g. File clip.mp4 becomes
		// BaseUrl/assets/shared/clip.mp4; any other type uses the Url extra as given.
		if(b.getString("Type").equalsIgnoreCase("Video"))
		{
			Util.logMessage(false, TAG,
					"displaying video " +applicationPreferences.getString("BaseUrl", "")
							+ "/assets/shared/" + b.getString("File"));
			videoUrl= applicationPreferences.getString("BaseUrl", "")+"/assets/shared/"+b.getString("File");
		}
		else
		{
			videoUrl= b.getString("Url");
		}
		logMessage(false, TAG, "the url is ::::::::::: " + videoUrl);
		
		// Starting state shows only the play image; the video view stays hidden until a tap.
		pb.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);

		// With a held position the player and spinner replace the play image at once, and
		// onPrepared seeks to that position.
		if (currentPosition > 0) {
			videoView.setVisibility(View.VISIBLE);
			imgPlay.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
		}
		imgPlay.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// URLs containing .swf hide the player frame and load in the WebView; anything
				// else streams in the VideoView, which calls onPrepared when ready.
				if(videoUrl.trim().contains(".swf"))
				{
					frame.setVisibility(View.GONE);
					webView.loadUrl(videoUrl);
				}
				else
				{
					videoView.setVideoURI(Uri.parse(videoUrl));
					videoView.setMediaController(new MediaController(VideoPlaying.this));
					videoView.requestFocus();
					videoView.setVisibility(View.VISIBLE);
				}
				imgPlay.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
			}
		});
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
				// Code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN; it, and any error on a URL containing
				// "http", load the same URL in the WebView instead. For example, code 100 on an
				// https URL still goes to the WebView; only other sources get the dialog.
				if(what==1)
				{
					frame.setVisibility(View.GONE);
					webView.loadUrl(videoUrl);
				}
				else
				{
					if(videoUrl.toString().trim().contains("http")||videoUrl.toString().trim().contains("https"))
					{
						frame.setVisibility(View.GONE);
						webView.loadUrl(videoUrl);
					}
					 else
					 {
						 AlertDialog.Builder builder=new AlertDialog.Builder(VideoPlaying.this);
						 builder.setMessage(getResources().getString(R.string.VideoErrorMessage));
						 builder.setPositiveButton(getResources().getString(R.string.BtnOk), new DialogInterface.OnClickListener()
						{			
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();	
							}
						});
						 builder.show();
						 
						 
					 }
				}				
				// Returning true marks the error handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
		{
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				pb.setVisibility(View.GONE);
				// Seeks to currentPosition, 0 unless a position is held, before starting.
				videoView.seekTo(currentPosition);
				
				
				videoView.start();
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
        { 
            @Override
            public void onCompletion(MediaPlayer mp) 
            { 
                // Returns the screen to its starting state so the play image can start the video
                // again.
                pb.setVisibility(View.GONE); 
                videoView.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            } 
        });
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();	
		
	
	}
	
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				// During full-screen web video, Back first tells the WebView the custom view is
				// hidden; the super call then still applies the default Back handling.
				if (mCustomViewCallback != null) 
				{
					mCustomViewCallback.onCustomViewHidden();
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Handles WebView full-screen video: the FrameLayout the WebView offers is added over the
	 * activity, and its VideoView's completion and error events come to this class.
	 */
	public class InredisChromeClient extends WebChromeClient implements android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener
    {
        private VideoView mCustomVideoView;
        private LinearLayout mErrorConsoleContainer;
        private FrameLayout mCustomViewContainer;
        private VideoPlaying interfazWeb;
        public InredisChromeClient(VideoPlaying iwi)
        {
               interfazWeb = iwi;
        }
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
               // Only a FrameLayout whose focused child is a VideoView is displayed; other views
               // have their callback stored, but nothing is shown.
               if(view instanceof FrameLayout)
               {
               mCustomViewContainer = (FrameLayout) view;
               mCustomViewCallback = callback;
                  if(mCustomViewContainer.getFocusedChild() instanceof VideoView)
                  {
                        mCustomVideoView = (VideoView)mCustomViewContainer.getFocusedChild();
                        mCustomViewContainer.setVisibility(View.VISIBLE);
                        mCustomViewContainer.setBackgroundColor(Color.BLACK);
                        interfazWeb.addContentView(mCustomViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mCustomVideoView.setOnCompletionListener(this);
                        mCustomVideoView.setOnErrorListener(this);
                        mCustomVideoView.start();
                  }
              }
        }
        @Override
        public void onHideCustomView()
        {
               // Returns early when no full-screen video is shown, so a repeated hide does
               // nothing.
               if (mCustomVideoView == null)
                     return;
               mCustomVideoView.setVisibility(View.GONE);
               mCustomViewContainer.removeView(mCustomVideoView);
               mCustomVideoView = null;
               mCustomViewContainer.setVisibility(View.GONE);
               // Detaching the container lets a later onShowCustomView add a view again, since a
               // view that still has a parent cannot be added elsewhere.
               if (mCustomViewContainer.getParent() instanceof ViewGroup)
                     ((ViewGroup) mCustomViewContainer.getParent()).removeView(mCustomViewContainer);
               mCustomViewCallback.onCustomViewHidden();
        }
        public void onCompletion(MediaPlayer mp)
        {
               // After full-screen playback the view is torn down, and the activity relaunches
               // itself with the same extras, giving a fresh screen with the play image.
               if(mp != null && mp.isPlaying())mp.stop();
               mCustomViewContainer.setVisibility(View.GONE);
               onHideCustomView();
               Intent i=new Intent(VideoPlaying.this,VideoPlaying.class);
               i.putExtras(b);
               startActivity(i);
               finish();
        }
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
               // Shows the raw what and extra codes; returning false makes MediaPlayer call
               // onCompletion next, which relaunches the activity.
               Toast toast = Toast.makeText(getBaseContext(), what +" :"+extra, Toast.LENGTH_LONG);
               toast.show();
               return false;
        }
		
 }
	private int currentPosition = 0;
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops and releases VideoView playback when the activity leaves the screen, including
		// when onCompletion relaunches it.
		if(videoView.isPlaying())
			videoView.stopPlayback();
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView rather than handed to another app.
			logMessage(false, "WebView Should Override URL", "the video view  url is :" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means a page with a certificate error is not loaded.
			handler.cancel();
		}

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			logMessage(true, TAG,
					"geolocationpermissionprompt requested");
			callback.invoke(origin, true, false);
		}

	}

}
