package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library's GCMRegistrar: whether the app's server knows this device's
 * registration, kept in the device's preferences.
 */
public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_ON_SERVER = "onServer";

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/** isRegisteredOnServer */
	public static boolean d(Context context) {
		// The flag never expires here; the library's flag lapses once its on-server lifespan has
		// passed.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ON_SERVER, false);
	}
}
