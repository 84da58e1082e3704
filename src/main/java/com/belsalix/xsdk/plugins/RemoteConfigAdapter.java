/*
 * Keeps remote config values in private SharedPreferences, so getString answers from the last
 * successful fetch, even one from an earlier run. The constructor reads the URL from
 * PluginWrapper's developer info, so init must have loaded the settings first; without a URL
 * nothing is fetched. The fetch runs on its own thread and changes the stored values only after
 * the whole response has parsed.
 */
package com.belsalix.xsdk.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belsalix.xsdk.InterfaceRemoteConfig;
import com.belsalix.xsdk.PluginWrapper;

import com.google.common.io.ByteStreams;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Remote config values: on creation the JSON object at the developer info key RemoteConfigUrl is
 * fetched on a background thread and its values are kept in preferences; getString answers from
 * the values fetched last, "" for an unknown key.
 */
public class RemoteConfigAdapter implements InterfaceRemoteConfig {
    private static final String TAG = "RemoteConfigAdapter";
    private static final String PLUGIN_NAME = "remoteconfig";
    private static final String PREFS = "xsdk_remote_config";
    private final SharedPreferences mPrefs;

    public RemoteConfigAdapter(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String url = PluginWrapper.getDeveloperInfo().get("RemoteConfigUrl");
        if (url != null && !url.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            }).start();
        }
    }

    @Override
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    private void fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 keeps the stored values, as does any exception below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "remote config answered " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            String text = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            in.close();
            JSONObject values = new JSONObject(text);
            // Editor.clear() is applied at commit before the puts, so keys missing from the new
            // response are dropped.
            SharedPreferences.Editor editor = mPrefs.edit().clear();
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text: a number as its decimal form, a nested object or
                // array as its JSON text.
                editor.putString(key, values.get(key).toString());
            }
            // commit blocks until the values are written; it runs on the fetch thread.
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "cannot fetch remote config from " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
