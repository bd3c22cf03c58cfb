/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: SDK initialization.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Entry point of the SDK; initialization has nothing to set up in the stand-in. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Reports completion on the main looper. The listener may be null. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
