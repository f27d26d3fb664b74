/*
 * Builds the FileDataStore and a callback for it. Whenever the store is about to write into a new
 * or empty file, the callback first writes a basic record with a timestamp and device info.
 */
package app.datareport.store;

import android.content.Context;

import com.syrenor.lib.userportrait.UpSDK;

import app.device.DeviceInfo;

import java.nio.charset.Charset;
import java.util.Date;

import org.json.JSONObject;

/**
 * Adaptor 用于使datastore在新文件写入的第一条带上一些基础信息
 */
public class DataStoreAdaptor {

    public DataStore store;

    public DataStore.StoreCallback storeCallback;

    public DataStoreAdaptor(Context context) {
        // In debug mode each one-second slot gets its own file.
        store = new FileDataStore(context,
                UpSDK.getInstance().isDebug() ? 1000 : 1000 * 60 * 60 * 24, //按时间戳切割文件的间隔
                1024 * 1024);//1MB 写入文件阀值
        storeCallback = dataStore -> {
            writeBasicInfo(context, dataStore);
        };
    }

    public static void writeBasicInfo(Context context, DataStore store) {
        byte[] basicInfoBytes = null;
        try {
            JSONObject basicObject = new JSONObject();
            basicObject.put("ts", new Date().getTime());
            basicObject.put("evt", "basic");
            basicObject.put("d", new DeviceInfo().getInfo(context));
            basicInfoBytes = basicObject.toString().getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null callback keeps this nested write from triggering the callback again. If
        // building the JSON fails, no basic record is written.
        if (basicInfoBytes != null) {
            ((FileDataStore)store).write(context, basicInfoBytes, null);
        }
    }
}
