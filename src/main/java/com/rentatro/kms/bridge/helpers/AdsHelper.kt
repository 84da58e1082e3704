/*
 * Forwards ad requests from the script side. Preload and show pass the parameter string straight
 * to PluginManager. Hide first requires a registered ads plugin and then asks ComponentService to
 * hide ads. Every method returns an empty string.
 */
package com.rentatro.kms.bridge.helpers

import com.rentatro.kms.bridge.PluginManager
import com.rentatro.kms.bridge.checks.PluginChecks
import com.rentatro.kms.bridge.lifecycle2.AdsPlugin
import com.rentatro.kms.component.ComponentService

class AdsHelper {

    companion object {

        @JvmStatic
        fun preloadAds(params: String): String {
            PluginManager.loadVideo(params)
            return ""
        }

        @JvmStatic
        fun showAds(params: String): String {
            PluginManager.showVideo(params)
            return ""
        }

        @JvmStatic
        fun hideAds(params: String): String {
            // Both branches end in the same hide call; a non-empty parameter must first pass
            // checkArgs for instanceAdId.
            if (params.isEmpty()) {
                PluginManager.getInstance()
                // throws if the ads plugin is not registered
                PluginManager.plugins?.get("ads") as AdsPlugin
                ComponentService.getInstance().hideAds()
            } else {
                PluginChecks.checkArgs(PluginManager, params, "instanceAdId")
                PluginManager.plugins?.get("ads") as AdsPlugin
                ComponentService.getInstance().hideAds()
            }
            return ""
        }
    }

}
