/*
 * Forwards a payment result unchanged to every callback PluginWrapper holds.
 */
package com.belsalix.xsdk;

public class IAPWrapper {
    public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
        PluginWrapper.onActionResult(plugin, ret, msg);
    }
}
