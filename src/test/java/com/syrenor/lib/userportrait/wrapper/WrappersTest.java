/*
 * Each listener appends one short word per callback to heard. adRecords reduces the data files to
 * one line per ad record, so each test compares the two lists in order. setUp pins the upload date
 * to today, so writing records starts no upload. Harness.idle lets callbacks queued on the main
 * looper arrive before each assertion.
 */
package com.syrenor.lib.userportrait.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.syrenor.lib.userportrait.AppConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import obrevex.gamepuzzle.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrappers forward every SDK callback to the caller and record it in the data file. */
@RunWith(RobolectricTestRunner.class)
public class WrappersTest {
    private Activity activity;
    /**
     * Filled by the listeners in callback order; it is fresh for each test because JUnit makes a
     * new instance every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        activity = Harness.launch();
        AppConfig.LAST_UPLOAD_DATE = Harness.today();
    }

    /** Each ad record as "evt plt id", with ad_error when there is one. */
    private static List<String> adRecords() throws Exception {
        List<String> lines = new ArrayList<>();
        for (JSONObject record : Harness.records()) {
            // The basic record at the head of each file has no ad fields, so it is skipped.
            if (record.getString("evt").equals("basic")) continue;
            String line = record.getString("evt") + " " + record.getString("ad_plt") + " " + record.getString("ad_id");
            // With an empty ad id, the line has two spaces before the error code, as the
            // failed-load tests expect.
            lines.add(record.has("ad_error") ? line + " " + record.getInt("ad_error") : line);
        }
        return lines;
    }

    private AdListener admobListener() {
        return new AdListener() {
            @Override public void onAdClicked() { heard.add("clicked"); }
            @Override public void onAdClosed() { heard.add("closed"); }
            @Override public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
            @Override public void onAdImpression() { heard.add("impression"); }
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdOpened() { heard.add("opened"); }
        };
    }

    private InterstitialAdListener fbListener() {
        return new InterstitialAdListener() {
            @Override public void onAdClicked(Ad ad) { heard.add("clicked"); }
            @Override public void onAdLoaded(Ad ad) { heard.add("loaded"); }
            @Override public void onError(Ad ad, AdError adError) { heard.add("error " + adError.getErrorCode()); }
            @Override public void onInterstitialDismissed(Ad ad) { heard.add("dismissed"); }
            @Override public void onInterstitialDisplayed(Ad ad) { heard.add("displayed"); }
            @Override public void onLoggingImpression(Ad ad) { heard.add("impression"); }
        };
    }

    @Test
    public void admobWrapperForwardsAndRecordsTheLifecycle() throws Exception {
        InterstitialAdmobAdEx ad = new InterstitialAdmobAdEx(activity);
        ad.setAdUnitId("unit-1");
        ad.setAdListener(admobListener());
        ad.loadAd(new AdRequest.Builder().build());
        // Runs the main looper, so the load's queued callbacks reach the wrapper.
        Harness.idle();
        ad.show();
        Harness.idle();
        // A click as the SDK reports it.
        ad.getAdListener().onAdClicked();

        // Five callbacks are heard, but ad_load and ad_show come from the calls themselves, and
        // one of opened and impression writes no record.
        assertEquals(List.of("loaded", "opened", "impression", "closed", "clicked"), heard);
        assertEquals(List.of("ad_load admob unit-1", "ad_load_done admob unit-1", "ad_show admob unit-1",
                "ad_show_up admob unit-1", "ad_closed admob unit-1", "ad_clicked admob unit-1"), adRecords());
    }

    @Test
    public void admobWrapperRecordsAFailedLoad() throws Exception {
        InterstitialAdmobAdEx ad = new InterstitialAdmobAdEx(activity);
        // An empty unit id makes the load fail with error code 1.
        ad.setAdUnitId("");
        ad.setAdListener(admobListener());
        ad.loadAd(new AdRequest.Builder().build());
        Harness.idle();

        assertFalse(ad.isLoaded());
        assertEquals(List.of("failed 1"), heard);
        // The empty id leaves a trailing space on the first line and two spaces inside the second.
        assertEquals(List.of("ad_load admob ", "ad_load_fail admob  1"), adRecords());
    }

    @Test
    public void fbWrapperForwardsAndRecordsEveryLoadForm() throws Exception {
        InterstitialFbAdEx ad = new InterstitialFbAdEx(activity, "placement-1");
        ad.setAdListener(fbListener());
        // Four load forms, plain, with cache flags, from a bid, and both together, each record
        // ad_load at once.
        ad.loadAd();
        ad.loadAd(EnumSet.of(CacheFlag.ALL));
        ad.loadAdFromBid("bid");
        ad.loadAdFromBid(EnumSet.of(CacheFlag.ALL), "bid");
        // Their four loaded callbacks arrive only now, so all four ad_load records come before the
        // ad_load_done ones.
        Harness.idle();
        ad.show();
        Harness.idle();

        assertEquals(List.of("loaded", "loaded", "loaded", "loaded", "displayed", "impression", "dismissed"), heard);
        assertEquals(List.of("ad_load fb placement-1", "ad_load fb placement-1", "ad_load fb placement-1",
                "ad_load fb placement-1", "ad_load_done fb placement-1", "ad_load_done fb placement-1",
                "ad_load_done fb placement-1", "ad_load_done fb placement-1", "ad_show fb placement-1",
                "ad_show_up fb placement-1", "ad_closed fb placement-1"), adRecords());
    }

    @Test
    public void fbWrapperRecordsAFailedLoadAndAShowWithNothingLoaded() throws Exception {
        // An empty placement id makes the load fail with INVALID_REQUEST_ERROR_CODE.
        InterstitialFbAdEx ad = new InterstitialFbAdEx(activity, "");
        ad.setAdListener(fbListener());
        ad.loadAd();
        Harness.idle();

        // show returns false when nothing is loaded, yet it still writes ad_show and calls no
        // listener method.
        assertFalse(ad.show());
        assertEquals(List.of("error " + AdError.INVALID_REQUEST_ERROR_CODE), heard);
        assertEquals(List.of("ad_load fb ", "ad_load_fail fb  " + AdError.INVALID_REQUEST_ERROR_CODE, "ad_show fb "), adRecords());
    }
}
