/*
 * Logs each message to logcat under the caller's tag or the instance tag, and keeps the last 200
 * message texts in memory for openLogPage. Every logging method, including the short forms, ends
 * in keep, which locks the line list so that logging from several threads and reading the page do
 * not interleave.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's logger (the Logger shape plus the short forms its callers use). Every line goes to
 * logcat and the last lines are kept for the hidden log page; the accessors all return the one
 * instance, their flag is not used.
 */
public class SdkLogger implements Logger {

    private static final int MAX_LINES = 200;
    private static final SdkLogger instance = new SdkLogger();

    private final List<String> lines = new ArrayList<>();
    private String tag = "XJSDK";

    public static SdkLogger getInstance() {
        return instance;
    }

    public static SdkLogger getInstance(boolean flag) {
        return instance;
    }

    public static SdkLogger getLogger() {
        return instance;
    }

    public static SdkLogger getLogger(boolean flag) {
        return instance;
    }

    public static SdkLogger get(boolean flag) {
        return instance;
    }

    /**
     * Shows the kept log lines in a dialog.
     */
    public static void openLogPage(Activity activity) {
        StringBuilder text = new StringBuilder();
        // Copies the lines under the same lock keep uses, so the dialog shows a snapshot.
        synchronized (instance.lines) {
            for (String line : instance.lines) {
                text.append(line).append('\n');
            }
        }
        new AlertDialog.Builder(activity).setTitle("log").setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    private void keep(int priority, String tag, String msg) {
        // A null message is logged and kept as the text "null"; the stored line has no tag or
        // priority.
        String text = msg == null ? "null" : msg;
        // An empty or null tag falls back to the instance tag, "XJSDK" unless setTag changed it;
        // isEnabled is not checked, so every call is written.
        Log.println(priority, TextUtils.isEmpty(tag) ? this.tag : tag, text);
        synchronized (lines) {
            lines.add(text);
            // Bounded buffer: adding the 201st line drops the oldest one, keeping the size at 200.
            if (lines.size() > MAX_LINES) {
                lines.remove(0);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return SdkConfig.debugMode;
    }

    public boolean isDebug() {
        return isEnabled();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void setTag(String value) {
        tag = value;
    }

    @Override
    public void logInfo(String tag, String info) {
        keep(Log.INFO, tag, info);
    }

    @Override
    public void logWarning(String message) {
        keep(Log.WARN, null, message);
    }

    @Override
    public void logDebug(String message) {
        keep(Log.DEBUG, null, message);
    }

    @Override
    public void logDebugEvent(String tag, String message) {
        keep(Log.DEBUG, tag, message);
    }

    @Override
    public void logMessage(String message) {
        keep(Log.INFO, null, message);
    }

    @Override
    public void logEvent(String vol, String amount) {
        // Joins the two values with one space, so logEvent("a", "5") logs "a 5" at INFO.
        keep(Log.INFO, null, vol + " " + amount);
    }

    public void d(String msg) {
        logDebug(msg);
    }

    public void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public void log(String msg) {
        logMessage(msg);
    }

    public void info(String msg) {
        logMessage(msg);
    }

    public void error(String msg) {
        // ERROR level under the instance tag; PasswordEncryptor and UpdateHelper report their
        // failures here.
        keep(Log.ERROR, null, msg);
    }
}
