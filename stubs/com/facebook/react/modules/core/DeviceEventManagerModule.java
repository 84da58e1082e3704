// Stand-in for React Native's device event module (the React Native host; its runtime is native
// Android code that cannot run on the JVM). There is no JS to receive the events that native code
// emits: each one is handed to the listener set below (the example app prints them), kept in a
// list that tests read, and written to the log.
package com.facebook.react.modules.core;

import android.util.Log;

import com.facebook.react.bridge.JavaScriptModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceEventManagerModule {

    private static final String TAG = "RCTDeviceEventEmitter";

    /** The JS module native code emits events through (ReactContext.getJSModule hands it out). */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    /** Receives each emitted event in place of the JS side. */
    public interface EventListener {
        void onEvent(String eventName, Object data);
    }

    /** One emitted event. */
    public static final class EmittedEvent {
        public final String name;
        public final Object data;

        EmittedEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    /** Set by the host (the example app or a test); null means events are only kept and logged. */
    public static volatile EventListener listener;

    /** Every event emitted, in order. */
    public static final List<EmittedEvent> emitted = Collections.synchronizedList(new ArrayList<EmittedEvent>());

    public static void deliver(String eventName, Object data) {
        Log.i(TAG, "emit " + eventName + " " + data);
        emitted.add(new EmittedEvent(eventName, data));
        EventListener l = listener;
        if (l != null) {
            l.onEvent(eventName, data);
        }
    }
}
