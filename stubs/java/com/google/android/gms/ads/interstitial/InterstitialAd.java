/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: a full-screen interstitial ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;

/**
 * A loaded interstitial. show() displays nothing: it reports shown, then dismissed, through the
 * FullScreenContentCallback (posted on the main looper). An ad can be shown once.
 */
public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    /** Loads an ad; the callback runs later on the main looper (fails with a network error offline). */
    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback callback) {
        final boolean online = StandInAds.isOnline(context);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    callback.onAdLoaded(new InterstitialAd());
                } else {
                    callback.onAdFailedToLoad(StandInAds.networkError());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        StandInAds.reportShow(fullScreenContentCallback, shown);
        shown = true;
    }
}
