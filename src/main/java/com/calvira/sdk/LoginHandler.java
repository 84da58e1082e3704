package com.calvira.sdk;

import android.content.Intent;

/**
 * One way of signing in. login starts the login and tells whether it started, bind starts
 * binding this way to the signed-in account.
 */
public interface LoginHandler {

    void setListener(LoginCallback listener);

    void bind();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean login();

    void onDestroy();

    default boolean canRelease() {
        return true;
    }
}
