/*
 * Appends length-prefixed records to an app-private file named after the current time slot. A file
 * that grows too big is renamed aside, and a callback may add a record first when a file is fresh.
 * DataManager shares these names and treats every .up_data_ file outside the current slot as ready
 * for upload.
 */
package app.datareport.store;

import android.content.Context;

import app.storage.util.IoUtils;
import app.storage.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileDataStore implements DataStore {

    public Context appContext;

    public int rotateIntervalMs; //最小刷新数据文件时间

    public int maxFileSize; //最大文件阈值

    public FileDataStore(Context appContext, int rotateIntervalMs, int maxFileSize) {
        this.appContext = appContext;
        this.rotateIntervalMs = rotateIntervalMs;
        this.maxFileSize = maxFileSize;
    }

    /**
     * 每条数据以十进制长度加换行，后接数据内容的形式追加写入
     */
    public void write(Context context, byte[] bytes, StoreCallback callback) {
        String currentFileName = currentFileName();
        File file = appContext.getFileStreamPath(currentFileName);
        // 未上传文件超过阈值，rename一个新文件
        if (file.exists() && file.length() > maxFileSize) {
            // The first free suffix wins: if _1 and _2 exist, the full file becomes _3. The size
            // check runs before each write, so a file can exceed maxFileSize by one record.
            for (int i = 1; ; i++) {
                String newFileName = currentFileName + "_" + i;
                File newFile = appContext.getFileStreamPath(newFileName);
                if (!newFile.exists()) {
                    file.renameTo(newFile);
                    break;
                }
            }
        }
        // 当前需要写入的文件是新建的，先回调一次
        if (callback != null) {
            File cFile = appContext.getFileStreamPath(currentFileName);
            // This check runs after the rename, so a file just moved aside also counts as new
            // here.
            if (!cFile.exists() || cFile.length() <= 0) {
                callback.onReady(this);
            }
        }

        FileOutputStream fos = null;
        try {
            fos = appContext.openFileOutput(currentFileName, Context.MODE_APPEND);
            // The prefix counts bytes, not characters: a 42-byte UTF-8 payload is written as 42, a
            // newline, then the 42 bytes.
            fos.write((bytes.length + "\n").getBytes());
            fos.write(bytes);
        } catch (IOException e) {
            PrefsHelper.logEvent(context, "FileDataStore", "Error", "IOFailure");
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * 获取文件名 rotate每隔一段时间创建一个新文件
     */
    public final String currentFileName() {
        long anchor;
        long now = new Date().getTime();
        // Rounds down to the start of the slot. With a day interval, now 90000000 gives anchor
        // 86400000, so every write that day shares one name.
        anchor = now - (now % rotateIntervalMs);
        return ".up_data_" + anchor;
    }

    public final void deleteFile(String fileName) {
        if(appContext.getFileStreamPath(fileName).exists()){
            boolean bReturn = appContext.deleteFile(fileName);
            PrefsHelper.logEvent(appContext, "FileDataStore", "DelResult", "" + bReturn);
        }
    }
}
