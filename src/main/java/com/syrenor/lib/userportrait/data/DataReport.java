/*
 * Records named events with string attributes into the shared DataManager. It also starts an
 * upload of pending data at most once per calendar day per process, by comparing today's date with
 * AppConfig.LAST_UPLOAD_DATE. UpSDK.init supplies the DataManager; until then, events are dropped.
 */
package com.syrenor.lib.userportrait.data;

import app.datareport.DataManager;
import app.storage.util.PrefsHelper;

import com.syrenor.lib.userportrait.AppConfig;
import com.syrenor.lib.userportrait.UpSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {

    public DataManager dataManager;
    public static DataReport sInstance ;

    public void logEvent(String evtKey, Map<String, String> evtValMap){
        if(dataManager == null) return;

        String currDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

        // The first event after midnight, or the first in a process where init skipped the upload,
        // starts one upload. The date is updated at once, so later events that day do not start
        // another.
        if(!currDate.equals(AppConfig.LAST_UPLOAD_DATE)){
            new Thread(()-> uploadData()).start();
            AppConfig.LAST_UPLOAD_DATE = currDate;
        }
        try {
            JSONObject evtData = new JSONObject();
            evtData.put("evt", evtKey);
            if(evtValMap != null){
                Iterator<Map.Entry<String, String>> iterator = evtValMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    // Entries are added after "evt", so a map key named "evt" replaces the event
                    // name.
                    evtData.put(next.getKey(), next.getValue());
                }
            }

            dataManager.saveEvent(evtData);

        } catch (JSONException e) {


            PrefsHelper.logEvent (UpSDK.context, "DataReport", "Error", "JsonError");
            e.printStackTrace();
        }
    }


    private void uploadData() {
        dataManager.uploadPending(UpSDK.context);
    }

    public static DataReport getInstance(){
       // Created on first use, without locking.
       if(sInstance == null) sInstance = new DataReport();
       return  sInstance;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
