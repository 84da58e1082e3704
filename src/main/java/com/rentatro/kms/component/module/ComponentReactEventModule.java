package com.rentatro.kms.component.module;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends native events to the component's React Native JS.
 */
public class ComponentReactEventModule {

    /**
     * Callers pass the current React context unchecked. It is null until the React instance has
     * started; an event sent then, or after the instance is torn down, is dropped.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
