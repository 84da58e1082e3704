// Stand-in for React Native's Callback (the React Native host; its runtime is native Android code
// that cannot run on the JVM): a JS function handed to a native method, called once with its
// arguments.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
