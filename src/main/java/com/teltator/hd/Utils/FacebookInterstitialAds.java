/*
 * Follows AdmobInterstitialAds for Audience Network, but keeps one InterstitialAd per instance,
 * created from the activity in the constructor. Each public method builds a follow-up action,
 * using AdmobInterstitialAds' intent helpers or Methods.download, and passes it to
 * showInterstitial. showInterstitial sets a listener and starts loading. A loaded ad is shown at
 * once, and either dismissal or an error runs the follow-up.
 */
package com.teltator.hd.Utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.teltator.hd.R;

/**
 * Shows an Audience Network interstitial, then does what the caller would do with no ads: the
 * same screen with the same extras, or the download. A failed load goes on the same way.
 */
public class FacebookInterstitialAds {

    /**
     * One ad object, reused by every call on this instance.
     */
    private final InterstitialAd interstitialAd;

    public FacebookInterstitialAds(Activity activity) {
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.facebook_interstitial_id));
    }

    private void showInterstitial(Runnable next) {
        // The listener is replaced on each call, so the latest call's next is the one that runs
        // when the ad ends.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                next.run();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error also runs next, so the action still happens without an ad.
                next.run();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it has loaded; nothing else waits for it.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void facebookInterstitialAdToActivity(Activity activity, Class<?> aClass, boolean finish) {
        showInterstitial(() -> AdmobInterstitialAds.open(activity, new Intent(activity, aClass), finish));
    }

    public void facebookInterstitialAdToPostDetail(Activity activity, Class<?> aClass, String postId) {
        showInterstitial(() -> AdmobInterstitialAds.open(activity, AdmobInterstitialAds.postIntent(activity, aClass, postId), false));
    }

    public void facebookInterstitialAdToSeriesDetail(Activity activity, Class<?> aClass, String postId, String postType, boolean finish) {
        showInterstitial(() -> AdmobInterstitialAds.open(activity, AdmobInterstitialAds.postIntent(activity, aClass, postId).putExtra("postType", postType), finish));
    }

    public void facebookInterstitialAdToServerList(Activity activity, Class<?> aClass, String postId, String postType, String actionType, String postTitle, int position) {
        showInterstitial(() -> AdmobInterstitialAds.open(activity, AdmobInterstitialAds.serverListIntent(activity, aClass, postId, postType, actionType, postTitle, position), false));
    }

    public void facebookInterstitialAdToVideoView(Activity activity, Class<?> aClass, String name, String url, String fileName) {
        showInterstitial(() -> AdmobInterstitialAds.open(activity, AdmobInterstitialAds.videoIntent(activity, aClass, name, url, fileName), false));
    }

    /**
     * The download starts after the interstitial is dismissed, or at once on an error.
     */
    public void facebookInterstitialAdToDownload(Activity activity, String folder, String url, String fileName) {
        showInterstitial(() -> new Methods().download(activity, url, folder, fileName));
    }
}
