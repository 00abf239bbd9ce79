/*
 * Plays a video whose URL and name arrive as intent extras, in a full-screen activity. If both
 * extras are non-empty, launchApp first tries to hand the URL to a named external player package
 * and finish. Only when that package has no launch intent does it fall back to the VideoView here.
 * A Runnable that reposts itself every second updates the time label and seek bar, and hides the
 * control panel 3000 ms after the last recorded action. Touches and clicks show the panel and
 * refresh lastActionTime. The seek bar works in milliseconds once the video is prepared. The
 * playback position is saved to SharedPreferences in onPause and restored in onResume.
 */
package com.ixsavio.southsidehd.qrscan;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

import java.util.Formatter;
import java.util.Locale;

public class PlayVideo extends BaseActivity implements OnTouchListener,
		OnSeekBarChangeListener, OnClickListener {

	VideoView vdoView;
	private int position;
	RelativeLayout layoutPanel;
	SeekBar sbVideoProgress;
	ProgressDialog progressDialog;
	SharedPreferences applicationPreferencesences;
	private TextView txtTotalTime, txtCurrentTime;
	private long lastActionTime = 0;
	StringBuilder stringBuilder;
	Formatter formatter;
	private boolean isPaused = false;
	private Button btnAudioHigh, btnAudioLow, btnAudioMute, btnSeekForward,
			btnSeekBackward, btnPlay, btnVideoClose;
	boolean isMute;
	private String videoLocation;
	private int videoPosition;
	AudioManager audioManager;
	AudioManager am;
	LayoutInflater linflater;
	boolean isConfig = false;
	boolean isDragging = false;
	String movieurl, name;
	ProgressBar pb;
	/**
	 * Step size for the forward and backward seek buttons, in milliseconds.
	 */
	final int SEEKMILISECOND = 5000;
	int progress, progress1, pos1;

	private static final String TAG = "PlayVideo";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playvideo1);
		// ivScreenCapture is not declared in this class and is added as an extra content view on
		// top of the playvideo1 layout.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		logMessage(false, "Play Video ::", "In Play Video on Create : ");
		pb = (ProgressBar) findViewById(R.id.progressVideo);

		applicationPreferencesences = PreferenceManager
				.getDefaultSharedPreferences(PlayVideo.this);
		progressDialog = new ProgressDialog(this);
		vdoView = (VideoView) findViewById(R.id.vdoView);
		layoutPanel = (RelativeLayout) findViewById(R.id.videoPanel);
		stringBuilder = new StringBuilder();
		formatter = new Formatter(stringBuilder, Locale.getDefault());
		txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
		txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);
		btnAudioHigh = (Button) findViewById(R.id.btnAudioHigh);
		btnAudioLow = (Button) findViewById(R.id.btnAudioLow);
		btnSeekForward = (Button) findViewById(R.id.btnSeekForward);
		btnSeekForward.setOnClickListener(listenerseekForward);
		btnSeekBackward = (Button) findViewById(R.id.btnSeekBackward);
		btnSeekBackward.setOnClickListener(listenerseekBackward);
		btnAudioMute = (Button) findViewById(R.id.btnAudioMute);
		btnAudioMute.setOnTouchListener(this);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setBackgroundResource(R.drawable.pause);
		btnPlay.setOnClickListener(this);
		btnVideoClose = (Button) findViewById(R.id.btnVideoClose);
		btnVideoClose.setOnTouchListener(this);

		sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
		sbVideoProgress.setOnSeekBarChangeListener(PlayVideo.this);
		btnAudioHigh.setOnTouchListener(PlayVideo.this);
		btnAudioLow.setOnTouchListener(PlayVideo.this);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Starts as true so that the first press of the mute button mutes the stream, and the flag
		// then alternates on each press.
		isMute = true;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			movieurl = b.getString("videourl").toString().trim();
			name = b.getString("name").toString().trim();
			if (!movieurl.isEmpty() && !name.isEmpty()) {
				// On success launchApp finishes this activity, but onCreate still goes on to
				// register the listeners and the first timer tick below.
				launchApp("com.nextreaming.nexplayer2", movieurl);
			} else {
				logMessage(false, "PlayVideo", "Data not found");
			}

		} else {
			logMessage(false, "PlayVideo", "Else Data not found");
		}
		vdoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				logMessage(false, "OnPrepared Listener ::",
						"In vdo view on Prepared Listener :");
				// show the total time
				txtTotalTime
						.setText(formatDuration(vdoView.getDuration()));
				// set the total time in seekbar
				sbVideoProgress.setMax(vdoView.getDuration());
				pb.setVisibility(View.GONE);
			}
		});
		// The panel starts hidden and is shown only when the video is touched.
		layoutPanel.setVisibility(View.GONE);
		// Schedules the first tick of the once-per-second update loop.
		vdoView.postDelayed(onEverySecond, 1000);
		vdoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				logMessage(false, "setOnTouchListener ::",
						"In vdo view setOnTouchListener :");
				// Records the touch time so the hide check in onEverySecond counts 3000 ms from
				// this touch.
				lastActionTime = SystemClock.elapsedRealtime();
				layoutPanel.setVisibility(View.VISIBLE);
				// Returning true consumes the touch, so every touch event on the video shows the
				// panel again.
				return true;
			}
		});
		vdoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				logMessage(false, "setOnCompletionListener ::",
						"In vdo view setOnCompletionListener :");
				// Finishes this screen and then opens QRScanActivity, so the user returns to
				// scanning when the video ends.
				finish();
				Intent mIntent = new Intent(PlayVideo.this, QRScanActivity.class);
				startActivity(mIntent);
			}
		});
	}

	/* if nexplayer not installed then use native video play */
	protected void usingNativApp() {
		// video play using native video player as nexplayer is not installed
		vdoView.setVideoURI(Uri.parse(movieurl));
		videoLocation = movieurl;
		sbVideoProgress.setProgress(0);
		sbVideoProgress.setMax(100);
		vdoView.start();
	}

	/* play video using the nexplayer */
	protected void launchApp(String packageName, String url) {
		// Returns null when the package is not installed or has no launch activity, which selects
		// the built-in VideoView path.
		Intent mIntent = getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (mIntent != null) {
			try {
				logMessage(false, "Launch App ", "In Launch App If :::::::::");
				mIntent.setAction(android.content.Intent.ACTION_VIEW);
				mIntent.setComponent(new ComponentName(packageName,
						"com.nextreaming.nexplayer2.NexPlayerMain"));
				Uri uri = Uri.parse(url);

				mIntent.setData(uri);
				// The activity finishes before starting the external player, so this screen does
				// not stay on the back stack behind it.
				finish();
				startActivity(mIntent);
			} catch (ActivityNotFoundException err) {
				err.printStackTrace();
				Toast.makeText(PlayVideo.this, "Error while play video", Toast.LENGTH_LONG).show();
			}

		} else {
			logMessage(false, "Launch App ", "In Launch App Else :::::::::");
			usingNativApp();
		}
	}

	public OnClickListener listenerseekForward = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// seek +5 SEC
			lastActionTime = SystemClock.elapsedRealtime();
			if (vdoView != null) {
				logMessage(false, "listenerseekForward",
						"In listenerseekForward :::::::::::::::::");
				isDragging = true;
				// Seeks relative to the current position, for example from 12,000 ms to 17,000 ms;
				// the time label then shows the progress value cached by the last tick, not the
				// new position.
				vdoView.seekTo(vdoView.getCurrentPosition() + SEEKMILISECOND);
				sbVideoProgress.setProgress(vdoView.getCurrentPosition());
				txtCurrentTime.setText(formatDuration(progress));

				isDragging = false;
			}
		}
	};
	public OnClickListener listenerseekBackward = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// seek -5 SEC
			lastActionTime = SystemClock.elapsedRealtime();
			if (vdoView != null) {
				logMessage(false, "listenerseekBackward",
						"In listenerseekBackward :::::::::::::::::");
				isDragging = true;
				// Subtracts the same 5000 ms step, for example from 12,000 ms to 7,000 ms.
				vdoView.seekTo(vdoView.getCurrentPosition() - SEEKMILISECOND);
				sbVideoProgress.setProgress(vdoView.getCurrentPosition());
				txtCurrentTime.setText(formatDuration(progress));
				isDragging = false;
			}
		}

	};

	@Override
	public Object onRetainNonConfigurationInstance() {
		logMessage(false, "onRetainNonConfigurationInstance",
				"In onRetainNonConfigurationInstance:::::::::::::::::");
		videoPosition = vdoView.getCurrentPosition();
		videoPosition = position;
		Bundle data = new Bundle();
		data.putString("LOCATION", videoLocation);
		data.putInt("POSITION", videoPosition);
		data.putInt("PROGRESS", progress);
		data.putInt("PROGRESS1", progress1);
		return data;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both volume branches return true without calling the superclass, so the default key
		// handling does not also run for them.
		boolean handled = true;
		if (keyCode == 24) {
			logMessage(false, "KEYCODE_VOLUME_UP", "In KEYCODE_VOLUME_UP");
			am.adjustVolume(AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == 25) {
			logMessage(false, "KEYCODE_VOLUME_DOWN", "In KEYCODE_VOLUME_DOWN");
			am.adjustVolume(AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private Runnable onEverySecond = new Runnable() {
		public void run() {
			if (vdoView != null
					&& vdoView.getCurrentPosition() < vdoView.getDuration()) {
				txtCurrentTime.setText(formatDuration(vdoView
						.getCurrentPosition()));
			}

			// The control panel hides 3000 ms after the last touch on the video. The button
			// handlers and this check both use
			// SystemClock.elapsedRealtime.
			if (lastActionTime > 0
					&& SystemClock.elapsedRealtime() - lastActionTime > 3000) {
				layoutPanel.setVisibility(View.GONE);
			}

			// The loop reschedules itself only while isPaused is false; otherwise it stops after
			// this tick.
			if (!isPaused)
				vdoView.postDelayed(onEverySecond, 1000);

			// Skipped while the user drags the thumb, so the tick does not pull the thumb back to
			// the playing position mid-drag.
			if (!isDragging) {
				sbVideoProgress.setProgress(vdoView.getCurrentPosition());
				sbVideoProgress
						.setSecondaryProgress(vdoView.getBufferPercentage()
								* vdoView.getDuration() / 100);
				// Cached so the seek buttons and onRetainNonConfigurationInstance can read the
				// last tick's values.
				progress = sbVideoProgress.getProgress();
				progress1 = sbVideoProgress.getSecondaryProgress();
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromuser) {
		logMessage(false, "onProgressChanged", "In onProgressChanged");
		// Only user drags seek the video; the tick's own setProgress calls also reach this
		// listener with fromuser false, and without this check every tick would seek.
		if (fromuser) {
			vdoView.seekTo(progress);
			if (vdoView != null)
				txtCurrentTime.setText(formatDuration(progress));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		logMessage(false, "onStartTrackingTouch", "In onStartTrackingTouch");
		isDragging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		logMessage(false, "onStopTrackingTouch", "In onStopTrackingTouch");
		isDragging = false;
	}

	/**
	 * Formats milliseconds as m:ss with two-digit minutes, adding hours only when needed: 65,000
	 * ms gives "01:05" and 3,725,000 ms gives "1:02:05". The Formatter appends into the shared
	 * stringBuilder, so the builder is emptied before each format.
	 */
	private String formatDuration(int duration) {
		int seconds = duration / 1000;
		int sec = seconds % 60;
		int minutes = (seconds / 60) % 60;
		int hours = seconds / 3600;

		stringBuilder.setLength(0);
		logMessage(false, "formatDuration", "In formatDuration");
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, sec)
				.toString() : formatter.format("%02d:%02d", minutes, sec)
				.toString();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		logMessage(false, "onTouch", "In onTouch");

		// The volume and mute buttons react only to ACTION_DOWN, so one press changes the volume
		// once and not again on release.
		if (v == btnAudioHigh && event.getAction() == MotionEvent.ACTION_DOWN) {
			lastActionTime = SystemClock.elapsedRealtime();
			am.adjustVolume(AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND);
			// After raising the volume, the mute icon switches back to the volume icon once the
			// music stream is above 0.
			if (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				btnAudioMute.setBackgroundResource(R.drawable.volume);
			}
		} else if (v == btnAudioLow
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			lastActionTime = SystemClock.elapsedRealtime();
			am.adjustVolume(AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND);
			if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				btnAudioMute.setBackgroundResource(R.drawable.mute);
			}
		} else if (v == btnAudioMute
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			lastActionTime = SystemClock.elapsedRealtime();
			// Applies the current isMute value first and then flips it, so presses alternate
			// between muting and unmuting.
			am.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
			if (isMute) {
				btnAudioMute.setBackgroundResource(R.drawable.mute);
			} else {
				btnAudioMute.setBackgroundResource(R.drawable.volume);
			}
			isMute = isMute ? false : true;

		} else if (v == btnVideoClose) {
			vdoView.stopPlayback();
			onBackPressed();
			return false;
		} else {
			// Returning false for other views or actions leaves those events to other handlers.
			return false;
		}

		return true;
	}

	protected void onPause() {
		super.onPause();
		if (vdoView != null) {
			logMessage(false, "onPause", "In onPause");
			SharedPreferences.Editor apeditor = applicationPreferencesences
					.edit();
			// The position is saved before pausing, and commit writes it synchronously before
			// onPause returns.
			apeditor.putInt("CurrentPos", vdoView.getCurrentPosition());
			apeditor.commit();

			if (vdoView.isPlaying()) {
				vdoView.pause();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		if (vdoView != null) {
			logMessage(false, "onResume", "In onResume");
			vdoView.resume();
			// Seeks to the position saved in onPause, or to 0 if none was saved.
			vdoView.seekTo(applicationPreferencesences.getInt("CurrentPos", 0));
			SharedPreferences.Editor apeditor = applicationPreferencesences
					.edit();
			// Resetting the stored position stops a later, unrelated resume from jumping back to
			// an old position.
			apeditor.putInt("CurrentPos", 0);
			apeditor.commit();
			logMessage(false, "onResume", "In onResume Last :::");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnPlay) {
			logMessage(false, "btnPlay", "In btnPlay");
			lastActionTime = SystemClock.elapsedRealtime();
			if (vdoView != null) {
				// Toggles playback and shows the icon for the opposite action; the initial pause
				// icon set in onCreate matches playback that starts automatically.
				if (vdoView.isPlaying()) {
					vdoView.pause();
					btnPlay.setBackgroundResource(R.drawable.play);
				} else {
					vdoView.start();
					btnPlay.setBackgroundResource(R.drawable.pause);
				}
			}
		}
	}
}
