/*
 * Keeps the device's latest position as a space-separated text string in static fields that
 * callers poll. initialize must run first: it stores the activity and the update thresholds, and
 * seeds the string from the passive provider's last known fix. startLocationListeners then
 * replaces any earlier listeners with a GPS listener and a network listener, registered on the UI
 * thread. The GPS listener records provider status, and the network listener writes fixes only
 * while that status is not AVAILABLE. stopLoctionListeners unregisters both.
 */
package com.alvolia.yamaha.locationplugin;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationProvider {

	/**
	 * Empty until a fix arrives; it holds "latitude longitude speed", and listener updates add
	 * epoch milliseconds, e.g. "35.1 139.2 0.0 1700000000000".
	 */
	public static String currentLocation = "";

	public static LocationManager myLocationManager;

	private static float _minDistance;

	private static long _minTimeUpdate;

	public static boolean GPSEnabled;

	/**
	 * Starting as not AVAILABLE means network fixes are accepted until the GPS listener reports
	 * AVAILABLE.
	 */
	public static int GPSStatus = android.location.LocationProvider.TEMPORARILY_UNAVAILABLE;

	private static final String TAG = "GPS_Unity";

	static Activity androidActivity;

	static LocationListener networkLocationListener;

	static LocationListener gpsLocationListener;

	public static void initialize(Activity context, long minTimeUpdate,
			float minDistance) {
		androidActivity = context;
		_minTimeUpdate = minTimeUpdate;
		_minDistance = minDistance;

		try {
			myLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (myLocationManager != null) {
				Location lastLocation = myLocationManager
						.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				// The seed from initialize has no timestamp field, unlike strings written by the
				// listeners.
				if (lastLocation != null)
					currentLocation = lastLocation.getLatitude() + " "
							+ lastLocation.getLongitude() + " "
							+ lastLocation.getSpeed();
			}

			Log.e(TAG, "context set ");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public static void startLocationListeners() {
		// Relies on initialize having set androidActivity; otherwise this dereference fails.
		if (myLocationManager == null)
			myLocationManager = (LocationManager) androidActivity
					.getSystemService(Context.LOCATION_SERVICE);

		if (myLocationManager == null)
			return;

		// Unregisters any earlier pair so repeated starts do not leave duplicate listeners
		// delivering updates.
		stopLoctionListeners();

		gpsLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				GPSStatus = status;
			}

			@Override
			public void onProviderEnabled(String provider) {
				GPSEnabled = true;
			}

			@Override
			public void onProviderDisabled(String provider) {
				GPSEnabled = false;
				// Marking it OUT_OF_SERVICE lets network fixes take over once GPS is turned off.
				GPSStatus = android.location.LocationProvider.OUT_OF_SERVICE;
			}

			@Override
			public void onLocationChanged(Location location) {

				currentLocation = location.getLatitude() + " "
						+ location.getLongitude() + " " + location.getSpeed()
						+ " " + System.currentTimeMillis();
			}
		};

		networkLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				// Network fixes are only used while GPS is not available
				if (GPSStatus != android.location.LocationProvider.AVAILABLE) {
					currentLocation = location.getLatitude() + " "
							+ location.getLongitude() + " " + location.getSpeed()
							+ " " + System.currentTimeMillis();
				}
			}
		};

		// The four-argument requestLocationUpdates delivers callbacks on the calling thread's
		// Looper, so registering from the UI thread gives the listeners the main Looper.
		androidActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					myLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, _minTimeUpdate,
							_minDistance, networkLocationListener);
					myLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, _minTimeUpdate,
							_minDistance, gpsLocationListener);
					Log.e(TAG, "Registered location listeners");
				} catch (Exception e) {
					Log.e(TAG, "Can not register location listeners", e);
					// The error text replaces the coordinates, so a caller polling currentLocation
					// sees why no fixes arrive.
					currentLocation = e.toString();
				}
			}
		});
	}

	public static void stopLoctionListeners() {
		// Only the network listener is checked because both listeners are always assigned together
		// in startLocationListeners.
		if (myLocationManager == null || networkLocationListener == null)
			return;
		myLocationManager.removeUpdates(networkLocationListener);
		myLocationManager.removeUpdates(gpsLocationListener);

		networkLocationListener = null;
		gpsLocationListener = null;
	}
}
