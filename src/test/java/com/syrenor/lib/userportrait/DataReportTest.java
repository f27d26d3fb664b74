/*
 * Robolectric tests of the data report pipeline. Events and ad stats become length-prefixed JSON
 * records in private data files, an oversized file is set aside, and finished files are gzipped,
 * uploaded under a UUID and deleted. Each test starts from Harness.reset so no static state leaks
 * between tests. Most tests pin AppConfig.LAST_UPLOAD_DATE to today so that logEvent starts no
 * upload of its own. The timing helpers rely on debug data files rotating every second.
 */
package com.syrenor.lib.userportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import app.datareport.DataManager;
import app.datareport.store.FileDataStore;
import app.datareport.upload.OkHttpClientFactory;
import app.storage.util.PrefsHelper;

import com.syrenor.lib.userportrait.data.DataReport;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import obrevex.gamepuzzle.Harness;

import okhttp3.ConnectionPool;

import org.cocos2dx.cpp.utils.FireBaseLoggerUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UpServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @Before
    public void setUp() {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.stopServer();
    }

    /** Waits for the start of the next second, so that what follows lands in one debug file. */
    private static void startOfSecond() throws InterruptedException {
        // Sleeps for the rest of the current second; when currentTimeMillis ends in 250, it sleeps
        // 750 ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
    }

    /** Waits until the current debug data file is a finished one. */
    private static void waitForRotation() throws InterruptedException {
        // Waits longer than one second, so the file started after startOfSecond is no longer the
        // current one.
        Thread.sleep(1100);
    }

    private static List<String> evts(List<JSONObject> records) {
        return records.stream().map(record -> record.optString("evt")).collect(Collectors.toList());
    }

    @Test
    public void logEventAppendsTheEventAfterABasicRecord() throws Exception {
        Activity activity = Harness.launch();

        // LAST_UPLOAD_DATE is still empty after reset, so this counts as the day's first event.
        DataReport.getInstance().logEvent("level_up", Collections.singletonMap("level", "7"));

        // The day's first event starts an upload.
        assertEquals(Harness.today(), AppConfig.LAST_UPLOAD_DATE);
        FileDataStore store = (FileDataStore) DataReport.getInstance().dataManager.storeAdaptor.store;
        assertEquals(List.of(store.currentFileName()), Harness.dataFiles());
        List<JSONObject> records = Harness.records();
        assertEquals(List.of("basic", "level_up"), evts(records));
        // The basic record's d object is DeviceInfo's output, so its pkg is the app's package
        // name.
        assertEquals(activity.getPackageName(), records.get(0).getJSONObject("d").getString("pkg"));
        assertEquals("7", records.get(1).getString("level"));
        assertTrue(records.get(1).getLong("ts") > 0);
    }

    @Test
    public void adStatsRecordEachLifecycleEventWithPlatformAndId() throws Exception {
        Harness.launch();
        AppConfig.LAST_UPLOAD_DATE = Harness.today();

        AdStatIntf admob = UpSDK.getInstance().getAdmobStat("unit-1");
        admob.adRequestLoad();
        admob.adLoadFail(3);
        admob.adLoadDone();
        admob.adRequestShow();
        admob.adShowDone();
        admob.adClicked();
        admob.adClosed();
        UpSDK.getInstance().getFbStat("placement-2").adRequestLoad();

        List<JSONObject> records = Harness.records();
        assertEquals(List.of("basic", "ad_load", "ad_load_fail", "ad_load_done", "ad_show", "ad_show_up",
                "ad_clicked", "ad_closed", "ad_load"), evts(records));
        assertEquals(3, records.get(2).getInt("ad_error"));
        // subList(1, 8) covers indexes 1 to 7, the seven admob records; index 0 is basic and index
        // 8 is the fb record.
        for (JSONObject record : records.subList(1, 8)) {
            assertEquals("admob", record.getString("ad_plt"));
            assertEquals("unit-1", record.getString("ad_id"));
        }
        assertEquals("fb", records.get(8).getString("ad_plt"));
        assertEquals("placement-2", records.get(8).getString("ad_id"));
    }

    @Test
    public void aFileOverOneMegabyteIsRenamedAside() throws Exception {
        Harness.launch();
        AppConfig.LAST_UPLOAD_DATE = Harness.today();

        // A payload of 1024 * 1024 = 1,048,576 characters pushes the current file past one
        // megabyte.
        DataReport.getInstance().logEvent("big", Collections.singletonMap("blob", "x".repeat(1024 * 1024)));
        // Afterwards the old contents sit under the same name plus "_1", and next opens a fresh
        // file under the original name.
        DataReport.getInstance().logEvent("next", null);

        List<String> files = Harness.dataFiles();
        // dataFiles sorts by name, and a name sorts before itself with _1 appended, so
        // files.get(0) is the current file.
        assertEquals(List.of(files.get(0), files.get(0) + "_1"), files);
        // The current file starts anew with its own basic record.
        assertEquals(List.of("basic", "next", "basic", "big"), evts(Harness.records()));
    }

    @Test
    public void uploadPendingSendsFinishedFilesGzippedAndDeletesThem() throws Exception {
        // Debug mode gives the per-second data files that startOfSecond and waitForRotation are
        // timed against.
        UpSDK.getInstance().setDebug();
        Activity activity = Harness.launch();
        UpServer server = Harness.startServer();
        // As init stamps it in the main process, so that logEvent starts no upload of its own.
        AppConfig.LAST_UPLOAD_DATE = Harness.today();
        startOfSecond();
        DataReport.getInstance().logEvent("a", null);
        DataReport.getInstance().logEvent("b", Collections.singletonMap("k", "v"));
        // Naming the file before rotation works because both events fall within one second; once
        // compressed, the finished file carries this name plus .gz.
        String finished = Harness.dataFiles().get(0) + ".gz";
        waitForRotation();

        // The call runs synchronously, so the assertions below see a completed upload.
        DataReport.getInstance().dataManager.uploadPending(activity);

        assertEquals(List.of(), Harness.dataFiles());
        String uuid = AppConfig.fileNameUuidMap.get(finished);
        assertEquals(Map.of(finished, uuid), PrefsHelper.load(activity, AppConfig.KEY_FILENAME_UUID_MAP));
        List<JSONObject> uploaded = Harness.parse(new GZIPInputStream(new ByteArrayInputStream(server.files.get(uuid))));
        assertEquals(List.of("basic", "a", "b"), evts(uploaded));
        // statusEnds holds the end-status calls in order; status 1 with the remark noError marks a
        // file that was taken.
        assertEquals(Map.of("key", uuid, "event", "end", "status", "1", "remark", "noError"), server.statusEnds.get(0));
        // Every reply was closed, so no connection is still held by one.
        ConnectionPool pool = OkHttpClientFactory.client.connectionPool();
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    @Test
    public void aFileTheServerDidNotTakeIsKeptAndRetriedUnderItsUuid() throws Exception {
        UpSDK.getInstance().setDebug();
        Activity activity = Harness.launch();
        AppConfig.LAST_UPLOAD_DATE = Harness.today();
        startOfSecond();
        DataReport.getInstance().logEvent("a", null);
        waitForRotation();
        DataManager dataManager = DataReport.getInstance().dataManager;

        // No server: the begin status fails, so the file is kept.
        dataManager.uploadPending(activity);
        // The file was compressed and given a uuid before the failure, so the retry reuses that
        // key.
        List<String> kept = Harness.dataFiles();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).endsWith(".gz"));
        String uuid = AppConfig.fileNameUuidMap.get(kept.get(0));

        // The server already holds that key: {"status":1} skips the upload and keeps the file.
        UpServer server = Harness.startServer();
        server.files.put(uuid, new byte[0]);
        dataManager.uploadPending(activity);

        assertEquals(kept, Harness.dataFiles());
        assertEquals(1, AppConfig.fileNameUuidMap.size());
        assertEquals(Map.of("key", uuid, "event", "end", "status", "-1", "remark", "The key already exists"),
                server.statusEnds.get(0));
        // The entry is still zero bytes, so the kept file was not sent over the existing one.
        assertEquals(0, server.files.get(uuid).length);
    }

    @Test
    public void analyticsEventsReachTheAnalyticsStandIn() throws Exception {
        Activity activity = Harness.launch();

        // PrefsHelper's event name is "SDK" joined with the second argument, and the last two
        // arguments become a key and value alongside a device entry.
        PrefsHelper.logEvent(activity, "DataReport", "Error", "JsonError");
        FireBaseLoggerUtils.loggerStringEvent("ad_loadinter_success", "k", "v");

        // The device value is the brand, model and release joined with slashes.
        String device = Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
        assertTrue(Harness.analytics().stream().anyMatch(event -> event.startsWith("SDKDataReport {")
                && event.contains("Error=JsonError") && event.contains("device=" + device)));
        assertTrue(Harness.analytics().contains("ad_loadinter_success {k=v}"));
    }
}
