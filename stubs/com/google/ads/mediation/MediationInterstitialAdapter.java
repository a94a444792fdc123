package com.google.ads.mediation;

import android.app.Activity;

/**
 * Stand-in for the old ads SDK's MediationInterstitialAdapter: a network adapter that loads and
 * shows interstitials.
 */
public interface MediationInterstitialAdapter {

	/** getAdditionalParametersType */
	Class<? extends NetworkExtras> b();

	/** getServerParametersType */
	Class<? extends MediationServerParameters> c();

	/** destroy */
	void a();

	/** requestInterstitialAd */
	void a(MediationInterstitialListener listener, Activity activity, MediationServerParameters serverParameters,
			MediationAdRequest adRequest, NetworkExtras networkExtras);

	/** showInterstitial */
	void e();
}
