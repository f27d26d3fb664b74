/*
 * Declares the one upload step that callers use to hand over a finished data file.
 */
package app.datareport.upload;

import android.content.Context;

import java.io.File;

/**
 * Sends one finished data file to the server; true only when the server took it.
 */
public interface Uploader {
    boolean upload(Context context, File file);
}
