/*
 * Exposes app-manager features to the script side as static methods that take a string and return
 * a string. Most methods first make sure an appManager plugin is registered by casting its entry,
 * which throws if it is absent, and then delegate the announcement, notice, update, remote-fetch
 * and language work to ComponentService. Speed watching and download-and-install go to the plugin
 * itself, and the battery level is read through the plugin's activity. The typed config getters
 * wrap a PluginManager config value in a {"value": ...} JSON object. Methods without a result
 * return an empty string.
 */
package com.rentatro.kms.bridge.helpers

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.AppManagerPlugin
import com.rentatro.kms.component.ComponentService
import org.json.JSONObject

class AppManagerHelper {

    companion object {

        @JvmStatic
        fun getAnnouncement(params: String): String {
            PluginManager.getInstance()
            // throws if the app manager plugin is not registered
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            // This is the only announcement method that returns data; it hands back
            // ComponentService's announcements text as the bridge result.
            return ComponentService.getInstance().announcements
        }

        @JvmStatic
        fun showAnnouncement(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().showAnnouncement()
            return ""
        }

        @JvmStatic
        fun fetchAnnouncement(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().fetchAnnouncement()
            return ""
        }

        @JvmStatic
        fun doCheckVersionManifest(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().doCheckVersionManifest()
            return ""
        }

        @JvmStatic
        fun checkUpdate(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().checkUpdate()
            return ""
        }

        @JvmStatic
        fun doShowNoticeView(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().showNoticeView()
            return ""
        }

        @JvmStatic
        fun closeNoticeView(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().tryCloseView()
            return ""
        }

        @JvmStatic
        fun fetchNotice(params: String): String {
            // Unlike the neighbouring notice methods, this runs checkArgs on the parameters
            // instead of calling getInstance before the plugin lookup.
            PluginChecks.checkArgs(PluginManager, params, "params")
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().fetchNotice()
            return ""
        }

        @JvmStatic
        fun getBatteryPower(params: String): String {
            PluginManager.getInstance()
            val appManagerPlugin = PluginManager.plugins?.get("appManager") as AppManagerPlugin
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without registering anything, so nothing needs unregistering.
            val intent = appManagerPlugin.mActivity.registerReceiver(null, intentFilter)
            // EXTRA_LEVEL is returned as is; for example 57 becomes "57". With no sticky intent,
            // or no level extra, the result is "-1".
            return (intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1).toString()

        }

        @JvmStatic
        fun fetch(params: String): String {
            try {
                // Every branch ends in the same fetchRemoteFile call; the branches differ only in
                // which input can abort it first.
                if (params.isEmpty()) {
                    PluginManager.getInstance()
                    PluginManager.plugins?.get("appManager") as AppManagerPlugin
                    ComponentService.getInstance().fetchRemoteFile()
                } else {
                    // Parameters that are not valid JSON throw here, and the catch prints the
                    // stack trace, so nothing is fetched.
                    val jsonObj = JSONObject(params)
                    if (jsonObj.has("fetchTime")) {
                        // getLong throws if fetchTime is neither a number nor a numeric string,
                        // which skips the fetch through the catch.
                        jsonObj.getLong("fetchTime")
                        PluginManager.getInstance()
                        PluginManager.plugins?.get("appManager") as AppManagerPlugin
                        ComponentService.getInstance().fetchRemoteFile()
                    } else {
                        PluginManager.getInstance()
                        PluginManager.plugins?.get("appManager") as AppManagerPlugin
                        ComponentService.getInstance().fetchRemoteFile()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
            return ""
        }

        @JvmStatic
        fun startWatchNetSpeed(params: String): String {
            PluginManager.getInstance()
            (PluginManager.plugins?.get("appManager") as AppManagerPlugin).startSpeedWatchOnUiThread()
            return ""
        }

        @JvmStatic
        fun stopWatchNetSpeed(params: String): String {
            PluginManager.getInstance()
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            ComponentService.getInstance().stopWatchNetSpeed()
            return ""

        }

        @JvmStatic
        fun updateLanguage(params: String): String {
            PluginChecks.checkArgs(PluginManager, params, "params")
            // This lookup is outside the try, so a missing plugin throws to the caller rather than
            // being logged.
            PluginManager.plugins?.get("appManager") as AppManagerPlugin
            try {
                val jsonObject = JSONObject(params)
                // All three keys are required: getString throws on any missing one, the catch logs
                // it, and setLanguageTag is not called.
                val language = jsonObject.getString("language")
                val country = jsonObject.getString("country")
                val variant = jsonObject.getString("variant")
                ComponentService.getInstance().setLanguageTag(language, country, variant)
            } catch (e: Exception) {
                Log.d("updateLanguage", e.toString())
            }
            return ""
        }

        @JvmStatic
        fun downloadWithInstall(params: String): String {
            PluginChecks.checkArgs(PluginManager, params, "params")
            try {
                val jsonObject = JSONObject(params)
                val downloadUrl = jsonObject.getString("downloadUrl")
                val fileName = jsonObject.getString("fileName")

                // Here the plugin lookup is inside the try, so a missing plugin or a missing
                // downloadUrl or fileName is only logged with Log.e.
                val appManagerPlugin = PluginManager.plugins?.get("appManager") as AppManagerPlugin
                appManagerPlugin.downloadAndInstallOnUiThread(downloadUrl, fileName)
            } catch (e: Exception) {
                Log.e("downloadWithInstall", e.toString())
            }
            return ""
        }

        @JvmStatic
        fun getInt(params: String): String {
            // result starts empty, so a bad params string, a missing key or a failing lookup
            // yields "{}" rather than an error.
            val result = JSONObject()
            try {
                val jsonObj = JSONObject(params)
                val key = jsonObj.getString("key")
                // For example, {"key":"k"} with an int config value of 10 returns {"value":10}.
                result.put("value", PluginManager.getInstance().getConfigInt(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result.toString()
        }

        @JvmStatic
        fun getLong(params: String): String {
            val result = JSONObject()
            try {
                val jsonObj = JSONObject(params)
                val key = jsonObj.getString("key")
                result.put("value", PluginManager.getInstance().getConfigLong(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result.toString()
        }

        @JvmStatic
        fun getDouble(params: String): String {
            val result = JSONObject()
            try {
                val jsonObj = JSONObject(params)
                val key = jsonObj.getString("key")
                // JSONObject rejects NaN and infinite doubles by throwing, which the catch turns
                // into "{}".
                result.put("value", PluginManager.getInstance().getConfigDouble(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result.toString()
        }

        @JvmStatic
        fun getString(params: String): String {
            val result = JSONObject()
            try {
                val jsonObj = JSONObject(params)
                val key = jsonObj.getString("key")
                // JSONObject.put removes the key when the value is null, so a null config string
                // also yields "{}".
                result.put("value", PluginManager.getInstance().getConfigString(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result.toString()
        }

        @JvmStatic
        fun getBoolean(params: String): String {
            val result = JSONObject()
            try {
                val jsonObj = JSONObject(params)
                val key = jsonObj.getString("key")
                result.put("value", PluginManager.getInstance().getConfigBoolean(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result.toString()
        }

    }

}
