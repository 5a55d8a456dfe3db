package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
