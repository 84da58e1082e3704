// Stand-in for React Native's ReadableMap (the React Native host; its runtime is native Android
// code that cannot run on the JVM). A read-only view of a map of JS values.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /** The entries as plain Java values. */
    HashMap<String, Object> toHashMap();
}
