package com.rentatro.kms.bridge.helpers

import android.app.Activity
import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.AnalyticsPlugin
import com.rentatro.kms.bridge.lifecycle2.AuthPlugin
import com.rentatro.kms.component.ComponentService
import org.cocos2dx.lib.Cocos2dxActivity
import org.json.JSONObject

object LoginHelper {

    /**
     * 注销登录
     */
    @JvmStatic
    fun doLogout(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.instance.run {
                logout(params)
            }
        }
        return "";
    }
    /**
     * Runs on the UI thread when called from doLogout. The "auth" cast and the JSON parse come
     * first. A missing plugin or malformed params therefore skip the ComponentService logout
     * entirely and are only logged.
     */
    private fun logout(params: String) {
        try {
            val authPlugin = PluginManager.plugins?.get("auth") as AuthPlugin
            val json = JSONObject(params)
            var channel: String = ""
            if (json.has("channel")) {
                channel = json.getString("channel")
            }
            // 登出账号
            ComponentService.getInstance().logout()
        } catch (e: Exception) {
            Log.d("DoLoginOut", e.toString())
        }
    }

    /**
     * 登录
     */
    @JvmStatic
    fun doLogin(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.instance.run {
                try {
                    val authPlugin = PluginManager.plugins?.get("auth") as AuthPlugin
                    val json = JSONObject(params)
                    // Defaults to a normal login when "isQuickLogin" is absent. getBoolean also
                    // accepts the strings "true" and "false". Any other value throws, so doLogin
                    // is not called.
                    var isQuickLogin: Boolean = false
                    if (json.has("isQuickLogin")) {
                        isQuickLogin = json.getBoolean("isQuickLogin")
                    }
                    ComponentService.getInstance().doLogin(isQuickLogin)
                } catch (e: Exception) {
                    Log.d("DoLogin", e.toString())
                }
            }
        }
        return "";
    }

    /**
     * 快速登陆
     */
    @JvmStatic
    fun doQuickLogin(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.instance.run {
                try {
                    // Requires an AuthPlugin registered under "auth". Otherwise the cast throws and
                    // the failure is only logged.
                    val authPlugin = PluginManager.plugins?.get("auth") as AuthPlugin
                    val json = JSONObject(params)
                    var channel: String = ""
                    if (json.has("channel")) {
                        channel = json.getString("channel")
                    }
                    ComponentService.getInstance().doThirdLogin(channel)
                } catch (e: Exception) {
                    Log.d("DoQuickLogin", e.toString())
                }
            }
        }
        return "";
    }

    @JvmStatic
    fun refreshOauthToken(params: String): String {
        ComponentService.getInstance().refreshOAuthToken(params)
        return "";
    }

    /**
    登录状态查询
     */

    @JvmStatic
    fun isLogin(params: String): String {
        // Runs synchronously on the calling thread. Any failure leaves "false", so "false" means
        // either logged out or no usable "auth" plugin.
        var result: String = "false"
        PluginManager.instance.run {
            try {
                val authPlugin = PluginManager.plugins?.get("auth") as AuthPlugin
                result = authPlugin.isLogin.toString()
            } catch (e: Exception) {
                Log.d("IsLoginedIn", e.toString())
            }

        }
        return result;
    }

    /**
    设置额外的用户信息
     */

    @JvmStatic
    fun setUserInfo(params: String): String {
        PluginManager.instance.run {
            // There is no try block. If "auth" is missing or is not an AuthPlugin, the cast throws
            // to the caller and setUserInfo is not reached. params is passed on unparsed.
            val authPlugin = PluginManager.plugins?.get("auth") as AuthPlugin
            ComponentService.getInstance().setUserInfo(params)
        }

        return "";
    }

    /**
    设置用户唯一 id
     */

    @JvmStatic
    fun setUserId(params: String): String {
        PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                // "userId" is required. If it is missing, getString throws and login is skipped.
                // Numbers are coerced, so 42 becomes "42".
                val userId: String = json.getString("userId")

                // The cast only checks that "analytics" is registered as an AnalyticsPlugin.
                // login is called on the type, not on this instance.
                val analyticsPlugin = PluginManager.plugins?.get("analytics") as AnalyticsPlugin
                AnalyticsPlugin.login(userId)
            } catch (e: Exception) {
                Log.d("SetUserId", e.toString())
            }
        }
        return "";
    }
}
