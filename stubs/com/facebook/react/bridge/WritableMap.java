// Stand-in for React Native's WritableMap (the React Native host; its runtime is native Android
// code that cannot run on the JVM).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
