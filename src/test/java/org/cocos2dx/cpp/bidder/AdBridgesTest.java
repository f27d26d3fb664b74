package org.cocos2dx.cpp.bidder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdView;

import java.util.List;

import obrevex.gamepuzzle.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridges as the native game calls them; the ad stand-in and the native stand-in answer. */
@RunWith(RobolectricTestRunner.class)
public class AdBridgesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        activity = Harness.launch();
    }

    @Test
    public void bannerIsAddedAtTheBottomLoadedAndHidden() {
        BidBannerAd.createAndloadBanner();
        Harness.idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken as the last child added to the content view, and the
        // AdView two levels below it.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof AdView);
        assertTrue(Harness.messages("versperchen").contains("Banner加载完成"));

        BidBannerAd.removeBanner();
        // Removal is checked as the container going to GONE, not as it leaving the view tree.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void removeBannerWorksBeforeAnyBannerAndFromTheGameThread() throws Exception {
        // Calling removeBanner before any banner exists must not throw.
        BidBannerAd.removeBanner();
        Harness.idle();

        BidBannerAd.createAndloadBanner();
        Harness.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View container = content.getChildAt(content.getChildCount() - 1);
        Throwable[] thrown = new Throwable[1];
        // A plain thread stands for the game thread; the handler keeps its exception, since one
        // thrown on another thread would not fail the test by itself.
        Thread game = new Thread(BidBannerAd::removeBanner);
        game.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        game.start();
        game.join();
        Harness.idle();

        assertEquals(null, thrown[0]);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aSecondBannerReplacesTheFirst() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        BidBannerAd.createAndloadBanner();
        BidBannerAd.createAndloadBanner();
        Harness.idle();

        // Two calls must leave one extra child and one load message, so the first banner must
        // neither stay in the view tree nor report its load.
        assertEquals(before + 1, content.getChildCount());
        assertEquals(List.of("Banner加载完成"), Harness.messages("versperchen"));
    }

    @Test
    public void interstitialIsLoadedShownOnceAndDropped() {
        BidInterstitialAd.loadAd();
        Harness.idle();
        // One load gives exactly one native call plus the matching success event in the analytics
        // text.
        assertEquals(List.of("nativeInterLoaded"), ShadowAdcbNative.calls);
        assertTrue(Harness.analytics().contains("ad_loadinter_success {=}"));

        BidInterstitialAd.showAd();
        Harness.idle();
        assertEquals(List.of("nativeInterLoaded", "nativeshowInterSuccess"), ShadowAdcbNative.calls);
        assertTrue(Harness.analytics().contains("ad_showinter_success {=}"));

        // Dismissed: nothing is held, so a second show does nothing.
        BidInterstitialAd.showAd();
        Harness.idle();
        assertEquals(List.of("nativeInterLoaded", "nativeshowInterSuccess"), ShadowAdcbNative.calls);
    }

    @Test
    public void rewardedAdGivesTheRewardToNative() {
        BidVideoAd.loadAd();
        Harness.idle();
        assertEquals(List.of("nativeVideoLoaded"), ShadowAdcbNative.calls);
        assertTrue(Harness.analytics().contains("ad_loadreward_success {=}"));

        BidVideoAd.showAd();
        Harness.idle();
        assertEquals(List.of("nativeVideoLoaded", "nativeGiveReward"), ShadowAdcbNative.calls);

        // The rewarded ad was used by the first show, so no second reward reaches native and the
        // not-ready line is logged under fyh instead.
        BidVideoAd.showAd();
        Harness.idle();
        assertEquals(List.of("nativeVideoLoaded", "nativeGiveReward"), ShadowAdcbNative.calls);
        assertTrue(Harness.messages("fyh").contains("The rewarded ad wasn't ready yet."));
    }

    @Test
    public void aFailedLoadClearsTheHeldAdAndTellsNativeNothing() {
        BidInterstitialAd.loadAd();
        BidVideoAd.loadAd();
        Harness.idle();
        // Cleared so only calls made after the failing loads are counted.
        ShadowAdcbNative.calls.clear();

        AdNetwork.fill = false;
        BidInterstitialAd.loadAd();
        BidVideoAd.loadAd();
        Harness.idle();
        BidInterstitialAd.showAd();
        BidVideoAd.showAd();
        Harness.idle();

        // No calls at all: the ads loaded at the start are gone too, so a failed load must drop
        // the previously held ad rather than keep it for the next show.
        assertEquals(List.of(), ShadowAdcbNative.calls);
    }
}
