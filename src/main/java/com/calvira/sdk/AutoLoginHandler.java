package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.entity.XJUserInfo;

/**
 * Signs the last saved (non-guest) account in again through the login loading dialog; false when
 * no account is saved.
 */
class AutoLoginHandler extends BaseLoginHandler {

    AutoLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean login() {
        XJUserInfo user = LoginSession.getInstance().getLastLoginUser(activity, false);
        if (user == null) {
            return false;
        }
        LoginLoadingDialog.show(activity, user);
        return true;
    }

    @Override
    public void bind() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
