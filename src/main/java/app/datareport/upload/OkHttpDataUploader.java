/*
 * Uploads one data file in three steps. It first posts a begin status keyed by a per-file id. It
 * sends the multipart upload only when the server answers status 0. It then posts an end status
 * carrying 1 or -1 and a remark. The id is kept in AppConfig.fileNameUuidMap and saved to
 * preferences, so later attempts for the same file name reuse it. A nonzero begin status is
 * treated as the key already existing, and nothing is sent. upload returns true only when the
 * upload reply body is exactly 1, which is what lets DataManager delete the file.
 */
package app.datareport.upload;

import android.content.Context;
import android.text.TextUtils;

import app.storage.util.IoUtils;
import app.storage.util.PrefsHelper;

import com.syrenor.lib.userportrait.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpDataUploader implements Uploader {

    /**
     * Both URLs are static, so each new instance replaces them for every existing instance.
     */
    public static URL uploadUrl;

    /**
     * 上传状态上报地址
     */
    public static URL statusUrl;

    public OkHttpDataUploader(URL uploadUrl, URL statusUrl) {
        super();
        OkHttpDataUploader.uploadUrl = uploadUrl;
        OkHttpDataUploader.statusUrl = statusUrl;
    }

    public boolean upload(Context context, File file) {
        // A null client means TLS setup failed. Nothing is sent and the file stays for a later
        // attempt.
        OkHttpClient httpClient = OkHttpClientFactory.getClient();
        if (null == httpClient) {
            PrefsHelper.logEvent(context, "OkHttpDataUploader", "ClientError", "isNull");
            return false;
        }
        // 状态上报接口需要uuid标识，按文件名取已有的uuid，没有则生成一个
        String uuid = AppConfig.fileNameUuidMap.get(file.getName());

        if (TextUtils.isEmpty(uuid)) {
            // A random UUID with its hyphens removed gives a 32-character hex key.
            uuid = UUID.randomUUID().toString().replace("-", "");
            // 如果uuid不存在，写入map和本地
            if (AppConfig.fileNameUuidMap != null) {
                AppConfig.fileNameUuidMap.put(file.getName(), uuid);
                // 将记录文件名和uuid的map存入sp
                try {
                    PrefsHelper.save(context, AppConfig.KEY_FILENAME_UUID_MAP, AppConfig.fileNameUuidMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The key is assigned before this check, so a missing file still leaves a map entry.
        if (!file.exists()) {
            PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "notExist");
            return false;
        }

        // 上报开始上传状态
        RequestBody statusBeginBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", uuid)
                .addFormDataPart("event", "begin")
                .build();
        Request statusBeginRequest = new Request.Builder().url(statusUrl).post(statusBeginBody).build();
        String content = "";
        try (Response response = httpClient.newCall(statusBeginRequest).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                content = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Status defaults to 1. A failed begin request, a non-2xx reply or unparsable JSON
        // therefore all take the key-exists branch and skip the upload.
        int status = 1;
        try {
            status = new JSONObject(content).getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status == 0) { // status 为0 说明，key不存在 继续上传
            // The file part's media type comes from its extension via getFileHeader. refer and
            // identifier are sent as plain form fields.
            RequestBody uploadBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("refer", "ups.v2")
                    .addFormDataPart("identifier", uuid)
                    .addFormDataPart("File",
                            file.getName(),
                            RequestBody.create(
                                    MediaType.parse(getFileHeader(file.getName())),
                                    file
                            )
                    ).build();
            Request request = new Request.Builder().url(uploadUrl).post(uploadBody).build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "responseNotSuccess");
                    // Each failure path posts an end status of -1, with a remark matching the
                    // logged reason, before returning false.
                    reportStatus(httpClient, uuid, "-1", "responseNotSuccess");
                    return false;
                }
                if (response.body() == null) {
                    PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "responseBodyIsNull");
                    reportStatus(httpClient, uuid, "-1", "responseBodyIsNull");
                    return false;
                }

                // Only the exact text 1 counts as accepted. Any other body, even with a 2xx code,
                // is a failure.
                String result = response.body().string();
                if (result.equals("1")) {
                    reportStatus(httpClient, uuid, "1", "noError");
                    return true;
                } else {
                    PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "responseBodyError");
                    reportStatus(httpClient, uuid, "-1", "responseBodyError");
                }
            } catch (IOException e) {
                PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "IOError");
                reportStatus(httpClient, uuid, "-1", "IOError");
                e.printStackTrace();
            }
        } else {
            PrefsHelper.logEvent(context, "OkHttpDataUploader", "UploadFailure", "The key already exists");
            reportStatus(httpClient, uuid, "-1", "The key already exists");
        }
        // Reached after a rejected body, an IO error or an existing key.
        return false;
    }

    /**
     * Failures are only logged. The response is closed unread.
     */
    public final void reportStatus(OkHttpClient httpClient, String key, String status, String remark) {
        RequestBody statusEndBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("event", "end")
                .addFormDataPart("status", status)
                .addFormDataPart("remark", remark)
                .build();
        Request request = new Request.Builder().url(statusUrl).post(statusEndBody).build();
        try {
            // Closing releases the connection even though the body is never read.
            httpClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getFileHeader(String fileName) {
        //根据文件名获取文件头
        String contentType = "*/*";//匹配失败则用*代替
        // The extension keeps its dot and starts at the last dot: .up_data_86400000.gz yields .gz.
        // An uncompressed .up_data_86400000 has its only dot at index 0, so the whole name is what
        // gets compared.
        int typeIndex = fileName.lastIndexOf(".");
        if (typeIndex >= 0) {
            String typeName = fileName.substring(typeIndex);
            typeName = typeName.toLowerCase();
            if(!typeName.equals("")){
                //遍历文件头数组进行比对
                for (String[] mimeType : IoUtils.mimeTypes) {
                    if (typeName.equals(mimeType[0])) {
                        contentType = mimeType[1];
                    }

                }
            }
        }
        return contentType;
    }

}
