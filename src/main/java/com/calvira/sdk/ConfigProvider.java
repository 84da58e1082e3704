package com.calvira.sdk;

/**
 * Source of the SDK's hidden settings. It hands back the value it is given and decodes nothing,
 * so a blank value stays blank; a null becomes "".
 */
public class ConfigProvider {

    public static String get(String value, String key) {
        return value == null ? "" : value;
    }

    public static String decode(String value, String key) {
        return value == null ? "" : value;
    }
}
