/*
 * Holds one OkHttpClient shared by every caller, so all calls share its connection pool and
 * dispatcher.
 */
package org.cocos2dx.cpp.utils;

import okhttp3.OkHttpClient;

/**
 * Lazily builds one shared OkHttpClient under a class lock.
 */
public class OkHttpManager {

    public static OkHttpClient client;

    public static OkHttpClient getInstance() {
        // Checked again under the lock, so two racing first callers still build only one client.
        if (client == null) {
            synchronized (OkHttpManager.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
