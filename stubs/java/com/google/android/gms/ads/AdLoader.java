/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the native ad loader.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads. Results arrive later on the main looper; isLoading() turns false just
 * before the last result is delivered.
 */
public class AdLoader {

    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Requests count native ads (at least one). Offline the AdListener gets a network error. */
    public void loadAds(AdRequest request, int count) {
        final int ads = Math.max(1, count);
        final boolean online = StandInAds.isOnline(context);
        loading = true;
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    loading = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(StandInAds.networkError());
                    }
                    return;
                }
                for (int i = 1; i <= ads; i++) {
                    if (i == ads) {
                        loading = false;
                    }
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(new NativeAd("Sponsored: stand-in ad " + i));
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Configures an AdLoader for one ad unit. */
    public static class Builder {

        private final Context context;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
