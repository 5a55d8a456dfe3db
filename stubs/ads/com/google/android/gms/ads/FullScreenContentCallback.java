package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
