package com.calvira.sdk.entity;

/**
 * The account fields handed to the game after login.
 */
public interface IXJUserInfo {

    String getXJToken();

    String getXJUserNo();

    String getXJLoginName();
}
