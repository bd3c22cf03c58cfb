/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no reachable
 * registry serves with the API this app calls: the view that displays a native ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows the headline of the native ad set with setNativeAd. */
public class NativeAdView extends FrameLayout {

    private TextView headlineView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (headlineView == null) {
            headlineView = new TextView(getContext());
            headlineView.setTextColor(Color.WHITE);
            headlineView.setBackgroundColor(Color.rgb(0x0D, 0x2B, 0x5E));
            headlineView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            headlineView.setPadding(padding, 0, padding, 0);
            addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        headlineView.setText(nativeAd == null ? "" : nativeAd.getHeadline());
    }
}
