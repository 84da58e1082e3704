/*
 * Forwards a login channel result unchanged to every PluginWrapper callback.
 */
package com.belsalix.xsdk;

public class UserWrapper {
    public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
        PluginWrapper.onActionResult(plugin, ret, msg);
    }
}
