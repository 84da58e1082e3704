/*
 * Routes tagged debug messages and errors to the shared SdkLogger; an error is flattened into one
 * string of the form "tag: msg throwable".
 */
package com.calvira.sdk;

/**
 * Tagged logging through SdkLogger.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        SdkLogger.getInstance().logDebugEvent(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        SdkLogger.getInstance().error(tag + ": " + msg + " " + throwable);
    }
}
