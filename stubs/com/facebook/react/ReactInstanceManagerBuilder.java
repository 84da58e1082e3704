// Stand-in for React Native's ReactInstanceManagerBuilder (the React Native host; its runtime is
// native Android code that cannot run on the JVM): collects the settings of one React instance.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private Application mApplication;
    private Activity mCurrentActivity;
    private String mBundleAssetName;
    private String mJSBundleFile;
    private String mJSMainModulePath;
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private LifecycleState mInitialLifecycleState;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mBundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    /** A bundle file set here is used in place of the packaged asset. */
    public ReactInstanceManager build() {
        String bundle = mJSBundleFile != null ? mJSBundleFile
                : (mBundleAssetName != null ? "assets://" + mBundleAssetName : null);
        // A missing application or lifecycle state is let through here, with the state defaulting
        // to BEFORE_CREATE, unlike React Native, whose build throws when either one is unset.
        return new ReactInstanceManager(mApplication, mCurrentActivity, bundle, mJSMainModulePath,
                mPackages, mInitialLifecycleState != null ? mInitialLifecycleState : LifecycleState.BEFORE_CREATE);
    }
}
