/*
 * Process-wide mutable state shared by SDK setup and the event reporter.
 */
package com.syrenor.lib.userportrait;

import java.util.Map;

public class AppConfig {

    public static String LAST_UPLOAD_DATE = "";
    public static final String KEY_FILENAME_UUID_MAP = "KEY_FILENAME_UUID_MAP";
    public static Map<String, String> fileNameUuidMap;
}
