package com.calvira.sdk;

import android.content.Context;

/**
 * Drops the signed-in state after a failed login; the saved account list is kept.
 */
public class LoginCache {

    public static void clear(Context context) {
        LoginSession.getInstance().clearCurrentUser();
        SdkConfig.token = "";
        SdkConfig.loginStatus = "101";
    }
}
