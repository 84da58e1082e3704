/*
 * Start comes bare or with extra entries; user info is set separately.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A customer service plugin.
 */
public interface InterfaceService {
    void start();

    void start(Hashtable<String, String> info);

    void setUserInfo(Hashtable<String, String> info);

    String getPluginName();
}
