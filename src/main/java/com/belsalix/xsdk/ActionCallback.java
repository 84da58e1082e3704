package com.belsalix.xsdk;

/**
 * Receives every plugin result. obj is the plugin that reports it; the meaning of ret depends on
 * the plugin type.
 */
public interface ActionCallback {
    void onActionResult(Object obj, int ret, String message);
}
