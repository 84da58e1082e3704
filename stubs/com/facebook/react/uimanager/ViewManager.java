// Stand-in for React Native's ViewManager (the React Native host; its runtime is native Android
// code that cannot run on the JVM): makes the native views of one JS component type.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
