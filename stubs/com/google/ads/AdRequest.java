package com.google.ads;

/**
 * Stand-in for the old ads SDK's AdRequest: only its Gender, the gender a mediation request targets.
 */
public final class AdRequest {
	/**
	 * This stub holds only Gender; the SDK's AdRequest also carries the keywords, birthday and
	 * testing flag it sends.
	 */
	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}
}
