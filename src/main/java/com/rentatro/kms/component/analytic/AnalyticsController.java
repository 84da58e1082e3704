/*
 * A lazily created singleton turns component events into analytics calls. Most methods build a
 * HashMap of props, serialize it with JSONObject and pass the event name and JSON to
 * AnalyticsService.logEventWithJson. Plugin-level calls go through AnalyticsService.invokePlugins,
 * which names a method and its parameter types, while loginAnalytics calls login on each plugin
 * held by AgentManger.
 */
package com.rentatro.kms.component.analytic;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The component's login, recharge and replace-order analytics. Every event goes out through
 * AnalyticsService.
 */
public class AnalyticsController {
    private static AnalyticsController mInstance;

    /**
     * Created on the first call and reused by every later one.
     */
    public static AnalyticsController instance() {
        if (mInstance == null) {
            mInstance = new AnalyticsController();
        }
        return mInstance;
    }

    // 登录成功后，把用户信息交给插件的注册统计
    public void setRegisterAnalytics(HashMap userInfo) {
        // Looked up by method name with a single HashMap parameter; the map is passed as is, not
        // turned into JSON as the other events are.
        AnalyticsService.getInstance().invokePlugins("", "registerLogEvent", new Class<?>[]{HashMap.class}, userInfo);
    }

    /**
     * An empty xsdkName sets the properties on every plugin that supports them.
     */
    public void setSharedProperties(String xsdkName, Hashtable<String, Object> props) {
        // The Hashtable becomes one JSON string; Hashtable rejects null keys and values, so every
        // property here is non-null.
        AnalyticsService.getInstance().invokePlugins(xsdkName, "setSharedPropertiesWithJsonString",
                new Class<?>[]{String.class}, new JSONObject(props).toString());
    }

    // 角色信息提交后，以角色 id 登录各统计插件
    public void loginAnalytics(String roleId) {
        // Each plugin's login gets the same role id, in the map's iteration order.
        for (InterfaceAnalytics plugin : AgentManger.getInstance().getAnalyticsPlugins().values()) {
            plugin.login(roleId);
        }
    }

    public void analyticsReplaceOrder(String orderId, String pluginName, String productId, String paymentType,
                                      HashMap<String, String> orderInfo, String currency) {
        HashMap<String, Object> props = new HashMap<>();
        // Example: orderId A1 and currency USD give payment_order_id A1 and currency USD in the
        // JSON; orderInfo nests as an object under order_info.
        props.put("payment_order_id", orderId);
        props.put("kms_payment_type_name", pluginName);
        props.put("product_id", productId);
        props.put("payment_type", paymentType);
        props.put("currency", currency);
        props.put("order_info", orderInfo);
        log("kms_replace_order", props);
    }

    public void analyticsXsdkStartReplaceOrder(String orderId, String pluginName) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("payment_order_id", orderId);
        props.put("kms_payment_type_name", pluginName);
        log("xsdk_start_replace_order", props);
    }

    public void analyticsXsdkCompleteReplaceOrder(String orderId, String paymentType, boolean success, String msg) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("payment_order_id", orderId);
        props.put("kms_payment_type_name", paymentType);
        props.put("xsdk_is_success", success);
        // The reason is added only on failure, so a success event has no xsdk_fail_reason key.
        if (!success) {
            props.put("xsdk_fail_reason", msg);
        }
        log("xsdk_complete_replace_order", props);
    }

    public void analyticsReplaceOrderCallback(boolean success, String msg, String orderId, String code) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("payment_order_id", orderId);
        props.put("kms_is_success", success);
        // On failure both the error id and the reason are added; a success event carries only the
        // order id and kms_is_success.
        if (!success) {
            props.put("kms_error_id", code);
            props.put("kms_error_reason", msg);
        }
        log("kms_replace_order_callback", props);
    }

    // 组件收到支付请求时上报支付信息
    public void kmsNativeStartRecharge(HashMap<String, Object> payInfo) {
        // payInfo is serialized as given, with no keys added.
        log("kms_native_start_recharge", payInfo);
    }

    public void analyticsXsdkStartRecharge(String event, String json) {
        // The caller already built the JSON, so it is forwarded without a map step; start and
        // complete share this path and differ only by the event name passed in.
        AnalyticsService.getInstance().logEventWithJson(event, json);
    }

    public void analyticsXsdkCompleteRecharge(String event, String json) {
        AnalyticsService.getInstance().logEventWithJson(event, json);
    }

    private void log(String event, HashMap<String, Object> props) {
        // Every map-based event passes through here; new JSONObject(props) copies the entries, so
        // later changes to props do not alter what is sent.
        AnalyticsService.getInstance().logEventWithJson(event, new JSONObject(props).toString());
    }
}
