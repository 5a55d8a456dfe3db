package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public class NativeBannerAdView {
    public enum Type {HEIGHT_100}

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        // A blank view, where the SDK draws the ad.
        return new View(context);
    }
}
