// Stand-in for React Native's ReactNativeHost (the React Native host; its runtime is native
// Android code that cannot run on the JVM): holds the application a React instance belongs to.
package com.facebook.react;

import android.app.Application;

public abstract class ReactNativeHost {

    private final Application mApplication;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected final Application getApplication() {
        return mApplication;
    }
}
