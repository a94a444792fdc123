package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Play services' AdView: a banner view holding its size, ad unit, listener and
 * the request it was asked to load; the stand-ins serve no ads, so it stays empty.
 */
public final class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** loadAd */
	public void a(AdRequest request) {
		// Only keeps the request; the library fetches an ad and reports to the listener.
		this.request = request;
	}

	/** destroy: lets go of the listener and request. */
	public void a() {
		adListener = null;
		request = null;
	}
}
