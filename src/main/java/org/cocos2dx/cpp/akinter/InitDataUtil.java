/*
 * Reports one ad request from the native game to the ads backend as a multipart HTTP POST.
 * upToServer hops to the UI thread through AppActivity.me. AdRequestReport then starts a plain
 * thread that reads the top task's package, builds the form and enqueues the call on the shared
 * OkHttpManager client. AdRequestReportCallback only logs the outcome, and nothing is returned to
 * the game. AppActivity.me must already be set, or upToServer throws.
 */
package org.cocos2dx.cpp.akinter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.utils.OkHttpManager;

public class InitDataUtil {

    /**
     * Called by the native game: reports one cross-promotion ad request from the UI thread.
     */
    public static void upToServer(String adPalaceId, String screenSize, String country, String lang, String googleId, String userId, String lifeTime, String level, List arrayList) {
        Log.i("versperchen", "内推测试-uptoserver");
        // This only captures the values; the UI thread just starts a worker thread, so no network
        // work runs on it.
        AppActivity.me.runOnUiThread(new AdRequestReport(adPalaceId, screenSize, country, lang, googleId, userId, lifeTime, level, arrayList));
    }

    /**
     * Carries the values captured for one ad request report; every field is fixed at construction.
     */
    static class AdRequestReport implements Runnable {
        final String adPalaceId;
        /**
         * arrayList is never sent in the form; it only travels to the callback for the reply log.
         */
        final List arrayList;
        final String country;
        final String googleId;
        final String lang;
        final String level;
        final String lifeTime;
        final String screenSize;
        final String userId;

        AdRequestReport(String adPalaceId, String screenSize, String country, String lang, String googleId, String userId, String lifeTime, String level, List arrayList) {
            this.adPalaceId = adPalaceId;
            this.screenSize = screenSize;
            this.country = country;
            this.lang = lang;
            this.googleId = googleId;
            this.userId = userId;
            this.lifeTime = lifeTime;
            this.level = level;
            this.arrayList = arrayList;
        }

        @Override
        public void run() {
            // Each report gets a new thread, so the task lookup and request building stay off the
            // UI thread; the thread ends once enqueue returns.
            new Thread(() -> {
                // Package name of the top activity in the most recent running task, sent as pkg_name;
                // get(0) throws if the task list comes back empty.
                String topActivityPkgName = ((ActivityManager) AppActivity.me.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
                // Multipart form where genre is always "2" and every other field is sent exactly as
                // given.
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ad_palace_id", this.adPalaceId).addFormDataPart("screen_size", this.screenSize).addFormDataPart("country", this.country).addFormDataPart("lang", this.lang).addFormDataPart("google_id", this.googleId).addFormDataPart("user_id", this.userId).addFormDataPart("life_time", this.lifeTime).addFormDataPart("level", this.level).addFormDataPart("pkg_name", topActivityPkgName).addFormDataPart("genre", "2").build();
                // The client comes from OkHttpManager, so a test that replaces
                // OkHttpManager.client also redirects this call.
                Call call = OkHttpManager.getInstance().newCall(new Request.Builder().url("https://ads.backend.example/index.php/adRequest").post(body).build());
                Log.i("versperchen", "内推测试-uptoserver 请求素材上报url = https://ads.backend.example/index.php/adRequest" + "ad_palace_id: " + this.adPalaceId + " screen_size: " + this.screenSize + " country: " + this.country + " lang: " + this.lang + " google_id: " + this.googleId + " life_time: " + this.lifeTime + " ad_palace_id: " + this.adPalaceId + " level: " + this.level);
                // The response goes to AdRequestReportCallback together with arrayList; enqueue
                // delivers it on OkHttp's own thread, not this one.
                call.enqueue(new AdRequestReportCallback(this, this.arrayList));
            }).start();
        }
    }

    /**
     * Handles the reply to one ad request report on OkHttp's thread.
     */
    static class AdRequestReportCallback implements Callback {
        final AdRequestReport report;
        /**
         * Kept only so the reply log can show what the game passed in.
         */
        final List arrayList;

        AdRequestReportCallback(AdRequestReport report, List arrayList) {
            this.report = report;
            this.arrayList = arrayList;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure is logged with the ad place id, and nothing is retried.
            Log.e("versperchen", "内推测试-uptoserver 请求失败 ad_palace_id: " + report.adPalaceId, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole reply into memory and, per OkHttp, closes the body; a null
            // body is logged as empty text. The status code is not checked, so error replies are
            // logged the same way.
            String body = response.body() != null ? response.body().string() : "";
            Log.i("versperchen", "内推测试-uptoserver 返回 = " + body + " arrayList: " + arrayList);
        }
    }
}
