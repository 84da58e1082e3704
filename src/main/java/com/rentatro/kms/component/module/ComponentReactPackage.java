/*
 * Adds one native module, a ComponentReactModule built on the application context, to each React
 * instance that includes this package, and no view managers.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands ComponentReactModule to the React instances built with ComponentPackageList.
 */
public class ComponentReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ComponentReactModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means the package contributes no native UI components.
        return Collections.emptyList();
    }
}
