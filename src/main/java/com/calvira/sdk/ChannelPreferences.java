/*
 * Process-wide wrapper over a private SharedPreferences file that commits each write at once and
 * reads values with defaults. getInstance creates it lazily with double-checked locking, so the
 * context passed on the first call is the only one used.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelPreferences {
    private static ChannelPreferences instance;
    private Context context;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    private ChannelPreferences(Context con) {
        context = con;
        prefs = context.getSharedPreferences("XJ_Channel_YC", Context.MODE_PRIVATE);
        // One editor is kept for every write; each put method calls commit, which writes
        // synchronously before returning.
        editor = prefs.edit();
    }

    public static ChannelPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelPreferences.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not hold on to an
                    // Activity passed in.
                    instance = new ChannelPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 保存键值对
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取布尔类型 K ~ V
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

}
