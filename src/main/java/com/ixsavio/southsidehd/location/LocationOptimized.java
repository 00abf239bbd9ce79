package com.ixsavio.southsidehd.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/*
 * Picks the best location between GPS and network providers and
 * delivers a single location update to the caller.
 */
public class LocationOptimized implements LocationListener {
	/** Location Manager instance to get location from providers. */
	private LocationManager mLocationManager;

	/** Timer that stops waiting for location updates after a while. */
	private Timer timer;
	/**
	 * Wall-clock start of the current update request; onLocationChanged measures TIMEOUT against
	 * it, so it is reset on every call to checkForANewBestLocation.
	 */
	private long startTime;

	private final String TAG = "LocationOptimized";

	/** Time to wait to get updated location from listeners. */
	private static int TIMER = 20000;
	/**
	 * Minimum wait, in milliseconds, before a live fix is delivered early; fixes arriving sooner
	 * only refine currentLocation.
	 */
	private static int TIMEOUT = 5000;
	
	private Location currentLocation;

	/**
	 * Set by onLocationChanged once it has delivered a result, so a timer task that already
	 * started does not deliver a second one.
	 */
	private boolean isTimerCanceled;
	
	private RegisterSingleLocationUpdate locationUpdater;

	/**
	 * Interface to get updated location data back to caller.
	 * 
	 */
	public interface RegisterSingleLocationUpdate {
		/**
		 * This event received when a new location received from any provider.
		 * 
		 * @param location
		 *            Returns received location.
		 */
		public void onLocationUpdateReceived(Location location);
	}

	/**
	 * This creates new instance of this classs.
	 * 
	 * @param context
	 *            Context instance
	 */
	public LocationOptimized(Context context) {
		// Create location manager instance using context passed.
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Get last known best location from location providers.
		getLastBestKnownLocation();
	}
	
	/**
	 * Both fields are static, so this timeout applies to every instance, including ones created
	 * with the one-argument constructor afterwards.
	 */
	public LocationOptimized(Context context, int timeOut) {
		TIMEOUT = timeOut;
		TIMER = timeOut;
		
		// Create location manager instance using context passed.
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Get last known best location from location providers.
		getLastBestKnownLocation();
	}

	/** Get last know best location from location providers. */
	private void getLastBestKnownLocation() {
		// Get last known GPS location from GPS location provider.
		currentLocation = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		// Get last known Network location from Network location provider(GSM).
		Location newLocation = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		Log.i(TAG, "GPS Last known location :: " + currentLocation);
		Log.i(TAG, "Network Last Known location :: " + newLocation);

		// It will set best location between location from GPS and Network
		// location.
		boolean blnIsBetterLocation = newLocation != null
				&& isBetterLocation(newLocation, currentLocation);
		// A network fix replaces the GPS fix only when isBetterLocation prefers it; with no GPS
		// fix at all, any network fix wins.
		if (blnIsBetterLocation) {
			currentLocation = newLocation;
		}
	}

	/**
	 * Get best location between location, got from network and gps.
	 * 
	 * @return Location
	 */
	public Location getBestLocationAvailable() {
		return currentLocation;
	}

	/**
	 * Register for the new Location updates from gps provider & network provider.
	 * 
	 * @param locationUpdater to inform caller older through this interface.
	 */
	public void checkForANewBestLocation(
						RegisterSingleLocationUpdate locationUpdater) {
		this.locationUpdater = locationUpdater;
		
		// Only enabled providers are asked; if neither is enabled, the timer alone produces the
		// result, from last known locations.
		if (mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0.0f, this);
		}

		if (mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
		}
		
		// Start time and flag are reset before scheduling so a second request starts a fresh
		// timeout window.
		startTime = System.currentTimeMillis();
		isTimerCanceled = false;
		timer = new Timer();
		// Fallback: if no fix arrives after TIMEOUT, the timer fires after TIMER milliseconds and
		// reports the best last known location instead.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Log.i(TAG, "Timer Cancel " + isTimerCanceled);

				if (!isTimerCanceled) {
					// Listening stops before the last known locations are re-read, so no further
					// callbacks race with the reply.
					mLocationManager.removeUpdates(LocationOptimized.this);
					getLastBestKnownLocation();
					
					// The timer runs on a background thread; the callback is posted to the handler
					// so the caller gets it on the handler's thread.
					mHandler.sendEmptyMessage(0);
				}
				
			}
		}, TIMER);
	}

	/** 
	 * Handler to execute timer response in UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null location is passed on as is when no provider has ever had a fix.
			if (msg.what == 0) {
				if (currentLocation != null)
					locationUpdater.onLocationUpdateReceived(currentLocation);
				else 
					locationUpdater.onLocationUpdateReceived(null);
			}
		}
	};

	
	/** Time constant to decided location freshness */
	private static final int TWO_MINUTES = 1000 * 60 * 2; 
	
	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix.
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 * @return boolean True if new location is better than current location.
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean blnIsBetterLocation = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Example: fixes at 10:00:00 and 10:03:00 give a delta of 180000 ms, above 120000, so the
		// newer one wins whatever its accuracy.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use
		// the new location because the user has likely moved.
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		// Accuracy is a radius in metres, so a larger value means a worse fix; the cast drops the
		// fraction, so a gap under one metre counts as equal.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// A fix up to 200 m worse is still accepted when it is newer and from the same provider.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			blnIsBetterLocation = true;
		} else if (isNewer && !isLessAccurate) {
			blnIsBetterLocation = true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			blnIsBetterLocation = true;
		}

		return blnIsBetterLocation;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	@Override
	public void onLocationChanged(Location newBestLocation) {
		Log.i(TAG, "In On location changed listener Provider :: " 
							+ newBestLocation.getProvider());
		
		long currentTime = System.currentTimeMillis();
		// A fix after TIMEOUT ends the request at once; earlier fixes only update currentLocation
		// and wait for more or for the timer.
		if ((currentTime - startTime) > TIMEOUT) {
			timer.cancel();
			isTimerCanceled = true;
			boolean blnIsBetterLoc = isBetterLocation(newBestLocation,
					currentLocation);

			if (blnIsBetterLoc)
				currentLocation = newBestLocation;
			
			// The delivered location may be the older one kept in currentLocation when the new fix
			// is not better.
			locationUpdater.onLocationUpdateReceived(currentLocation);
			mLocationManager.removeUpdates(LocationOptimized.this);
		} else {
			boolean blnIsBetterLoc = isBetterLocation(newBestLocation,
					currentLocation);

			if (blnIsBetterLoc)
				currentLocation = newBestLocation;	
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i(TAG, "Provider Disabled :: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i(TAG, "Provider Enabled :: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i(TAG, "Provider status changed :: " + provider + " status :: "
				+ status);
	}
}
