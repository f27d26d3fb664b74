/* Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: see AdNetwork. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The older interstitial: it reports a failed load through AdListener.onAdFailedToLoad(int).
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        // An unset ad unit id only fails the load here; the SDK throws IllegalStateException when
        // loadAd comes before setAdUnitId.
        int error = AdNetwork.errorFor(adUnitId);
        AdNetwork.post(() -> {
            loading = false;
            loaded = error == 0;
            if (adListener == null) return;
            if (loaded) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(error);
        });
    }

    /** Does nothing unless an ad is loaded; each loaded ad shows once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdNetwork.post(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}
