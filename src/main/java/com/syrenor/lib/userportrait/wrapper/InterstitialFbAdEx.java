/*
 * Subclasses the Audience Network InterstitialAd to report lifecycle steps through a reporter that
 * the constructor creates for the placement id. The reporter is set before any other method runs.
 * Each load variant and show call the platform method first and then report the request.
 * setAdListener wraps the caller's listener so that each callback reaches it before the matching
 * stat call.
 */
package com.syrenor.lib.userportrait.wrapper;

import android.content.Context;

import com.syrenor.lib.userportrait.AdStatIntf;
import com.syrenor.lib.userportrait.UpSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class InterstitialFbAdEx extends InterstitialAd {
  public AdStatIntf adStatIntf;

  public InterstitialFbAdEx(Context context, String placementId) {
    super(context, placementId);
    // getFbStat always returns a new reporter, so the later calls need no null check; the reporter
    // holds UpSDK's dataManager as it is at this moment.
    adStatIntf = UpSDK.getInstance().getFbStat(placementId);
  }

  @Override
  public void loadAd() {
    super.loadAd();
    adStatIntf.adRequestLoad();
  }

  @Override
  public void loadAd(EnumSet<CacheFlag> cacheFlags) {
    super.loadAd(cacheFlags);
    adStatIntf.adRequestLoad();
  }

  @Override
  public void loadAdFromBid(String bidPayload) {
    super.loadAdFromBid(bidPayload);
    adStatIntf.adRequestLoad();
  }

  @Override
  public void loadAdFromBid(EnumSet<CacheFlag> cacheFlags, String bidPayload) {
    super.loadAdFromBid(cacheFlags, bidPayload);
    adStatIntf.adRequestLoad();
  }


  @Override
  public void setAdListener(InterstitialAdListener adListener) {
    super.setAdListener(new InterstitialAdListener() {
      @Override
      public void onAdClicked(Ad ad) {
        adListener.onAdClicked(ad);
        adStatIntf.adClicked();
      }

      @Override
      public void onAdLoaded(Ad ad) {
          adListener.onAdLoaded(ad);
          adStatIntf.adLoadDone();
      }

      @Override
      public void onError(Ad ad, AdError adError) {
          adListener.onError(ad, adError);
          // Only the numeric error code is reported; the full AdError goes only to the caller's
          // listener.
          adStatIntf.adLoadFail(adError.getErrorCode());
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
          adListener.onInterstitialDismissed(ad);
          adStatIntf.adClosed();
      }

      @Override
      public void onInterstitialDisplayed(Ad ad) {
          adListener.onInterstitialDisplayed(ad);
          adStatIntf.adShowDone();
      }

      @Override
      public void onLoggingImpression(Ad ad) {
          // Impressions are forwarded but not reported.
          adListener.onLoggingImpression(ad);
      }
    });
  }

  @Override
  public boolean show() {
    // The request is reported even when show returns false.
    boolean show = super.show();
    adStatIntf.adRequestShow();
    return show;
  }
}
