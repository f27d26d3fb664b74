/*
 * Static native methods, implemented outside Java, that the ad classes call to report loaded ads,
 * interstitial shows and earned rewards.
 */
package org.cocos2dx.cpp.bidder;

public class AdcbNative {
    public static native void nativeGiveReward();

    public static native void nativeInterLoaded();

    public static native void nativeVideoLoaded();

    public static native void nativeshowInterSuccess();

    public static native void setBtn(boolean enabled);
}
