package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public class NativeBannerAd implements Ad {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }
}
