// Stand-in for React Native's WritableArray (the React Native host; its runtime is native Android
// code that cannot run on the JVM).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);
}
