/*
 * Ad unit identifiers read by the banner, interstitial and rewarded ad loaders.
 */
package org.cocos2dx.cpp.bidder;

public class BidIdCfg {
    public static final String RewardId = "YOUR_REWARDED_AD_UNIT_ID";
    public static final String InterId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String BannerId = "YOUR_BANNER_AD_UNIT_ID";
}
