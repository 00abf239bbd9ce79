package com.ixsavio.southsidehd;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from the accelerometer: several strong movements, each close to the one
 * before, within a short time.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Acceleration beyond gravity (m/s2) that counts as a movement. */
	private static final float MIN_FORCE = 10;
	/** Movements needed for a shake. */
	private static final int MIN_MOVEMENTS = 3;
	/** Longest pause between two movements of one shake (ms). */
	private static final long MAX_PAUSE = 500;
	/** Longest duration of a whole shake (ms). */
	private static final long MAX_DURATION = 1500;

	private long firstMovementTime = 0;
	private long lastMovementTime = 0;
	private int movements = 0;
	private OnShakeListener mShakeListener;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		// The gap from gravity, not the raw magnitude, is what counts. At rest it is about 0.
		// Since it can fall at most 9.81 below gravity, which is under 10, only a magnitude above
		// about 19.8 m/s2 passes.
		float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		if (force < MIN_FORCE)
			return;
		long now = System.currentTimeMillis();
		// The first movement, or one after a pause over MAX_PAUSE, starts a new shake and drops
		// the earlier ones.
		if (movements == 0 || now - lastMovementTime > MAX_PAUSE) {
			firstMovementTime = now;
			movements = 0;
		}
		lastMovementTime = now;
		movements++;
		if (movements >= MIN_MOVEMENTS) {
			boolean inTime = now - firstMovementTime <= MAX_DURATION;
			// The count resets even when the shake was too slow, so the next movement begins a
			// fresh series.
			movements = 0;
			if (inTime && mShakeListener != null)
				mShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
