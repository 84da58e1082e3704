package com.calvira.sdk;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context that wraps the one it is given; views built on it hand the wrapped base context to
 * their superclass (see TimeTextView).
 */
public class ContextHolder extends ContextWrapper {

    public ContextHolder(Context base) {
        super(base);
    }
}
