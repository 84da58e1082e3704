/*
 * Thin wrappers over android.util.Log that tag every message with one fixed tag.
 */
package com.rentatro.kms.component;

import android.util.Log;

import java.util.Objects;

public class Logger {

    private final static String TAG = "RentatroKMS";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(Exception msg) {
        // Logs the exception's toString, its class name and message, without the stack trace.
        Log.e(TAG, Objects.requireNonNull(msg.toString()));
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Also logs the exception's stack trace.
     */
    public static void logW(String msg, Exception e) {
        Log.w(TAG, msg, e);
    }

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }
}
