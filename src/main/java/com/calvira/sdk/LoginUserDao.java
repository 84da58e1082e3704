package com.calvira.sdk;

import android.content.Context;

import com.calvira.sdk.entity.UserInfo;

import java.util.ArrayList;

/**
 * The legacy account database that LoginSession migrates once into its preferences list. Nothing
 * in this SDK writes that database any more, so it holds no accounts.
 */
public class LoginUserDao {

    public LoginUserDao(Context context) {
    }

    public ArrayList<UserInfo> loadAllUsers() {
        return new ArrayList<>();
    }

    public void close() {
    }
}
