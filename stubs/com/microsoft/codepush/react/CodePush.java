// Stand-in for react-native-code-push's CodePush package (part of the React Native host; it
// updates the JS bundle, which cannot run on the JVM). It keeps its settings and hands out no
// module; no update server is asked.
package com.microsoft.codepush.react;

import android.content.Context;
import android.util.Log;

import standin.react.JsOnlyPackage;

public class CodePush extends JsOnlyPackage {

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
}
