/*
 * Static stream helpers, plus the extension-to-MIME table that the uploader reads.
 */
package app.storage.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * {extension with its dot, MIME type} pairs for the files the uploader sends.
     */
    public static final String[][] mimeTypes = {
            {".gz", "application/gzip"},
    };

    /**
     * Closes the stream if there is one and ignores any failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly as closeQuietly does: a null argument is skipped and an IOException is
     * printed, never thrown.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
