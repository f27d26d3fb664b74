/*
 * On creation the activity publishes itself in me and reads the upload server base from manifest
 * metadata. It derives the file and status URLs from that base, then initializes the SDK with the
 * application.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.syrenor.lib.userportrait.UpSDK;

/**
 * The game's activity; the native game and the ad bridges reach it through me.
 */
public class AppActivity extends Activity {
    public static AppActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        String server = null;
        try {
            // A missing metaData bundle throws a NullPointerException here, and the catch below
            // takes that too.
            server = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(UpSDK.SERVER_META_KEY);
        } catch (Exception e) {
            // Without the setting the URLs stay unset and init only logs.
            Log.e("AppActivity", "no " + UpSDK.SERVER_META_KEY, e);
        }
        // A base S yields S + "/upload" for files and S + "/status" for status calls; without a
        // base, init still runs.
        if (server != null) {
            UpSDK.getInstance().setFileUrl(server + "/upload").setStatusUrl(server + "/status");
        }
        UpSDK.getInstance().init(getApplication());
    }
}
