/*
 * Forwards landscape rotation changes to the JavaScript side through the "tool" plugin. Each
 * sensor callback ignores the degrees argument and reads the display's current rotation instead.
 * It acts only when PluginManager is initialized and the rotation differs from
 * PluginManager.orientation; it then stores the new rotation and sends an onOrientationChanged
 * message.
 */
package com.rentatro.kms.bridge

import android.app.Activity
import android.view.OrientationEventListener
import android.view.Surface
import com.rentatro.kms.bridge.lifecycle2.ToolPlugin
import org.json.JSONObject

class OrientationListener(activity: Activity) : OrientationEventListener(activity)
{
    override fun onOrientationChanged(degrees: Int) {
        val activity = PluginManager._activity
        val rotation = activity.windowManager.defaultDisplay.rotation
        if (PluginManager.orientation == rotation)
        {
            return
        }

        if (PluginManager.initialized) {
            val manager = PluginManager.plugins?.get("tool") as ToolPlugin
            val result : JSONObject
            // ROTATION_90 sends landscape 0 and ROTATION_270 sends landscape 1. ROTATION_0 and
            // ROTATION_180 match no branch, so the stored orientation stays as it was and nothing
            // is sent.
            when (rotation) {
                Surface.ROTATION_90 -> {
                    PluginManager.orientation = rotation
                    result = JSONObject()
                    result.put("landscape", 0)
                    manager.sendToJs("tool", "onOrientationChanged", result.toString())
                }
                Surface.ROTATION_270 -> {
                    PluginManager.orientation = rotation
                    result = JSONObject()
                    result.put("landscape", 1)
                    manager.sendToJs("tool", "onOrientationChanged", result.toString())
                }
            }
        }
    }
}
