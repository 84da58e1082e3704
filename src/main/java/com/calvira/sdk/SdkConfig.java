package com.calvira.sdk;

public class SdkConfig {

    public static String primaryHost = ConfigProvider.get("", "");
    public static String backupHost = ConfigProvider.get("", "");
    public static String reportHost = ConfigProvider.get("", "");

    public static String defaultHost = primaryHost;
    public static boolean enabled = true;

    public static String appKey = "";
    public static String appSecret = "";

    public static long connectTimeout = 30;
    public static long readTimeout = 30;
    public static long writeTimeout = 30;
}
