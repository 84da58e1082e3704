/*
 * Base for bridge plugins: subclasses receive the Activity through setActivity and push results to
 * JavaScript with sendToJs, which schedules a script evaluation on the Cocos2d-x GL thread.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.util.Log
import com.rentatro.kms.bridge.lifecycle.ActivityLifecycleListener
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

abstract class BasePlugin : ActivityLifecycleListener {

    companion object {

        private fun evalJs(plugin: BasePlugin, pluginName: String, functionName: String, parameter:String){
            // Escape so the parameter stays inside the single-quoted JS string literal
            val escaped = parameter.replace("\\", "\\\\").replace("'", "\\'")
            // For example, ("ads", "showCallBack", "{\"state\":1}") evaluates
            // kms.plugins.ads.showCallBack('{"state":1}').
            val js = "kms.plugins.${pluginName}.${functionName}('${escaped}')"
            Cocos2dxJavascriptJavaBridge.evalString(js)
        }
    }

    abstract fun setActivity(activity: Activity)


    fun sendToJs( pluginName:String, callbackName:String, jsonString:String) {
        // The catch covers only the scheduling step; an error inside evalJs happens later, on the
        // GL thread.
        try {
            Cocos2dxHelper.runOnGLThread {
                evalJs(this, pluginName, callbackName, jsonString)
            }
        } catch (e: Exception) {
            Log.e(pluginName, e.toString())
        }
    }
}
