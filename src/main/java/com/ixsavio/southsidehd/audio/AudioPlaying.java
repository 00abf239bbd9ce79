/*
 * Plays one audio stream on a screen with play/stop, back, forward and pause buttons and a seek
 * bar. onCreate builds the stream address from the launching intent's extras and stored
 * preferences, then wires the listeners. The play button's label is the play/stop state: it
 * decides whether a press starts a new player or stops the current one. While audio plays,
 * mHandler reposts SHOW_PROGRESS every second, and each pass calls setProgress to move the bar and
 * refresh the time labels through stringForTime. The play button, onStop, the handler and
 * setProgress share isStop to end these updates once playback stops.
 */
package com.ixsavio.southsidehd.audio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;

import java.net.URLEncoder;
import java.util.Formatter;
import java.util.Locale;

public class AudioPlaying extends BaseActivity {

	/**
	 * Stays empty unless the intent carries a non-null "Type"; the play button refuses an empty or
	 * "null" address.
	 */
	String audioUrl = "";
	private static final String TAG = "Audio Play";
	TextView txtTitle, txtDesc, txtLbTitle, txtCurrentTime, txtTotalTime;
	private LinearLayout layout;
	SharedPreferences applicationPreferences;
	LinearLayout layoutMain;
	AlertMessages messages;
	Bundle b;
	Button btnPlay, btnBack, btnForw, btnPause;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Set true when the play button stops playback or onStop runs, and false when play starts;
	 * while true, setProgress does nothing and the handler loop ends.
	 */
	private boolean isStop = false;
	/**
	 * stringForTime reuses this buffer, and mFormatter writes into it, so the builder must be
	 * cleared before each format.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audioplayer);
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		txtTitle = (TextView) findViewById(R.id.txtAudioPlayingTitle);
		txtDesc=(TextView) findViewById(R.id.txtAudioPlayingDesc);
		txtLbTitle=(TextView) findViewById(R.id.txtAudioPlayingLableTitle);
		txtCurrentTime = (TextView) findViewById(R.id.txtAudioCurrentTime);
		txtTotalTime = (TextView) findViewById(R.id.txtAudioTotalDuration);
		layout = (LinearLayout) findViewById(R.id.layoutAudioController);
		btnPlay=(Button) findViewById(R.id.btnPlayAudio);
		btnBack=(Button) findViewById(R.id.btnAudioBack);
		btnForw=(Button) findViewById(R.id.btnAudioForward);
		btnPause=(Button) findViewById(R.id.btnAudioPause);
		seekbar=(SeekBar) findViewById(R.id.sbAudioPosition);
		imgFirst=(ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView) findViewById(R.id.imgAdAnimSecond);
				
		// A maximum of 1000 makes progress a per-mille of the duration; setProgress and
		// onProgressChanged both depend on this scale.
		seekbar.setMax(1000);
		layoutMain = (LinearLayout) findViewById(R.id.layoutAudioPlayingMain);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setTitle("Audio");
		startAnimation();

		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		// The code assumes the intent has extras, because b is used without a null check.
		b = getIntent().getExtras();
		if (b.containsKey("Type")) {
			if (b.getString("Type") != null) {
				// For "Audio", the file name is URL-encoded and the encoder's '+' for spaces
				// becomes %20, so "my song.mp3" gives BaseUrl + "/assets/shared/my%20song.mp3";
				// any other type takes the whole address from "Url".
				if (b.getString("Type").equalsIgnoreCase("Audio")) {
					Util.logMessage(false,"Audio Play","displaying Audio "+ applicationPreferences.getString("BaseUrl","")+
							"/assets/shared/"+ URLEncoder.encode(b.getString("File")).replace("+", "%20"));
					audioUrl = applicationPreferences.getString("BaseUrl","")+
							"/assets/shared/"+ URLEncoder.encode(b.getString("File")).replace("+", "%20");
				} else {
					audioUrl = b.getString("Url");
				}
			}
		}
		logMessage(false, TAG, "The url is :" + audioUrl);

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		txtTitle.setText(b.getString("Title"));
		// The description shows only when it is present, non-null and not the literal text "null"
		// after trimming; otherwise GONE hides it so it takes no space.
		if(b.containsKey("Desc")&& b.getString("Desc")!=null && !b.getString("Desc").toString().trim().equalsIgnoreCase("null"))
		{
			txtDesc.setText(b.getString("Desc"));
		}
		else
		{
			txtDesc.setVisibility(View.GONE);
		}
		txtTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtDesc.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		txtLbTitle.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
		  // A player exists from the start so the listeners below can be set on it; pressing play
		  // assigns a player made by MediaPlayer.create to this field.
		  mediaPlayer = new MediaPlayer();
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				// A label ending in the play text means nothing is playing, so this branch starts
				// playback; the else branch stops it.
				if(btnPlay.getText().toString().endsWith(getResources().getString(R.string.BtnPlay))){
					try {
						if (audioUrl != null
								&& !audioUrl.equals("")
								&& !audioUrl.trim().toString().equals("null")) {
							
							btnPlay.setText(getResources().getString(R.string.BtnStop));
							// Cleared before start so setProgress and the handler loop are allowed
							// to run.
							isStop = false; 
							mediaPlayer=MediaPlayer.create(AudioPlaying.this,Uri.parse(audioUrl));
	
							logMessage(false, TAG, "The url is :" + audioUrl);
							
							mediaPlayer.start();
							// setProgress draws the starting position at once, and the message
							// starts the one-second refresh loop.
							setProgress();
							mHandler.sendEmptyMessage(SHOW_PROGRESS);
						} else {
							Util.displayMessage(
									"Invalid audio url", AudioPlaying.this);
						}
					} catch (Exception e) {
						Log.e(TAG, "Could not open file " + audioUrl+ " for playback.", e);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AudioPlaying.this);
						builder.setMessage(getResources().getString(
								R.string.AudioErrorMessage));
						builder.setPositiveButton(getResources().getString(
								R.string.BtnOk),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
                                                        int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				}else{
					// Setting isStop first stops any pending SHOW_PROGRESS message from scheduling
					// another.
					isStop = true;
					mediaPlayer.stop();
					btnPlay.setText(getResources().getString(R.string.BtnPlay));
				}
	        }

        });
	
		
		seekbar.setOnSeekBarChangeListener(mSeekListener);
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
            public void onClick(View v) {
				// Back, forward and pause do nothing while the label shows play.
				if (btnPlay.getText().toString().endsWith(getResources().getString(R.string.BtnPlay))) return;
				int pos =mediaPlayer.getCurrentPosition();
	        	// Jumps five seconds back, so a press at 12000 ms seeks to 7000 ms.
	        	pos -= 5000;
	        	mediaPlayer.seekTo(pos);
	        	setProgress();
	        	
	        	// Resumes a paused player, so seeking also restarts playback and the refresh loop.
	        	if (!mediaPlayer.isPlaying() ) {
	        		mediaPlayer.start();
	                mHandler.sendEmptyMessage(SHOW_PROGRESS);
	        		
	        	}
	        	
	        }

        });
		
		btnForw.setOnClickListener(new View.OnClickListener() {

			
			@Override
            public void onClick(View v) {
	        	if (btnPlay.getText().toString().endsWith(getResources().getString(R.string.BtnPlay))) return;
	        	int pos = mediaPlayer.getCurrentPosition();
	        	// Jumps fifteen seconds ahead, so a press at 12000 ms seeks to 27000 ms.
	        	pos += 15000; // milliseconds
	        	mediaPlayer.seekTo(pos);
	        	setProgress();
	        	
	        	if (!mediaPlayer.isPlaying()) {
	        		mediaPlayer.start();
	                mHandler.sendEmptyMessage(SHOW_PROGRESS);
	        		
	        	}
	        }

        });
		
		
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            	// Each finished seek on this player resumes playback and restarts the refresh
            	// loop.
            	mediaPlayer.start();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        });
		
		btnPause.setOnClickListener(new View.OnClickListener() {

		
			@Override
            public void onClick(View v) {
				
				if (btnPlay.getText().toString().endsWith(getResources().getString(R.string.BtnPlay))) return;
				// The background shows the next action: the play image while paused, the paused
				// image while playing.
				if (mediaPlayer.isPlaying()) {
					
					btnPause.setBackgroundResource(R.drawable.audio_play);
					mediaPlayer.pause();
				
				} else {
	                mediaPlayer.start();
	                btnPause.setBackgroundResource(R.drawable.audio_paused);
	                // The loop must be restarted here because the handler stops reposting while
	                // the player is not playing.
	                mHandler.sendEmptyMessage(SHOW_PROGRESS);
				}	        	
	        }

        });
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AudioPlaying.this);
					builder.setMessage(getResources().getString(
							R.string.AudioErrorMessage));
					builder.setPositiveButton(getResources().getString(
							R.string.BtnOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
                                                    int which) {
									dialog.dismiss();
								}
							});
					builder.show();
	                // Returning false tells MediaPlayer the error was not handled, so it goes on
	                // to its completion callback.
	                return false;
	            }
	        });
	}
	
	/**
	 * Each SHOW_PROGRESS redraws progress and posts another one second later only while not
	 * stopped and still playing; a pause ends the loop, and resume actions restart it by sending
	 * SHOW_PROGRESS.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				setProgress();

				if (!isStop ) {
					
					if(mediaPlayer.isPlaying()){
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
					}
				}

				break;
			}

		}

	};
	
	private void setProgress() {
		if(!isStop){
		// Floats make position / duration a fraction instead of an integer that would truncate to
		// 0.
		float position = mediaPlayer.getCurrentPosition();
		float duration = mediaPlayer.getDuration();
		if (seekbar != null && duration > 0) {
			// For example, 30000 ms of 120000 ms gives 1000 × 0.25 = 250; the duration > 0 check
			// keeps an unknown or zero duration from moving the bar.
			long pos = (long) (seekbar.getMax() * (position / duration));
			seekbar.setProgress((int) pos);
		}

		if (txtTotalTime != null)
			txtTotalTime.setText(stringForTime((int) (duration)));

		if (txtCurrentTime != null)
			txtCurrentTime.setText(stringForTime((int) position));
		
		
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Set before the player is touched so the handler and setProgress stop using it; the stop
		// and release happen only if it is playing.
		isStop = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			btnPlay.setText(getResources().getString(R.string.BtnPlay));
		}
	}
	
	private String stringForTime(int timeMs) {
		// For example, 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, or
		// "1:02:05"; 65000 ms gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// The formatter appends to the shared builder, so it is emptied first.
		mFormatBuilder.setLength(0);

		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
        public void onStartTrackingTouch(SeekBar bar) {
		
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
			// setProgress changes the bar in code every second, so without this check each refresh
			// would seek the player to its own position.
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long duration = mediaPlayer.getDuration();
			
			// Long math avoids int overflow; with a 200000 ms duration, progress 250 gives a seek
			// to 50000 ms.
			long newposition = (duration * progress)/1000;
			mediaPlayer.seekTo((int)newposition);
			if (txtCurrentTime != null)
				txtCurrentTime.setText(stringForTime((int) newposition));
		}

		@Override
        public void onStopTrackingTouch(SeekBar bar) {
			
			// When the drag ends, playback resumes and the refresh loop restarts from the new
			// position.
			mediaPlayer.start();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};
}
