// Stand-in for React Native's LifecycleState (the React Native host; its runtime is native
// Android code that cannot run on the JVM): where the host activity is in its lifecycle.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
