package com.belsalix.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Device identity and description values read from the Android system.
 */
public class deviceinfo {
    private static final String PREFS = "xsdk_device";
    private static final String KEY_INSTALL_ID = "install_id";
    private static deviceinfo sInstance = null;

    public static synchronized deviceinfo getInstance() {
        if (sInstance == null) {
            sInstance = new deviceinfo();
        }
        return sInstance;
    }

    /**
     * The system's ANDROID_ID, or "" when there is none.
     */
    public String getOriginalDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A UUID derived from ANDROID_ID and the device model, stable while ANDROID_ID is; a random
     * install id when there is no ANDROID_ID.
     */
    public String getDeviceIDv2(Context context) {
        String id = getOriginalDeviceID(context);
        if (id.isEmpty()) {
            return getDeviceIDv3(context);
        }
        return UUID.nameUUIDFromBytes((id + Build.MANUFACTURER + Build.MODEL).getBytes()).toString();
    }

    /**
     * A random UUID made on first use and kept in the app's preferences.
     */
    public synchronized String getDeviceIDv3(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    public static HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("device_name", getDeviceName());
        info.put("device_model", getDeviceModel());
        info.put("brand", Build.BRAND);
        info.put("os_name", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        info.put("cpu_abi", getCPUAbi().replaceAll(",$", ""));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("screen_width", String.valueOf(metrics.widthPixels));
        info.put("screen_height", String.valueOf(metrics.heightPixels));
        info.put("language", Locale.getDefault().toLanguageTag());
        info.put("device_id", getInstance().getDeviceIDv2(context));
        return info;
    }

    /**
     * The supported ABIs, each followed by a comma, e.g. "arm64-v8a,armeabi-v7a,".
     */
    public static String getCPUAbi() {
        StringBuilder abis = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            abis.append(abi).append(',');
        }
        return abis.toString();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
