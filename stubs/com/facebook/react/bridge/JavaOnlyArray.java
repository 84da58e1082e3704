// Stand-in for React Native's array of JS values (the React Native host; its runtime is native
// Android code that cannot run on the JVM): a plain Java list.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {

    private final ArrayList<Object> mBackingList = new ArrayList<>();

    public JavaOnlyArray() {
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBackingList);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(mBackingList).toString();
    }
}
