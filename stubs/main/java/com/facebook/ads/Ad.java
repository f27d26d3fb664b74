/* Stand-in for the Audience Network SDK, not the real SDK: a plain ad network whose callbacks come on the main looper. */
package com.facebook.ads;

/**
 * Declares nothing, unlike the SDK's Ad, which gives getPlacementId and destroy.
 */
public interface Ad {
}
