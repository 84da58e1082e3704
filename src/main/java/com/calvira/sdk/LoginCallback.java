package com.calvira.sdk;

import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;

/**
 * 登录结果回调。
 */
public interface LoginCallback {
    /**
     * 登录成功。
     *
     * @param data 用户信息
     */
    void onLoginSuccess(XJUserInfo data);

    /**
     * 登录失败。
     *
     * @param e 登录异常
     */
    void onLoginFailure(XJLoginException e);

    /**
     * 取消登录时调用。
     */
    void onCancel();

    /**
     * 用户信息更改时调用。
     *
     * @param m_userInfo 用户信息
     */
    void onUserInfoChanged(XJUserInfo m_userInfo);
}
