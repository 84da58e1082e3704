/*
 * Bridges payment and order-replacement requests between the host app, the React layer and the IAP
 * plugins reached through AgentManger. A purchase starts in pay, which may show the component
 * view, records analytics and forwards the pay info to React as IAP_NATIVE_PAY_IN_KMS. payInSDK
 * then either answers at once for internal payment types or flattens the info into string values
 * and hands it to a plugin's payForProduct. Replacing an order stores its id, fetches plugin order
 * info and calls the plugin's replaceOrder by reflection, with outcomes reported through React
 * events and the ComponentCallback. The singleton keeps the last pay info, replace order id and
 * analytics JSON between these calls.
 */
package com.rentatro.kms.component.pay;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceIAP;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayController {

    /**
     * Created on the first instance() call; the constructor is public, so other instances with
     * their own state can also exist.
     */
    private static PayController mInstance;

    /**
     * Id of the order last passed to a replaceOrder method; starts empty.
     */
    private String replaceOrderId;
    /**
     * Pay info last passed to payInKms and read by isNewBie; it starts as an empty map, so
     * isNewBie returns false before any payment.
     */
    private HashMap<String, Object> mPayInfo;

    /**
     * Analytics fields built by payInSDK for the latest plugin payment; null until payInSDK
     * reaches that step.
     */
    private JSONObject mAnalyticsInfo;
    /**
     * Order id and plugin name of the latest four-argument replaceOrder; a new object replaces it
     * on each call.
     */
    private JSONObject mAnalyticsReplaceOrderInfo = new JSONObject();

    public static PayController instance() {
        if (mInstance == null) {
            mInstance = new PayController();
        }
        return mInstance;
    }

    public PayController() {
        replaceOrderId = "";
        mPayInfo = new HashMap<>() ;
    }

    public JSONObject getAnalyticsReplaceOrderInfo() {
        return mAnalyticsReplaceOrderInfo;
    }

    public JSONObject getAnalyticsInfo() {
        return mAnalyticsInfo;
    }

    public String getReplaceOrderId() {
        return replaceOrderId;
    }
    public void setReplaceOrderId(String s) {
        replaceOrderId  = s;
    }

    /**
     * Returns an empty map when there is no IAP plugin, when the plugin is named alipay or wechat (in any letter case), when it
     * lacks getOrderInfoByOrderNo, or when the plugin returns null for this order.
     */
    public HashMap<String, String> getOrderInfoByOrderId(String orderId){
        // Uses the default plugin, not one chosen by payment type.
        InterfaceIAP iapPlugin =  AgentManger.getInstance().getIAPPlugin();

        String paymentType = "";
        if(iapPlugin != null){
            paymentType = iapPlugin.getPluginName().toLowerCase();
        }

        if(iapPlugin == null || paymentType.equals("alipay") || paymentType.toLowerCase().equals("wechat") || !iapPlugin.isSupportFunction("getOrderInfoByOrderNo")){
            return new HashMap<>();
        }
        HashMap<String, String> orderInfo = new HashMap<>();
        if (iapPlugin.getOrderInfoByOrderNo(orderId) != null) {
            orderInfo = iapPlugin.getOrderInfoByOrderNo(orderId);
        }
        return orderInfo;
    }

    /**
     * The plugin comes from paymentType, but order info comes from the default plugin through
     * getOrderInfoByOrderId. A missing plugin returns silently, while any failure in the lookup or
     * the reflective call reports failure code 1 with an empty message. No analytics are recorded
     * here.
     */
    public void replaceOrder(String paymentType, String orderId){
       InterfaceIAP iapPlugin =  AgentManger.getInstance().getIAPPlugin(paymentType);

        if(iapPlugin == null){
           return;
        }
        try{
            // The id is stored before the plugin call, so it is available through
            // getReplaceOrderId while the plugin runs.
            setReplaceOrderId(orderId);
            HashMap<String, String> orderInfo = getOrderInfoByOrderId(orderId);

            // Call the plugin's replaceOrder(HashMap) by reflection
            Class<?> clazz = iapPlugin.getClass();
            // getMethod finds only a public method taking exactly a HashMap; if there is none,
            // NoSuchMethodException lands in the catch below.
            java.lang.reflect.Method method = clazz.getMethod("replaceOrder", HashMap.class);
            method.invoke(iapPlugin, orderInfo);
        }catch (Exception e){
            instance().replaceOrderFailed(1,"");
        }
    }

    /**
     * Uses the default plugin, and paymentType and currency feed only analytics. A missing plugin
     * is logged and reported as failure 1, but a plugin that does not declare support for
     * replaceOrder returns with no report.
     */
    public void replaceOrder(String orderId, String productId, String paymentType, String currency) {
        InterfaceIAP iapPlugin =  AgentManger.getInstance().getIAPPlugin();

        if(iapPlugin == null){
            AnalyticsController.instance().analyticsReplaceOrderCallback(false, "KMS ReplaceOrder Fail", orderId, String.valueOf(1));
            replaceOrderFailed(1,"");
            return ;
        }else if(!iapPlugin.isSupportFunction("replaceOrder")){
            return ;
        }
        try{
            setReplaceOrderId(orderId);
            HashMap<String, String> orderInfo = getOrderInfoByOrderId(orderId);

            AnalyticsController.instance()
                    .analyticsReplaceOrder(orderId, iapPlugin.getPluginName(), productId, paymentType, orderInfo, currency);
            AnalyticsController.instance().analyticsXsdkStartReplaceOrder(orderId, iapPlugin.getPluginName());
            // Rebuilt before filling, so keys from an earlier replacement never remain in what
            // getAnalyticsReplaceOrderInfo returns.
            mAnalyticsReplaceOrderInfo = new JSONObject();
            try {
                mAnalyticsReplaceOrderInfo.put("orderId", orderId);
                mAnalyticsReplaceOrderInfo.put("paymentType", iapPlugin.getPluginName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Class<?> clazz = iapPlugin.getClass();
            java.lang.reflect.Method method = clazz.getMethod("replaceOrder", HashMap.class);
            method.invoke(iapPlugin, orderInfo);
        }catch (Exception e){
            // Any exception from the analytics calls or the reflective call logs the same failure
            // as a missing plugin before notifying.
            AnalyticsController.instance()
                    .analyticsReplaceOrderCallback(false, "KMS ReplaceOrder Fail", orderId, String.valueOf(1));
            replaceOrderFailed(1,"");
        }
    }

    /**
     * Sends React an empty payload first, then calls the native callback if one is registered; ret
     * and message reach only the callback.
     */
    public void replaceOrderFailed(int ret, String message) {
        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),
                "USER_NATIVE_REPLACE_ORDER_FAILED", map);

        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onReplaceOrderFailed(ret, message);
    }

    /**
     * Same order as replaceOrderFailed: the React event, then the optional callback.
     */
    public void replaceOrderSuccess() {
        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),
                "USER_NATIVE_REPLACE_ORDER_SUCCESS", map);
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onReplaceOrderSuccess();
    }

    public void pay(HashMap<String, Object> payInfo) {
        // The view is skipped only when isNeedPayView is present and not Boolean true; the string
        // "true" also skips it, because equals(true) compares with Boolean.TRUE.
        if (payInfo.get("isNeedPayView") == null || payInfo.get("isNeedPayView").equals(true)) {
            ComponentService.getInstance().tryShowComponentView();
        }

        AnalyticsController.instance().kmsNativeStartRecharge(payInfo);
        payInKms(payInfo);
    }

    /**
     * Mutates the caller's map by adding voucherAmount, and keeps it for isNewBie.
     */
    private void payInKms(HashMap<String, Object> payInfo) {
        mPayInfo = payInfo;

        // voucherAmount defaults to amount * 100
        if (payInfo.containsKey("amount") && !payInfo.containsKey("voucherAmount")) {
            // BigDecimal parses the decimal text exactly: amount 9.99 gives 999, and intValue
            // truncates extra digits, so 9.999 gives 999 as well.
            payInfo.put("voucherAmount", new BigDecimal(payInfo.get("amount").toString()).multiply(new BigDecimal(100)).intValue());
        }

        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, Object> entry : payInfo.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Matches exact classes only, so Long, Float or map values become null; a null value
            // throws NullPointerException at getClass.
            if (value.getClass().equals(String.class)) {
                map.putString(key, (String) value);
            } else if (value.getClass().equals(Integer.class)) {
                map.putInt(key, (Integer) value);
            } else if (value.getClass().equals(Boolean.class)) {
                map.putBoolean(key, (Boolean) value);
            } else if (value.getClass().equals(Double.class)) {
                map.putDouble(key, (Double) value);
            } else {
                map.putNull(key);
            }
        }

        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),
                "IAP_NATIVE_PAY_IN_KMS", map);
    }

    public boolean isNewBie() {
        if (mPayInfo.containsKey("newbie")) {
            // The cast unboxes, so a non-Boolean newbie value throws ClassCastException.
            return (boolean) mPayInfo.get("newbie");
        }
        return false;
    }

    public void payInKmsSuccessful() {
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onPaySuccess();
    }

    public void payInKmsFailed(HashMap result) {
        // Parsing through toString accepts Integer or Double: 1 becomes "1", then 1.0, then 1. A
        // non-String Message throws ClassCastException before the callback check.
        int ret = (int) Double.valueOf(result.get("Ret").toString()).doubleValue();
        String message = (String) result.get("Message");
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onPayFailed(ret, message);
    }

    public void payInSDK(String paymentType, HashMap<String, Object> payInfo) {
        // These two types need no plugin and report success (Ret 0) to React at once.
        if (paymentType.equals("cash_coin") || paymentType.equals("privilege")) {
            WritableMap map = Arguments.createMap();
            map.putInt("Ret", 0);
            map.putString("Message", "");
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),
                    "XSDK_HANDLE_IAP_CALLBACK", map);
            return;
        }

        InterfaceIAP iapPlugin = AgentManger.getInstance().getIAPPlugin(paymentType);
        if (iapPlugin == null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("Ret", 1);
            result.put("Message", "config pay plugin error");

            // The Integer 1 passes through payInKmsFailed's string parse unchanged.
            payInKmsFailed(result);
            return;
        }

        // A non-empty payUrl ends the call before analytics and the plugin; a non-String payUrl
        // throws ClassCastException.
        if (payInfo.containsKey("payUrl") && !((String) payInfo.get("payUrl")).isEmpty()) {
            return;
        }

        Hashtable<String, String> hashtable = new Hashtable<>();
        Iterator<Map.Entry<String, Object>> iter = payInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String val = "";
            // The plugin takes only strings, so nested maps become JSON text and other values use
            // toString; a null value throws there.
            if (entry.getValue() instanceof Map) {
                JSONObject jsonObject = new JSONObject((Map) entry.getValue());
                val = jsonObject.toString();
            } else {
                val = entry.getValue().toString();
            }


            hashtable.put(entry.getKey(), val);
        }

        // Replaces any newbie entry from payInfo with ComponentService's value.
        hashtable.put("newbie", String.valueOf(ComponentService.getInstance().isNewBie()));

        mAnalyticsInfo = new JSONObject();
        try {
            if (payInfo.containsKey("order_no")) {
                mAnalyticsInfo.put("payment_order_id", payInfo.get("order_no"));
            }
            if (payInfo.containsKey("recharge_id")) {
                // A non-numeric recharge_id throws NumberFormatException, which the catch below
                // absorbs; the fields after it stay unset, but the partial object is still sent.
                mAnalyticsInfo.put("recharge_id", Integer.parseInt(payInfo.get("recharge_id").toString()));
            }
            if (payInfo.containsKey("product_id")) {
                mAnalyticsInfo.put("product_id", payInfo.get("product_id"));
            }
            if (payInfo.containsKey("recharge_name")) {
                mAnalyticsInfo.put("recharge_name", payInfo.get("recharge_name"));
            }
            if (payInfo.containsKey("kms_recharge_num")) {
                mAnalyticsInfo.put("kms_recharge_num", payInfo.get("kms_recharge_num"));
            }
            if (payInfo.containsKey("kms_recharge_amount_type")) {
                mAnalyticsInfo.put("kms_recharge_amount_type", payInfo.get("kms_recharge_amount_type"));
            }
            mAnalyticsInfo.put("kms_payment_type_name", paymentType);
            mAnalyticsInfo.put("start_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsController.instance().analyticsXsdkStartRecharge("xsdk_start_recharge", mAnalyticsInfo.toString());

        // The plugin is called only after the start-recharge analytics event is sent.
        iapPlugin.payForProduct(hashtable);
    }
}
