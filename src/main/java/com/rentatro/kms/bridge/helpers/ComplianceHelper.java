package com.rentatro.kms.bridge.helpers;

import com.rentatro.kms.bridge.PluginManager;

public class ComplianceHelper {
    /**
     * Forwards the message to PluginManager.requestCompliance and always returns an empty string.
     */
    public static String showCompliance(String message){
        PluginManager.Companion.requestCompliance(message);
        return "";
    }
}
