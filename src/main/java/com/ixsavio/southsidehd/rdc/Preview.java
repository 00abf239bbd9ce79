package com.ixsavio.southsidehd.rdc;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera preview of the check capture screen. The camera is opened with the view and
 * released when its surface goes away; the capture screen takes the picture through camera.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	public Camera camera;

	public Preview(Context context) {
		super(context);
		// Camera.open() opens the first back-facing camera and gives null when there is none.
		camera = Camera.open();
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Reopens after surfaceDestroyed has released it, when the surface comes back.
			if (camera == null) {
				camera = Camera.open();
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		// Null marks the camera as released; the capture screen sees null until the surface is
		// made again.
		camera = null;
	}
}
