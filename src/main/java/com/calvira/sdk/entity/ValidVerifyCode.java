package com.calvira.sdk.entity;

/**
 * Answer of the verify-code check: a token for the next step and whether an email is bound
 * (100 yes, 101 no).
 */
public class ValidVerifyCode {

    private String token;
    private int isBindEmail;

    public String getToken() {
        return token;
    }

    public int getIsBindEmail() {
        return isBindEmail;
    }
}
