/*
 * Requests one native ad. When it arrives, its headline is wrapped in a NativeAdView that replaces
 * the container's content; a failed load hides the container.
 */
package com.teltator.hd.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.teltator.hd.R;

/**
 * Loads an AdMob native ad into a container, which stays hidden while no ad comes.
 */
public class AdmobNativeAds {

    public static void loadSmallBanner(Activity activity, FrameLayout container) {
        new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    // The headline view is registered with the ad view before setNativeAd binds
                    // the ad to it.
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    // Clearing first means a repeat call replaces the previous ad instead of
                    // stacking a second one beside it.
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
