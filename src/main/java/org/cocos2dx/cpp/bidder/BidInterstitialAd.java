/*
 * Loads and shows one full-screen interstitial ad through the Google Mobile Ads SDK, keeping the
 * loaded ad in a single static field shared by both methods. loadAd requests an ad on the UI
 * thread. On success it stores the ad, logs an analytics event, notifies native code through
 * nativeInterLoaded and attaches the show callbacks. showAd shows the stored ad, if there is one,
 * and reports the show to native code straight away. The field is cleared on a load failure and on
 * dismissal, so each show needs its own successful loadAd first.
 */
package org.cocos2dx.cpp.bidder;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.utils.FireBaseLoggerUtils;

public class BidInterstitialAd {
    /**
     * Null until a load succeeds, and null again after a failed load or a dismissed show.
     */
    private static InterstitialAd mAmInterstitialAd;

    public static void loadAd() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call starts a new request; if two are in flight, the later success
                // overwrites the stored ad.
                InterstitialAd.load(AppActivity.me, BidIdCfg.InterId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        BidInterstitialAd.mAmInterstitialAd = interstitialAd;
                        Log.i("fyh", "onAdLoaded");
                        FireBaseLoggerUtils.loggerStringEvent("ad_loadinter_success", "", "");
                        BidInterstitialAd.mAmInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        });
                        // Native code hears the ad is ready before the full-screen callbacks are
                        // attached below.
                        AdcbNative.nativeInterLoaded();
                        BidInterstitialAd.mAmInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("fyh", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("fyh", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("fyh", "Ad was dismissed.");
                                // Clearing the field makes showAd do nothing until the next load
                                // succeeds.
                                BidInterstitialAd.mAmInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // The analytics show event fires here, on the SDK's impression,
                                // separately from the native success call in showAd.
                                FireBaseLoggerUtils.loggerStringEvent("ad_showinter_success", "", "");
                            }

                            @Override
                            public void onAdClicked() {
                                Log.d("fyh", "Ad clicked.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("fyh", loadAdError.getMessage());
                        BidInterstitialAd.mAmInterstitialAd = null;
                    }
                });
            }
        });
    }

    public static void showAd() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no loaded ad nothing happens, and native code gets no success call.
                if (BidInterstitialAd.mAmInterstitialAd != null) {
                    BidInterstitialAd.mAmInterstitialAd.show(AppActivity.me);
                    // Native code is told right after show is issued, before onAdImpression or any
                    // failure callback can run.
                    AdcbNative.nativeshowInterSuccess();
                    AppActivity.me.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }
}
