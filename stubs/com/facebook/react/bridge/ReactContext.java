// Stand-in for React Native's ReactContext (the React Native host; its runtime is native Android
// code that cannot run on the JVM). It holds the native modules the host created, the current
// activity and whether the instance is alive. There is no JS engine: the one JS module handed out,
// the device event emitter, passes each event to DeviceEventManagerModule's listener and list.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactContext";

    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    private boolean mActive = false;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    DeviceEventManagerModule.deliver(eventName, data);
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    /** Called by the host once it has created the modules of every package. */
    public void initializeWithInstance(Collection<NativeModule> nativeModules) {
        mNativeModules.addAll(nativeModules);
        mActive = true;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface.isInstance(mEventEmitter)) {
            return jsInterface.cast(mEventEmitter);
        }
        Log.w(TAG, "no JS engine here: JS module " + jsInterface.getName() + " is not available");
        return null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public boolean hasActiveCatalystInstance() {
        return mActive;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
