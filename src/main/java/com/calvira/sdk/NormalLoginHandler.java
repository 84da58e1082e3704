/*
 * Account-and-password sign-in: login starts the account login screen and returns true. Binding
 * this way does nothing, and no activity result is handled.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.function.login.ui.AccountLoginActivity;

/**
 * Account and password login: opens the account login screen.
 */
class NormalLoginHandler extends BaseLoginHandler {

    NormalLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean login() {
        activity.startActivity(AccountLoginActivity.createIntent(activity));
        return true;
    }

    @Override
    public void bind() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
