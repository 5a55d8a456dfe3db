/*
 * Wraps each navigation or download in a Runnable and hands it to an ad flow. The flow runs it
 * after the ad is dismissed, when the ad fails to show, or when it fails to load. The
 * package-level helpers open, postIntent, serverListIntent and videoIntent build and start the
 * intents. FacebookInterstitialAds reuses these helpers, so both ad networks open screens with the
 * same extras. Every call requests a fresh ad; nothing is kept between calls.
 */
package com.teltator.hd.Utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.teltator.hd.R;

/**
 * Shows an AdMob interstitial, then does what the caller would do with no ads: the same screen
 * with the same extras, or the download. A failed load or show goes on the same way.
 */
public class AdmobInterstitialAds {

    /**
     * Loading and showing happen in one step. The callback is attached before show, so the end of
     * the ad always reaches next.
     */
    private static void showInterstitial(Activity activity, Runnable next) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(afterAd(next));
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                next.run();
            }
        });
    }

    /**
     * Shared by the interstitial and the rewarded ad, so both ways an ad ends continue with next.
     */
    private static FullScreenContentCallback afterAd(Runnable next) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                next.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                next.run();
            }
        };
    }

    /**
     * With finish true, the calling screen is closed right after the next one starts, so Back does
     * not return to it.
     */
    static void open(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    static Intent postIntent(Activity activity, Class<?> aClass, String postId) {
        return new Intent(activity, aClass).putExtra("postId", postId);
    }

    /**
     * Extends the post intent. For example, postId "7", postType "serie", actionType, postTitle
     * and position 2 all travel as extras under those same keys.
     */
    static Intent serverListIntent(Activity activity, Class<?> aClass, String postId, String postType, String actionType, String postTitle, int position) {
        return postIntent(activity, aClass, postId)
                .putExtra("postType", postType)
                .putExtra("actionType", actionType)
                .putExtra("postTitle", postTitle)
                .putExtra("position", position);
    }

    /**
     * Name and Url are the keys that VideoViewActivity reads for its title and its source.
     */
    static Intent videoIntent(Activity activity, Class<?> aClass, String name, String url, String fileName) {
        return new Intent(activity, aClass).putExtra("Name", name).putExtra("Url", url).putExtra("file_name", fileName);
    }

    public static void showInterstitialAdsToActivity(Activity activity, Class<?> aClass, boolean finish) {
        showInterstitial(activity, () -> open(activity, new Intent(activity, aClass), finish));
    }

    public static void showInterstitialAdsToPostDetails(Activity activity, Class<?> aClass, String postId) {
        showInterstitial(activity, () -> open(activity, postIntent(activity, aClass, postId), false));
    }

    public static void showInterstitialAdsToSeriesDetails(Activity activity, Class<?> aClass, String postId, String postType, boolean finish) {
        showInterstitial(activity, () -> open(activity, postIntent(activity, aClass, postId).putExtra("postType", postType), finish));
    }

    public static void showInterstitialAdsToServerList(Activity activity, Class<?> aClass, String postId, String postType, String actionType, String postTitle, int position) {
        showInterstitial(activity, () -> open(activity, serverListIntent(activity, aClass, postId, postType, actionType, postTitle, position), false));
    }

    public static void showInterstitialAdsToVideoView(Activity activity, Class<?> aClass, String name, String url, String fileName) {
        showInterstitial(activity, () -> open(activity, videoIntent(activity, aClass, name, url, fileName), false));
    }

    /**
     * A rewarded ad, then the download; a failed load or show downloads all the same.
     */
    public static void showRewardedAdToDownload(Activity activity, String folder, String url, String fileName) {
        // Built once, so the ad's end callbacks and a failed load all run the same download.
        Runnable download = () -> new Methods().download(activity, url, folder, fileName);
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_id), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.setFullScreenContentCallback(afterAd(download));
                // The reward itself is ignored. The download runs from the dismiss or failed-show
                // callback instead.
                rewardedAd.show(activity, rewardItem -> {
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                download.run();
            }
        });
    }
}
