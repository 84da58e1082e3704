// Part of the stand-in for the TopOn (AnyThink) ads SDK (an ad service, published only on TopOn's
// own repository): ad callbacks reach the app on the main thread, after the call that asked.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public final class ATMainThread {

    private ATMainThread() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Why a request cannot be filled here, or null when a placeholder ad fills it. */
    public static AdError checkRequest(String placementId) {
        if (!ATSDK.isInitialized()) {
            return new AdError("2002", "SDK not initialized: call ATSDK.init with the app id and key");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("3001", "Placement id is empty");
        }
        ATSDK.log("request filled for placement " + placementId);
        return null;
    }
}
