/*
 * Declares what an analytics plugin offers: setup, user and session calls, event logging in
 * several shapes, shared and super properties, revenue and purchase reports, and version and name
 * queries. getPluginName is the key AgentManger files the plugin under. Since AgentManger keeps
 * analytics plugins in a table only, callers look one up by that name.
 */
package com.belsalix.xsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * An analytics plugin. Callers reach the methods that are not declared here by reflection, after
 * isSupportFunction.
 */
public interface InterfaceAnalytics {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void setDefaultProperties(Hashtable<String, String> properties);

    void login(String account);

    void logout();

    void logError(String type, String message);

    /**
     * The only member here declaring a checked exception, so callers must catch or pass on
     * JSONException.
     */
    void reportLogEvent(String label, Hashtable<String, Object> params) throws JSONException;

    void logEvent(String label);

    /**
     * Parameters come in a Hashtable, which accepts no null key or value, so a caller lacking a
     * value must leave that entry out.
     */
    void logEvent(String label, Hashtable<String, String> params);

    void logTimedEventBegin(String label);

    void logTimedEventEnd(String label);

    void setSharedProperties(String name, Hashtable<String, String> properties);

    void setSuperProperties(Hashtable<String, Object> properties);

    void setDynamicSuperProperties(Hashtable<String, Object> properties);

    void setSharedPropertiesWithJsonString(String json);

    void logEventWithJsonString(String label, String json);

    void setUserProperties(String action, Hashtable<String, Object> properties);

    void sendAdRevenue(String label, Hashtable<String, Object> info);

    void sendAdRevenue(Hashtable<String, Object> info);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    boolean isSupportFunction(String functionName);

    void startSession(String sessionName);

    void stopSession();

    void setDebugMode(boolean debug);

    void setCaptureUncaughtException(boolean capture);

    void setSessionContinueMillis(int millis);

    /**
     * This group takes all its arguments packed into one JSONObject instead of separate
     * parameters.
     */
    void logEventWithDuration(JSONObject params);

    void logEventWithDurationLabel(JSONObject params);

    void logEventWithDurationParams(JSONObject params);

    void logEventWithLabel(JSONObject params);

    void logTimedKVEventBegin(JSONObject params);

    void logTimedKVEventEnd(JSONObject params);

    void logTimedEventWithLabelBegin(JSONObject params);

    void logTimedEventWithLabelEnd(JSONObject params);

    void setUserInfo(Hashtable<String, String> info);

    void purchaseLogEvent(Hashtable<String, String> info);

    void purchaseLogEvent(String orderId, Hashtable<String, String> info);

    void reportPurchaseEvent(String label, Hashtable<String, Object> info);

    void reportPurchaseEvent(Hashtable<String, Object> info);

    void reportLogEvent(String label, Hashtable<String, Object> params, int count);

    void logEvent(String label, Hashtable<String, String> params, int count);

    AnalyticsEventId getEventIdList();

    boolean isValid();
}
