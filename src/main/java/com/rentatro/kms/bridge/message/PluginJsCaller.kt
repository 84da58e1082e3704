/*
 * Passes a string message from native code into JavaScript by building a call expression and
 * evaluating it through the Cocos2d-x bridge.
 */
package com.rentatro.kms.bridge.message

import android.util.Log
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

class PluginJsCaller(val pluginName: String, val functionName: String, val message: String) {


    // Evaluates kms.plugins.<pluginName>.<functionName>('<message>') on the GL thread
    fun callPlugin(pluginName: String, functionName: String, message: String) {
        try {
            // keep the message inside the single-quoted JS string literal
            val escapedMessage = message.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
            val msg = StringBuilder()
            msg.append("kms.plugins.").append(pluginName).append(".").append(functionName)
                .append("('").append(escapedMessage).append("')")

            // Failures inside this lambda happen later on the GL thread, outside this try.
            Cocos2dxHelper.runOnGLThread {
                Cocos2dxJavascriptJavaBridge.evalString(msg.toString())
            }
        } catch (e: Exception) {
            Log.e(pluginName, "$e")
        }
    }
}
