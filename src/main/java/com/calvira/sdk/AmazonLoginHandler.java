package com.calvira.sdk;

import android.app.Activity;

import com.calvira.sdk.entity.LoginType;

/**
 * Amazon login and binding with the device's Amazon account (account type "com.amazon.account").
 */
class AmazonLoginHandler extends ThirdPartyLoginHandler {

    AmazonLoginHandler(Activity activity) {
        super(activity, LoginType.AMAZON, "com.amazon.account");
    }
}
