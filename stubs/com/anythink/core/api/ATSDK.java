// Stand-in for the TopOn (AnyThink) ads SDK's entry point (an ad service, published only on
// TopOn's own repository). No ad network is reached: the SDK keeps its settings, and the ad
// objects of this stand-in fill each request with a placeholder ad.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    private static final String TAG = "ATSDK";

    private static volatile boolean sInitialized = false;
    private static boolean sNetworkLogDebug = false;

    public static void init(Context context, String appId, String appKey) {
        sInitialized = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        Log.i(TAG, "init app " + appId + (sInitialized ? "" : ": app id or key missing, ads will fail to load"));
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration check: stand-in SDK, no ad network adapters");
    }

    /** Accepted: the placeholder ads are not personalised either way. */
    public static void setPersonalizedAdStatus(int status) {
    }

    /** Whether init was given an app id and key; an ad loads only then. */
    public static boolean isInitialized() {
        return sInitialized;
    }

    static void log(String message) {
        if (sNetworkLogDebug) {
            Log.d(TAG, message);
        }
    }
}
