/*
 * Base class for login handlers: it holds the Activity, the login callback and one HttpClient, and
 * runs the shared network flows for binding a third-party account and for third-party login. Each
 * flow posts a loading dialog to the UI thread, sends one request through requestManager, and in
 * either callback logs, notifies the listener and closes the dialog. The bind flows update the
 * cached LoginSession user and then call the onLoginSuccess or onLoginFailed hooks, which do
 * nothing here. Third-party login stores the server's user instead and calls neither hook.
 * onDestroy cancels requests and drops the Activity, so the flows must run before it.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.manager.DialogManager;
import com.calvira.sdk.util.common.ToastUtil;

/**
 * Abstract, so each login type subclasses it; the listener, client and activity fields are shared
 * by all three request flows below.
 */
abstract class BaseLoginHandler implements LoginHandler {

    /**
     * 登录回调对象
     */
    protected LoginCallback listener;
    /**
     * 请求管理类
     */
    protected HttpClient requestManager = new HttpClient();

    protected boolean isRequesting = false;
    /**
     * 当前Activity
     */
    protected Activity activity;

    /**
     * 构造登录处理器
     *
     * @param activity 当前Activity
     */
    public BaseLoginHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    /**
     * 当前登录账号绑定第三方账号，并更新邮箱绑定状态
     *
     * @param activity  当前Activity
     * @param userInfo  用户信息
     * @param loginType 当前用户绑定类型
     */
    public void bindAccountWithEmail(final Activity activity, final UserInfoRequest userInfo, final LoginType loginType) {
        // Posted with runOnUiThread so the dialog is created on the main thread whatever thread
        // the caller is on; both callbacks close it again.
        this.activity.runOnUiThread(() -> DialogManager.getInstance().showLoadingDialog(this.activity, ResourceHelper.getInstance(this.activity).getString("xj_loading"), false));
        // The response body is never read: on success the record is built from the cached current
        // user plus values from the request.
        requestManager.request(RemoteApi.bindThirdPartyWithEmail(userInfo), new HttpClient.Callback<DataResponse<XJUserInfo>>() {
            @Override
            public void onSuccess(DataResponse<XJUserInfo> dataResponse) {
                //请求结束
                XJUserInfo curUserInfo = LoginSession.getInstance().currentUser;
                //注册游客
                curUserInfo.setVisitor(101);
                //绑定邮箱
                curUserInfo.bindEmail = userInfo.getBindEmail();
                // Only this variant sets isChangeBindEmail to 101; bindAccount otherwise makes the
                // same updates.
                curUserInfo.isChangeBindEmail = 101;
                //添加绑定第三方登录标识
                curUserInfo.addTripartiteBinding(loginType.getLoginType());
                //保存第三方账号标识
                if (TextUtils.isEmpty(curUserInfo.thirdpartyNo))
                    curUserInfo.thirdpartyNo = userInfo.getThirdpartyNo();
                //更新用户信息
                LoginSession.getInstance().saveLoginUser(activity, curUserInfo);
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 绑定成功");
                // The listener hears of success before the dialog closes and before the
                // onLoginSuccess hook runs.
                if (listener != null) listener.onLoginSuccess(curUserInfo);
                DialogManager.getInstance().closeLoadingDialog();
                //登录成功
                onLoginSuccess();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 绑定失败：" + e.getMessage());
                if (listener != null) {
                    // Every bind failure is reported with code 20004 and the network message,
                    // whatever the network error code was.
                    listener.onLoginFailure(new XJLoginException(20004, e.getMessage()));

                }
                DialogManager.getInstance().closeLoadingDialog();
                //登录失败
                onLoginFailed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // When canRelease() returns false nothing is released, and the dialog, pending request,
        // listener and activity all stay in place.
        if (!canRelease()) return;
        //请求结束
        DialogManager.getInstance().closeLoadingDialog();
        //取消请求
        requestManager.cancel();
        // If a callback still arrives after this, the listener null checks skip notification.
        listener = null;
        // After this the three flows would dereference a null activity, so none of them may be
        // called once the handler is destroyed.
        activity = null;
    }

    /**
     * 当前登录账号绑定第三方账号
     *
     * @param activity  当前Activity
     * @param userInfo  用户信息
     * @param loginType 当前用户绑定类型
     */
    public void bindAccount(final Activity activity, final UserInfoRequest userInfo, final LoginType loginType) {
        // Same flow as bindAccountWithEmail, but sent through RemoteApi.bindThirdParty and without
        // touching isChangeBindEmail.
        this.activity.runOnUiThread(() -> DialogManager.getInstance().showLoadingDialog(this.activity, ResourceHelper.getInstance(this.activity).getString("xj_loading"), false));
        requestManager.request(RemoteApi.bindThirdParty(userInfo), new HttpClient.Callback<DataResponse<XJUserInfo>>() {
            @Override
            public void onSuccess(DataResponse<XJUserInfo> dataResponse) {
                //用户信息
                XJUserInfo curUserInfo = LoginSession.getInstance().currentUser;
                //注册游客
                curUserInfo.setVisitor(101);
                //绑定邮箱
                curUserInfo.bindEmail = userInfo.getBindEmail();
                //添加绑定的第三方账号标记
                curUserInfo.addTripartiteBinding(loginType.getLoginType());
                //保存第三方账号标识
                if (TextUtils.isEmpty(curUserInfo.thirdpartyNo))
                    curUserInfo.thirdpartyNo = userInfo.getThirdpartyNo();
                //更新用户信息
                LoginSession.getInstance().saveLoginUser(activity, curUserInfo);
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 绑定成功");
                if (listener != null) listener.onLoginSuccess(curUserInfo);
                DialogManager.getInstance().closeLoadingDialog();
                //登录成功
                onLoginSuccess();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 绑定失败：" + e.getMessage());
                if (listener != null) {
                    listener.onLoginFailure(new XJLoginException(20004, e.getMessage()));
                }
                DialogManager.getInstance().closeLoadingDialog();
                //登录失败
                onLoginFailed();
            }
        });
    }

    /**
     * 登录第三方账号
     *
     * @param context        上下文
     * @param userInfoParams 用户信息
     * @param loginType      登录类型
     */
    protected void loginWithThirdParty(final Context context, final UserInfoRequest userInfoParams, final LoginType loginType) {
        // The dialog and the request use the activity field; the context parameter is used only
        // for the session, event reports and the toast.
        activity.runOnUiThread(() -> DialogManager.getInstance().showLoadingDialog(activity, ResourceHelper.getInstance(activity).getString("xj_loading"), false));
        requestManager.request(RemoteApi.thirdPartyLogin(activity, userInfoParams), new HttpClient.Callback<DataResponse<XJUserInfo>>() {
            @Override
            public void onSuccess(DataResponse<XJUserInfo> dataResponse) {
                // Unlike the bind flows, the user comes from the response data, then takes the
                // password and third-party number from the request.
                XJUserInfo userInfo = dataResponse.data;
                userInfo.setLoginPwd(userInfoParams.getYwPwd());
                userInfo.thirdpartyNo = userInfoParams.getThirdpartyNo();
                // The session login comes first; a register event is reported only when
                // isRegister() is true, and a login event is reported on every success.
                LoginSession.getInstance().login(context, userInfo);
                //上传注册
                if (userInfo.isRegister())
                    EventHub.getInstance().reportRegister(context, loginType.name(), userInfo);
                //登录
                EventHub.getInstance().reportLogin(context, loginType.name() + "登陆", userInfo);
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 登录成功");
                // Success here calls onUserInfoChanged rather than onLoginSuccess, and neither
                // hook runs.
                if (listener != null) listener.onUserInfoChanged(userInfo);
                DialogManager.getInstance().closeLoadingDialog();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), context);
                // Failure clears LoginCache and shows a toast, which the bind flows do not do.
                LoginCache.clear(context);
                SdkLogger.getLogger().logDebugEvent("XJ_LOGIN", loginType.name() + " 登录失败：" + e.getMessage());
                if (listener != null) {
                    // The message carries both the network error code and its text; for example,
                    // code 500 gives "异常码：500异常信息：" followed by the message.
                    listener.onLoginFailure(new XJLoginException(20004, "异常码：" + e.getErrorCode() + "异常信息：" + e.getMessage()));
                }
                DialogManager.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * 登录成功
     */
    protected void onLoginSuccess() {
        //NO OP
    }

    /**
     * 登录失败
     */
    protected void onLoginFailed() {
        //NO OP
    }
}
