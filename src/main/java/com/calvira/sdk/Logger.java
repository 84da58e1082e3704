/*
 * Logging contract: a context is supplied through init or attach, setTag sets a tag, and isEnabled
 * reports whether logging is on.
 */
package com.calvira.sdk;

import android.content.Context;

/**
 * 日志
 */
public interface Logger {


    boolean isEnabled();


    void init(Context context);

    void attach(Context context);

    void setTag(String value);

    void logInfo(String tag, String info);

    void logWarning(String message);

    void logDebug(String message);

    void logDebugEvent(String tag, String message);

    void logMessage(String message);

    void logEvent(String vol, String amount);
}
