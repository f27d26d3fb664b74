package obrevex.gamepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import app.datareport.upload.OkHttpClientFactory;
import app.storage.util.PrefsHelper;

import com.google.android.gms.ads.AdNetwork;
import com.syrenor.lib.userportrait.AppConfig;
import com.syrenor.lib.userportrait.UpSDK;
import com.syrenor.lib.userportrait.data.DataReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.bidder.BidBannerAd;
import org.cocos2dx.cpp.bidder.ShadowAdcbNative;
import org.cocos2dx.cpp.utils.OkHttpManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.UpServer;

/**
 * Starts the app as Android does, with the server stand-in where the manifest's setting points,
 * and reads what the app leaves behind: data-file records and analytics events.
 */
public class Harness {
    public static UpServer server;

    /** The app's static state as a fresh process has it. */
    public static void reset() {
        // Each assignment clears one cached singleton or static, so the next getInstance or launch
        // builds it anew instead of reusing an earlier test's state.
        UpSDK.instance = null;
        DataReport.sInstance = null;
        AppConfig.LAST_UPLOAD_DATE = "";
        AppConfig.fileNameUuidMap = null;
        PrefsHelper.prefs = null;
        OkHttpManager.client = null;
        AppActivity.me = null;
        AdNetwork.fill = true;
        ShadowAdcbNative.calls.clear();
        try {
            // These banner fields are private statics, so they are cleared through reflection; a
            // missing field becomes an AssertionError.
            for (String banner : new String[]{"mLayout", "mAdView"}) {
                Field field = BidBannerAd.class.getDeclaredField(banner);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Today's date as AppConfig.LAST_UPLOAD_DATE holds it. */
    public static String today() {
        // Uses the default time zone and locale of the test JVM.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so tests follow whatever activity it names
        // rather than a fixed class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so onCreate has run by the
        // time this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Launches the app and makes it the top task, as the device has it. */
    public static Activity launchOnTop() throws ClassNotFoundException {
        Activity activity = launch();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        // The shadow ActivityManager then reports this single task, which is what InitDataUtil
        // reads with getRunningTasks(1).get(0).
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        return activity;
    }

    /** The manifest's upload server setting. */
    public static URL serverSetting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Throws if the metadata bundle or the key is missing, or if the value does not parse as a
        // URL.
        return new URL(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(UpSDK.SERVER_META_KEY));
    }

    public static UpServer startServer() throws Exception {
        // Only the setting's port is used here; its host and path are ignored.
        server = new UpServer(serverSetting().getPort());
        return server;
    }

    /**
     * Starts the server stand-in and has OkHttpManager's client send the ads backend's host to it.
     */
    public static UpServer startAdsBackend() throws Exception {
        UpServer backend = startServer();
        int port = serverSetting().getPort();
        // Replaces the shared client outright, so call this after reset and before the code under
        // test first asks OkHttpManager for a client.
        OkHttpManager.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().host().equals("ads.backend.example")) {
                HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                request = request.newBuilder().url(local).build();
            }
            return chain.proceed(request);
        }).build();
        return backend;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
        // Pooled connections to a stopped server are of no use to the next test.
        if (OkHttpClientFactory.client != null) OkHttpClientFactory.client.connectionPool().evictAll();
    }

    public static void idle() {
        // Runs every task already queued on the main looper, including posted ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data files, oldest first. */
    public static List<String> dataFiles() {
        String[] names = RuntimeEnvironment.getApplication().fileList();
        // Sorting is by name, which the tests treat as creation order; a renamed file X_1 sorts
        // right after X.
        return Arrays.stream(names).filter(name -> name.startsWith(".up_data_")).sorted().collect(Collectors.toList());
    }

    /** The records of every data file, in file order. */
    public static List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (String name : dataFiles()) {
            // One truncated record in any file fails the whole call.
            try (InputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
                records.addAll(parse(in));
            }
        }
        return records;
    }

    /** Reads records stored as their decimal byte length, a newline, then the payload. */
    public static List<JSONObject> parse(InputStream in) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        while (true) {
            ByteArrayOutputStream length = new ByteArrayOutputStream();
            int b;
            // The bytes before the newline are the decimal length; for the payload {} the input is
            // 2, a newline, then {}.
            while ((b = in.read()) != '\n') {
                if (b == -1) {
                    // End of stream is a clean stop only between records; inside a length it is an
                    // error.
                    if (length.size() > 0) throw new IOException("truncated length");
                    return records;
                }
                length.write(b);
            }
            // A short payload at end of stream is not caught here; only the JSON parse can reject
            // it.
            byte[] payload = in.readNBytes(Integer.parseInt(length.toString()));
            records.add(new JSONObject(new String(payload, StandardCharsets.UTF_8)));
        }
    }

    /** The analytics events the stand-in logged, as "name {key=value, ...}". */
    public static List<String> analytics() {
        return messages("FA");
    }

    public static List<String> messages(String tag) {
        // Reads Robolectric's captured log entries for the tag and keeps only the message text.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
