package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Audience Network SDK, which can't be had here: it never serves an ad. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    /**
     * Code and message dropped, unlike the SDK.
     */
    public AdError(int errorCode, String errorMessage) {
    }

    /** Every load ends here, on the main thread, as the SDK reports an empty fill. */
    static void noFill(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(ad, NO_FILL);
        });
    }
}
