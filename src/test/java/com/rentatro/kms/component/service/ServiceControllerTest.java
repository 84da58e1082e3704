package com.rentatro.kms.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.ComponentTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// J15
@RunWith(RobolectricTestRunner.class)
public class ServiceControllerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = ComponentTestSupport.start();
        ComponentTestSupport.loadPlugins(activity);
        DeviceEventManagerModule.emitted.clear();
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    @Test
    public void serviceOpensThroughThePluginOrTheWebScene() throws Exception {
        // no url: the service plugin opens its page with the given entries
        ComponentService.getInstance().openService("{\"topic\":\"pay\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18081/service.html?topic=pay", started.getDataString());

        // an explicit url opens the component's web scene
        ComponentService.getInstance().openService("{\"url\":\"http://127.0.0.1:18081/faq.html\"}");
        DeviceEventManagerModule.EmittedEvent scene = DeviceEventManagerModule.emitted.get(DeviceEventManagerModule.emitted.size() - 1);
        assertEquals("AUTH_NATIVE_WEB_SCENE", scene.name);
        assertTrue(scene.toString(), scene.data.toString().contains("faq.html"));

        ComponentService.getInstance().openService("not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to open customer service"));
    }
}
