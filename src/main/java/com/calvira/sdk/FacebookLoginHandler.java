package com.calvira.sdk;

import android.app.Activity;

import com.calvira.sdk.entity.LoginType;

/**
 * Facebook login and binding with the device's Facebook account (account type "com.facebook.auth.login").
 */
class FacebookLoginHandler extends ThirdPartyLoginHandler {

    FacebookLoginHandler(Activity activity) {
        super(activity, LoginType.FB, "com.facebook.auth.login");
    }
}
