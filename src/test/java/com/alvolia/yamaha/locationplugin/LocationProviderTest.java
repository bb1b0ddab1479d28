/*
 * Checks LocationProvider against Robolectric's shadow LocationManager. Here fix builds a
 * Location, and feed delivers it and drains the main looper so listener callbacks run before the
 * asserts. The tests cover seeding from a cached passive fix, the GPS and network request
 * parameters, and how GPS status and enablement change which fixes reach currentLocation. They
 * also check that stopping removes every registration.
 */
package com.alvolia.yamaha.locationplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

	private Activity activity;
	private ShadowLocationManager locationManager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		locationManager = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
		// currentLocation and GPSStatus are static, so each test resets them rather than inherit
		// an earlier test's values.
		LocationProvider.currentLocation = "";
		LocationProvider.GPSStatus = android.location.LocationProvider.TEMPORARILY_UNAVAILABLE;
	}

	private static Location fix(String provider, double latitude, double longitude, float speed) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		return location;
	}

	private void feed(Location location) {
		locationManager.simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initializeSeedsFromThePassiveCachedFixOnly() {
		LocationProvider.initialize(activity, 0, 0);
		// With no cached passive fix, initialize leaves currentLocation empty. The seeded value
		// below has three fields, with no fourth numeric field like the listener updates.
		assertEquals("", LocationProvider.currentLocation);

		locationManager.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 52.5, 4.25, 3.0f));
		LocationProvider.initialize(activity, 0, 0);
		assertEquals("52.5 4.25 3.0", LocationProvider.currentLocation);
	}

	@Test
	public void listenersRegisterAndFollowFixes() {
		// The test expects the second and third arguments to become the first request's interval
		// (0 ms) and minimum distance (7.5 m) for both GPS and network.
		LocationProvider.initialize(activity, 0, 7.5f);
		LocationProvider.startLocationListeners();
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			LocationRequest request = locationManager.getLocationRequests(provider).get(0);
			assertEquals(0, request.getIntervalMillis());
			assertEquals(7.5f, request.getMinUpdateDistanceMeters(), 0);
		}

		feed(fix(LocationManager.NETWORK_PROVIDER, 10.0, 20.0, 1.0f));
		// A listener update appends a fourth all-digit field after latitude, longitude and speed,
		// so the pattern matches it with \d+ rather than a fixed value.
		assertTrue(LocationProvider.currentLocation, LocationProvider.currentLocation.matches("10\\.0 20\\.0 1\\.0 \\d+"));
		feed(fix(LocationManager.GPS_PROVIDER, 30.0, 40.0, 2.0f));
		assertTrue(LocationProvider.currentLocation, LocationProvider.currentLocation.matches("30\\.0 40\\.0 2\\.0 \\d+"));

		// Once GPS reports AVAILABLE, a later network fix is expected to leave the GPS value in
		// place. startsWith skips the trailing field.
		LocationProvider.gpsLocationListener.onStatusChanged(LocationManager.GPS_PROVIDER,
				android.location.LocationProvider.AVAILABLE, null);
		feed(fix(LocationManager.NETWORK_PROVIDER, 50.0, 60.0, 3.0f));
		assertTrue(LocationProvider.currentLocation, LocationProvider.currentLocation.startsWith("30.0 40.0 2.0 "));

		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Enablement changes reach the listener through the main looper, so it is drained before
		// GPSEnabled is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LocationProvider.GPSEnabled);
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LocationProvider.GPSEnabled);
	}

	@Test
	public void stopRemovesEveryRegistrationEvenAfterASecondStart() {
		LocationProvider.initialize(activity, 0, 0);
		LocationProvider.startLocationListeners();
		// A second start must leave no stray registration. After one stop, a new fix leaves
		// currentLocation unchanged and neither provider has requests.
		LocationProvider.startLocationListeners();
		feed(fix(LocationManager.GPS_PROVIDER, 1.0, 2.0, 0.0f));
		String before = LocationProvider.currentLocation;

		LocationProvider.stopLoctionListeners();
		feed(fix(LocationManager.GPS_PROVIDER, 5.0, 6.0, 0.0f));
		assertEquals(before, LocationProvider.currentLocation);
		assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertTrue(locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
	}
}
