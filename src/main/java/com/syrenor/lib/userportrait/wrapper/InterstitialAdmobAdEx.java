/*
 * Wraps a Google Mobile Ads InterstitialAd by composition and reports its lifecycle to an
 * AdStatIntf. setAdUnitId both configures the ad and creates the admob reporter for that unit, so
 * stat calls are skipped until it runs. loadAd and show delegate first and then report the
 * request. setAdListener installs a listener that passes each callback to the caller's listener
 * first, then reports load, failure, click, close and open.
 */
package com.syrenor.lib.userportrait.wrapper;

import android.content.Context;

import com.syrenor.lib.userportrait.AdStatIntf;
import com.syrenor.lib.userportrait.UpSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdmobAdEx  {
  public InterstitialAd interstitialAd;
  public AdStatIntf adStatIntf;


  public InterstitialAdmobAdEx(Context context) {
    interstitialAd = new InterstitialAd(context);
  }

  public final AdListener getAdListener() {
    return interstitialAd.getAdListener();
  }

  public final String getAdUnitId() {
    return interstitialAd.getAdUnitId();
  }

  public final boolean isLoaded() {

    return interstitialAd.isLoaded();
  }

  public final boolean isLoading() {
    return interstitialAd.isLoading();
  }

  public final void loadAd(AdRequest adRequest) {
    interstitialAd.loadAd(adRequest);
    if(adStatIntf != null) adStatIntf.adRequestLoad();
  }

  public final void setAdListener(AdListener lis) {
      // The caller's listener runs before each stat call, so lis must be non-null or every
      // callback throws.
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClicked() {
            lis.onAdClicked();
            if(adStatIntf != null) adStatIntf.adClicked();

        }

        @Override
        public void onAdClosed() {
            lis.onAdClosed();
            if(adStatIntf != null) adStatIntf.adClosed();
        }

        public void onAdFailedToLoad(int errorCode) {
            lis.onAdFailedToLoad(errorCode);
            if(adStatIntf != null) adStatIntf.adLoadFail(errorCode);
        }

        @Override
        public void onAdImpression() {
            // Impressions are forwarded but not reported.
            lis.onAdImpression();

        }

        public void onAdLeftApplication() {
            lis.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            lis.onAdLoaded();
            if(adStatIntf != null) adStatIntf.adLoadDone();
        }

        @Override
        public void onAdOpened() {
            lis.onAdOpened();
            // Opening the ad counts as a completed show.
            if(adStatIntf != null) adStatIntf.adShowDone();
        }

      });
  }

  public final void setAdUnitId(String id) {
    interstitialAd.setAdUnitId(id);
    // Calling this again with another id replaces the reporter, so later stats go under the new
    // unit id.
    adStatIntf = UpSDK.getInstance().getAdmobStat(id);

  }

  public final void show() {
    interstitialAd.show();
    if(adStatIntf != null) adStatIntf.adRequestShow();
  }


}
