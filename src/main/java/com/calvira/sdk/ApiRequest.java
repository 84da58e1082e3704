package com.calvira.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.UUID;

/**
 * One request: each instance gets its own random requestId and an attempt counter starting at
 * zero.
 */
public abstract class ApiRequest {

    protected final RequestSession<?, ?, ?, ?> session;

    protected final String requestId;
    private int attempts;

    public ApiRequest(final RequestSession<?, ?, ?, ?> session) {
        this.session = session;
        requestId = UUID.randomUUID().toString();
        attempts = 0;
    }

    public boolean canRetry() {
        // With the default limit of 1, a single recordAttempt makes this false; subclasses raise
        // the limit by overriding getMaxAttempts.
        return attempts < getMaxAttempts();
    }


    public com.amazon.identity.auth.device.interactive.b buildAuthRequest() {
        return new com.amazon.identity.auth.device.interactive.b(requestId, session.getRequestExtras());
    }

    public RequestSession<?, ?, ?, ?> getSession() {
        return session;
    }


    /**
     * Execute the body of the request.
     *
     * @param context the context of the request.
     * @return the request url
     * @throws AuthException Thrown when the request cannot be built.
     */
    public abstract String execute(Context context) throws AuthException;

    /**
     * Return true if this request can handle the specified uri.
     *
     * @param uri the uri of the response
     * @return true iff this request knows how to handle the specified uri.
     */
    public abstract boolean canHandleUri(Uri uri, Context context);

    public String getRequestId() {
        return requestId;
    }

    public int getMaxAttempts() {
        return 1;
    }

    public void recordAttempt() {
        attempts++;
    }

    public void submitRequest() {
        // Without a session there is nothing to track, so submitting does nothing.
        if (session != null) {
            session.getRequestTracker().track(buildAuthRequest());
        }
    }
}
