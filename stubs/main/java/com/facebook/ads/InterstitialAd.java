/* Stand-in for the Audience Network SDK, not the real SDK: a plain ad network whose callbacks come on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/**
 * A load with a non-empty placement id fills; one with an empty id fails with an error code. A
 * bid payload, when given, must be non-empty too.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        load(true);
    }

    /**
     * The cache flags are ignored, while the SDK uses them to choose what to fetch ahead.
     */
    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        load(true);
    }

    public void loadAdFromBid(String bidPayload) {
        load(bidPayload != null && !bidPayload.isEmpty());
    }

    public void loadAdFromBid(EnumSet<CacheFlag> cacheFlags, String bidPayload) {
        load(bidPayload != null && !bidPayload.isEmpty());
    }

    private void load(boolean validBid) {
        boolean fills = placementId != null && !placementId.isEmpty() && validBid;
        post(() -> {
            loaded = fills;
            if (adListener == null) return;
            if (fills) adListener.onAdLoaded(this);
            else adListener.onError(this, new AdError(AdError.INVALID_REQUEST_ERROR_CODE));
        });
    }

    /** Returns false when nothing is loaded; each loaded ad shows once. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        post(() -> {
            if (adListener == null) return;
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
            // Dismissal comes right after display here; the SDK reports it only when the viewer
            // closes the ad.
            adListener.onInterstitialDismissed(this);
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
