/* Stand-in for the Audience Network SDK, not the real SDK: a plain ad network whose callbacks come on the main looper. */
package com.facebook.ads;

public class AdError {
    public static final int INVALID_REQUEST_ERROR_CODE = 1003;

    private final int errorCode;

    /**
     * Carries only a code; the SDK's AdError also gives getErrorMessage.
     */
    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
