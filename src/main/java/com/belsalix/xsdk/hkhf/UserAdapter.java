/*
 * Bridges the plugin framework's user interface to SDKWrapper. Building an adapter casts the given
 * context to an Activity, records the adapter in a static field and at once starts SDK
 * initialisation with the developer info from PluginWrapper. Init and login results arrive through
 * ILoginCallback and are funnelled, success or failure alike, into actionResult, which logs them
 * and forwards them to UserWrapper. Queries such as login state, user id, token and versions read
 * straight from SDKWrapper, while many interface methods have empty bodies or return fixed values.
 */
package com.belsalix.xsdk.hkhf;

import android.app.Activity;
import android.content.Context;

import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.UserWrapper;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserAdapter implements InterfaceUser {

    private static final String LOG_TAG = "hkhf.UserAdapter";
    /**
     * Set by every constructor call, so it holds the most recently built adapter; actionResult
     * reports results against this instance rather than against the receiver.
     */
    private static UserAdapter mInstance;
    private Activity mActivity;

    public UserAdapter(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException before
        // initialisation is started.
        mActivity = (Activity) context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    public static UserAdapter getInstance() {
        return mInstance;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> curDevInfo) {
        // Initialisation is posted to the main thread, so its outcome reaches the framework later
        // through actionResult rather than as a return value.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = SDKWrapper.getInstance().initSDK(mActivity, curDevInfo, new ILoginCallback() {
                    @Override
                    public void onSucceeded(int code, String msg) {
                        actionResult(code, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(code, msg);
                    }
                });
                // When initSDK returns false, code 5 with a fixed message is reported through the
                // same actionResult path the callbacks use.
                if (!ret) {
                    actionResult(5, "SDKWrapper.getInstance().initSDK return false");
                }
            }
        });
    }

    @Override
    public void login() {
        // Both outcomes go to actionResult unchanged, so only the code passed by SDKWrapper tells
        // listeners whether login worked.
        SDKWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
            @Override
            public void onSucceeded(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    @Override
    public void logout() {
        SDKWrapper.getInstance().userLogout();
    }

    @Override
    public boolean isLoggedIn() {
        return SDKWrapper.getInstance().isLogged();
    }

    @Override
    public String getUserId() {
        return SDKWrapper.getInstance().getUserId();
    }

    @Override
    public String getAccessToken() {
        return SDKWrapper.getInstance().getAccessToken();
    }

    @Override
    public void exit() {
        SDKWrapper.getInstance().exit();
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void setUserInformation(Hashtable<String, Object> hashtable) {

    }

    @Override
    public void setRoleInfo(Hashtable<String, Object> hashtable) {

    }

    public void setGameInfo(Hashtable<String, String> info) {
        SDKWrapper.getInstance().setGameInfo(info);
    }

    @Override
    public void setUserInfo(Hashtable<String, String> info) {
        SDKWrapper.getInstance().setUserInfo(info);
    }

    @Override
    public void doChangeNickname() {

    }

    @Override
    public void doChangeAvatar() {

    }

    @Override
    public void doFindPwd() {

    }

    @Override
    public void getUserInfoByCP(String cp) {

    }

    @Override
    public boolean isSupportFunction(String methodName) {
        // getMethods lists public methods including inherited ones and only names are compared, so
        // toString counts as supported, and so does a method whose body here is empty, such as
        // doFindPwd.
        Method[] methods = UserAdapter.class.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canSwitchAccount() {
        return true;
    }

    @Override
    public boolean canKillAppProcess() {
        return true;
    }

    @Override
    public String getSDKVersion() {
        return SDKWrapper.getInstance().getSdkVersion();
    }

    @Override
    public String getPluginVersion() {
        return SDKWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginName() {
        return SDKWrapper.getInstance().getPluginName();
    }

    @Override
    public void gotoReview() {

    }

    @Override
    public void gotoStorePage() {

    }

    @Override
    public boolean isLaunchWithStore() {
        return false;
    }

    @Override
    public boolean isThirdLogin() {
        return false;
    }

    @Override
    public String getParamFromReferrer(String key) {
        return null;
    }

    @Override
    public void feedback() {

    }

    @Override
    public void realNameRegisterQuery() {

    }

    @Override
    public boolean getRealNameRegisterQueryResult() {
        return false;
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void checkRealIdentity() {

    }

    @Override
    public void changeAdjunctAccount() {

    }

    @Override
    public void getUserInfo() {

    }

    public void actionResult(int retCode, String msg) {
        logD("actionResult code=" + retCode + " msg=" + msg);
        // Passes the static instance, not this, so the framework sees the most recently
        // constructed adapter.
        UserWrapper.onActionResult(mInstance, retCode, msg);
    }

    protected void logE(String msg, Exception e) {
        // Chooses the overload without an exception argument when e is null.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    protected void logD(String msg) {
        // An exception thrown by the logger is caught and logged as an error, so it does not reach
        // the caller unless logE also throws.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            logE("logD error", e);
        }
    }
}
