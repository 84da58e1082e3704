/*
 * Wraps a Context in the AuthSession interface while holding it only through a weak reference, so
 * the session does not keep the context alive. A workflow fragment is created lazily the first
 * time the interactive handler is requested and reused after that, and setting the callback goes
 * through that same handler. Equality and hash code depend on the currently referenced context, so
 * two sessions are equal when their contexts are equal or both references have been cleared.
 */
package com.calvira.sdk;

import android.content.Context;

import com.amazon.identity.auth.device.interactive.WorkflowSupportFragment;

import java.lang.ref.WeakReference;

public class WeakContextWorkflow implements AuthSession {
    private final WeakReference<Context> contextRef;
    private WorkflowSupportFragment workflowFragment;

    public WeakContextWorkflow(Context ctx) {
        // Null is rejected here, but get() can still return null later once the context has been
        // collected.
        if (ctx == null) {
            throw new IllegalArgumentException("context must be non-null");
        } else {
            this.contextRef = new WeakReference<>(ctx);
            this.workflowFragment = null;
        }
    }

    @Override
    public void setAuthCallback(com.amazon.identity.auth.device.interactive.b cb) {
        WorkflowHandler auth = this.getAuthInteractive();
        if (auth != null) {
            auth.setCallback(cb);
        }

    }

    @Override
    public WorkflowHandler getAuthInteractive() {
        // Created only once and reused afterwards; it is given whatever the reference holds at
        // that moment, which may already be null.
        if (this.workflowFragment == null) {
            this.workflowFragment = new WorkflowSupportFragment();
            this.workflowFragment.a(this.contextRef.get());
        }

        return this.workflowFragment.a();
    }

    @Override
    public Object getAuthState() {
        return this.contextRef.get();
    }

    @Override
    public boolean isAuthorized() {
        // Always reports not authorized.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            WeakContextWorkflow other = (WeakContextWorkflow)obj;
            if (this.contextRef == null) {
                if (other.contextRef != null) {
                    return false;
                }
            } else {
                if (other.contextRef == null) {
                    return false;
                }

                // Two cleared references compare equal.
                if (this.contextRef.get() == null) {
                    if (other.contextRef.get() != null) {
                        return false;
                    }
                } else if (!this.contextRef.get().equals(other.contextRef.get())) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public Context getContext() {
        return this.contextRef.get();
    }

    @Override
    public int hashCode() {
        // Because result is 1, the hash is 31 plus the context's hash, or 31 when the reference is
        // cleared, which is consistent with equals.
        byte result = 1;
        return 31 * result + (this.contextRef != null && this.contextRef.get() != null ? this.contextRef.get().hashCode() : 0);
    }
}
