/*
 * Passes an ads plugin's result on to PluginWrapper's shared result handler.
 */
package com.belsalix.xsdk;

public class AdsWrapper {
    public static void onAdsResult(InterfaceAds plugin, int ret, String msg) {
        PluginWrapper.onActionResult(plugin, ret, msg);
    }
}
