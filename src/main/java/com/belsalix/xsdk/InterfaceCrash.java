/*
 * Declares a crash reporting plugin's setup, user id, custom keys, exception reports and queries;
 * its support check is isFunctionSupported, not isSupportFunction as on the other kinds.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A crash reporting plugin.
 */
public interface InterfaceCrash {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void setUserIdentifier(String userId);

    void setCustomKey(Hashtable<String, String> data);

    void setDebugMode(boolean debug);

    void reportException(Exception e);

    boolean isFunctionSupported(String functionName);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();
}
