/*
 * Holds the session with XJGame: initialization from developer info, login, the player's game and
 * role data, and exit. initSDK must have run before userLogin starts a login. initSDK also stores
 * the activity that setGameInfo and exit use, and registers a listener that forwards activity
 * pause, resume and destroy. Login fills the user id, token and login name. setGameInfo fills
 * role, server, grade and user name, then submits them together with those login values.
 * IAPAdapter reads the stored values when building orders, and all callers share one lazily
 * created instance.
 */
package com.belsalix.xsdk.hkhf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.PluginListener;
import com.belsalix.xsdk.PluginWrapper;
import com.calvira.sdk.UpdateHelper;
import com.calvira.sdk.callback.ExitCallBack;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.callback.SubmitUserRoleCallBack;
import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.http.data.request.AuthorizationRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;
import com.calvira.sdk.util.XJGame;

import java.util.Hashtable;

public class SDKWrapper {
    private static final String LOG_TAG = "hkhf.SDKWrapper";
    private static final String PLUGIN_NAME = "haofan";

    private static final String SDK_VERSION = "2.2.5.4";
    private static final String PLUGIN_VERSION = "1.0.0";

    private static SDKWrapper mInstance = null;

    /**
     * Created on the first call, then returned to every later caller.
     */
    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }

        return mInstance;
    }

    /**
     * Set true at the end of a successful initSDK call and back to false by an INIT_FAIL result.
     * userLogin runs initSDK again while it is false.
     */
    private boolean isInited = false;


    /**
     * HFPId from developer info; setGameInfo sends it as both game id and pid.
     */
    private String pId = "";
    /**
     * Filled by a successful login; setGameInfo may replace the user id.
     */
    private String mUserId = "";
    private String mLoginName = "";

    private String mAccessToken = "";


    /**
     * Game data stored by setGameInfo and read by IAPAdapter for orders; empty until setGameInfo
     * runs.
     */
    private String mRoleId = "";
    private String mUsername = "";
    private String mServerName = "";
    private String mServerId = "";

    private String mGrade = "";

    /**
     * Last non-null developer info, reused when initSDK is called with null, as userLogin does.
     */
    private Hashtable<String, String> devInfo;

    /**
     * Cleared at each login attempt and by userLogout; set by a successful login.
     */
    private boolean isLogged = false;

    private PluginListener mPluginListener = null;

    /**
     * Set by initSDK. setGameInfo and exit dereference it, so initSDK has to run first.
     */
    private Activity mActivity = null;


    public boolean initSDK(Activity activity, Hashtable<String, String> cpInfo, final ILoginCallback iLoginCallback) {
        // A call after success does nothing and returns true, ignoring any new map.
        if (isInited) {
            return isInited;
        }
        Hashtable<String, String> curDevInfo = null;
        mActivity = activity;

        if (cpInfo != null) {
            this.devInfo = cpInfo;
            curDevInfo = cpInfo;
        } else {
            curDevInfo = this.devInfo;
        }

        // With neither a new nor a stored map, nothing is sent and the call fails.
        if (curDevInfo == null) {
            return false;
        }



        AuthorizationRequest data = new AuthorizationRequest();

        data.setFullScreen("true");

        // A missing or empty HFScreenType falls back to "1".
        String hfScreenType = curDevInfo.get("HFScreenType");
        if(hfScreenType == null || hfScreenType.isEmpty()){
            hfScreenType = "1";
        }
        data.setScreentype(hfScreenType);
        pId = curDevInfo.get("HFPId");
        data.setPid(pId);
        data.setGameName(curDevInfo.get("HFGameName"));

        // Authorization completes asynchronously in onInitResult. The same callback later receives
        // logout and account cancellation, both reported to UserAdapter as code 7.
        XJGame.authorization(mActivity, data, new XJInitCallBack() {
            @Override
            public void onInitResult(int code, String msg) {
                // 初始化回调，code为10001表示初始化成功
                if(code == UpdateHelper.INIT_FAIL){
                    // Result codes other than INIT_FAIL and INIT_SUCCESS leave the flag unchanged.
                    isInited = false;
                }else if(code == UpdateHelper.INIT_SUCCESS){
                    isInited = true;
                }
            }

            @Override
            public void onTrackEvents(String eventName, String jsonParams) {

            }

            @Override
            public void onBindThirdPart(IXJUserInfo xjUserInfo) {

            }

            @Override
            public void onLogout() {
                UserAdapter.getInstance().actionResult(7, "logout");
            }

            @Override
            public void onCancellationAccount() {
                UserAdapter.getInstance().actionResult(7, "logout");
            }

        });


        // Forwards activity pause, resume and destroy to XJGame. Other lifecycle events are
        // ignored. Made once: an init run again after a failure adds the same listener, which
        // PluginWrapper keeps only once.
        if (mPluginListener == null) mPluginListener = new PluginListener() {
            @Override
            public void onPause() {
                XJGame.onActivityPause();
            }

            @Override
            public void onResume() {
                XJGame.onActivityResume(mActivity);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onDestroy() {
                XJGame.onActivityDestroy();
            }

            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        };
        PluginWrapper.addListener(mPluginListener);


        // Marked initialized without waiting for onInitResult; an INIT_FAIL that arrives later
        // sets it back to false.
        isInited = true;
        return true;
    }

    public void userLogin(final Activity activity, final ILoginCallback iLoginCallback) {
        // When not initialized, this only initializes and reports a failed login without starting
        // one, so the caller has to call again.
        if(!isInited){
            initSDK(activity, null, iLoginCallback);
            iLoginCallback.onFailed(5, "login fail");
            return;
        }

        // Cleared first, so a failed or cancelled attempt leaves the session logged out.
        isLogged = false;
        // Codes sent to the callback are 2 for success, 5 for failure and 6 for cancel; 5 is also
        // what an uninitialized call reports.
        XJGame.loginMode(activity, new LoginModeCallBack() {
            @Override
            public void onLoginModeSuccess(IXJUserInfo iXJUserInfo) {
                // 登录成功，获取access_token
                mUserId = iXJUserInfo.getXJUserNo();

                mAccessToken = iXJUserInfo.getXJToken();

                mLoginName = iXJUserInfo.getXJLoginName();

                isLogged = true;
                iLoginCallback.onSucceeded(2, "login success");
            }

            @Override
            public void onLoginModeFail(XJLoginException e) {
                // 登录失败，进行游戏登录失败的处理
                iLoginCallback.onFailed(5, "login fail");
            }

            @Override
            public void onLoginModeCancel() {
                iLoginCallback.onFailed(6, "login cancel");
            }
        });
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getAccessToken() {
        return this.mAccessToken;
    }

    public String getRoleId() {
        return this.mRoleId;
    }

    public boolean isLogged() {
        return this.isLogged;
    }

    public void userLogout() {
        // Only the flag is cleared; user id, token and role data stay for the next setGameInfo or
        // order.
        isLogged = false;
    }

    public void exit() {
        // Shows XJGame's exit dialog on the stored activity; confirming it ends the process
        // through System.exit.
        XJGame.showExitTipDialog(mActivity, new ExitCallBack() {
            @Override
            public void onExit() {
                // 关闭整个游戏
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public String getGrade() {
        return this.mGrade;
    }

    public String getServerName() {
        return this.mServerName;
    }

    public String getUserName() {
        return this.mUsername;
    }

    public String getServerId() {
        return this.mServerId;
    }

    public String getPluginName() {
        return PLUGIN_NAME;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getPluginVersion(){
        return PLUGIN_VERSION;
    }

    /**
     * Missing keys get placeholder values. grade and server_name are stored only when present, so
     * getGrade and getServerName keep their earlier values. role_id and server_num are
     * overwritten on every call, with "1" when absent; without user_id the id from login is kept.
     */
    public void setGameInfo(Hashtable<String, String> info) {
        UserGameRoleRequest data = new UserGameRoleRequest();

        if (info.containsKey("grade"))
        {
            this.mGrade = info.get("grade");
            data.setGamersGrade(info.get("grade"));
        }
        else
        {
            data.setGamersGrade("1");
        }

        // An explicit user_id replaces the login id for later calls as well; with no user_id and
        // no login, "1" is sent.
        if (info.containsKey("user_id"))
        {
            this.mUserId = info.get("user_id");
        }
        else if (this.mUserId.isEmpty())
        {
            this.mUserId = "1";
        }
        data.setUserNo(this.mUserId);

        this.mRoleId = "1";
        if (info.containsKey("role_id"))
        {
            this.mRoleId = info.get("role_id");
        }
        data.setGamersRoleId(this.mRoleId);

        this.mServerId = "1";
        if (info.containsKey("server_num"))
        {
            this.mServerId = info.get("server_num");
        }
        data.setServerNum(this.mServerId);

        if (info.containsKey("server_name"))
        {
            this.mServerName = info.get("server_name");
            data.setServerName(info.get("server_name"));
        }
        else
        {
            data.setServerName("server");
        }

        // username is overwritten on every call, with "nickname" when absent, and IAPAdapter uses
        // it as the default role name.
        if (info.containsKey("username"))
        {
            this.mUsername = info.get("username");
        }
        else
        {
            this.mUsername = "nickname";
        }
        data.setGamersRole(mUsername);

        // Login name and token come from the last successful login and are empty if no login has
        // happened.
        data.setLoginName(mLoginName);

        data.setToken(mAccessToken);

        if (info.containsKey("game_name"))
        {
            data.setGameName(info.get("game_name"));
        }
        else
        {
            data.setGameName("game");
        }

        data.setGameId(pId);
        data.setPid(pId);

        if (info.containsKey("is_register"))
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other value
            // gives false.
            data.setCreateNewRole(Boolean.parseBoolean(info.get("is_register")));
        }
        else
        {
            data.setCreateNewRole(false);
        }

        // Looks up the app's own package for its versionCode; a NameNotFoundException is rethrown
        // unchecked and stops the submit.
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            data.setVersionCode(String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        // 提交用户的角色数据
        XJGame.submitUserGameRole(mActivity, data, new SubmitUserRoleCallBack() {
            @Override
            public void onSubmitSuccess() {
                // 提交成功回调
            }

            @Override
            public void onSubmitFailed() {
                // 提交失败回调
            }
        });

    }

    public void setUserInfo(Hashtable<String, String> info) {

    }
}
