// Stand-in for Facebook's SoLoader (part of the React Native host, whose native libraries cannot
// load on the JVM): init is accepted and remembered; no native library is loaded.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {

    private static boolean sInitialized = false;

    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
        Log.i("SoLoader", "init (no native libraries are loaded here)");
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
