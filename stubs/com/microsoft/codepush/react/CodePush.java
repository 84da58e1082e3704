// Stand-in for react-native-code-push's CodePush package (part of the React Native host; it
// updates the JS bundle, which cannot run on the JVM). It keeps its settings and hands out no
// module; no update server is asked.
package com.microsoft.codepush.react;

import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class CodePush implements ReactPackage {

    private final String mDeploymentKey;
    private final Context mContext;
    private final boolean mIsDebugMode;
    private final String mServerUrl;
    private final String mAppVersion;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, String appVersion) {
        mDeploymentKey = deploymentKey;
        mContext = context;
        mIsDebugMode = isDebugMode;
        mServerUrl = serverUrl;
        mAppVersion = appVersion;
        Log.i("CodePush", "deployment key set: " + (deploymentKey != null && !deploymentKey.isEmpty())
                + ", server " + serverUrl + ", version " + appVersion + "; no update is fetched here");
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
