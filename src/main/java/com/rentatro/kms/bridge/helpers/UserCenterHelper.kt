/*
 * Bridge entry points for the "userCenter" plugin. Each one checks params with
 * PluginChecks.checkArgs, looks up and casts the plugin, then calls the plugin or
 * ComponentService. The lookups sit outside any try, so a missing plugin throws to the caller.
 * Only useRedemptionCode catches errors, and it logs them at error level.
 */
package com.rentatro.kms.bridge.helpers

import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.UserCenterPlugin
import com.rentatro.kms.component.ComponentService
import org.json.JSONObject

object UserCenterHelper {
    @JvmStatic
    fun getVoucher(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        val userCenterPlugin = PluginManager.plugins?.get("userCenter") as UserCenterPlugin
        // params is not read, and the voucher request is made without arguments.
        ComponentService.getInstance().getVoucher()
        return ""
    }

    @JvmStatic
    fun openUserCenter(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        val userCenterPlugin = PluginManager.plugins?.get("userCenter") as UserCenterPlugin
        // The raw params string is passed on without parsing.
        userCenterPlugin.showUserCenter(params)
        return ""
    }

    @JvmStatic
    fun useRedemptionCode(params: String): String {
        PluginChecks.checkArgs(PluginManager, params, "params")
        val userCenterPlugin = PluginManager.plugins?.get("userCenter") as UserCenterPlugin
        try {
            val jsonObject = JSONObject(params)
            // Both "code" and "password" are required, and getString throws when either is absent,
            // which skips the redemption.
            val code = jsonObject.getString("code")
            val password = jsonObject.getString("password")
            ComponentService.getInstance().useRedemptionCode(code, password)
        } catch (e: Exception) {
            Log.e("useRedemptionCode", e.toString())
        }
        return ""
    }
}
