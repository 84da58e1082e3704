/*
 * Declares the calls a login channel offers: sign in and out, state and identity queries, profile
 * and password actions, store and review links, real-name registration and account switching.
 * Queries such as isLoggedIn and getUserId return a value directly, while login, logout and exit
 * return nothing.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A login channel plugin. Results are reported through UserWrapper.onActionResult: 2 login
 * success, 5 login fail, 6 login cancel, 7 logout, 12 exit.
 */
public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void login();

    void logout();

    boolean isLoggedIn();

    String getUserId();

    String getAccessToken();

    void exit();

    void setDebugMode(boolean debug);

    void setUserInformation(Hashtable<String, Object> info);

    void setRoleInfo(Hashtable<String, Object> info);

    void setUserInfo(Hashtable<String, String> info);

    void doChangeNickname();

    void doChangeAvatar();

    void doFindPwd();

    void getUserInfoByCP(String cp);

    boolean isSupportFunction(String functionName);

    boolean canSwitchAccount();

    boolean canKillAppProcess();

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    void gotoReview();

    void gotoStorePage();

    boolean isLaunchWithStore();

    boolean isThirdLogin();

    String getParamFromReferrer(String key);

    void feedback();

    void realNameRegisterQuery();

    /**
     * The void realNameRegisterQuery has this separate boolean getter beside it.
     */
    boolean getRealNameRegisterQueryResult();

    void realNameRegister();

    void checkRealIdentity();

    void changeAdjunctAccount();

    void getUserInfo();
}
