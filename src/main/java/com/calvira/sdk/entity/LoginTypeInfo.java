/*
 * Pairs a LoginType with an int icon id, both as public fields.
 */
package com.calvira.sdk.entity;

public class LoginTypeInfo {
    public LoginType loginType;
    public int iconDrawableId;

}
