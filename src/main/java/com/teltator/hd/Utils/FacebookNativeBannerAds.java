/*
 * Creates a native banner ad and, on load, renders it into the container with the SDK's HEIGHT_100
 * template. An error hides the container.
 */
package com.teltator.hd.Utils;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.teltator.hd.R;

/**
 * Loads an Audience Network native banner into a container, which stays hidden while no ad comes.
 */
public class FacebookNativeBannerAds {

    public static void loadNativeAd(Activity activity, NativeAdLayout container) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.facebook_native_banner_id));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Old content is removed, so repeated loads show a single banner.
                container.removeAllViews();
                container.addView(NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100));
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts only after the listener is set, so the result reaches it.
        nativeBannerAd.loadAd();
    }
}
