package com.google.ads.mediation;

/**
 * Stand-in for the old ads SDK's MediationServerParameters: base of an adapter's server-side settings.
 */
public abstract class MediationServerParameters {
}
