package com.belsalix.xsdk;

/**
 * A remote config plugin.
 */
public interface InterfaceRemoteConfig {
    String getString(String key);

    String getPluginName();
}
