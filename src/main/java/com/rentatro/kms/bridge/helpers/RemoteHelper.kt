/*
 * Reads a remote configuration string for the game from the remote config plugin held by
 * AgentManger, after checking that "remote" is registered as a RemotePlugin.
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.RemotePlugin
import com.belsalix.xsdk.AgentManger
import org.json.JSONObject

object RemoteHelper {

    @JvmStatic
    fun getString(params: String): String {
        var result: String = ""
        PluginManager.instance.run {
            try {
                val json = JSONObject(params)
                // A missing "key" passes an empty key on. Any failure leaves result as "".
                var key: String = ""
                if (json.has("key")) {
                    key = json.getString("key")
                }
                val remoteConfig = PluginManager.plugins?.get("remote") as RemotePlugin

                val remoteConfigPlugin = AgentManger.getInstance().remoteConfigPlugin
                result = remoteConfigPlugin.getString(key)
            } catch (e: Exception) {
                Log.d("GetRemoteString", e.toString())
            }
        }
        return result;
    }

}
