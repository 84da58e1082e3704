package com.belsalix.xsdk.thinkingdata;

import java.util.Hashtable;

/**
 * Preset super properties, set by the host before the plugins load, and preset properties per
 * auto-tracked event (keys app_install, app_start, app_click, app_crash, app_end, app_view_screen,
 * each holding the text of a JSON object). Neither getter returns null.
 */
public class DefaultProperties {
    private static final Hashtable<String, String> sDefaultProperties = new Hashtable<String, String>();
    private static final Hashtable<String, String> sDefaultEvents = new Hashtable<String, String>();

    public static void setDefaultProperties(Hashtable<String, String> properties) {
        sDefaultProperties.clear();
        if (properties != null) {
            sDefaultProperties.putAll(properties);
        }
    }

    public static Hashtable<String, String> getDefaultProperties() {
        return sDefaultProperties;
    }

    public static Hashtable<String, String> getDefaultEvents() {
        return sDefaultEvents;
    }
}
