/*
 * onCreate fills SdkConfig with device values, the server address, the language key and a guid
 * kept in ChannelPreferences, then starts LoginSession and EventHub. authorization stores the
 * game's init callback in LoginListenerManager and its ids in SdkConfig before UpdateHelper.init
 * runs; loginMode and showExitTipDialog likewise park their callbacks there before opening their
 * screens. Role submit, pay and ads forward to HttpClient, BasePayHandler and AdsManager. The
 * lifecycle hooks show or hide the float window through FloatWindowManager, check pending orders
 * on resume and close DialogManager's dialogs on destroy.
 */
package com.calvira.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.calvira.sdk.BasePayHandler;
import com.calvira.sdk.ChannelPreferences;
import com.calvira.sdk.EventHub;
import com.calvira.sdk.FloatWindowManager;
import com.calvira.sdk.HttpClient;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.OrderReplenisher;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.SdkLogger;
import com.calvira.sdk.UpdateHelper;
import com.calvira.sdk.ads.AdsManager;
import com.calvira.sdk.ads.OnCalviRaAdsListener;
import com.calvira.sdk.ads.XJAdPosition;
import com.calvira.sdk.ads.XJAdType;
import com.calvira.sdk.callback.ExitCallBack;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.callback.PayCallBack;
import com.calvira.sdk.callback.SubmitUserRoleCallBack;
import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.function.login.ui.LoginModeActivity;
import com.calvira.sdk.http.data.request.AuthorizationRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.manager.DialogManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's facade for the game: process start, init against the server, login, role submit,
 * payment, ads, exit and the game activity's lifecycle.
 */
public class XJGame {

    private static final String SDK_VERSION = "2.2.5.4";

    /**
     * Manifest meta-data holding the SDK server's base URL (ending in "/"); it replaces the
     * SDK's own (hidden) value when set.
     */
    public static final String META_BASE_URL = "com.calvira.sdk.BASE_URL";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Process start: device values, the server address, the saved accounts and the analytics
     * trackers.
     */
    public static void onCreate(Application app) {
        // Empty when the meta-data is missing or the package lookup fails, so SdkConfig.baseUrl
        // then keeps its current value.
        String baseUrl = readMetaData(app, META_BASE_URL);
        if (!TextUtils.isEmpty(baseUrl)) {
            SdkConfig.baseUrl = baseUrl;
        }
        SdkConfig.packageName = app.getPackageName();
        SdkConfig.deviceModel = Build.MODEL;
        SdkConfig.systemVersion = Build.VERSION.RELEASE;
        // Computed once at process start from the default locale; a later locale change is not
        // picked up here.
        SdkConfig.language = languageKey(Locale.getDefault());
        // The guid is saved under xj_guid on the first run and read back on later runs, so it
        // stays the same across launches.
        String guid = ChannelPreferences.getInstance(app).getString("xj_guid");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            ChannelPreferences.getInstance(app).putString("xj_guid", guid);
        }
        SdkConfig.guidValue = guid;
        LoginSession.getInstance().init(app);
        EventHub.getInstance().onApplicationCreate(app);
    }

    private static String readMetaData(Application app, String key) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns any type, such as a number or a boolean, and toString turns it
            // into text; a missing key falls through to the empty return.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged and swallowed, so the caller sees the same empty result as for a missing key.
            SdkLogger.getInstance().error(e.getMessage());
        }
        return "";
    }

    /**
     * The key of the current language in the server's multilingual texts: zh_CN, zh_TW or EN.
     */
    private static String languageKey(Locale locale) {
        // Example: zh-TW and zh-HK give zh_TW, zh-CN or zh-SG give zh_CN, and fr-FR or any other
        // non-Chinese locale gives EN.
        if ("zh".equals(locale.getLanguage())) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh_TW" : "zh_CN";
        }
        return "EN";
    }

    /**
     * Init: the game's values are kept and the server config is read; the game hears 10001, or
     * 10002 with the init-fail dialog shown.
     */
    public static void authorization(Activity activity, AuthorizationRequest request, XJInitCallBack callBack) {
        // Registered before UpdateHelper.init runs, so anything during init that reports through
        // LoginListenerManager already finds the game's callback.
        LoginListenerManager.getInstance().setListener(callBack);
        // The same pid fills two SdkConfig fields, and the same game name fills the next two.
        SdkConfig.gameId = request.getPid();
        SdkConfig.companyGamePid = request.getPid();
        SdkConfig.gameName = request.getGameName();
        SdkConfig.defaultGameName = request.getGameName();
        UpdateHelper.getInstance().init(activity);
    }

    public static void loginMode(Activity activity, LoginModeCallBack callBack) {
        // Set before the activity starts, so the listener is already registered when
        // LoginModeActivity opens.
        LoginListenerManager.getInstance().setLoginModeListener(callBack);
        activity.startActivity(LoginModeActivity.createIntent(activity));
    }

    public static void showExitTipDialog(Activity activity, ExitCallBack callBack) {
        // Stored even when activity is null; in that case only the dialog is skipped.
        LoginListenerManager.getInstance().setExitListener(callBack);
        if (activity == null) {
            return;
        }
        DialogManager.getInstance().showExitGameDialog(activity);
    }

    public static void submitUserGameRole(final Activity activity, final UserGameRoleRequest request, final SubmitUserRoleCallBack callBack) {
        // The outcome reaches the game only through the callback, and both branches allow that
        // callback to be null.
        HttpClient.getInstance().request(RemoteApi.uploadGameRole(request), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                // EventHub gets the role only on success, and before the game's callback runs.
                EventHub.getInstance().onGameRole(activity, request);
                if (callBack != null) {
                    callBack.onSubmitSuccess();
                }
            }

            @Override
            public void onFailure(XJNetworkException e) {
                // Only the message is logged; the game's onSubmitFailed receives no error detail.
                SdkLogger.getInstance().error("role submit failed: " + e.getMessage());
                if (callBack != null) {
                    callBack.onSubmitFailed();
                }
            }
        });
    }

    public static void pay(Activity activity, BuildOrderRequest order, PayCallBack callBack) {
        // Order checks and result reporting all happen in BasePayHandler; this only forwards.
        BasePayHandler.getInstance().pay(activity, order, callBack);
    }

    public static void registerAds(Activity activity, XJAdType type, String placeName, OnCalviRaAdsListener listener) {
        // The same type and placeName are passed to register, show and hide, as AdsManager
        // receives them.
        AdsManager.getInstance().registerAds(activity, type, placeName, listener);
    }

    public static void showAds(Activity activity, XJAdType type, String placeName, XJAdPosition position) {
        AdsManager.getInstance().showAds(activity, type, placeName, position);
    }

    public static void hideAds(XJAdType type, String placeName) {
        AdsManager.getInstance().hideAds(type, placeName);
    }

    /**
     * The game is back in front: the float ball shows for a signed-in account and pending orders
     * are checked.
     */
    public static void onActivityResume(Activity activity) {
        // A null activity skips both steps, so neither the float window nor pending orders are
        // touched.
        if (activity == null) {
            return;
        }
        FloatWindowManager.getInstance().show(activity);
        // Runs on every resume, so pending orders are checked each time the game comes back to the
        // front.
        OrderReplenisher.getInstance().checkReplenish(activity);
    }

    public static void onActivityPause() {
        // Hides the float window that onActivityResume showed.
        FloatWindowManager.getInstance().hide();
    }

    public static void onActivityDestroy() {
        FloatWindowManager.getInstance().hide();
        // Needs no activity, because DialogManager holds its own references to the four dialogs it
        // closes.
        DialogManager.getInstance().closeAllDialog();
    }
}
