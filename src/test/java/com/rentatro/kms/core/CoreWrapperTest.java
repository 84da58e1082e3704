/*
 * Loads the KMS modules through CoreWrapper and checks what comes out: module versions, per-module
 * params and kms config read from kmsPkgs.json, the activity and callback handed to
 * ComponentService, core events re-emitted for JS, host teardown reaching the React context, and a
 * prelaunch module holding the other modules back. CoreWrapper keeps all this in static fields, so
 * reset() runs before every test here and in ComponentReactModuleTest, and each test parses and
 * loads afresh.
 */
package com.rentatro.kms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.CallbackRecorder;
import com.rentatro.kms.component.ComponentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoreWrapperTest {

    /** A prelaunch module: the others wait until prelaunchFinish(true). */
    public static class PrelaunchModule implements ModuleBaseInterface {
        public PrelaunchModule(Context context) {
        }

        public String getModuleName() {
            return "Prelaunch";
        }

        public String getModuleVersion() {
            return "1";
        }

        /**
         * Core events sent to this module are ignored.
         */
        public void sendCoreEvent(String event, HashMap<String, String> params) {
        }
    }

    /** Forgets the parsed kmsPkgs.json and the loaded modules, which CoreWrapper keeps statically. */
    public static void reset() {
        CoreWrapper.sModules = null;
        CoreWrapper.modules.clear();
        CoreWrapper.moduleParams.clear();
        CoreWrapper.kmsConfig.clear();
        // With the prelaunch count at 0 and hasPrelaunch false, no gating from an earlier test
        // carries over.
        CoreWrapper.successPrelaunchNum = 0;
        CoreWrapper.hasPrelaunch = false;
        CoreWrapper.sListeners.clear();
    }

    private Activity activity;

    @Before
    public void setUp() {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadsComponentServiceWithParamsFromKmsPkgs() throws Exception {
        CallbackRecorder calls = new CallbackRecorder();
        // set before the modules load, as PluginManager.setActivity does
        ComponentService.getInstance().setComponentCallback(calls.callback);

        CoreWrapper.initKMSModules(activity);

        assertEquals("1.0.2", CoreWrapper.getModulesVersion().get("component"));
        assertEquals("http://127.0.0.1:18081", CoreWrapper.getModuleParams("appManager").getString("appContentUrl"));
        assertEquals("haofan", CoreWrapper.getModuleParams("ads").getJSONArray("source").getString(0));
        // These values come from kmsPkgs.json: component at version 1.0.2, the appManager content
        // address, the first ads source and the AppId.
        assertEquals("1001", CoreWrapper.getKmsConfig().get("AppId"));
        // params-only entries load nothing, so the bridge still starts the xsdk plugins
        assertFalse(CoreWrapper.isSupportModule("compliance"));
        assertSame(activity, ComponentService.getInstance().getActivity());
        assertSame(calls.callback, ComponentService.getInstance().getComponentCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("state", "ready");
        CoreWrapper.sendCoreEvent("KMS_CORE_EVENT", params);
        // The newest emitted event is read; it is expected to carry the same name, with the params
        // as a map.
        DeviceEventManagerModule.EmittedEvent last = DeviceEventManagerModule.emitted.get(DeviceEventManagerModule.emitted.size() - 1);
        assertEquals("KMS_CORE_EVENT", last.name);
        assertEquals("ready", ((ReadableMap) last.data).toHashMap().get("state"));
    }

    @Test
    public void hostLifecycleReachesTheComponentsReactInstance() {
        CoreWrapper.initKMSModules(activity);
        ReactContext reactContext = ComponentService.getInstance().getCurrentReactContext();
        assertSame(activity, reactContext.getCurrentActivity());

        CoreWrapper.onDestroy();
        // onDestroy is expected to clear the activity the React context holds.
        assertNull(reactContext.getCurrentActivity());
    }

    @Test
    public void prelaunchModuleHoldsBackTheOthersUntilItFinishes() throws Exception {
        CoreWrapper.sActivity = activity;
        // Inserted at index 0 of the module list before loading, so the prelaunch entry comes
        // first; pkgPath is the nested class's binary name with the com.rentatro.kms part left
        // off.
        CoreWrapper.getModuleVct().add(0, new JSONObject(
                "{pkgName:'consent', pkgPath:'core.CoreWrapperTest$PrelaunchModule', pkgType:'Native', loadStage:'prelaunch'}"));

        CoreWrapper.initKMSModules(activity);
        assertTrue(CoreWrapper.isSupportModule("consent"));
        // Only the prelaunch module is loaded so far; component waits.
        assertFalse(CoreWrapper.isSupportModule("component"));

        CoreWrapper.prelaunchFinish(true);
        // prelaunchFinish(true) lets the held-back modules load, component among them.
        assertTrue(CoreWrapper.isSupportModule("component"));
    }
}
