package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-ins are the service, so it
 * is always there.
 */
public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS; the library checks the installed Play services app.
		return ConnectionResult.SUCCESS;
	}
}
