/*
 * Bridge entry points that check a JSON params string with PluginChecks.checkArgs and pass service
 * requests to ComponentService or the AgentManger service plugin. After the check, any exception
 * is logged at debug level and an empty string is returned.
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.ServicePlugin
import com.rentatro.kms.component.ComponentService
import com.belsalix.xsdk.AgentManger
import org.json.JSONObject
import java.util.Hashtable

object ServiceHelper {
    @JvmStatic
    fun openService(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            // The lookup and cast fail when no "service" plugin is registered, which sends control
            // to the catch before openService runs.
            val servicePlugin = PluginManager.plugins?.get("service") as ServicePlugin
            ComponentService.getInstance().openService(params)
        } catch (e: Exception) {
            Log.d("StartService", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun setUserInfo(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        try {
            val jsonObject = JSONObject(params)
            val userInfo = Hashtable<String, String>()
            if (jsonObject.has("data")) {
                // The "data" value is read as a string and parsed again, so {"data":{"id":7}}
                // yields userInfo id -> "7".
                val dataObject = JSONObject(jsonObject.getString("data"))
                val iterator = dataObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // Values of every JSON type are stored as strings, and a JSON null becomes the
                    // text "null".
                    userInfo[key] = dataObject[key].toString()
                }
            }
            val servicePlugin = PluginManager.plugins?.get("service") as ServicePlugin
            AgentManger.getInstance().servicePlugin.setUserInfo(userInfo)
        } catch (e: Exception) {
            Log.d("SetUserInfo", e.toString())
        }
        return ""
    }
}
