/*
 * Checks that openService, given text that is not JSON, shows a toast starting with the
 * customer-service failure message and starts no activity. setUp starts the environment and loads
 * the xsdk plugins, and tearDown stops it.
 */
package com.rentatro.kms.component.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    @Test
    public void settingsThatAreNotJsonOpenNothingAndSaySo() throws Exception {
        ComponentService.getInstance().openService("not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to open customer service"));
        // getNextStartedActivity gives null when the activity has started nothing since setUp.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
