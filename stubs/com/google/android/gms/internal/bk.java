package com.google.android.gms.internal;

import com.google.ads.AdRequest.Gender;

/**
 * Stand-in for a Google Play services internal helper: maps the old ads SDK's gender to the
 * AdRequest gender code (0 unknown, 1 male, 2 female).
 */
public final class bk {

	public static int a(Gender gender) {
		return gender.ordinal();
	}
}
