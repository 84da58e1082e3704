/*
 * Routes results from the component layer to the plugins that talk to the JS side, one override
 * per component event. Each handler looks up a plugin in PluginManager.plugins by key, casts it to
 * the expected plugin type, builds a small JSONObject and forwards it through sendToJs,
 * sendMessage, sendToRemote or sendCallback. Most payloads share one shape: state 0 on success,
 * and state 1 with a msg (sometimes also a code) on failure. Shared state touched here is the
 * plugin map, PluginManager.ready and records for compliance messages, and AuthPlugin.isLogin. The
 * compliance handler alone depends on order: it queues its message until PluginManager.ready is
 * true.
 */
package com.rentatro.kms.bridge.callback

import android.util.Log

import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.AdsPlugin
import com.rentatro.kms.bridge.lifecycle2.AppManagerPlugin
import com.rentatro.kms.bridge.lifecycle2.AuthPlugin
import com.rentatro.kms.bridge.lifecycle2.CompliancePlugin
import com.rentatro.kms.bridge.lifecycle2.PayPlugin
import com.rentatro.kms.bridge.lifecycle2.PushPlugin
import com.rentatro.kms.bridge.lifecycle2.RemotePlugin
import com.rentatro.kms.bridge.lifecycle2.UserCenterPlugin
import com.rentatro.kms.bridge.message.PluginJsCaller
import com.rentatro.kms.component.ComponentCallback
import com.rentatro.kms.component.ComponentService
import com.rentatro.kms.component.DownloaderTimer
import com.rentatro.kms.component.NetSpeedTimer
import com.belsalix.xsdk.AgentManger
import com.belsalix.xsdk.InterfacePush

import org.json.JSONArray
import org.json.JSONObject

class PluginCallbackRouter : ComponentCallback {

    override fun onLanguageChanged(result: String) {
        // Every handler below needs the same thing: PluginManager.plugins must be non-null and
        // must hold an instance of the cast type under the key. A null map or a missing key gives
        // apply a null receiver, and the cast then throws before any JSON is built. The try blocks
        // further in sit inside the cast, so they do not catch that.
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                JSONObject().apply {
                    put(
                        "language",
                        result
                    )
                }.also {
                    // The first argument names the JS module and the second names the callback.
                    // Both strings must match exactly what the JS side listens for. A result of
                    // "en" is sent as {"language":"en"}.
                    sendToJs(
                        "appManager",
                        "languageChangeCallback",
                        it.toString()
                    )
                }
            }
        }
    }

    override fun onCheckUpdate(result: HashMap<String, String>) {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                try {
                    // JSONObject(Map) copies each entry of the update map. The try covers both the
                    // copy and sendToJs, so a failure in either is only logged under the
                    // appManager tag, and JS gets no checkCallBack.
                    JSONObject(result).also {
                        sendToJs("appManager", "checkCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("appManager:", e.toString())
                }
            }
        }
    }

    override fun onDownloaderCallback(code: Int, result: MutableMap<String, Any>?) {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                // Only the default timer code is forwarded. Any other code is dropped without a
                // message to JS.
                if (code == DownloaderTimer.DOWNLOADER_TIMER_DEFAULT) {
                    val json = JSONObject()
                    // A null map still sends a message, as an empty object "{}". Each entry is
                    // copied as is, so a map {"a": 1} arrives as {"a":1}.
                    result?.forEach { (key, value) ->
                        run {
                            json.put(key as String, value)
                        }
                    }
                    sendToJs("appManager", "downloaderCallBack", json.toString())
                }
            }
        }
    }

    override fun onNetSpeedCallback(code: Int, result: String) {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                // This uses the same filter as the downloader path: any code other than
                // NET_SPEED_TIMER_DEFAULT sends nothing. The speed string is passed through
                // unchanged under "speed".
                if (code == NetSpeedTimer.NET_SPEED_TIMER_DEFAULT) {
                    JSONObject().apply {
                        put(
                            "speed",
                            result
                        )
                    }.also {
                        sendToJs(
                            "appManager",
                            "speedCallBack",
                            it.toString()
                        )
                    }
                }
            }
        }
    }

    override fun onGetSKUSuccess(status: Boolean, result: String) {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        // Success and failure share one callback and differ in state and key. True
                        // with "x" gives {"state":0,"data":"x"}, and false with "x" gives
                        // {"state":1,"msg":"x"}.
                        if (status) {
                            put("state", 0)
                            put(
                                "data",
                                result
                            )
                        } else {
                            put("state", 1)
                            put(
                                "msg",
                                result
                            )
                        }
                    }.also {
                        sendToJs("pay", "skuInfoCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onGetSubscriptionResult(status: Boolean, result: List<*>) {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        // On success the list is wrapped in a JSONArray, so JS receives an array
                        // under "data". On failure the same list object is put under "msg" without
                        // that wrapping.
                        if (status) {
                            put("state", 0)
                            put(
                                "data",
                                JSONArray(result)
                            )
                        } else {
                            put("state", 1)
                            put(
                                "msg",
                                result
                            )
                        }
                    }.also {
                        sendToJs("pay", "subscriptionCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onLoginSuccess(result: HashMap<*, *>) {
        PluginManager.plugins?.get("auth").apply {
            (this as AuthPlugin).apply {
                try {
                    // The login map becomes the payload, and state 0 is added afterwards, so any
                    // "state" entry already in the map is overwritten.
                    JSONObject(result).apply {
                        put("state", 0)
                    }.also {
                        // The JS module here is "login", not the plugin key "auth". The failure
                        // and real-name handlers below send to the same module.
                        sendToJs("login", "loginCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSAuthPlugin", e.toString())
                }
                // This is set after the try, so isLogin becomes true even when building or sending
                // the payload failed and was only logged. onLoginFailed sets it to false in the
                // same way.
                isLogin = true
            }
        }
    }

    override fun onLoginFailed(code: Int, result: String) {
        PluginManager.plugins?.get("auth").apply {
            (this as AuthPlugin).apply {
                try {
                    JSONObject().apply {
                        // A code of 3 with text "x" gives a payload holding code 3, msg "x" and
                        // state 1.
                        put("code", code)
                        put(
                            "msg",
                            result
                        )
                        put("state", 1)
                    }.also {
                        sendToJs("login", "loginCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSAuthPlugin", e.toString())
                }
                isLogin = false
            }
        }
    }

    override fun onPaySuccess() {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        // The success payload carries a fixed msg equal to the callback name
                        // rather than any purchase data. onPayFailed reuses the same callback with
                        // state 1 and the error text; its code is not included in the payload.
                        put("state", 0)
                        put(
                            "msg",
                            "payCallBack"
                        )
                    }.also {
                        sendToJs("pay", "payCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onPayFailed(code: Int, result: String) {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        put("state", 1)
                        put(
                            "msg",
                            result
                        )
                    }.also {
                        sendToJs("pay", "payCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onReplaceOrderSuccess() {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        // This mirrors the pay pair: success sends a fixed msg, failure sends the
                        // text with state 1, and both use replaceOrderCallBack.
                        put("state", 0)
                        put(
                            "msg",
                            "replaceOrderCallBack"
                        )
                    }.also {
                        sendToJs("pay", "replaceOrderCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onReplaceOrderFailed(code: Int, result: String) {
        PluginManager.plugins?.get("pay").apply {
            (this as PayPlugin).apply {
                try {
                    JSONObject().apply {
                        put("state", 1)
                        put(
                            "msg",
                            result
                        )
                    }.also {
                        sendToJs("pay", "replaceOrderCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSIAPPlugin", e.toString())
                }
            }
        }
    }

    override fun onRealNameChecked(status: Boolean, result: HashMap<*, *>) {
        PluginManager.plugins?.get("auth").apply {
            (this as AuthPlugin).apply {
                try {
                    JSONObject(result).apply {
                        // The boolean maps to state, 0 when true and 1 when false. It is added on
                        // top of the entries copied from the map and overwrites any "state" entry
                        // already there.
                        put("state", if (status) 0 else 1)
                    }.also {
                        sendToJs("login", "realNameCallBack", it.toString())
                    }
                } catch (e: Exception) {
                    Log.e("KMSAuthPlugin", e.toString())
                }
            }
        }
    }

    override fun onNoticeConfirmCallback() {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                // The apply block is empty, so JS receives "{}" as a bare signal.
                JSONObject().apply { }.also {
                    sendToJs(
                        "appManager",
                        "noticeConfirmCallback",
                        it.toString()
                    )
                }
            }
        }
    }

    override fun onAdsCallback(result: Int, msg: String, type: String) {
        PluginManager.plugins?.get("ads").apply {
            (this as AdsPlugin).sendCallback(result, msg, type)
        }
    }

    override fun onAdsNoAdsPlugin() {
        // The missing-ads case is reported through the same sendCallback path with fixed
        // arguments, using the type "preload".
        PluginManager.plugins?.get("ads").apply {
            (this as AdsPlugin).sendCallback(7, "No Ads Plugin", "preload")
        }
    }

    override fun onComplianceConfirmCallback(code: Int) {
        PluginManager.plugins?.get("compliance").apply {
            (this as CompliancePlugin).apply {
                JSONObject().apply {
                    put(
                        "code",
                        code
                    )
                }.also {
                    // PluginManager.ready decides whether to send now or queue the message in
                    // PluginManager.records. A queued message is a PluginJsCaller holding the same
                    // module, callback and payload. Code 2 gives {"code":2} in both cases.
                    if (PluginManager.ready) {
                        sendToJs("compliance", "complianceCallBack", it.toString())
                    } else {
                        // Not ready yet: keep the message for later delivery
                        PluginManager.records.add(
                            PluginJsCaller(
                                "compliance",
                                "complianceCallBack",
                                it.toString()
                            )
                        )
                    }
                }
            }
        }
        // This runs after the compliance message was either sent or cached, and a code of 0 never
        // subscribes. The "push" entry must still be a PushPlugin for the cast to pass, even
        // though nothing of it is used inside.
        if (code != 0) {
            PluginManager.plugins?.get("push").apply {
                (this as PushPlugin).apply {
                    // Subscribe the push plugin to the "Daytime" topic through reflection
                    val pushPlugin: InterfacePush? = AgentManger.getInstance().pushPlugin
                    // A null pushPlugin skips the call. getDeclaredMethod only finds a method
                    // declared on the runtime class itself, not an inherited one, and throws
                    // NoSuchMethodException when none matches. Nothing here catches that or an
                    // exception from invoke, so it reaches the caller after the compliance message
                    // has already been sent or queued.
                    pushPlugin?.javaClass?.run {
                        getDeclaredMethod("setSubscribeToTopic", String::class.java)
                    }?.also {
                        it.invoke(
                            pushPlugin,
                            "Daytime"
                        )
                    }
                }
            }
        }
    }

    override fun onNoticeInfoCallBack(result: HashMap<String, Any>?) {
        PluginManager.plugins?.get("appManager").apply {
            run {
                (this as AppManagerPlugin).apply {
                    try {
                        JSONObject().apply {
                            // is_success is copied only when the key is present. A null map or a
                            // missing key gives {"is_success":false}, while {"is_success":true}
                            // gives {"is_success":true}.
                            if (result != null && result.containsKey("is_success")) {
                                put("is_success", result["is_success"])
                            } else {
                                put("is_success", false)
                            }
                        }.also {
                            // This handler and the announcement handlers pass the JSONObject
                            // itself to sendMessage. They do not use sendToJs with a module name
                            // and a string.
                            sendMessage("noticeInfoCallBack", it)
                        }
                    } catch (e: Exception) {
                        Log.e("appManager:", e.toString())
                    }
                }
            }
        }
    }

    override fun onGameAnnouncementDoNotDisturbCallback(isOpen: Boolean) {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                JSONObject().apply {
                    // The callback name spells "Donot" in this exact casing, and the JS side must
                    // use the same spelling for the message to be matched.
                    put("is_open", isOpen)
                }.also {
                    sendToJs(
                        "appManager",
                        "gameAnnouncementDonotDisturbCallback",
                        it.toString()
                    )
                }
            }
        }
    }

    override fun onRemoteConfigSuccess() {
        PluginManager.plugins?.get("remote").apply {
            (this as RemotePlugin).apply {
                JSONObject().apply {
                    put("state", 0)
                }.also {
                    // Remote config results go to sendToRemote as a JSONObject. A failure always
                    // carries code 1 next to state 1 and the message, because this callback
                    // receives no code of its own.
                    sendToRemote(it)
                }
            }
        }
    }

    override fun onRemoteConfigFailed(result: String) {
        PluginManager.plugins?.get("remote").apply {
            (this as RemotePlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    put("code", 1)
                    put(
                        "msg",
                        result
                    )
                }.also {
                    sendToRemote(it)
                }
            }
        }
    }

    override fun onAnnouncementsSuccess() {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                JSONObject().apply {
                    // Success and failure share remoteAnnouncementsCallback and differ only in
                    // state, code and msg. A failure with "x" gives state 1, code 1 and msg "x".
                    put("state", 0)
                }.also {
                    sendMessage("remoteAnnouncementsCallback", it)
                }
            }
        }
    }

    override fun onAnnouncementsFailed(result: String) {
        PluginManager.plugins?.get("appManager").apply {
            (this as AppManagerPlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    put("code", 1)
                    put(
                        "msg",
                        result
                    )
                }.also {
                    sendMessage("remoteAnnouncementsCallback", it)
                }
            }
        }
    }

    override fun onBindingSuccess(result: HashMap<*, *>) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                // Bind and unbind report to the module "bind". The payload holds only state on
                // success. On failure it adds a fixed code 1 and a fixed text, whatever the passed
                // map contains.
                JSONObject().apply {
                    put("state", 0)
                }.also {
                    sendToJs("bind", "bindCallBack", it.toString())
                }
            }
        }
    }

    override fun onBindingFailed(result: HashMap<*, *>) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    put("code", 1)
                    put("msg", "bind failed")
                }.also {
                    sendToJs("bind", "bindCallBack", it.toString())
                }
            }
        }
    }

    override fun onUnbindingFailed(result: HashMap<*, *>) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    put("code", 1)
                    put("msg", "unbind failed")
                }.also {
                    // Unbind uses its own callback name, so JS can tell unbind results apart from
                    // bind results.
                    sendToJs("bind", "unbindCallBack", it.toString())
                }
            }
        }
    }

    override fun onUnbindingSuccess(result: HashMap<*, *>) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 0)
                }.also {
                    sendToJs("bind", "unbindCallBack", it.toString())
                }
            }
        }
    }

    override fun onGetVoucherSuccess(result: String) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 0)
                    // The voucher string is sent as a plain string under "info" and is not parsed
                    // as JSON.
                    put("info", result)
                }.also {
                    sendToJs("userCenter", "getVoucherCallback", it.toString())
                }
            }
        }
    }

    override fun onGetVoucherFailed(code: Int, result: String) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    // Unlike the bind failures, the code from the component is passed through
                    // here.
                    put("code", code)
                    put(
                        "msg",
                        result
                    )
                }.also {
                    sendToJs("userCenter", "getVoucherCallback", it.toString())
                }
            }
        }
    }

    override fun onRedeemSuccess(result: HashMap<String, String>?) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    // The inner object is built from the map first; inside this apply, put targets
                    // the inner object. The also block runs with the outer object as receiver, so
                    // state and info are put there. A map {"k":"v"} gives
                    // {"state":0,"info":{"k":"v"}}, and a null map gives info {}.
                    JSONObject().apply {
                        result?.forEach { (key, value) ->
                            run {
                                put(key as String, value as String)
                            }
                        }
                    }.also {
                        put("state", 0)
                        put("info", it)
                    }
                }.also {
                    sendToJs("userCenter", "redeemCallback", it.toString())
                }
            }
        }
    }

    override fun onRedeemFailed(code: Int, result: String) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                JSONObject().apply {
                    put("state", 1)
                    put("code", code)
                    put(
                        "msg",
                        result
                    )
                }.also {
                    sendToJs("userCenter", "redeemCallback", it.toString())
                }
            }
        }
    }

    override fun LogoutCallback() {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                // logout is called before JS is notified. Any exception it throws stops the
                // notification, because nothing here catches it.
                ComponentService.getInstance().logout()
                sendToJs("userCenter", "logoutCallBack", JSONObject().toString())
            }
        }
    }

    override fun onLogoutFailed(result: String) {
    }

    override fun DeletionCallback(result: String) {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                // Deletion also calls logout first. It then sends the string from the component
                // under "userId".
                ComponentService.getInstance().logout()
                sendToJs("userCenter", "deletionCallBack", JSONObject().apply {
                    put(
                        "userId",
                        result
                    )
                }.toString())
            }
        }
    }

    override fun onLogoutSuccess() {
        PluginManager.plugins?.get("userCenter").apply {
            (this as UserCenterPlugin).apply {
                // This follows the same order as LogoutCallback but sends logoutSuccessCallBack.
                // JS therefore receives one of two callback names, depending on which component
                // hook fired.
                ComponentService.getInstance().logout()
                sendToJs("userCenter", "logoutSuccessCallBack", JSONObject().toString())
            }
        }
    }

    override fun onShareSuccess() {
    }

    override fun onShareFailed(code: Int, result: String) {
    }

    override fun onRefreshTokenSuccess(result: HashMap<*, *>) {
    }

    override fun onRefreshTokenFailed(code: Int, result: String) {
    }

    override fun closeComponent() {
    }

    override fun showComponent() {
    }

}
