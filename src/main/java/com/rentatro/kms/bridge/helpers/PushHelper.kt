/*
 * Lets the game read the push token, manage topic subscriptions and schedule or cancel local
 * notifications, with parameters given as JSON strings. Each method requires a PushPlugin
 * registered as "push" but then acts on the push plugin held by AgentManger. Every failure is
 * caught and logged, and every method except getPushToken returns "".
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.PushPlugin
import com.belsalix.xsdk.AgentManger
import com.belsalix.xsdk.InterfacePush
import org.json.JSONObject
import java.util.Hashtable

object PushHelper {

    /**
    获取推送 token
     */
    @JvmStatic
    fun getPushToken(params: String): String {
        PluginManager.instance.run {
            try {
                // "push" must be registered as a PushPlugin. A failed cast goes straight to the
                // log and "" is returned.
                val push = PluginManager.plugins?.get("push") as PushPlugin
                push.run {
                  // return inside the inline run exits getPushToken with the token, and the params
                  // string is never read.
                  return  AgentManger.getInstance().pushPlugin.token
                }
            } catch (e: Exception) {
                Log.d("GetPushToken", e.toString())
            }
        }
        return "";

    }

    /*
    设置推送订阅消息
     */
    @JvmStatic
    fun setSubscribeToTopic(params: String): String {
            PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                val topic: String = json.getString("topic")
                val push = PluginManager.plugins?.get("push") as PushPlugin
                val pushPlugin = AgentManger.getInstance().pushPlugin
                // The call is found by reflection on the runtime class of the plugin, so any
                // implementation that declares setSubscribeToTopic(String) is reached.
                // getDeclaredMethod sees only methods declared on that class itself, not inherited
                // ones, and throws NoSuchMethodException when the method is absent, which is then
                // logged. With no push plugin, cls stays null and nothing happens.
                var cls: Class<out InterfacePush>? = null
                if (pushPlugin != null) {
                    cls = pushPlugin::class.java
                }
                cls?.run {
                    val m = cls.getDeclaredMethod("setSubscribeToTopic", String::class.java)
                    if (m != null) {
                        m.invoke(pushPlugin, topic)
                    }
                }
            } catch (e: Exception) {
                Log.e("setSubscribeToTopic", e.toString())
            }
        }
        return ""
    }
    // 取消订阅
    @JvmStatic
    fun removeSubscribeToTopic(params: String): String {
            PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                val topic: String = json.getString("topic")
                val push = PluginManager.plugins?.get("push") as PushPlugin
                val pushPlugin = AgentManger.getInstance().pushPlugin
                // Same reflective lookup as setSubscribeToTopic, here for
                // removeSubscribeToTopic(String). "topic" is required in both.
                var cls: Class<out InterfacePush>? = null
                if (pushPlugin != null) {
                    cls = pushPlugin::class.java
                }
                cls?.run {
                    val m = cls.getDeclaredMethod("removeSubscribeToTopic", String::class.java)
                    if (m != null) {
                        m.invoke(pushPlugin, topic)
                    }
                }
            } catch (e: Exception) {
                Log.e("removeSubscribeToTopic", e.toString())
            }
        }
        return ""
    }
    /*
    设置本地推送接口
     */
    @JvmStatic
    fun setLocalPush(params: String): String {
        PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                // All top-level JSON values are copied as they are. JSONObject.get returns
                // JSONObject.NULL for a JSON null rather than null, which Hashtable would reject.
                val dic = Hashtable<String, Any?> ()
                val iterator: Iterator<String> = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.get(key)
                    dic[key] = value
                }
                val push = PluginManager.plugins?.get("push") as PushPlugin

                val pushPlugin = AgentManger.getInstance().pushPlugin
                // With no push plugin the request is dropped silently.
                pushPlugin?.setLocalPush(dic)
            } catch (e: Exception) {
                Log.e("setLocalPush", e.toString())
            }
        }
        return ""
    }
    /*
    setLocalPush的反向操作
     */
    @JvmStatic
    fun cancelLocalPush(params: String): String {
        PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                // Builds the same key/value table as setLocalPush before it is handed to
                // deleteLocalPush.
                val dic = Hashtable<String, Any?> ()
                val iterator: Iterator<String> = json.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = json.get(key)
                    dic[key] = value
                }
                val push = PluginManager.plugins?.get("push") as PushPlugin

                val pushPlugin = AgentManger.getInstance().pushPlugin
                pushPlugin?.deleteLocalPush(dic)
            } catch (e: Exception) {
                Log.e("cancelLocalPush", e.toString())
            }
        }
        return ""
    }

}
