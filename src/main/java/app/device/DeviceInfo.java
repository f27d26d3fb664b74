/*
 * Builds a fresh JSON object of build, locale and package facts on every call. Nothing is cached,
 * so each call reads the current default locale and asks the package manager again.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's basic info, written under "d" in the "basic" record at the head of each data file.
 */
public class DeviceInfo {

    /**
     * Only put can throw JSONException; a missing app version never fails the call and just leaves
     * out the app_ver key.
     */
    public JSONObject getInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", Build.VERSION.RELEASE);
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("locale", Locale.getDefault().toString());
        info.put("pkg", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_ver", packageInfo.versionName);
        } catch (Exception e) {
            // The app version is left out when the package manager cannot tell it.
            e.printStackTrace();
        }
        return info;
    }
}
