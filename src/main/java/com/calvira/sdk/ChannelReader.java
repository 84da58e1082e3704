package com.calvira.sdk;

import android.content.Context;

import java.io.File;

/**
 * Reads the channel written at the end of the installed APK (see ZipChannelReader); "" when there
 * is none.
 */
public class ChannelReader {

    public static String readChannel(Context context) {
        try {
            return ZipChannelReader.readChannelInfo(new File(context.getApplicationInfo().sourceDir));
        } catch (Exception e) {
            SdkLogger.getInstance().d("no channel: " + e.getMessage());
            return "";
        }
    }
}
