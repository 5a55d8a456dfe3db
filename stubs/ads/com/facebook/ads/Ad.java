package com.facebook.ads;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public interface Ad {
    void loadAd();
}
