package com.calvira.sdk.callback;

/**
 * Result of an SDK action: 100 with the result on success, otherwise the error code and null.
 */
public interface ActionCallBack {

    void onActionResult(int code, Object result);
}
