/*
 * Gives a Cocos2d-x game static entry points, each taking a parameter string, to start or undo
 * account binding. Each call posts its work to the UI thread of the current Cocos2dx activity and
 * returns "" at once. No result or error reaches the caller, and failures in the plugin-checked
 * paths are only logged.
 */
package com.rentatro.kms.bridge.helpers

import android.app.Activity
import android.util.Log
import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.lifecycle2.UserCenterPlugin
import org.cocos2dx.lib.Cocos2dxActivity

object BindHelper {

    /**
     * The cast only checks that "userCenter" is registered as a UserCenterPlugin before params go
     * to PluginManager.doQuickBind. doUnbind follows the same pattern for unbinding.
     */
    @JvmStatic
    fun doBind(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.instance.run {
                try {
                    // 插件未注册或类型不符时抛出异常并记录日志
                    val userCenterPlugin = PluginManager.plugins?.get("userCenter") as UserCenterPlugin
                    PluginManager.doQuickBind(params)
                } catch (e: Exception) {
                    Log.d("DoBind", e.toString())
                }
            }
        }

        return "";
    }

    /**
     * Unlike doBind, no plugin check or try block wraps quickBind, so an exception thrown there is
     * raised on the UI thread and is not logged.
     */
    @JvmStatic
    fun doQuickBind(params: String): String {
        Log.e("BindHelper", "doQuickBind: $params")
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.getInstance().run {
                quickBind(params)
            }
        }
        return ""
    }

    @JvmStatic
    fun doQuickUnbind(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.getInstance().run {
                quickUnbind(params)
            }
        }
        return ""
    }

    @JvmStatic
    fun doUnbind(params: String): String {
        (Cocos2dxActivity.getContext() as Activity).runOnUiThread {
            PluginManager.instance.run {
                try {
                    // 插件未注册或类型不符时抛出异常并记录日志
                    val userCenterPlugin = PluginManager.plugins?.get("userCenter") as UserCenterPlugin
                    PluginManager.doQuickUnbind(params)
                } catch (e: Exception) {
                    Log.d("DoBind", e.toString())
                }
            }
        }

        return "";
    }

}
