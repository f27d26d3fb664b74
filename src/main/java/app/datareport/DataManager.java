/*
 * Persists events and ships finished data files. saveEvent stamps a missing timestamp, serializes
 * the JSON to UTF-8 and appends it through the FileDataStore held by the adaptor. That store's
 * callback writes a basic device record first whenever a new file starts. uploadPending lists the
 * app's private files, skips those of the current time slot, gzips the rest and passes each to the
 * uploader, deleting it once upload reports success. uploader must be assigned before
 * uploadPending does anything beyond logging.
 */
package app.datareport;

import android.content.Context;

import app.datareport.store.DataStoreAdaptor;
import app.datareport.store.FileDataStore;
import app.datareport.upload.Uploader;
import app.storage.util.IoUtils;
import app.storage.util.PrefsHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class DataManager {

    public Context appContext;

    public Uploader uploader;

    public DataStoreAdaptor storeAdaptor;

    public DataManager(Context appContext) {
        this.appContext = appContext;

        storeAdaptor = new DataStoreAdaptor(appContext);
    }

    /**
     * 保存一条事件
     */
    public void saveEvent(JSONObject evt) {
        // Locking on the shared adaptor stops concurrent saveEvent calls from interleaving their
        // length headers and payloads in the same file.
        synchronized (storeAdaptor) {
            byte[] bytes = null;
            try {
                // optLong yields 0 for a missing or non-numeric ts, so such events get the current
                // epoch millis. The caller's JSONObject is changed in place.
                long ts = evt.optLong("ts");
                if (ts <= 0) {
                    evt.put("ts", new Date().getTime());
                }
                String eventStr = evt.toString();
                bytes = eventStr.getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                // If serialization fails, bytes stays null and nothing is written for this event.
                PrefsHelper.logEvent(appContext, "DataStoreAdaptor", "Error", e.toString());
                e.printStackTrace();
            }
            if (bytes != null) {
                ((FileDataStore) storeAdaptor.store).write(appContext, bytes, storeAdaptor.storeCallback);
            }
        }
    }

    public void uploadPending(Context context) {
        if (uploader != null) {
            FileDataStore fileDataStore = (FileDataStore) storeAdaptor.store;
            List<String> pendingList = new ArrayList<>();
            String[] files = fileDataStore.appContext.fileList();
            if (files != null) {
                // The current slot name is read once per pass, and matching below is by prefix.
                // For slot .up_data_86400000 this also skips its size-rollover files
                // .up_data_86400000_1 and onward until the slot changes.
                String currentFileName = fileDataStore.currentFileName();
                for (String fileName : files) {
                    // 非当前文件就加入到待上传文件列表，当前文件不会进行读写
                    if (fileName.startsWith(".up_data_") && !fileName.startsWith(currentFileName)) {
                        // Names already ending in .gz were compressed on an earlier pass and are
                        // queued without being compressed again.
                        if (!fileName.endsWith(".gz")) {
                            String zipFileName = fileName + ".gz";
                            boolean bResult = true;
                            InputStream is = null;
                            GZIPOutputStream out = null;
                            try {
                                is = fileDataStore.appContext.openFileInput(fileName);
                                out = new GZIPOutputStream(fileDataStore.appContext.openFileOutput(zipFileName, Context.MODE_PRIVATE));

                                byte[] buffer = new byte[1024 * 8];
                                int count;
                                while ((count = is.read(buffer)) != -1) {
                                    out.write(buffer, 0, count);
                                }
                                // Closing writes the gzip trailer; a failure there fails the copy.
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                bResult = false;
                            } finally {
                                IoUtils.closeQuietly(is);
                                IoUtils.closeQuietly(out);
                            }

                            if (bResult) {
                                // 压缩成功则删除原文件，上传压缩文件
                                fileDataStore.appContext.deleteFile(fileName);
                                fileName = zipFileName;
                            } else {
                                // 压缩失败就删除半压缩生成的文件
                                fileDataStore.appContext.deleteFile(zipFileName);
                            }
                        }
                        // When compression failed, the raw file name is queued instead, so its
                        // data is still sent uncompressed.
                        pendingList.add(fileName);
                    }
                }
            }
            // Files are uploaded one at a time. An exception on one is logged and the loop moves
            // on to the next.
            for (String pendingFileName : pendingList) {
                try {
                    File file = fileDataStore.appContext.getFileStreamPath(pendingFileName);
                    if (file.exists()) {
                        boolean success = uploader.upload(context, file);
                        if (success) {
                            // Only a successful upload removes the file. On failure it stays and
                            // is picked up again on a later pass.
                            fileDataStore.deleteFile(pendingFileName);
                            if (!pendingFileName.endsWith(".gz")) {
                                fileDataStore.deleteFile(pendingFileName + ".gz"); //同时压缩文件也做删除
                            }
                        }
                    } else {
                        // A queued file that no longer exists at upload time is only logged.
                        PrefsHelper.logEvent(context, "DataStoreAdaptor", "UploadFailure", "isNull");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PrefsHelper.logEvent(context, "DataStoreAdaptor", "UploadFailure", "Exception");
                }
            }
        } else {
            PrefsHelper.logEvent(context, "DataManager", "Error", "isNull");
        }
    }
}
