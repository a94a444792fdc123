/*
 * Checks, through the AdRequest that each AdView holds, that one MediationAdRequest's targeting
 * reaches two successive requests. It checks that server parameters override the same keys of the
 * publisher's extras, and that after the adapter's no-argument a call, d answers null and the
 * earlier banner's request is null. The second request runs with default server parameters and no
 * extras, to show which values depend on them.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.ads.AdRequest.Gender;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.admob.AdMobServerParameters;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AdMobAdapter as the ads SDK's mediation drives it: a banner and an interstitial requested with a
 * mediation request's targeting and AdMob's server parameters, then the adapter cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMobAdapterTest {

	@Test
	public void mediatedRequestsCarryTheTargetingAndAdMobExtras() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Date birthday = new Date(631152000000L);
		MediationAdRequest mediation = new MediationAdRequest(birthday, Gender.FEMALE, new LinkedHashSet<>(Arrays.asList("climbing", "coffee")), false);
		AdMobServerParameters server = new AdMobServerParameters();
		// These values are expected back in the extras under _ad and gw, in place of the
		// publisher's "mine" and 0.
		server.b = "pub-7";
		server.c = 1;
		Bundle publisher = new Bundle();
		publisher.putString("_ad", "mine");
		publisher.putInt("gw", 0);
		AdMobAdapter adapter = new AdMobAdapter();

		adapter.a(null, activity, server, new com.google.ads.AdSize(320, 50), mediation, new AdMobExtras(publisher));
		AdView banner = (AdView) adapter.d();
		AdRequest request = banner.request;
		assertEquals(birthday, request.birthday);
		// Gender.FEMALE is expected to reach the request as 2.
		assertEquals(2, request.gender);
		assertEquals("[climbing, coffee]", request.keywords.toString());
		// The mediation request is built with false as its last argument, yet TRUE is expected.
		// The later request reuses that same mediation request with default server parameters and
		// no extras, and expects null.
		assertEquals(Boolean.TRUE, request.childDirected);
		Bundle extras = ((AdMobExtras) request.extras.get(0)).a();
		assertEquals(1, extras.getInt("gw"));
		assertEquals("pub-7", extras.getString("_ad"));
		// _noRefresh is expected true although the publisher bundle does not set it, and again
		// below when no bundle is passed.
		assertTrue(extras.getBoolean("_noRefresh"));

		// No publisher extras and no server values: a bundle is made for the AdMob entries; nothing else is set.
		adapter.a(null, activity, new AdMobServerParameters(), mediation, null);
		adapter.e();
		adapter.a(null, activity, new AdMobServerParameters(), new com.google.ads.AdSize(320, 50), mediation, null);
		request = ((AdView) adapter.d()).request;
		extras = ((AdMobExtras) request.extras.get(0)).a();
		assertEquals(1, extras.getInt("gw"));
		assertTrue(extras.getBoolean("_noRefresh"));
		assertFalse(extras.containsKey("_ad"));
		assertNull(request.childDirected);

		// The banner is kept before the no-argument a call so that its request can still be
		// checked after d answers null.
		banner = (AdView) adapter.d();
		adapter.a();
		assertNull(adapter.d());
		assertNull(banner.request);
	}
}
