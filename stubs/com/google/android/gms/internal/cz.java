package com.google.android.gms.internal;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for a Google Play services internal helper: this device's id, as an ad request names a
 * test device.
 */
public final class cz {

	public static String a(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
