package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play services' InterstitialAd: holds its ad unit, listener and the request it
 * was asked to load; the stand-ins serve no ads, so there is never one to show.
 */
public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private AdRequest request;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** setAdUnitId */
	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** setAdListener */
	public void a(AdListener adListener) {
		this.adListener = adListener;
	}

	/** loadAd */
	public void a(AdRequest request) {
		// Only keeps the request; the library fetches an ad and tells the listener when it loads.
		this.request = request;
	}

	/** show */
	public void a() {
		Log.w("Ads", "No interstitial loaded for " + context.getPackageName() + ", nothing to show");
	}
}
