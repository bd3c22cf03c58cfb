/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the banner view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. loadAd() delivers its result later on the main looper: online it shows a
 * placeholder "Ad" text and calls onAdLoaded, offline it calls onAdFailedToLoad.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private int loadGeneration;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The listener is read when the result arrives, so it may be set after loadAd. */
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final int generation = ++loadGeneration;
        final boolean online = StandInAds.isOnline(getContext());
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return; // destroyed or superseded by a newer load
                }
                if (online) {
                    showPlaceholder();
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInAds.networkError());
                }
            }
        });
    }

    /** Drops the shown ad and any pending load; a later loadAd starts afresh. */
    public void destroy() {
        loadGeneration++;
        removeAllViews();
    }

    private void showPlaceholder() {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0x0D, 0x2B, 0x5E));
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
