/*
 * Loads and shows one rewarded video ad through the Google Mobile Ads SDK, keeping it in a static
 * field that both methods share. loadAd requests the ad on the UI thread. On success it stores the
 * ad, logs an analytics event, tells native code through nativeVideoLoaded and attaches the show
 * callbacks. showAd shows the stored ad on the UI thread and passes an earned-reward listener that
 * calls nativeGiveReward. The field is cleared on a load failure and on dismissal, so every show
 * needs a new successful load first.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.utils.FireBaseLoggerUtils;

public class BidVideoAd {
    /**
     * Null until a load succeeds, and set back to null on a load failure or when a shown ad is
     * dismissed.
     */
    private static RewardedAd mRewardedAd;

    public static void loadAd() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.i("fyh", "Admob load 激励");
                // Each call sends a fresh request; a later success replaces whatever ad is stored.
                RewardedAd.load(AppActivity.me, BidIdCfg.RewardId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("fyh", loadAdError.getMessage());
                        // A failed load is not retried here; native code gets no call, so
                        // nativeVideoLoaded is its only readiness signal.
                        BidVideoAd.mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.d("fyh", "Ad was loaded.");
                        BidVideoAd.mRewardedAd = rewardedAd;
                        FireBaseLoggerUtils.loggerStringEvent("ad_loadreward_success", "", "");
                        // Native code is told before the full-screen callbacks are attached on the
                        // next lines.
                        AdcbNative.nativeVideoLoaded();
                        BidVideoAd.mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        });
                        BidVideoAd.mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                                // After dismissal showAd only logs "not ready" until loadAd
                                // succeeds again.
                                BidVideoAd.mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // The analytics show event follows the SDK impression, not the
                                // show call.
                                FireBaseLoggerUtils.loggerStringEvent("ad_showreward_success", "", "");
                            }

                            @Override
                            public void onAdClicked() {
                                Log.d("fyh", "Ad clicked.");
                            }
                        });
                    }
                });
            }
        });
    }

    public static void showAd() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a loaded ad the request is only logged; native code gets no callback
                // either way.
                if (BidVideoAd.mRewardedAd != null) {
                    BidVideoAd.mRewardedAd.show(AppActivity.me, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.d("fyh", "The user earned the reward.");
                            // Native code gets the reward only from this listener, not on
                            // dismissal, so a video closed before the reward is earned grants
                            // nothing.
                            AdcbNative.nativeGiveReward();
                        }
                    });
                } else {
                    Log.d("fyh", "The rewarded ad wasn't ready yet.");
                }
            }
        });
    }
}
