/*
 * Calls ComponentReactModule's methods directly and checks what they produce: events emitted
 * toward JS, callbacks recorded for the game, analytics events delivered by the ThinkingAnalytics
 * stub, and views added to the activity's content view. start() resets CoreWrapper's static state
 * and the emitted list, installs the recorder as the component callback, and only then runs
 * initKMSModules, which builds the React context the module is taken from. Work the module posts
 * to the main thread is run by idling Robolectric's main looper, once or repeatedly through
 * idleUntil.
 */
package com.rentatro.kms.component.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.PluginWrapper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.CallbackRecorder;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.core.CoreWrapperTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The component's React methods called as the React Native JS calls them, on the module the
 * component's React instance made, with the events read where JS would receive them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ComponentReactModuleTest {
    private final CallbackRecorder calls = new CallbackRecorder();
    private Activity activity;
    private ComponentReactModule module;

    @Before
    public void start() {
        CoreWrapperTest.reset();
        DeviceEventManagerModule.emitted.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentService.getInstance().setComponentCallback(calls.callback);
        CoreWrapper.initKMSModules(activity);
        // The React context is read after initKMSModules has run, so the module comes from the
        // instance that call set up.
        module = ComponentService.getInstance().getCurrentReactContext().getNativeModule(ComponentReactModule.class);
    }

    /**
     * Scans from the newest event back and returns the data of the first one with that name, so a
     * name emitted twice gives the later data, and null when none matches. The list's lock is held
     * during the scan, and data that is not a ReadableMap fails the cast.
     */
    private static Map<String, Object> event(String name) {
        synchronized (DeviceEventManagerModule.emitted) {
            for (int i = DeviceEventManagerModule.emitted.size() - 1; i >= 0; i--) {
                DeviceEventManagerModule.EmittedEvent e = DeviceEventManagerModule.emitted.get(i);
                if (e.name.equals(name)) {
                    return ((ReadableMap) e.data).toHashMap();
                }
            }
        }
        return null;
    }

    /**
     * Pairs the arguments as key then value, so map("url", "x") gives {url=x}; an odd count fails
     * with an index error on the last key.
     */
    private static WritableMap map(String... keyValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Work posted from a helper thread to the main looper runs once the test idles it. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep and a looper idle, about 3 seconds; it returns
        // quietly if done never holds, so the caller asserts afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void customerServiceReadsTheEntriesOfTheJsMap() {
        module.openService(map("url", "http://127.0.0.1:18081/faq.html"));
        // The JS map's url entry is expected to come out under the key Url.
        assertEquals("http://127.0.0.1:18081/faq.html", event("AUTH_NATIVE_WEB_SCENE").get("Url"));
    }

    @Test
    public void languageAndCompliance() {
        module.initFinished();
        assertNotNull(event("SET_LANGUAGE_TAG").get("languageTag"));
        // compliance params: autoShowCompliance without the separate activity, not yet agreed
        assertNotNull(event("COMPLIANCE_NATIVE_SHOW"));

        module.languageCallback("ko", "KR", "");
        // Language ko and region KR are expected to reach the game joined and lower-cased as
        // ko-kr, the empty third argument adding nothing.
        assertEquals("ko-kr", calls.args("onLanguageChanged")[0]);
    }

    @Test
    public void analyticsReachTheXsdkPlugins() throws Exception {
        // the xsdk plugins load after the modules, as PluginManager.initWrappers loads them
        PluginWrapper.init(activity);
        AgentManger.getInstance().loadAllPlugins();

        // a login hands the device's abi to the analytics plugins as a shared property
        module.onLoginSuccess(map("userId", "u1"));
        module.analyticsLogEventWithJson("level_up", "{\"recharge_id\":\"42\"}");

        List<JSONObject> delivered = ThinkingAnalyticsSDK.getDeliveredEvents();
        JSONObject last = delivered.get(delivered.size() - 1);
        assertEquals("level_up", last.getString("#event_name"));
        // The JSON string value "42" is expected to arrive as the integer 42, since assertEquals
        // compares it with a boxed Integer.
        assertEquals(42, last.getJSONObject("properties").get("recharge_id"));
        assertTrue(last.getJSONObject("properties").has("abi"));
    }

    @Test
    public void deviceInfo() {
        assertEquals(module.getDeviceIDv2(), module.getDeviceInfo().toHashMap().get("device_id"));
        assertEquals("android", module.getDeviceInfo().toHashMap().get("os_name"));
    }

    @Test
    public void showAndCloseTheOverlay() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        module.tryShowComponentView();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing posts its work to the main looper, so the content view gets its single child
        // only after the idle above.
        assertEquals(1, content.getChildCount());
        assertTrue(calls.has("showComponent"));

        module.tryCloseView();
        // Closing posts from another thread, so that post may not have arrived at the first idle;
        // the loop keeps idling until the child is gone.
        idleUntil(() -> content.getChildCount() == 0);
        assertEquals(0, content.getChildCount());
        assertTrue(calls.has("closeComponent"));
    }

    @Test
    public void overlayMovesToANewActivity() {
        ReactContext first = ComponentService.getInstance().getCurrentReactContext();
        module.tryShowComponentView();
        shadowOf(Looper.getMainLooper()).idle();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentService.getInstance().getComponentView().showComponentView(next);
        // Showing the view for another activity is expected to detach it from the first one,
        // leaving exactly one child in total.
        assertEquals(1, ((ViewGroup) next.findViewById(android.R.id.content)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // the instance built for the first activity has ended and holds it no more
        assertNull(first.getCurrentActivity());
    }
}
