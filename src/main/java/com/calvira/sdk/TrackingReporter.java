/*
 * Turns SDK lifecycle and payment events into named tracking events. Each active method returns
 * early when no event listener is registered. Otherwise it builds shared base properties, adds
 * event fields, serializes them to a JSON string and passes the event name and string to that
 * listener. JSON errors are rethrown as unchecked exceptions. The game-role, activity,
 * order-created, order-completed, order-logged, application-create and init hooks are empty.
 * isEnabled always returns false.
 */
package com.calvira.sdk;

import android.app.Application;
import android.content.Context;

import com.calvira.sdk.ads.XJAdType;
import com.calvira.sdk.entity.PayType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.http.data.request.ActNumRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingReporter extends AnalyticsTracker {

    /**
     * Always false; nothing in this class checks it.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    // 通用属性
    private JSONObject buildBaseProperties() throws JSONException {
        // The base properties are the device ad and identity ids from SdkConfig, plus userNo when
        // a user is logged in. When no user is logged in, the userNo key is left out.
        JSONObject obj = new JSONObject();

        obj.put("oaid", SdkConfig.oaid);
        obj.put("imei", SdkConfig.imei);
        obj.put("idfa", SdkConfig.idfa);

        UserInfo info = LoginSession.getInstance().currentUser;

        if (info != null) {
            obj.put("userNo", info.getUserNo());
        }

        return obj;
    }

    /**
     * 生成订单，基本信息上报
     * 支付类型、订单号、金额、名称
     *
     * @param context Context
     * @param order   BuildOrderRequest
     */
    @Override
    public void onInitOrder(Context context, BuildOrderRequest order) {

        // Checking the listener first means no JSON is built when nobody would receive it.
        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            JSONObject obj = buildBaseProperties();
            // The currency is always sent as USD, whatever the order actually used.
            obj.put("currency_type", "USD");
            obj.put("payment_type", PayType.getNameForType(order.getPayType()));
            // This sends the company order number, while onPaySuccess sends getOrderNo.
            obj.put("order_id", order.getCompanyOrderNo());
            obj.put("pay_amount", order.getAmount());
            obj.put("payment_name", order.getProductName());
            s = obj.toString();
        } catch (JSONException e) {
            // A JSONException is wrapped, so the caller gets an unchecked exception.
            throw new RuntimeException(e);
        }

        // The listener is looked up a second time instead of reusing the earlier result.
        LoginListenerManager.getInstance().getEventListener().onTrackEvents("init_order", s);
    }

    /**
     * 支付完成
     * 币种： 美元
     * 支付类型
     * 订单号
     * 支付次数
     * 金额、名称
     *
     * @param context   Context
     * @param buildInfo BuildOrderRequest
     */
    @Override
    public void onPaySuccess(Context context, BuildOrderRequest buildInfo) {

        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            JSONObject obj = buildBaseProperties();
            obj.put("currency_type", "USD");
            obj.put("payment_type", PayType.getNameForType(buildInfo.getPayType()));
            obj.put("order_id", buildInfo.getOrderNo());
            // Always 1: each call reports exactly one payment.
            obj.put("payment_num", 1);
            obj.put("pay_amount", buildInfo.getAmount());
            obj.put("payment_name", buildInfo.getProductName());
            s = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginListenerManager.getInstance().getEventListener().onTrackEvents("ta_payment", s);
    }

    /**
     * 用户注册
     *
     * @param context Context
     * @param type    注册类型
     * @param info    UserInfo
     */
    @Override
    public void onRegister(Context context, String type, UserInfo info) {

        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            JSONObject obj = buildBaseProperties();
            // Registration puts the type under register_type, while onLogin uses the key type.
            obj.put("register_type", type);
            s = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginListenerManager.getInstance().getEventListener().onTrackEvents("ta_register", s);
    }

    /**
     * 用户登录
     *
     * @param context Context
     * @param type    登录类型
     * @param info    UserInfo
     */
    @Override
    public void onLogin(Context context, String type, UserInfo info) {

        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            JSONObject obj = buildBaseProperties();
            obj.put("type", type);
            s = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginListenerManager.getInstance().getEventListener().onTrackEvents("ta_login", s);
    }

    /**
     * 用户登出
     */
    @Override
    public void onLogout() {

        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            // Logout sends only the base properties, with no extra fields.
            JSONObject obj = buildBaseProperties();
            s = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginListenerManager.getInstance().getEventListener().onTrackEvents("ta_logout", s);
    }

    /**
     * 广告事件，仅上报通用属性
     *
     * @param adSource    广告来源
     * @param type        广告类型
     * @param adUnit      广告id
     * @param adNetwork   广告平台
     * @param adEcpm      预估收入
     * @param currency    货币类型
     */
    @Override
    public void onAdEvent(String adSource, XJAdType type, String adUnit, String adNetwork, Double adEcpm, String currency) {

        if (LoginListenerManager.getInstance().getEventListener() == null) {
            return;
        }

        String s;

        try {
            // None of the ad parameters are added; the ads event carries only the base properties.
            JSONObject obj = buildBaseProperties();
            s = obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginListenerManager.getInstance().getEventListener().onTrackEvents("ta_ads", s);
    }

    /**
     * An empty hook: game-role reports produce no tracking event.
     */
    @Override
    public void onGameRole(Context context,UserGameRoleRequest request){}

    @Override
    public void onActNum(Context context,ActNumRequest request){}

    @Override
    public void onApplicationCreate(Application app) {
    }

    /**
     * Empty, like the other order hooks here, so OrderReplenisher's created, completed and logged
     * events produce no tracking output from this class.
     */
    @Override
    public void onOrderCreated(Context context, BuildOrderRequest request) {}

    @Override
    public void onOrderCompleted(Context context, BuildOrderRequest order) {}

    @Override
    public void init(Context context) {}

    @Override
    public void onOrderLogged(Context context, BuildOrderRequest request) {}
}
