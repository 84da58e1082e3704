package com.calvira.sdk;

/**
 * Signs the current account out from inside the SDK (switch account): the saved accounts are
 * kept, the float ball goes, the trackers log out, the SDK screens close and the game hears
 * onLogout.
 */
public class LogoutHelper {

    private static final LogoutHelper instance = new LogoutHelper();

    public static LogoutHelper getInstance() {
        return instance;
    }

    public void logout() {
        LoginSession.getInstance().clearCurrentUser();
        SdkConfig.token = "";
        SdkConfig.loginStatus = "101";
        FloatWindowManager.getInstance().reset();
        EventHub.getInstance().onLogout();
        AppManager.getInstance().finishAll();
        if (LoginListenerManager.getInstance().getListener() != null) {
            LoginListenerManager.getInstance().getListener().onLogout();
        }
    }
}
