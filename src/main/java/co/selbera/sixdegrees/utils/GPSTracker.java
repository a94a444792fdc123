/*
 * Holds a single Location, filled at construction and refreshed only when updateLocation is
 * called; no listener is registered. Without a fix both coordinates read 0, so callers should
 * check canGetLocation first.
 */
package co.selbera.sixdegrees.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Current position for the place search, from Android's LocationManager: the most recent fix of
 * the enabled GPS or network provider.
 */
public class GPSTracker {
	private final LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		updateLocation();
	}

	/**
	 * Takes the newest last-known fix of the enabled providers. Without location permission or
	 * an enabled provider the previous fix stays.
	 */
	public void updateLocation() {
		// Both providers are asked, and the newer fix by timestamp wins, whichever provider gave
		// it.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					Location fix = locationManager.getLastKnownLocation(provider);
					// A strict greater-than keeps the GPS fix when both fixes have the same time.
					if (fix != null && (location == null || fix.getTime() > location.getTime())) {
						location = fix;
					}
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for, or no such, provider
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
