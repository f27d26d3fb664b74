package com.syrenor.lib.userportrait;

import java.util.Map;

public class AppConfig {

    /**
     * Date (yyyy-MM-dd) an upload last started; empty before init.
     */
    public static String KET_TIME = "";
    public static final String KEY_FILENAME_UUID_MAP = "KEY_FILENAME_UUID_MAP";
    public static Map<String, String> hashMap;
}
