package com.rentatro.kms.component.analytic;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Sends the component's events to the xsdk analytics plugins that AgentManger holds when each
 * event is logged.
 */
public class AnalyticsService {
    private static AnalyticsService mInstance;

    public static AnalyticsService getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsService();
        }
        return mInstance;
    }

    /**
     * Runs when the component starts, before the xsdk plugins are loaded. The plugins are looked
     * up at each event, so nothing is prepared here.
     */
    public void initAnalyticService() {
    }

    public void logEvent(String eventName, Hashtable<String, Object> props) {
        logEventWithJson(eventName, new JSONObject(props).toString());
    }

    // 以 JSON 字符串上报事件，只发给支持 logEventWithJsonString 的插件
    public void logEventWithJson(String eventName, String json) {
        invokePlugins("", "logEventWithJsonString", new Class<?>[]{String.class, String.class}, eventName, json);
    }

    /**
     * Calls function on every analytics plugin that reports it, or only on the plugin registered
     * as xsdkName when that is not "". The method is looked up on the plugin's own class; a
     * failure is printed and the other plugins are still called.
     */
    void invokePlugins(String xsdkName, String function, Class<?>[] types, Object... args) {
        Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
        for (String name : plugins.keySet()) {
            InterfaceAnalytics plugin = plugins.get(name);
            if ((xsdkName.isEmpty() || xsdkName.equals(name)) && plugin.isSupportFunction(function)) {
                try {
                    plugin.getClass().getDeclaredMethod(function, types).invoke(plugin, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
