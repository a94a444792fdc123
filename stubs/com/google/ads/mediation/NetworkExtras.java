package com.google.ads.mediation;

/**
 * Stand-in for the old ads SDK's NetworkExtras: publisher extras for one ad network.
 */
public interface NetworkExtras {
}
