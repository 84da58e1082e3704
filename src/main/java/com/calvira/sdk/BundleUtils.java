/*
 * Builds a new Bundle that holds a single string entry under the given key, for use as arguments.
 */
package com.calvira.sdk;

import android.os.Bundle;

public final class BundleUtils {
    public static Bundle bundleOf(String key, String value) {
        Bundle arguments = new Bundle();
        arguments.putString(key, value);
        return arguments;
    }
}
