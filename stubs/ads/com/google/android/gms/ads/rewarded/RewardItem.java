package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public interface RewardItem {
}
