/*
 * Turns JSON parameter strings from the script side into calls on AnalyticsPlugin's static
 * reporting methods. Each method parses the parameters and reads an optional pluginName, which is
 * empty when absent, then copies a nested attribute object into a Hashtable before reporting.
 * Parse and report failures are caught and logged under the method's tag, and every method returns
 * an empty string. The cast of the analytics entry runs before the try in logEvent and
 * purchaseLogEvent, so a missing plugin throws to the caller there; in the other three methods it
 * is caught and logged.
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.AnalyticsPlugin
import org.json.JSONObject
import java.util.Hashtable

class AnalyticsHelper {

    companion object {

        @JvmStatic
        fun logEvent(params: String): String {
            PluginManager.getInstance()
            Log.d("logEvent", params)
            val args = Hashtable<String, Any>()
            val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin
            try {
                val jsonObject = JSONObject(params)
                val eventName = if (jsonObject.has("eventName")) jsonObject.getString("eventName") else ""
                val pluginName = if (jsonObject.has("pluginName")) jsonObject.getString("pluginName") else ""
                if (jsonObject.has("eventAttribute")) {
                    // getString also returns the text of a nested object, so eventAttribute may
                    // arrive either as a JSON object or as a string holding one.
                    val eventAttribute = JSONObject(jsonObject.getString("eventAttribute"))
                    val names = eventAttribute.keys()
                    while (names.hasNext()) {
                        val key = names.next()
                        // Values keep their parsed JSON types; for example {"level":3} stores the
                        // Integer 3 under "level", and a JSON null is stored as the
                        // JSONObject.NULL marker, which Hashtable accepts because it is not a Java
                        // null.
                        args[key] = eventAttribute.get(key)
                    }
                }

                // Events without a name are dropped without any log; for example
                // {"pluginName":"x"} parses but reports nothing.
                if (eventName != "") {
                    AnalyticsPlugin.reportLogEvent(pluginName, eventName, args)
                }
            } catch (e: Exception) {
                Log.d("LogEvent", e.toString())
            }
            return ""
        }

        @JvmStatic
        fun purchaseLogEvent(params: String): String {
            PluginManager.getInstance()
            val args = Hashtable<String, Any>()
            val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin
            try {
                val jsonObject = JSONObject(params)
                val pluginName = if (jsonObject.has("pluginName")) jsonObject.getString("pluginName") else ""
                val eventName = if (jsonObject.has("eventName")) jsonObject.getString("eventName") else ""
                if (jsonObject.has("eventData")) {
                    val eventData = JSONObject(jsonObject.getString("eventData"))
                    val names = eventData.keys()
                    while (names.hasNext()) {
                        val key = names.next()
                        args[key] = eventData.get(key)
                    }
                }
                // Unlike logEvent, this reports the purchase even when eventName is empty or
                // eventData is absent.
                AnalyticsPlugin.reportPurchase(pluginName, eventName, args)
            } catch (e: Exception) {
                Log.d("PurchaseLogEvent", e.toString())
            }
            return ""
        }

        @JvmStatic
        fun setDynamicProperties(params: String): String {
            // checkArgs sits outside the try, so anything it throws reaches the caller instead of
            // being logged.
            PluginChecks.checkArgs(PluginManager, params, "params")
            try {
                val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin
                val jsonObject = JSONObject(params)
                // When the eventData key is absent, this stays empty and an empty Hashtable is
                // passed on.
                var eventData = JSONObject()
                val args = Hashtable<String, Any>()
                val pluginName = if (jsonObject.has("pluginName")) jsonObject.getString("pluginName") else ""
                if (jsonObject.has("eventData")) {
                    eventData = JSONObject(jsonObject.getString("eventData"))
                    val names = eventData.keys()
                    while (names.hasNext()) {
                        val key = names.next()
                        args[key] = eventData.get(key)
                    }
                }
                // Sends the map to the plugin named by pluginName; setSharedProperties below
                // builds the same map but passes it to setSharedPropertiesAll instead.
                AnalyticsPlugin.setSharedProperties(pluginName, args)
            } catch (e: Exception) {
                Log.d("setDynamicProperties", e.toString())
            }

            return ""
        }

        @JvmStatic
        fun setSharedProperties(params: String): String {
            PluginManager.getInstance()
            Log.d("setSharedProperties", params)
            try {
                val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin

                val jsonObject = JSONObject(params)
                var eventData = JSONObject()
                val args = Hashtable<String, Any>()

                val pluginName = if (jsonObject.has("pluginName")) jsonObject.getString("pluginName") else ""
                if (jsonObject.has("eventData")) {
                    eventData = JSONObject(jsonObject.getString("eventData"))
                    val names = eventData.keys()
                    while (names.hasNext()) {
                        val key = names.next()
                        args[key] = eventData.get(key)
                    }
                }
                AnalyticsPlugin.setSharedPropertiesAll(pluginName, args)
            } catch (e: Exception) {
                Log.d("setSharedProperties", e.toString())
            }

            return ""
        }

        @JvmStatic
        fun setUserProperties(params: String): String {
            PluginChecks.checkArgs(PluginManager, params, "params")
            try {
                val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin
                val jsonObject = JSONObject(params)
                var eventData = JSONObject()
                val args = Hashtable<String, Any>()
                val pluginName = if (jsonObject.has("pluginName")) jsonObject.getString("pluginName") else ""
                val eventName = if (jsonObject.has("eventName")) jsonObject.getString("eventName") else ""
                if (jsonObject.has("eventData")) {
                    eventData = JSONObject(jsonObject.getString("eventData"))
                    val names = eventData.keys()
                    while (names.hasNext()) {
                        val key = names.next()
                        args[key] = eventData.get(key)
                    }
                }

                // Unlike the two property setters above, this also passes eventName, which is
                // empty when the key is absent.
                AnalyticsPlugin.setUserProperties(pluginName, eventName, args)
            } catch (e: Exception) {
                Log.d("setUserProperties", e.toString())
            }

            return ""
        }
    }


}
