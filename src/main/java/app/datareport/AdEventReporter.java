/*
 * Turns ad lifecycle callbacks into JSON events and hands each one to DataManager.saveEvent. Each
 * event is tagged with the ad platform and ad id given at construction, and saveEvent timestamps
 * it and appends it to the local data file. Every callback except adLoadFail goes through
 * reportEvent with a fixed event name. adLoadFail builds the same record plus the error code.
 */
package app.datareport;

import com.syrenor.lib.userportrait.AdStatIntf;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventReporter implements AdStatIntf {

    public DataManager dataManager;
    public String adId;
    public String adPlatform;

    public AdEventReporter(DataManager dataManager, String adPlatform, String adId) {
        this.adId = adId;
        this.adPlatform = adPlatform;
        this.dataManager = dataManager;
    }

    @Override
    public void adRequestLoad() {
        reportEvent("ad_load");
    }

    @Override
    public void adLoadDone() {
        reportEvent("ad_load_done");
    }

    @Override
    public void adLoadFail(int errorCode) {
        // A null DataManager turns every callback into a no-op. Otherwise the record matches
        // reportEvent's, with an extra ad_error field.
        if (dataManager == null) return;
        try {
            JSONObject evtData = new JSONObject();
            evtData.put("evt", "ad_load_fail");
            evtData.put("ad_plt", adPlatform);
            evtData.put("ad_id", adId);
            evtData.put("ad_error", errorCode);
            dataManager.saveEvent(evtData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adRequestShow() {
        reportEvent("ad_show");
    }

    @Override
    public void adShowDone() {
        reportEvent("ad_show_up");
    }

    @Override
    public void adClosed() {
        reportEvent("ad_closed");
    }

    @Override
    public void adClicked() {
        reportEvent("ad_clicked");
    }

    /**
     * On a JSON error the stack trace is printed and the event is dropped. No ts is set here, so
     * saveEvent stamps it.
     */
    public final void reportEvent(String name) {
        if (dataManager == null) return;
        try {
            JSONObject evtData = new JSONObject();
            evtData.put("evt", name);
            evtData.put("ad_plt", adPlatform);
            evtData.put("ad_id", adId);
            dataManager.saveEvent(evtData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
