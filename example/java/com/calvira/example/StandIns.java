package com.calvira.example;

import android.app.Activity;

import com.facebook.react.ComponentPackageList;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.module.ComponentReactModule;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import standin.server.ContentServer;
import standin.server.SdkServer;

/** The example's joins to the stand-ins: the servers on 127.0.0.1 and the React Native host. */
final class StandIns {

    /**
     * These are held between start and stop. stop dereferences both, so calling it before start
     * throws a NullPointerException.
     */
    private static SdkServer sdkServer;
    private static ContentServer contentServer;

    private StandIns() {
    }

    static void start() throws Exception {
        sdkServer = new SdkServer();
        // The example game's server settings: TopOn ads on, with the banner place that xsdk_config.json names,
        // and the work-order page that Forgot password opens.
        sdkServer.setConfig("topOnStatus", "100");
        sdkServer.setConfig("topOnAppId", "example-app");
        sdkServer.setConfig("topOnAppKey", "example-key");
        sdkServer.setConfig("topOnRewardedUnitId", "reward-unit");
        sdkServer.setConfig("topOnInterstitialUnitId", "interstitial-unit");
        sdkServer.setConfig("topOnBannerUnits", "[{\"placeName\":\"banner_1\",\"adUnitId\":\"banner-unit\"}]");
        sdkServer.setConfig("workOrderSystemEntryUrl", "http://127.0.0.1:18081/workorder.html");
        sdkServer.start();
        // The content directory is a relative path, so it resolves against the working directory
        // the example is run from.
        contentServer = new ContentServer(new File("stubs/standin/content"), ContentServer.DEFAULT_PORT);
        contentServer.start();
        System.out.println("> SDK server stand-in at " + sdkServer.getUrl() + ", app-content server at "
                + contentServer.getBaseUrl());
    }

    static void stop() {
        sdkServer.stop();
        contentServer.stop();
    }

    static void onReactEvent(DeviceEventManagerModule.EventListener listener) {
        // This is a single static field, so each call replaces the previous listener.
        DeviceEventManagerModule.listener = listener;
    }

    /** The ComponentReactModule made the way the React Native host makes it: from the package list. */
    static Object reactModule(Activity activity) {
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        List<NativeModule> modules = new ArrayList<>();
        // Every package contributes its modules, so the context is initialised with the full set,
        // not only the wanted one.
        for (ReactPackage p : ComponentPackageList.getInstance(activity).getPackages()) {
            modules.addAll(p.createNativeModules(context));
        }
        context.initializeWithInstance(modules);
        context.onHostResume(activity);
        for (NativeModule m : modules) {
            if (m instanceof ComponentReactModule) {
                return m;
            }
        }
        // Reached when no package created a ComponentReactModule; the console prints this as an
        // error.
        throw new IllegalStateException("ComponentReactModule is not in the package list");
    }

    /** Converts one JSON argument to what a React method takes. */
    static Object toReact(Class<?> type, Object json, String method) throws Exception {
        if (type == Callback.class) {
            return (Callback) args -> System.out.println("callback <- " + method + " " + Arrays.toString(args));
        }
        if (type == ReadableMap.class) {
            // Anything but a JSON object here throws a ClassCastException, which the console
            // prints as an error.
            return toMap((JSONObject) json);
        }
        if (type == int.class || type == Integer.class) {
            // intValue truncates, so 2.7 arrives as 2.
            return ((Number) json).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // The value is passed through, since org.json already yields a Boolean for true and
            // false.
            return json;
        }
        // Every other type gets the JSON value's text, so 5 becomes "5"; JSON null becomes Java
        // null.
        return json == JSONObject.NULL ? null : String.valueOf(json);
    }

    /** A flat JSON object as a React map; nested values are passed as their JSON text. */
    private static WritableMap toMap(JSONObject o) throws Exception {
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            Object v = o.get(k);
            if (v == JSONObject.NULL) {
                map.putNull(k);
            } else if (v instanceof Boolean) {
                map.putBoolean(k, (Boolean) v);
            } else if (v instanceof Integer) {
                map.putInt(k, (Integer) v);
            } else if (v instanceof Number) {
                map.putDouble(k, ((Number) v).doubleValue());
            } else {
                // This covers strings and nested values alike: a nested object is stored as its
                // JSON text, such as {"a":1}.
                map.putString(k, String.valueOf(v));
            }
        }
        return map;
    }
}
