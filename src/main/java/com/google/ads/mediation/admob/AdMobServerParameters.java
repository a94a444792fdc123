/*
 * Public fields filled for one mediated request; c starts at -1 so an unset value can be told
 * apart from 0.
 */
package com.google.ads.mediation.admob;

import com.google.ads.mediation.MediationServerParameters;

/**
 * AdMob's server-side settings for a mediated request: a is the ad unit id, b the "_ad" value passed
 * on in the extras, c the child-directed setting (1 yes, other values no, -1 unset).
 */
public final class AdMobServerParameters extends MediationServerParameters {
	public String a;
	public String b;
	public int c = -1;
}
