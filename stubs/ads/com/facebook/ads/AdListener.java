package com.facebook.ads;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
