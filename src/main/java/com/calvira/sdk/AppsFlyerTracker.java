/*
 * Forwards the SDK's account, order, role and activation events to AppsFlyer as named events with
 * parameter maps. Every call first checks isEnabled, which reads the shared SdkConfig.config, so
 * each method does nothing until a config with appsFlyerStatus "100" is loaded. setApplication
 * must run before initTracker, and initTracker before any report, because init and start take the
 * stored Application. Registration and login set the AppsFlyer customer user id to the user number
 * before logging, so events that follow carry it. Submitted, failed and cancelled orders, ad
 * events and reset send nothing.
 */
package com.calvira.sdk;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.calvira.sdk.ads.XJAdType;
import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.http.data.request.ActNumRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer归因平台实现
 * 支持事件上报：注册、支付、登录等
 */
class AppsFlyerTracker extends AnalyticsTracker {

    /**
     * Must be set through setApplication before initTracker runs, because AppsFlyer init and start use
     * this Application, not the context passed to initTracker.
     */
    private Application application;

    @Override
    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public void initTracker(Context context) {
        // Bails out before touching AppsFlyerLib, so with AppsFlyer disabled the SDK is never
        // initialised or started.
        if (!isEnabled()) {
            return;
        }
        SdkLogger.getInstance().d("AppsFlyer已开启");
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The OAID from SdkConfig is set before init and start run, so it is already in place when
        // tracking begins.
        AppsFlyerLib.getInstance().setOaidData(SdkConfig.oaid);
        String appsFlyerDevKey = SdkConfig.config.appsFlyerDevKey;
        // Passes a null conversion listener, so no attribution callbacks are received; the
        // application field is null here unless setApplication ran first.
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, application);
        AppsFlyerLib.getInstance().start(application);
    }

    @Override
    public void reportRegistration(Context context, String method, UserInfo userInfo) {
        if (!isEnabled()) {
            return;
        }
        // The customer user id is set before logEvent, so this event and the ones after it are
        // tied to this user number.
        AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getUserNo());
        Map<String, Object> params = new HashMap<>();
        params.put("title", "注册");
        // String concatenation turns a null getter result into the text "null", so a missing login
        // name is sent as "null" rather than being left out.
        params.put("loginName", "" + userInfo.getLoginName());
        params.put("userNo", "" + userInfo.getUserNo());
        params.put("gameName", "" + userInfo.getGameName());
        // Put without concatenation, so a null method stays null in the map.
        params.put("af_registration_method", method);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", params);
        SdkLogger.getInstance().i("AppsFlyer", "上报注册成功");
    }

    @Override
    public void reportLogin(Context context, String loginType, UserInfo userInfo) {
        if (!isEnabled()) {
            return;
        }
        AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getUserNo());
        Map<String, Object> params = new HashMap<>();
        params.put("title", "" + loginType);
        params.put("lastLoginTime", "" + userInfo.getLastLoginTime());
        params.put("loginName", "" + userInfo.getLoginName());
        // Login also sends the user number as a parameter, on top of setting it as the customer
        // user id.
        params.put("af_customer_user_id", "" + userInfo.getUserNo());
        params.put("gameName", "" + userInfo.getGameName());
        AppsFlyerLib.getInstance().logEvent(context, "af_login", params);
        SdkLogger.getInstance().i("AppsFlyer", "上报登录成功");
    }

    @Override
    public void reportPendingOrder(Context context, BuildOrderRequest request) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title", "支付订单");
        // The dollar price is reported with the currency fixed to "USD" and a quantity of 1, so
        // each order counts as one unit whatever the product.
        params.put("af_price", request.getRechargeDollarPrice());
        params.put("af_content_id", request.getGoogleProductId());
        params.put("af_content_type", request.getProductName());
        params.put("af_order_id", request.getCompanyOrderNo());
        params.put("af_currency", "USD");
        params.put("af_quantity", 1);
        AppsFlyerLib.getInstance().logEvent(context, "af_add_payment_info", params);
        SdkLogger.getInstance().i("AppsFlyer", "上报预订单成功");
    }

    /**
     * No AppsFlyer event is sent for submitted orders.
     */
    @Override
    public void reportOrderSubmitted(Context context, BuildOrderRequest request) {
    }

    @Override
    public void reportPurchase(Context context, BuildOrderRequest request) {
        if (!isEnabled()) {
            return;
        }
        SdkLogger.getInstance().log("appsFlyer上报消费成功");
        Map<String, Object> params = new HashMap<>();
        // The same dollar price goes under af_revenue here, whereas the pending order sends it as
        // af_price.
        params.put("af_revenue", request.getRechargeDollarPrice());
        params.put("af_content_id", request.getGoogleProductId());
        params.put("af_content_type", request.getProductName());
        params.put("af_currency", "USD");
        params.put("af_order_id", request.getCompanyOrderNo());
        params.put("af_quantity", 1);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", params);
        SdkLogger.getInstance().i("AppsFlyer", "上报订单消费成功");
    }

    /**
     * No AppsFlyer event is sent for failed orders.
     */
    @Override
    public void reportOrderFailed(Context context, BuildOrderRequest request) {
    }

    /**
     * No AppsFlyer event is sent for cancelled orders.
     */
    @Override
    public void reportOrderCancelled(Context context, BuildOrderRequest request) {
    }

    @Override
    public void reportRoleEvent(Context context, UserGameRoleRequest request) {
        if (!isEnabled()) {
            return;
        }
        // The flag picks the event: true sends xj_role_create with the grade under "level", false
        // sends af_level_achieved with it under "af_level". Values are put as they are, so nulls
        // stay null.
        if (request.isCreateNewRole()) {
            Map<String, Object> params = new HashMap<>();
            params.put("af_customer_user_id", request.getUserNo());
            params.put("gameRole", request.getGamersRole());
            params.put("gameRoleId", request.getGamersRoleId());
            params.put("serverName", request.getServerName());
            params.put("serverId", request.getServerNum());
            params.put("loginName", request.getLoginName());
            params.put("level", request.getGamersGrade());
            AppsFlyerLib.getInstance().logEvent(context, "xj_role_create", params);
            SdkLogger.getInstance().i("AppsFlyer", "上报创角成功");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("af_customer_user_id", request.getUserNo());
            params.put("gameRole", request.getGamersRole());
            params.put("gameRoleId", request.getGamersRoleId());
            params.put("serverName", request.getServerName());
            params.put("serverId", request.getServerNum());
            params.put("loginName", request.getLoginName());
            params.put("af_level", request.getGamersGrade());
            AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", params);
        }
    }

    @Override
    public void reportActivation(Context context, ActNumRequest actNumRequest) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title", "激活");
        params.put("introduction", "" + actNumRequest.getIntroduction());
        // The activation time is sent under af_description.
        params.put("af_description", actNumRequest.getTime());
        AppsFlyerLib.getInstance().logEvent(context, "xj_activation", params);
        SdkLogger.getInstance().i("AppsFlyer", "上报激活成功");
    }

    @Override
    public void reportAdEvent(String adClass, XJAdType adType, String adFormat,
                              String adUnitId, Double adValue, String currencyCode) {
        isEnabled();
    }

    @Override
    public boolean isEnabled() {
        // A config that has not loaded yet reads as disabled.
        Config config = SdkConfig.config;
        if (config == null) {
            return false;
        }
        // The literal is compared first, so a null status gives false rather than throwing.
        return "100".equals(config.appsFlyerStatus);
    }

    /**
     * Holds no state of its own to clear.
     */
    @Override
    public void reset() {
    }
}
