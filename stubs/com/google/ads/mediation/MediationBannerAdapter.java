package com.google.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;

/**
 * Stand-in for the old ads SDK's MediationBannerAdapter: a network adapter that loads banners.
 */
public interface MediationBannerAdapter {

	/** getAdditionalParametersType */
	Class<? extends NetworkExtras> b();

	/** getServerParametersType */
	Class<? extends MediationServerParameters> c();

	/** destroy */
	void a();

	/** requestBannerAd */
	void a(MediationBannerListener listener, Activity activity, MediationServerParameters serverParameters,
			AdSize size, MediationAdRequest adRequest, NetworkExtras networkExtras);

	/** getBannerView */
	View d();
}
