/*
 * Adapts AdMob banner and interstitial ads to the mediation adapter interfaces. The banner method
 * creates an AdView sized from the mediation size, sets its ad unit from the server parameters,
 * attaches listener class a and loads a request built by the static helper a. The interstitial
 * method does the same with an InterstitialAd and listener class b. Both ads live in fields that
 * a() releases. e() acts on the interstitial stored by the interstitial request method, so that
 * method must run first.
 */
package com.google.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;
import com.google.ads.mediation.MediationServerParameters;
import com.google.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.internal.bk;
import com.google.android.gms.internal.cz;

import com.google.android.gms.ads.AdListener;
import java.util.Date;
import java.util.Set;

public final class AdMobAdapter implements MediationBannerAdapter, MediationInterstitialAdapter {
    /**
     * Banner view; null before a banner request and again after a().
     */
    private AdView a;
    /**
     * Interstitial; null before an interstitial request and again after a().
     */
    private InterstitialAd b;

    /**
     * Builds an {@link AdRequest} suitable for use with AdMob.
     */
    private static AdRequest a(Context context, MediationAdRequest adRequest,
            AdMobExtras adMobExtras, AdMobServerParameters serverParameters) {
        // Each optional value from the mediation request is passed on only when present, so a null
        // value leaves the builder's default in place.
        AdRequest.Builder builder = new AdRequest.Builder();
        Date birthday = adRequest.a();
        if (birthday != null) {
            builder.a(birthday);
        }
        Gender gender = adRequest.b();
        if (gender != null) {
            builder.a(bk.a(gender));
        }
        Set<String> keywords = adRequest.c();
        if (keywords != null) {
            for (String keyword : keywords) {
                builder.a(keyword);
            }
        }
        if (adRequest.d()) {
            builder.b(cz.a(context));
        }
        // -1 marks the server value as unset; otherwise 1 maps to true and any other value to
        // false, so 0 gives false.
        if (serverParameters.c != -1) {
            builder.a(serverParameters.c == 1);
        }

        // Allow publisher specified extras.
        if (adMobExtras == null) {
            // An empty bundle stands in when no extras are given, so the puts below always have a
            // bundle to write to.
            adMobExtras = new AdMobExtras(new Bundle());
        }

        // AdMob-specific parameters.
        Bundle extras = adMobExtras.a();
        extras.putInt("gw", 1);
        extras.putString("mad_hac", null);
        // The key is added only for a non-empty value, so null or "" leaves it out.
        if (!TextUtils.isEmpty(serverParameters.b)) {
            extras.putString("_ad", serverParameters.b);
        }
        extras.putBoolean("_noRefresh", true);
        // Extras are handed to the builder only after every key above has been written.
        builder.a(adMobExtras);

        return builder.a();
    }

    @Override
    public final Class<AdMobExtras> b() {
        return AdMobExtras.class;
    }

    @Override
    public final Class<AdMobServerParameters> c() {
        return AdMobServerParameters.class;
    }

    @Override
    public final void a() {
        if (a != null) {
            a.a();
            a = null;
        }

        if (b != null) {
            b = null;
        }
    }

    @Override
    public final void a(MediationBannerListener listener, Activity activity,
            MediationServerParameters serverParameters, AdSize size, MediationAdRequest adRequest,
            NetworkExtras networkExtras) {
        // The cast relies on mediation supplying the class reported by c(); any other type throws
        // ClassCastException. Null extras pass through and the helper replaces them with an empty
        // bundle.
        AdMobServerParameters params = (AdMobServerParameters) serverParameters;
        AdMobExtras extras = (AdMobExtras) networkExtras;
        a = new AdView(activity);
        // Converts the mediation size into the AdView's own size type, built from size.a() and
        // size.b().
        a.setAdSize(new com.google.android.gms.ads.AdSize(size.a(), size.b()));

        a.setAdUnitId(params.a);

        // The listener is attached before the load call, so events from that load reach it.
        a.setAdListener(new a(this, listener));
        a.a(a(activity, adRequest, extras, params));
    }

    @Override
    public final View d() {
        // The banner created by the banner request, or null if none exists or it was released.
        return a;
    }

    @Override
    public final void a(MediationInterstitialListener listener, Activity activity,
            MediationServerParameters serverParameters, MediationAdRequest adRequest,
            NetworkExtras networkExtras) {
        AdMobServerParameters params = (AdMobServerParameters) serverParameters;
        AdMobExtras extras = (AdMobExtras) networkExtras;
        b = new InterstitialAd(activity);
        b.a(params.a);
        // As with the banner, the listener is set before the request is loaded.
        b.a(new b(this, listener));
        b.a(a(activity, adRequest, extras, params));
    }

    @Override
    public final void e() {
        // Throws NullPointerException if no interstitial request has run yet or a() has released
        // it.
        b.a();
    }

    /**
     * The banner view's ad listener: ties the adapter to the mediation listener the banner reports to.
     */
    static final class a extends AdListener {
        private final AdMobAdapter a;
        private final MediationBannerListener b;

        a(AdMobAdapter adapter, MediationBannerListener listener) {
            // Both references are kept for as long as the banner holds this listener.
            this.a = adapter;
            this.b = listener;
        }
    }

    /**
     * The interstitial's ad listener: ties the adapter to the mediation listener the interstitial
     * reports to.
     */
    static final class b extends AdListener {
        private final AdMobAdapter a;
        private final MediationInterstitialListener b;

        b(AdMobAdapter adapter, MediationInterstitialListener listener) {
            // Both references are kept for as long as the interstitial holds this listener.
            this.a = adapter;
            this.b = listener;
        }
    }
}
