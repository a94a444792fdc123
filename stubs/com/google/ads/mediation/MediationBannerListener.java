package com.google.ads.mediation;

/**
 * Stand-in for the old ads SDK's MediationBannerListener: where a banner adapter reports; the
 * stand-ins load no ads, so nothing is reported.
 */
public interface MediationBannerListener {
}
