/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the status passed when initialization completes.
 */
package com.google.android.gms.ads.initialization;

/** Status of SDK initialization; the stand-in reports no per-adapter details. */
public interface InitializationStatus {
}
