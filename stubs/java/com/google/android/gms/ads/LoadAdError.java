/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the error of a failed ad load.
 */
package com.google.android.gms.ads;

/** Why an ad failed to load; offline loads fail with code 2, "Network error". */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
