package com.calvira.sdk;

import android.content.Intent;

/**
 * One way of signing in. As LoginDispatcher calls it: isLoginInProgress starts the login and
 * tells whether it started, onStop starts binding this way to the signed-in account.
 */
public interface LoginHandler {

    void setListener(LoginCallback listener);

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isLoginInProgress();

    void onDestroy();

    default boolean canRelease() {
        return true;
    }
}
