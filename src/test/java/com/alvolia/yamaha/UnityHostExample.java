/*
 * Drives the location plugin once under Robolectric, as a host would. It binds Utils to a test
 * activity, shows the progress dialog, then initializes and starts the listeners. It feeds three
 * simulated fixes through the shadow location manager and prints currentLocation after each, then
 * stops the listeners and hides the dialog.
 */
package com.alvolia.yamaha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.alvolia.yamaha.locationplugin.LocationProvider;
import com.alvolia.yamaha.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** Plays the Unity host's part: run with mvn -q test -Dtest=UnityHostExample. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLocationManager device = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));

		Utils.setContext(activity);
		Utils.startProgressDialog();
		LocationProvider.initialize(activity, 0, 0);
		LocationProvider.startLocationListeners();

		// Each row is provider, latitude, longitude, speed. The casts below rely on that order and
		// on the literals boxing as Double and Float, so writing 1.5 for 1.5f would throw
		// ClassCastException.
		Object[][] fixes = {{LocationManager.GPS_PROVIDER, 52.37, 4.89, 1.5f},
				{LocationManager.NETWORK_PROVIDER, 52.38, 4.90, 0.0f},
				{LocationManager.GPS_PROVIDER, 52.39, 4.91, 3.25f}};
		for (Object[] fix : fixes) {
			Location location = new Location((String) fix[0]);
			location.setLatitude((Double) fix[1]);
			location.setLongitude((Double) fix[2]);
			location.setSpeed((Float) fix[3]);
			device.simulateLocation(location);
			// Runs callbacks queued on the main looper, so the print shows this fix's effect.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(fix[0] + " fix -> currentLocation: " + LocationProvider.currentLocation);
		}

		LocationProvider.stopLoctionListeners();
		Utils.stopProgressDialog();
	}
}
