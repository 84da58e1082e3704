package com.calvira.sdk;

import com.calvira.sdk.callback.ExitCallBack;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.callback.XJInitCallBack;

/**
 * Holds the game's callbacks: the init callback (init result, tracking and account events), the
 * login callback of the current login screen, and the exit callback.
 */
public class LoginListenerManager {

    private static final LoginListenerManager instance = new LoginListenerManager();

    private XJInitCallBack listener;
    private LoginModeCallBack loginModeListener;
    private ExitCallBack exitListener;

    public static LoginListenerManager getInstance() {
        return instance;
    }

    public XJInitCallBack getListener() {
        return listener;
    }

    public void setListener(XJInitCallBack listener) {
        this.listener = listener;
    }

    /**
     * Tracking events go to the init callback.
     */
    public XJInitCallBack getEventListener() {
        return listener;
    }

    public LoginModeCallBack getLoginModeListener() {
        return loginModeListener;
    }

    public void setLoginModeListener(LoginModeCallBack loginModeListener) {
        this.loginModeListener = loginModeListener;
    }

    public ExitCallBack getExitListener() {
        return exitListener;
    }

    public void setExitListener(ExitCallBack exitListener) {
        this.exitListener = exitListener;
    }

    public void release() {
        listener = null;
        loginModeListener = null;
        exitListener = null;
    }
}
