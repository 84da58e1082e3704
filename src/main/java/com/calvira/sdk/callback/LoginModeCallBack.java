/*
 * XJGame.loginMode stores this listener in LoginListenerManager just before starting
 * LoginModeActivity, so it is in place for the login outcome.
 */
package com.calvira.sdk.callback;

import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.exception.XJLoginException;

/**
 * The game's login result callback.
 */
public interface LoginModeCallBack {

    void onLoginModeSuccess(IXJUserInfo userInfo);

    void onLoginModeFail(XJLoginException e);

    void onLoginModeCancel();
}
