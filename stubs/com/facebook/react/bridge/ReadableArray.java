// Stand-in for React Native's ReadableArray (the React Native host; its runtime is native Android
// code that cannot run on the JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    /** The items as plain Java values. */
    ArrayList<Object> toArrayList();
}
