// Stand-in for React Native's ReactInstanceManager (the React Native host; its runtime is native
// Android code that cannot run on the JVM, and no JS engine is written here). Starting it makes
// the React context and asks every package for its native modules, as the host does before it
// runs the bundle; the bundle itself is not run. It follows the activity's lifecycle.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application mApplication;
    private Activity mCurrentActivity;
    private final String mJSBundle;
    private final String mJSMainModulePath;
    private final List<ReactPackage> mPackages;
    private LifecycleState mLifecycleState;
    private volatile ReactContext mCurrentReactContext;

    ReactInstanceManager(Application application, Activity currentActivity, String jsBundle,
                         String jsMainModulePath, List<ReactPackage> packages, LifecycleState initialLifecycleState) {
        mApplication = application;
        mCurrentActivity = currentActivity;
        mJSBundle = jsBundle;
        mJSMainModulePath = jsMainModulePath;
        mPackages = new ArrayList<>(packages);
        mLifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Makes the React context once: the native modules of every package, in package order. */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        Log.i(TAG, "starting React instance, bundle " + mJSBundle + " (" + mJSMainModulePath + "); no JS engine here");
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            reactPackage.createViewManagers(reactContext);
        }
        reactContext.initializeWithInstance(modules);
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = reactContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
    }

    /** Ends the instance: its context loses the activity and is dropped. */
    public void destroy() {
        ReactContext reactContext = mCurrentReactContext;
        mCurrentReactContext = null;
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
    }

    /** No native module here listens for activity results, so nothing is passed on. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** No JS listens for new intents here, so nothing is passed on. */
    public void onNewIntent(Intent intent) {
    }
}
