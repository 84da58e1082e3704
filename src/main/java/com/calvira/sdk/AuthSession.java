package com.calvira.sdk;

import android.content.Context;

/**
 * Access to the third-party authorization state and helpers.
 */
public interface AuthSession {

    /**
     * Sets the authorization callback.
     *
     * @param authorizationCallback to be set.
     */
    void setAuthCallback(final com.amazon.identity.auth.device.interactive.b authorizationCallback);

    boolean isAuthorized();

    WorkflowHandler getAuthInteractive();

    Context getContext();

    Object getAuthState();
}
