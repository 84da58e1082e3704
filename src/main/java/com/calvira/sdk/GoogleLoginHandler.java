package com.calvira.sdk;

import android.app.Activity;

import com.calvira.sdk.entity.LoginType;

/**
 * Google login and binding with the device's Google account (account type "com.google").
 */
class GoogleLoginHandler extends ThirdPartyLoginHandler {

    GoogleLoginHandler(Activity activity) {
        super(activity, LoginType.GOOGLE, "com.google");
    }
}
