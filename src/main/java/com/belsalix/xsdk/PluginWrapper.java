package com.belsalix.xsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the activity the plugins are built with, the developer info and plugin list read from the
 * settings asset, the lifecycle listeners and the result callbacks.
 */
public class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    /**
     * The settings that ship with the app: {"plugins": [class names], "developerInfo": {key: text}}.
     */
    public static final String CONFIG_FILE = "xsdk/xsdk_config.json";

    private static Activity sActivity = null;
    private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static final List<String> sPluginClasses = new ArrayList<String>();
    private static final List<PluginListener> sListeners = new CopyOnWriteArrayList<PluginListener>();
    private static final List<ActionCallback> sCallbacks = new CopyOnWriteArrayList<ActionCallback>();

    /**
     * Keeps the activity and reads the settings asset again.
     */
    public static void init(Activity activity) {
        sActivity = activity;
        loadConfig(activity);
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Never null; empty before init or when the settings asset cannot be read.
     */
    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    /**
     * The plugin class names listed in the settings asset, in their order.
     */
    public static List<String> getPluginClasses() {
        return new ArrayList<String>(sPluginClasses);
    }

    /**
     * Posts to the main looper; needs no init.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void addListener(PluginListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void addCallback(ActionCallback callback) {
        if (callback != null && !sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    /**
     * Hands a plugin result to every callback, with the plugin itself as the first argument.
     */
    public static void onActionResult(Object plugin, int ret, String msg) {
        for (ActionCallback callback : sCallbacks) {
            callback.onActionResult(plugin, ret, msg);
        }
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onStop() {
        for (PluginListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onRestart() {
        for (PluginListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void loadConfig(Activity activity) {
        sDeveloperInfo.clear();
        sPluginClasses.clear();
        try {
            InputStream in = activity.getAssets().open(CONFIG_FILE);
            String text = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            in.close();
            JSONObject config = new JSONObject(text);
            JSONObject devInfo = config.optJSONObject("developerInfo");
            if (devInfo != null) {
                Iterator<String> keys = devInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    sDeveloperInfo.put(key, devInfo.getString(key));
                }
            }
            JSONArray plugins = config.optJSONArray("plugins");
            if (plugins != null) {
                for (int i = 0; i < plugins.length(); i++) {
                    sPluginClasses.add(plugins.getString(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + CONFIG_FILE, e);
        }
    }
}
