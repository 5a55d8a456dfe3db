package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
