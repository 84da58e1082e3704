package com.calvira.sdk.entity;

/**
 * One third-party login bound to an account; type is the LoginType code.
 */
public class LoginBind {
    public int type;
}
