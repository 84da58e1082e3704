package com.rentatro.kms.bridge.checks

import com.rentatro.kms.bridge.PluginManager
import kotlin.jvm.internal.Intrinsics

abstract class PluginChecks {
    companion object {
        @JvmStatic
        fun checkArgs(plugin: PluginManager.Companion, pluginName: String?, functionName: String) {
            // Throws with functionName as the reported parameter name when pluginName is null.
            plugin.instance
            Intrinsics.checkNotNullParameter(pluginName, functionName)
        }
    }
}
