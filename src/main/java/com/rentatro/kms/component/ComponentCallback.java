/*
 * Callback contract through which a component reports results back to the host. It covers login,
 * logout, token refresh, account binding, payment, sharing, orders, announcements, remote config,
 * downloads, subscriptions, ads, vouchers, redemption, real-name checks, language, notices,
 * compliance, update checks, network speed, and showing or closing the component. Most failure
 * methods carry an int error code and a message. Logout, announcement and remote config failures
 * carry only a message, while binding and unbinding failures carry the account map instead.
 */
package com.rentatro.kms.component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ComponentCallback {
    /**
     * Account data arrives as a raw HashMap, so key and value types are not checked at compile
     * time.
     */
    void onLoginSuccess(HashMap accountMap);
    void onLoginFailed(int errorCode, String errorMsg);
    void onLogoutSuccess();
    void onLogoutFailed(String msg);
    void onRefreshTokenSuccess(HashMap accountMap);
    void onRefreshTokenFailed(int errorCode, String errorMsg);


    void onBindingSuccess(HashMap accountMap);
    void onBindingFailed(HashMap accountMap);
    void onUnbindingSuccess(HashMap accountMap);
    void onUnbindingFailed(HashMap accountMap);
    void onPaySuccess();
    void onPayFailed(int errorCode, String errmsg);
    void onShareSuccess();
    void onShareFailed(int errorCode, String errmsg);
    void onReplaceOrderSuccess();
    void onReplaceOrderFailed(int errorCode, String errmsg);
    void onAnnouncementsSuccess();
    void onAnnouncementsFailed(String errmsg);
    void onRemoteConfigSuccess();
    void onRemoteConfigFailed(String errmsg);
    /**
     * Parameters are a string-keyed map of untyped values, which the implementer must cast
     * according to the state.
     */
    void onDownloaderCallback(int state, Map<String, Object> parameters);
    /**
     * purchases is a raw List whose element type is not fixed by this interface.
     */
    void onGetSubscriptionResult(boolean success, List purchases);
    void onGetSKUSuccess(boolean firstInstall, String pkgName);
    void DeletionCallback(String errMsg);
    void LogoutCallback();
    void onAdsCallback(int adsType, String description, String errMsg);
    void onGetVoucherSuccess(String voucherId);
    void onGetVoucherFailed(int errorCode, String errMsg);
    void onRedeemSuccess(HashMap<String, String> infoMap);
    void onRedeemFailed(int errorCode, String errMsg);
    void onRealNameChecked(boolean isRealName, HashMap infoMap);
    void onLanguageChanged(String data);
    void onNoticeConfirmCallback();
    void onGameAnnouncementDoNotDisturbCallback(boolean toggled);
    void onComplianceConfirmCallback(int type);
    /**
     * Update check details arrive as string-to-string pairs.
     */
    void onCheckUpdate(HashMap<String, String> checkUpdate);
    void onNoticeInfoCallBack(HashMap<String, Object> notice);
    void closeComponent();
    void showComponent();
    /**
     * 无广告SDK
     */
    void onAdsNoAdsPlugin();
    /**
     * 回调网络状态函数
     */
    void onNetSpeedCallback(int state,String netSpeed);
}
