/*
 * Fans analytics calls out to the named agents held by AgentManger. Each public companion method
 * takes a target name: an empty name reaches every registered agent, while any other name looks up
 * one agent, and a missing agent is skipped silently. Optional agent methods are first checked
 * with isSupportFunction and then called by reflection, so an agent that reports no support is
 * simply passed over. The lifecycle overrides and setActivity do nothing.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.belsalix.xsdk.AgentManger
import com.belsalix.xsdk.InterfaceAnalytics
import java.lang.reflect.InvocationTargetException
import java.util.Hashtable
import org.json.JSONObject

class AnalyticsPlugin : BasePlugin(){

    override fun setActivity(activity: Activity) {

    }

    override fun onRestart() {

    }

    override fun onResume() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun onNewIntent(intent: Intent) {

    }

    override fun onPause() {

    }

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {

    }

    companion object {

        /**
         * Logs the same user id into every registered agent; there is no name filter here.
         */
        fun login(userId: String) {
            val agents = AgentManger.getInstance().analyticsPlugins
            for ((name, agent) in agents) {
                agent.login(userId)
            }
        }

        /**
         * Chooses between a plain logEvent(eventId) and a JSON call. When broadcasting (""), the
         * adjust agent always gets the plain call, and so does every agent when the table is
         * empty. For example, name "foo" with {level=3} goes to that agent's
         * logEventWithJsonString with "{\"level\":3}".
         */
        fun reportLogEvent(pluginName : String , eventId : String , hashtable : Hashtable<String, Any>){
            Log.d("logEvent" , "reportLogEvent: ")
            val agents = AgentManger.getInstance().analyticsPlugins
            if (pluginName == "") {
                for ((name, agent) in agents) {
                    // 过滤掉 "adjust" 后处理
                    if(name == "adjust" || name == "Adjust" || hashtable.isEmpty()){
                        agent.logEvent(eventId)
                    }else{
                        invokeLogEventWithJson(agent, eventId, hashtable);
                    }
                }
            } else {
                // Both spellings resolve to the "adjust" key, and the parameters are dropped:
                // adjust only ever receives logEvent(eventId).
                if (pluginName == "Adjust" || pluginName == "adjust") {
                    val agent: InterfaceAnalytics = agents["adjust"] ?: return
                    agent.logEvent(eventId)
                }else{
                    if (hashtable.isEmpty()) {
                        // Other names must match a key exactly, so "ADJUST" or a misspelt name
                        // finds nothing and the method returns without logging.
                        val agent: InterfaceAnalytics = agents[pluginName] ?: return
                        agent.logEvent(eventId)
                    } else {
                        val agent: InterfaceAnalytics = agents[pluginName] ?: return
                        invokeLogEventWithJson(agent, eventId, hashtable);
                    }
                }
            }
        }

        fun invokeLogEventWithJson(agent: InterfaceAnalytics, eventId: String, hashtable: Hashtable<String, Any>) {
            Log.d("reportLogEvent" , "reportLogEvent: ")
            // When the agent does not report support, the call is skipped entirely, and the caller
            // gets no signal either way.
            if (agent.isSupportFunction("logEventWithJsonString")) {
                Log.d("isSupportFunction" , "isSupportFunction: ")
                try {
                    val jsonObject = JSONObject()
                    for ((key, value) in hashtable) {
                        jsonObject.put(key, value)
                    }
                    val jsonParam = jsonObject.toString()

                    val clazz: Class<*> = agent.javaClass
                    // getDeclaredMethod sees only methods declared on the agent's concrete class,
                    // so an inherited one raises NoSuchMethodException. The three caught types are
                    // only printed, and anything else, such as a JSONException from put, reaches
                    // the caller.
                    val method = clazz.getDeclaredMethod("logEventWithJsonString", String::class.java, String::class.java)
                    method.invoke(agent, eventId, jsonParam)

                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Routes a purchase to purchaseLogEvent, passing the Hashtable itself rather than JSON.
         * Only the exact name "Adjust" is lowered to "adjust"; "ADJUST" is looked up as it stands.
         */
        fun reportPurchase(xsdkName: String, eventId: String, hashtable: Hashtable<String, Any>) {
            val agents = AgentManger.getInstance().analyticsPlugins
            if (xsdkName == "") {
                for ((_, agent) in agents) {
                    invokePurchaseLogEvent(agent, eventId, hashtable)
                }
            } else {
                val realName = if (xsdkName == "Adjust") "adjust" else xsdkName
                val agent = agents[realName]
                if (agent != null) {
                    invokePurchaseLogEvent(agent, eventId, hashtable)
                }
            }
        }

        private fun invokePurchaseLogEvent(agent: InterfaceAnalytics, eventId: String, hashtable: Hashtable<String, Any>) {
            if (agent.isSupportFunction("purchaseLogEvent")) {
                try {
                    val clazz: Class<*> = agent.javaClass
                    // The parameter types must match exactly (String, Hashtable). Any failure,
                    // including one thrown inside the agent, is caught and printed.
                    val method = clazz.getDeclaredMethod("purchaseLogEvent", String::class.java, Hashtable::class.java)
                    method.invoke(agent, eventId, hashtable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Same routing as reportPurchase, but the properties reach the agent as a single JSON
         * object string.
         */
        fun setSharedProperties(xsdkName: String, hashtable: Hashtable<String, Any>) {
            val agents = AgentManger.getInstance().analyticsPlugins
            if (xsdkName == "") {
                for ((_, agent) in agents) {
                    invokeSetSharedProperties(agent, hashtable)
                }
            } else {
                val realName = if (xsdkName == "Adjust") "adjust" else xsdkName
                val agent = agents[realName]
                if (agent != null) {
                    invokeSetSharedProperties(agent, hashtable)
                }
            }
        }

        private fun invokeSetSharedProperties(agent: InterfaceAnalytics, hashtable: Hashtable<String, Any>) {
            if (agent.isSupportFunction("setSharedPropertiesWithJsonString")) {
                try {
                    val jsonObject = JSONObject()
                    for ((key, value) in hashtable) {
                        jsonObject.put(key, value)
                    }
                    val jsonParam = jsonObject.toString()
                    val clazz: Class<*> = agent.javaClass
                    // Looks for a method with one String parameter; for example, {vip=true} is
                    // sent as "{\"vip\":true}".
                    val method = clazz.getDeclaredMethod("setSharedPropertiesWithJsonString", String::class.java)
                    method.invoke(agent, jsonParam)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Same routing again, but setUserProperties gets eventId and the raw Hashtable, not JSON.
         */
        fun setUserProperties(xsdkName: String, eventId: String, hashtable: Hashtable<String, Any>) {
            val agents = AgentManger.getInstance().analyticsPlugins
            if (xsdkName == "") {
                for ((_, agent) in agents) {
                    invokeSetUserProperties(agent, eventId, hashtable)
                }
            } else {
                val realName = if (xsdkName == "Adjust") "adjust" else xsdkName
                val agent = agents[realName]
                if (agent != null) {
                    invokeSetUserProperties(agent, eventId, hashtable)
                }
            }
        }

        private fun invokeSetUserProperties(agent: InterfaceAnalytics, eventId: String, hashtable: Hashtable<String, Any>) {
            if (agent.isSupportFunction("setUserProperties")) {
                try {
                    val clazz: Class<*> = agent.javaClass
                    val method = clazz.getDeclaredMethod("setUserProperties", String::class.java, Hashtable::class.java)
                    method.invoke(agent, eventId, hashtable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Identical routing and effect to setSharedProperties, since both end in
         * invokeSetSharedProperties.
         */
        fun setSharedPropertiesAll(xsdkName: String, hashtable: Hashtable<String, Any>) {
            val agents = AgentManger.getInstance().analyticsPlugins
            if (xsdkName == "") {
                for ((_, agent) in agents) {
                    invokeSetSharedProperties(agent, hashtable)
                }
            } else {
                val realName = if (xsdkName == "Adjust") "adjust" else xsdkName
                val agent = agents[realName]
                if (agent != null) {
                    invokeSetSharedProperties(agent, hashtable)
                }
            }
        }
    }
}
