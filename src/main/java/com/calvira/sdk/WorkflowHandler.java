package com.calvira.sdk;

import com.amazon.identity.auth.device.interactive.b;

/**
 * The running sign-in workflow that reports to a callback.
 */
public interface WorkflowHandler {

    void setCallback(b callback);
}
