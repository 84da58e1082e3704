package com.calvira.sdk;

import android.content.Context;

/**
 * Checks a phone number before a verification code is sent to it.
 */
public class AccountChecker {

    /**
     * @return the message to show when the number can't be used, or "" when it can
     */
    public static String check(Context context, String phone) {
        if (InputValidator.isValidPhone(phone)) {
            return "";
        }
        return context.getString(R.string.xj_tip_phone_valid_fail);
    }
}
