package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public class AdError {
    /**
     * Arguments dropped here; the SDK's AdError keeps them.
     */
    public AdError(int code, String message, String domain) {
    }
}
