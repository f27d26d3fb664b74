/* Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: see AdNetwork. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's ad network. A load with a non-empty ad unit id fills; one with an empty id, or
 * any load while a test has set fill to false, fails with an error code. Every callback is
 * delivered on the main looper, as the SDK does.
 */
public final class AdNetwork {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Whether the network has ads to serve; only a test's own call sets it to false. */
    public static boolean fill = true;

    /** The error code for a load of this unit, or 0 when it fills. */
    public static int errorFor(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return ERROR_CODE_INVALID_REQUEST;
        return fill ? 0 : ERROR_CODE_NO_FILL;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Shows a full-screen ad once, with the callbacks in the order a viewer causes them; the
     * reward, when there is one, comes before the dismiss.
     */
    public static void showFullScreen(FullScreenContentCallback callback, boolean alreadyShown, Runnable reward) {
        FullScreenContentCallback cb = callback != null ? callback : new FullScreenContentCallback() {
        };
        post(() -> {
            if (alreadyShown) {
                cb.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_INVALID_REQUEST, "The ad has already been shown."));
                return;
            }
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            if (reward != null) reward.run();
            cb.onAdDismissedFullScreenContent();
        });
    }
}
