/*
 * Singleton entry point that wires up event storage and upload. Callers set the file and status
 * URLs through the chained setters, then call init with the Application. init builds a DataManager
 * with an OkHttp uploader and hands it to DataReport. It restores or creates the persisted
 * file-name-to-UUID map in AppConfig. Only in the main process does it start a background upload
 * and record today's date. Ad wrappers later get per-placement AdStatIntf reporters from getAdStat
 * or its two platform shortcuts.
 */
package com.syrenor.lib.userportrait;

import app.datareport.AdEventReporter;
import app.datareport.DataManager;
import app.datareport.upload.OkHttpDataUploader;
import app.storage.util.IoUtils;
import app.storage.util.PrefsHelper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syrenor.lib.userportrait.data.DataReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpSDK {
    public static final String SERVER_META_KEY = "com.syrenor.sdk.up_server";
    public static UpSDK instance;
    public static final String AD_PLATFORM_ADMOB="admob";
    public static final String AD_PLATFORM_FB="fb";
    public  DataManager dataManager;
    /**
     * Set by init after the URL check; DataReport reads it for uploads and error logging.
     */
    public static Context context;
    public String fileUrl;
    public String statusUrl;

    public static final String TAG = UpSDK.class.getSimpleName();

    public boolean isDebug;

    public void init(Application app) {
        // Both URLs must be set before init. Otherwise dataManager stays null, DataReport drops
        // every event, and reporters get a null DataManager.
        if(TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(statusUrl)){
            Log.e(TAG, "init: no server url");
            return;
        }

         context = app;

        dataManager = new DataManager(app);

        try {
            URL fileServer = new URL(fileUrl);
            URL statusServer = new URL(statusUrl);
            // A malformed URL leaves the uploader unset, but init goes on with the rest of the
            // setup.
            dataManager.uploader = new OkHttpDataUploader(fileServer, statusServer);
        } catch (MalformedURLException e) {
            Log.e("DataManager", String.format("invalid server url %s", fileUrl), e);
        }
        DataReport.getInstance().setDataManager(dataManager);
        Map<String, String> fileNameUuidMap = null;
        try {
            // A missing entry and a failed read both leave the map null. A fresh empty map is then
            // stored, so AppConfig.fileNameUuidMap is never null past this point.
            fileNameUuidMap = (Map<String, String>) PrefsHelper.load(app.getApplicationContext(), AppConfig.KEY_FILENAME_UUID_MAP);

        }catch (Exception e){
            e.printStackTrace();
        }
        AppConfig.fileNameUuidMap = fileNameUuidMap;
        if(fileNameUuidMap==null){
            fileNameUuidMap = new HashMap<>();
            AppConfig.fileNameUuidMap = fileNameUuidMap;
            try {
                PrefsHelper.save(app.getApplicationContext(), AppConfig.KEY_FILENAME_UUID_MAP, fileNameUuidMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Read the current process name so the upload only starts in the main process
        BufferedReader bufferedReader = null;
        String procName = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(
                    new File(String.format("/proc/%s/cmdline",
                            android.os.Process.myPid()))
            ));
            // /proc/<pid>/cmdline holds the process name, and trim strips its trailing NUL bytes.
            // A null readLine throws inside the try, which leaves procName null.
            procName = bufferedReader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(bufferedReader);
        }

        // A secondary process such as "<package>:remote" has a name that differs from the package
        // name, so it only logs a Firebase event.
        if(!TextUtils.isEmpty(procName) && procName.equalsIgnoreCase(app.getPackageName())) {
            new Thread(()-> uploadData(app)).start();
            // Recording today's date stops DataReport.logEvent from starting a second upload on
            // the same day.
            AppConfig.LAST_UPLOAD_DATE = new  SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }else{
            PrefsHelper.logEvent(app, "UpSDK", "Error", "notMainProcess");
        }
    }

    private void uploadData(Application app) {
        dataManager.uploadPending(app);
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static UpSDK getInstance() {
        if (instance == null) {
            synchronized (UpSDK.class) {
                if (instance == null) {
                    instance = new UpSDK();
                }
            }
        }
        return instance;
    }

    //adplatForm:platform平台  placement adId
    public AdStatIntf getAdStat(String platform, String placement){

        // Each call creates a new reporter that captures the current dataManager, which is null if
        // init has not set it.
        return new AdEventReporter(dataManager,platform,placement);
    }

    public AdStatIntf getAdmobStat(String placement){

        return getAdStat(AD_PLATFORM_ADMOB,placement);
    }

    public AdStatIntf getFbStat(String placement){

        return getAdStat(AD_PLATFORM_FB,placement);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public UpSDK setDebug() {
        isDebug = true;
        return this;
    }

    public UpSDK setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }


    public UpSDK setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
        return this;
    }

}
