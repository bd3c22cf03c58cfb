package com.obnetra.gujaratibhaktigeet.nativeads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * List row holding a native ad: the ad view is the one with the id the adapter passes in.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final NativeAdView adView;

    public UnifiedNativeAdViewHolder(View view, int adViewId) {
        super(view);
        adView = view.findViewById(adViewId);
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
