/* Stand-in for the Google Mobile Ads SDK (AdMob), not the real SDK: see AdNetwork. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A real View: a plain coloured strip of the ad size that shows once its ad has loaded.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setVisibility(INVISIBLE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // An unset ad unit id only fails the load here, where the SDK's AdView throws
        // IllegalStateException.
        int error = AdNetwork.errorFor(adUnitId);
        AdNetwork.post(() -> {
            if (error == 0) {
                setVisibility(VISIBLE);
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(error, "Ad failed to load."));
            }
        });
    }

    /** Releases the ad: a load still on its way reports nothing. */
    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
