package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' AdListener: what an ad view reports its events to; the
 * stand-ins load no ads, so no event comes.
 */
public abstract class AdListener {
}
