package org.cocos2dx.cpp.akinter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.utils.OkHttpManager;

/**
 * Carries the values captured for one ad request report; every field is fixed at construction.
 */
class InitDataUtil$1 implements Runnable {
    final String val$ad_palace_id;
    final List val$arrayList;
    final String val$country;
    final String val$google_id;
    final String val$lang;
    final String val$level;
    final String val$life_time;
    final String val$screen_size;
    final String val$user_id;

    InitDataUtil$1(String adPalaceId, String screenSize, String country, String lang, String googleId, String userId, String lifeTime, String level, List arrayList) {
        this.val$ad_palace_id = adPalaceId;
        this.val$screen_size = screenSize;
        this.val$country = country;
        this.val$lang = lang;
        this.val$google_id = googleId;
        this.val$user_id = userId;
        this.val$life_time = lifeTime;
        this.val$level = level;
        this.val$arrayList = arrayList;
    }

    @Override
    public void run() {
        new Thread(() -> {
            // Package name of the top activity in the most recent running task, sent as pkg_name;
            // get(0) throws if the task list comes back empty.
            String topActivityPkgName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) AppActivity.me.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0)).topActivity.getPackageName();
            // Multipart form where genre is always "2" and every other field is sent exactly as
            // given.
            RequestBody Body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ad_palace_id", this.val$ad_palace_id).addFormDataPart("screen_size", this.val$screen_size).addFormDataPart("country", this.val$country).addFormDataPart("lang", this.val$lang).addFormDataPart("google_id", this.val$google_id).addFormDataPart("user_id", this.val$user_id).addFormDataPart("life_time", this.val$life_time).addFormDataPart("level", this.val$level).addFormDataPart("pkg_name", topActivityPkgName).addFormDataPart("genre", "2").build();
            Call call = OkHttpManager.getInstance().newCall(new Request.Builder().url("https://ads.backend.example/index.php/adRequest").post(Body).build());
            Log.i("versperchen", "内推测试-uptoserver 请求素材上报url = https://ads.backend.example/index.php/adRequest" + "ad_palace_id: " + this.val$ad_palace_id + " screen_size: " + this.val$screen_size + " country: " + this.val$country + " lang: " + this.val$lang + " google_id: " + this.val$google_id + " life_time: " + this.val$life_time + " ad_palace_id: " + this.val$ad_palace_id + " level: " + this.val$level);
            // The response goes to InitDataUtil$1$1 together with arrayList; enqueue delivers it
            // on OkHttp's own thread, not this one.
            call.enqueue(new InitDataUtil$1$1(this, this.val$arrayList));
        }).start();
    }
}
