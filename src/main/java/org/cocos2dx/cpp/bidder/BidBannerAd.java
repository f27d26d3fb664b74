/*
 * Builds a bottom banner ad laid over the game's content view and hides it on request. Both public
 * methods post their work to the UI thread of the shared activity, so the views are built and
 * changed there, in the order the calls were made. The container and the AdView are kept in two
 * static fields that both methods read. Hiding only changes visibility; a later create call is
 * what takes the old banner down and loads a fresh one.
 */
package org.cocos2dx.cpp.bidder;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.cocos2dx.cpp.AppActivity;

/**
 * Holds one banner; each create call replaces the container and the AdView of the call before.
 */
public class BidBannerAd {
    public static final AdSize BANNER = AdSize.BANNER;
    /**
     * Set only inside the create runnable, in the same run as mLayout, so it is non-null whenever
     * mLayout is.
     */
    private static AdView mAdView;
    private static LinearLayout mLayout;

    public static void removeBanner() {
        // Only hides the container; the AdView stays attached to it. The views are touched on the UI
        // thread, after any create call that came first.
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void createAndloadBanner() {
        AppActivity.me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mLayout is null only before the first create call, and mAdView is assigned in
                // the same run, so destroying it here never meets null.
                if (mLayout != null) {
                    // The banner of an earlier call is destroyed and taken off the screen.
                    mAdView.destroy();
                    ((ViewGroup) mLayout.getParent()).removeView(mLayout);
                }
                mLayout = new LinearLayout(AppActivity.me);
                mLayout.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                layoutParams.setMargins(0, 0, 0, 0);
                mLayout.setLayoutParams(layoutParams);
                LinearLayout adRow = new LinearLayout(AppActivity.me);
                adRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams adRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                adRowParams.setMargins(0, 0, 0, 0);
                adRow.setLayoutParams(adRowParams);
                // The black row spans the full width, so it shows as a strip on either side of the
                // narrower banner.
                adRow.setBackgroundColor(Color.BLACK);
                mLayout.addView(adRow);
                // addContentView layers the container over the existing game view instead of
                // replacing it.
                AppActivity.me.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdView = new AdView(AppActivity.me);
                mAdView.setAdUnitId(BidIdCfg.BannerId);
                mAdView.setAdSize(BANNER);
                mAdView.setScaleX(1.0f);
                mAdView.setScaleY(1.0f);
                adRow.addView(mAdView);
                // The banner listener only logs; no banner event reaches native code.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i("versperchen", "Banner加载完成");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("versperchen", "Banner加载失败");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("versperchen", "Banner打开");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i("versperchen", "Banner点击");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("versperchen", "Banner关闭");
                    }
                });
                // A failed load is only logged and never retried; a new create call is the only
                // way to request another banner.
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
