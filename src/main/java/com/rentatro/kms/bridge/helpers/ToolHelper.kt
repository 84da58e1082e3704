/*
 * Static bridge entry points that parse JSON params and drive device and app features through the
 * "tool" plugin, ComponentService, CoreController or AgentManger. Most of them validate params
 * with PluginChecks.checkArgs, while getAppENV, getDeviceInfos, getLanguage, getSpm and getChannel
 * only call PluginManager.getInstance(). Getters return the fetched string, or an empty string if
 * the try fails. Actions return an empty string when they finish. initManager replays the queued
 * plugin calls, then marks the manager ready.
 */
package com.rentatro.kms.bridge.helpers

import android.content.pm.PackageManager
import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.ToolPlugin
import com.rentatro.kms.component.ComponentService
import com.rentatro.kms.component.core.CoreController
import com.belsalix.xsdk.AgentManger
import org.json.JSONArray
import org.json.JSONObject

object ToolHelper {
    @JvmStatic
    fun copyToClipboard(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        // This cast is outside the try, so a missing "tool" plugin reaches the caller instead of
        // being logged.
        val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
        try {
            val jsonObject = JSONObject(params)
            // Without a "content" key nothing is copied and no error is raised.
            if (jsonObject.has("content")) {
                val content = jsonObject.getString("content")
                toolPlugin.copyToClipboard(content)
            }
        } catch (e: Exception) {
            Log.d("copyToClipboard", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun doVibrator(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            val jsonObject = JSONObject(params)
            // A "repeat" key selects pattern mode, where "milliseconds" must be an array.
            // Otherwise "milliseconds" is read as one duration. For example,
            // {"milliseconds":[0,200,100,200],"repeat":-1} passes that four-element LongArray and
            // -1, while {"milliseconds":300} calls vibrate(300).
            if (jsonObject.has("milliseconds")) {
                if (jsonObject.has("repeat")) {
                    val repeat = jsonObject.getInt("repeat")
                    // If "milliseconds" is not a JSONArray while "repeat" is present, this cast
                    // throws and control ends in the catch without vibrating.
                    val millisecondsArray = jsonObject["milliseconds"] as JSONArray
                    val milliseconds = LongArray(millisecondsArray.length())
                    for (i in 0 until millisecondsArray.length()) {
                        milliseconds[i] = millisecondsArray.getLong(i)
                    }
                    toolPlugin.vibratePattern(milliseconds, repeat)
                } else {
                    toolPlugin.vibrate(jsonObject.getLong("milliseconds"))
                }
            }
        } catch (e: Exception) {
            Log.d("doVibrator", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun getAnalyticsPluginNames(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        var pluginNames = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            // The value is read from ToolPlugin's companion rather than from the instance. The
            // lookup only makes the read depend on a "tool" plugin being registered.
            pluginNames = ToolPlugin.analyticsPluginNames
        } catch (e: Exception) {
            Log.d("GetAnalyticsPluginNames", e.toString())
        }
        return pluginNames
    }

    @JvmStatic
    fun getAppENV(params: String): String {
        // params is never validated or read here.
        PluginManager.getInstance()
        var appEnv = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            // The inner try turns any failure while reading metadata into "", so the outer catch
            // handles only the plugin lookup.
            appEnv = try {
                val ctx = toolPlugin.mActivity
                val ai = ctx.packageManager
                        .getApplicationInfo(toolPlugin.packageName(), PackageManager.GET_META_DATA)
                // The APP_ENV meta-data entry is returned when present, and both a missing bundle
                // and a missing key give "".
                if (ai.metaData != null) {
                    ai.metaData
                            .getString("APP_ENV") ?: ""
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } catch (e: Exception) {
            Log.d("getAPPENV", e.toString())
        }
        return appEnv
    }

    @JvmStatic
    fun getDeviceId(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        var deviceId = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            // When getDeviceId returns null, deviceId stays "".
            if (ComponentService.getInstance().getDeviceId() != null) {
                deviceId = ComponentService.getInstance().getDeviceId()
            }
        } catch (e: Exception) {
            Log.d("GetDeviceId", e.toString())
        }
        return deviceId
    }

    @JvmStatic
    fun getDeviceInfos(params: String): String {
        PluginManager.getInstance()
        var deviceInfos = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            deviceInfos = toolPlugin.deviceInfo()
        } catch (e: Exception) {
            Log.d("getDeviceInfo", e.toString())
        }
        return deviceInfos
    }

    @JvmStatic
    fun getLanguage(params: String): String {
        PluginManager.getInstance()
        var language = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            // The tag comes from CoreController. The tool lookup only makes the call depend on the
            // plugin being registered.
            language = CoreController.instance().getLanguageTag()
        } catch (e: Exception) {
            Log.d("getLanguage", e.toString())
        }
        return language
    }

    @JvmStatic
    fun getSpm(params: String): String {
        PluginManager.getInstance()
        var spm = ""
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            spm = toolPlugin.spm()
        } catch (e: Exception) {
            Log.d("setSpm", e.toString())
        }
        return spm
    }

    @JvmStatic
    fun gotoReview(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            if (jsonObject.has("channel")) {
                jsonObject.getString("channel")
            }
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            toolPlugin.gotoReviewOnUserPlugins()
        } catch (e: Exception) {
            Log.d("gotoReview", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun gotoWebLink(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            val jsonObject = JSONObject(params)
            if (jsonObject.has("url")) {
                val link = jsonObject.getString("url")
                ComponentService.getInstance().gotoWebLink(link)
            }
        } catch (e: Exception) {
            Log.d("gotoWebLink", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun initManager(params: String): String {
        PluginManager.getInstance()
        // Replay the plugin calls queued before the manager was ready
        for (call in PluginManager.records) {
            call.callPlugin(call.pluginName, call.functionName, call.message)
        }
        // The queue is emptied after replay, so a later initManager call does not run the same
        // calls again.
        PluginManager.records.clear()
        PluginManager.getInstance()
        // ready is set last, so it becomes true only after every queued call has returned. An
        // exception from a replayed call escapes with ready still false and the queue not cleared.
        PluginManager.ready = true
        return ""
    }

    @JvmStatic
    fun openMail(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            // A missing "mailAdress" key passes an empty address to openMail.
            val address = if (jsonObject.has("mailAdress")) jsonObject.getString("mailAdress") else ""
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            toolPlugin.openMail(address)
        } catch (e: Exception) {
            Log.d("openMail", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun openMarket(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            if (jsonObject.has("channel")) {
                jsonObject.getString("channel")
            }
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            toolPlugin.openMarket()
        } catch (e: Exception) {
            Log.d("openMarket", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun reportException(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            val info = if (jsonObject.has("info")) jsonObject.getString("info") else ""
            // The info text becomes the message of a new Exception, so the reported stack trace
            // points here and not to where the caller's error arose.
            val exception = Exception(info)
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            val crashPlugin = AgentManger.getInstance().crashPlugin
            // Reporting is skipped when crashPlugin is null.
            crashPlugin?.reportException(exception)
        } catch (e: Exception) {
            Log.d("reportException", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun setSpm(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            // A missing "spm" key stores an empty spm.
            val spm = if (jsonObject.has("spm")) jsonObject.getString("spm") else ""
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            ComponentService.getInstance().setSpm(spm)
        } catch (e: Exception) {
            Log.d("setSpm", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun showWebScene(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val toolPlugin = PluginManager.plugins?.get("tool") as ToolPlugin
            val jsonObject = JSONObject(params)
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                // This goes through the tool plugin's openUrl, whereas gotoWebLink passes its
                // "url" to ComponentService.
                toolPlugin.openUrl(url)
            }
        } catch (e: Exception) {
            Log.d("showWebScene", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun getChannel(params: String): String {
        PluginManager.getInstance()
        // There is no try here, so any exception from getChannel reaches the caller.
        return PluginManager.getInstance().getChannel()
    }
}
