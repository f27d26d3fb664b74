/*
 * Forwards a single key/value analytics event to Firebase Analytics, resolved through
 * AppActivity.me.
 */
package org.cocos2dx.cpp.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class FireBaseLoggerUtils {

    /**
     * Logs the analytics event with one string parameter, key = value.
     */
    public static void loggerStringEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // AppActivity.me serves as the context here, so call this only after the activity's
        // onCreate has run.
        FirebaseAnalytics.getInstance(AppActivity.me).logEvent(event, bundle);
    }
}
