package com.facebook.ads;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
