/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: banner and native ad events.
 */
package com.google.android.gms.ads;

/** Receives ad events; every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
