package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK, which can't be had here: it never serves an ad. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Every load ends here, on the main thread, as the SDK reports an empty fill. */
    public static void noFill(AdLoadCallback<?> callback, AdListener listener) {
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdFailedToLoad(error);
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }
}
