/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: an ad error.
 */
package com.google.android.gms.ads;

/** An error with a numeric code and a message. */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
