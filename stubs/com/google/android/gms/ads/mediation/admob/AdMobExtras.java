package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

/**
 * Stand-in for Google Play services' AdMobExtras: the publisher's extra AdMob parameters.
 */
public final class AdMobExtras implements NetworkExtras {
	private final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}

	/** getExtras */
	public Bundle a() {
		return extras;
	}
}
