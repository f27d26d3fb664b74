package org.cocos2dx.cpp.akinter;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles the reply to one ad request report on OkHttp's thread.
 */
class InitDataUtil$1$1 implements Callback {
    final InitDataUtil$1 this$0;
    final List val$arrayList;

    InitDataUtil$1$1(InitDataUtil$1 request, List arrayList) {
        this.this$0 = request;
        this.val$arrayList = arrayList;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("versperchen", "内推测试-uptoserver 请求失败 ad_palace_id: " + this$0.val$ad_palace_id, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body() != null ? response.body().string() : "";
        Log.i("versperchen", "内推测试-uptoserver 返回 = " + body + " arrayList: " + val$arrayList);
    }
}
