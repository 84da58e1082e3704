package com.calvira.sdk;

import android.os.Bundle;

import com.amazon.identity.auth.device.interactive.b;

/**
 * The session an authorization request runs in: its extras and the tracker of its requests.
 */
public interface RequestSession<A, B, C, D> {

    Bundle getRequestExtras();

    RequestTracker getRequestTracker();

    interface RequestTracker {
        void track(b request);
    }
}
