package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public boolean show() {
        return false;
    }
}
