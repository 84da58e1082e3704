package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A share plugin, looked up by channel name. Results go through PluginWrapper.onActionResult:
 * 0 success, anything else a failure.
 */
public interface InterfaceShare {
    void share(Hashtable<String, String> info);

    String getPluginName();
}
