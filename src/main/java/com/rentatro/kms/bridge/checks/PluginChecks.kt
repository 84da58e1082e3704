package com.rentatro.kms.bridge.checks

import com.rentatro.kms.bridge.PluginManager
import kotlin.jvm.internal.Intrinsics

abstract class PluginChecks {
    companion object {
        @JvmStatic
        fun checkArgs(manager: PluginManager.Companion, value: String?, paramName: String) {
            // Throws with paramName as the reported parameter name when value is null.
            manager.instance
            Intrinsics.checkNotNullParameter(value, paramName)
        }
    }
}
