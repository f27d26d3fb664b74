/* Stand-in for the native game (the C++ side of AdcbNative), not the game: it records each call. */
package org.cocos2dx.cpp.bidder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A Robolectric shadow named in robolectric.properties: each native call lands in calls, by name.
 */
@Implements(AdcbNative.class)
public class ShadowAdcbNative {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeGiveReward() {
        calls.add("nativeGiveReward");
    }

    @Implementation
    protected static void nativeInterLoaded() {
        calls.add("nativeInterLoaded");
    }

    @Implementation
    protected static void nativeVideoLoaded() {
        calls.add("nativeVideoLoaded");
    }

    @Implementation
    protected static void nativeshowInterSuccess() {
        calls.add("nativeshowInterSuccess");
    }
}
