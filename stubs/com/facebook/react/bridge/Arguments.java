// Stand-in for React Native's Arguments factory (the React Native host; its runtime is native
// Android code that cannot run on the JVM). Maps and arrays are plain Java ones.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
