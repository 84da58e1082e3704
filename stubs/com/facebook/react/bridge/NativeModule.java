// Stand-in for React Native's NativeModule (the React Native host; its runtime is native Android
// code that cannot run on the JVM): a Java module JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called once when the host has created the module. */
    void initialize();
}
