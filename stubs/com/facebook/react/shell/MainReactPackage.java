// Stand-in for React Native's MainReactPackage (the React Native host; its runtime is native
// Android code that cannot run on the JVM): the core modules of the host, which are native code,
// so it hands none out here.
package com.facebook.react.shell;

import standin.react.JsOnlyPackage;


public class MainReactPackage extends JsOnlyPackage {

    private final MainPackageConfig mConfig;

    public MainReactPackage(MainPackageConfig config) {
        mConfig = config;
    }
}
