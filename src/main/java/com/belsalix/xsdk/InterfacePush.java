package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A push plugin. Callers reach setSubscribeToTopic(String) and removeSubscribeToTopic(String) by
 * reflection, so implementations declare them on their own class.
 */
public interface InterfacePush {
    String getToken();

    void setLocalPush(Hashtable<String, Object> info);

    void deleteLocalPush(Hashtable<String, Object> info);

    String getPluginName();
}
