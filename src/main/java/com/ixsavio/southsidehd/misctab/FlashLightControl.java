/*
 * Uses the camera flash as a torch through the legacy Camera API, toggled by one button. onCreate
 * checks for a camera and a flash. If both exist, it registers for surface callbacks and keeps the
 * screen on; if not, it disables the button and the camera is never opened. Each onStart opens the
 * camera, starts a preview and turns the torch back on if isOn is set. Each onStop switches the
 * flash off and releases the camera. A partial wake lock is taken when the flash switches to torch
 * and released when it switches off.
 */
package com.ixsavio.southsidehd.misctab;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

import java.io.IOException;
import java.util.List;

public class FlashLightControl extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Set by onStart and cleared by onStop; it stays null when Camera.open() fails.
	 */
	private Camera cam = null;
	/**
	 * The user's chosen state. It survives onStop so that the next onStart can switch the light
	 * back on.
	 */
	private boolean isOn = false;
	private Button btnFlash;
	private boolean previewOn;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * True only when the device has both a camera and a flash; it gates all camera work in
	 * onStart.
	 */
	private boolean shouldStartPreview = false;
	private PowerManager.WakeLock wakeLock;
	private final String TAG = "FlashLightControl"; 
	private static final String WAKE_LOCK_TAG = "TORCH_WAKE_LOCK";
	/**
	 * Points to the instance from onCreate until onStop clears it. onStart does not set it again,
	 * so getTorch returns null after a stop even if the activity restarts.
	 */
	private static FlashLightControl torch;
	public static FlashLightControl getTorch() {
		return torch;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        torch = this;
        setContentView(R.layout.flashlight);
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
        btnFlash = (Button)findViewById(R.id.btnFlashLight);
        
        boolean isFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        
        if(!hasCamera || !isFlash) {
        	btnFlash.setEnabled(false);
        	shouldStartPreview = false;
        }
        else {
        	shouldStartPreview = true;
        	btnFlash.setBackgroundResource(R.drawable.torchoff);
        	surfaceHolder = surfaceView.getHolder();
        	surfaceHolder.addCallback(this);
        	// Push-buffer type is what camera preview needs on older Android versions; newer
        	// versions ignore it.
        	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        	disablePhoneSleep();
        }
        
        btnFlash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button image follows isOn, not the flash mode that turnLightOn or
				// turnLightOff actually sets.
				if(isOn) {
					isOn = false;
					turnLightOff();
					btnFlash.setBackgroundResource(R.drawable.torchoff);
				}
				else {
					isOn = true;
					turnLightOn();
					btnFlash.setBackgroundResource(R.drawable.torchon);
				}
			}
		});
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.i(TAG,"onStart");
    	if(shouldStartPreview) {
    		// startPreview and turnLightOn both need cam, so getCamera runs first; if opening
    		// failed, startPreview does nothing and turnLightOn shows the Camera not found toast.
    		getCamera();
			startPreview();
			if(isOn) {
				turnLightOn();
			}
    	}
    }
    
    @Override
	protected void onStop() {

		super.onStop();
		// The flash mode is set back to off before release; isOn and the button image are kept so
		// onStart can turn the light on again.
		if(cam != null) {
			turnLightOff();
			stopPreview();
			cam.release();
			cam = null;
		}
    	torch = null;	
		Log.i(TAG,"onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cam is normally already null here, because onStop released it; this branch runs only if
		// onStop did not.
		if(cam != null)
		{
			turnLightOff();
			stopPreview();
			cam.release();
		}
		Log.i(TAG,"onDestroy");
	}
    
    private void getCamera() {
    	if(cam == null) {
    		try {
				// Camera.open() returns the first back-facing camera, or null if there is none,
				// and throws RuntimeException when the camera is busy; in each failure case cam
				// stays null.
				cam = Camera.open();
			} catch (RuntimeException e) {
				Log.i(TAG, "Camera.open() failed: " + e.getMessage());
			}
    	}
    }
    
    private void startPreview() {
    	// previewOn makes repeated calls harmless, and stopPreview resets it so the next onStart
    	// starts the preview again.
    	if(!previewOn && cam != null) {
    		cam.startPreview();
    		previewOn = true;
    	}
    }
    
    private void stopPreview() {
    	if(previewOn && cam != null) {
    		cam.stopPreview();
    		previewOn = false;
    	}
    }
    
    private void disablePhoneSleep() {
    	// FLAG_KEEP_SCREEN_ON keeps the screen on only while this window is visible.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
	private void turnLightOn() {

		// With no open camera, as after a failed Camera.open(), the user gets a toast and nothing
		// else changes.
		if (cam == null) {
			Toast.makeText(this, "Camera not found", Toast.LENGTH_LONG).show();
			return;
		}
		
		Camera.Parameters parameters = cam.getParameters();
        // A null parameters object or a null list of supported modes means there is no flash to
        // control, so the method returns quietly.
        if(parameters == null)
        
        	return;
        else {
        	List<String> flashModes = parameters.getSupportedFlashModes();
        	if(flashModes == null)
        		return;
        	else {
        		String flashMode = parameters.getFlashMode();
        		Log.i(TAG, "Flash mode: " + flashMode);
                Log.i(TAG, "Flash modes: " + flashModes);
                // Only a real switch into torch mode takes the wake lock; if the mode is already
                // torch, nothing is set or acquired.
                if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                	if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                		cam.setParameters(parameters);
                		startWakeLock();
                	}
                	else {
                		Toast.makeText(this, "Flash mode (torch) not supported", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "FLASH_MODE_TORCH not supported");
                	}
                }
        	}
        }		
	}

	/**
	 * Does nothing without an open camera, and releases the wake lock only when it actually
	 * switches the mode to off.
	 */
	private void turnLightOff() {		
		if(cam != null)
		{
			Camera.Parameters parameters = cam.getParameters();
			if(parameters == null)
				return;
			else {
				List<String> flashModes = parameters.getSupportedFlashModes();
				String flashMode  = parameters.getFlashMode();
				if(flashModes == null)
					return;
				else {
					Log.i(TAG, "Flash mode: " + flashMode);
	                Log.i(TAG, "Flash modes: " + flashModes);
					if(!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
						if(flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							cam.setParameters(parameters);
							stopWakeLock();
						} else {
	                        Log.e(TAG, "FLASH_MODE_OFF not supported");
	                    }
					}
				}
			}	
		}
	}
	
	private void startWakeLock() {
        if (wakeLock == null) {
            Log.d(TAG, "wakeLock is null, getting a new WakeLock");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            Log.d(TAG, "PowerManager acquired");
            // PARTIAL_WAKE_LOCK keeps the CPU running while letting the screen turn off; the lock
            // is created once and then reused.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            Log.d(TAG, "WakeLock set");
        }
        // Wake locks are reference counted by default, so each acquire needs its own release in
        // stopWakeLock.
        wakeLock.acquire();
        Log.d(TAG, "WakeLock acquired");
    }
	
	private void stopWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            Log.d(TAG, "WakeLock released");
        }
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG,"surfaceChanged");
	}


	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG,"surfaceCreated");
		// If the surface is created before onStart has opened the camera, no preview display gets
		// attached.
		if (cam == null) {
			return;
		}
		try {
			// If did not set the SurfaceHolder, the preview area will be black.
			cam.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG,"surfaceDestroyed");
	}	
}
