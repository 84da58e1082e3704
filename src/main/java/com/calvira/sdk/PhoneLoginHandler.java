/*
 * Phone login handler whose login only starts the phone login screen and returns true at once;
 * binding and activity results do nothing here.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.function.login.ui.PhoneLoginActivity;

/**
 * Phone and password login: opens the phone login screen.
 */
class PhoneLoginHandler extends BaseLoginHandler {

    PhoneLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean login() {
        activity.startActivity(PhoneLoginActivity.newIntent(activity));
        // True means the screen was started, not that the login succeeded.
        return true;
    }

    @Override
    public void bind() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
