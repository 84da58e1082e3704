/*
 * Requests the remote config once per init call and acts in the callback. On success it stores the
 * config in SdkConfig, then derives the area codes and the enabled login types from it; a failure
 * goes through onFailure. The init callback comes from LoginListenerManager and is skipped when
 * none is registered.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.LoginTypeInfo;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.manager.DialogManager;

/**
 * Runs the SDK's init against the server (first from XJGame.authorization, again from the
 * init-fail dialog's retry): reads the server config, fills the area codes and the login types,
 * starts the trackers, shows the forced-update dialog when the config asks for it, and tells the
 * game 10001; a failed read shows the init-fail dialog and tells the game 10002.
 */
public class UpdateHelper {

    public static final int INIT_SUCCESS = 10001;
    public static final int INIT_FAIL = 10002;

    private static final UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    public void init(final Activity activity) {
        HttpClient.getInstance().request(RemoteApi.getConfig(), new HttpClient.Callback<DataResponse<Config>>() {
            @Override
            public void onSuccess(DataResponse<Config> response) {
                // A response without data is treated like a network failure, so the game gets
                // 10002 and the init-fail dialog rather than a success with no config.
                if (response.data == null) {
                    onFailure(new XJNetworkException(XJNetworkException.CODE_APP_RESULT_ERROR, "no config"));
                    return;
                }
                Config config = response.data;
                // Stored before the steps that follow run; AdsManager, for one, reads
                // SdkConfig.config when ads are first registered.
                SdkConfig.config = config;
                LoginSession.getInstance().updateMobileAreaCodes(config);
                fillLoginTypes(activity, config);
                EventHub.getInstance().init(activity);
                // An update needs status "100" and a non-empty URL; the URL is kept in
                // SdkConfig.updateUrl before the dialog shows, and success is still reported
                // afterwards.
                if ("100".equals(config.getSdkVersionStatus()) && !TextUtils.isEmpty(config.getSdkVersionUrl())) {
                    SdkConfig.updateUrl = config.getSdkVersionUrl();
                    DialogManager.getInstance().showUpdateDialog(activity);
                }
                XJInitCallBack callBack = LoginListenerManager.getInstance().getListener();
                if (callBack != null) {
                    callBack.onInitResult(INIT_SUCCESS, "init success");
                }
            }

            @Override
            public void onFailure(XJNetworkException e) {
                SdkLogger.getInstance().error("init failed: " + e.getMessage());
                // Shown on each failed attempt; the game also receives e's message as the reason
                // along with 10002.
                DialogManager.getInstance().showInitFailDialog(activity);
                XJInitCallBack callBack = LoginListenerManager.getInstance().getListener();
                if (callBack != null) {
                    callBack.onInitResult(INIT_FAIL, e.getMessage());
                }
            }
        });
    }

    /**
     * The login screen offers each login type whose switch in the config is 100, with the icon
     * xj_ic_login_<name>.
     */
    private void fillLoginTypes(Activity activity, Config config) {
        // Cleared first so that a repeated init replaces the list instead of appending duplicates.
        SdkConfig.configType.clear();
        // The list keeps this order: account, phone, email, visitor, google, fb, amazon. For
        // example, phoneLoginStatus 100 and fbLoginStatus "100", with every other switch off, give
        // [PHONE, FB].
        addLoginType(activity, config.accountLoginStatus == 100, LoginType.NORMAL, "account");
        addLoginType(activity, config.phoneLoginStatus == 100, LoginType.PHONE, "phone");
        addLoginType(activity, config.emailLoginStatus == 100, LoginType.EMAIL, "email");
        addLoginType(activity, config.visitorLoginStatus == 100, LoginType.VISITOR, "visitor");
        addLoginType(activity, config.getGoogleLoginStatus() == 100, LoginType.GOOGLE, "google");
        // The fb switch is compared as the string "100", the other switches as the int 100.
        addLoginType(activity, "100".equals(config.getFbLoginStatus()), LoginType.FB, "fb");
        addLoginType(activity, config.amazonLoginStatus == 100, LoginType.AMAZON, "amazon");
    }

    private void addLoginType(Activity activity, boolean open, LoginType type, String name) {
        if (!open) {
            return;
        }
        LoginTypeInfo info = new LoginTypeInfo();
        info.loginType = type;
        // For "google" this looks up xj_ic_login_google; a missing drawable leaves the id at 0.
        info.iconDrawableId = ResourceHelper.getInstance(activity).getDrawableId("xj_ic_login_" + name);
        SdkConfig.configType.add(info);
    }
}
