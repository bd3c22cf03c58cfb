/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: shared behaviour of the stand-in ads,
 * not part of the SDK's API. Loads succeed with placeholders when the device is online.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Helpers used by the stand-in ad classes: online check, main-looper posting, show sequence. */
public final class StandInAds {

    /** Error code of a load that failed because there is no network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private StandInAds() {
    }

    /** True when the device has an active, connected network. */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The error every load reports while offline. */
    public static LoadAdError networkError() {
        return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error");
    }

    /** Runs the task later on the main looper; ad results are never delivered synchronously. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Reports a full-screen ad: shown then dismissed (two posts, in that order), or a failure
     * to show when the ad was already shown once. A null callback is allowed.
     */
    public static void reportShow(final FullScreenContentCallback callback, boolean alreadyShown) {
        if (callback == null) {
            return;
        }
        if (alreadyShown) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
