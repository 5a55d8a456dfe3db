package com.facebook.ads;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
