/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the app-open ad.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;

/**
 * A loaded app-open ad. show() displays nothing: it reports shown, then dismissed, through the
 * FullScreenContentCallback (posted on the main looper). An ad can be shown once.
 */
public class AppOpenAd {

    /** How many times show() was called in this process: what a user would have seen, for tests. */
    public static int showCount;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd() {
    }

    /** Loads an ad; the callback runs later on the main looper (fails with a network error offline). */
    public static void load(Context context, String adUnitId, AdRequest request,
            final AppOpenAdLoadCallback callback) {
        final boolean online = StandInAds.isOnline(context);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    callback.onAdLoaded(new AppOpenAd());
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
        showCount++;
        StandInAds.reportShow(fullScreenContentCallback, shown);
        shown = true;
    }

    /** Told on the main looper whether AppOpenAd.load got an ad. */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
