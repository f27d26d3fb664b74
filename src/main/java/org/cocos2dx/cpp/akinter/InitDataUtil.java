package org.cocos2dx.cpp.akinter;

import android.util.Log;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class InitDataUtil {

    /**
     * Called by the native game: reports one cross-promotion ad request from the UI thread.
     */
    public static void upToServer(String adPalaceId, String screenSize, String country, String lang, String googleId, String userId, String lifeTime, String level, List arrayList) {
        Log.i("versperchen", "内推测试-uptoserver");
        AppActivity.me.runOnUiThread(new InitDataUtil$1(adPalaceId, screenSize, country, lang, googleId, userId, lifeTime, level, arrayList));
    }
}
