/*
 * Drives the login, role-info and real-name flows between the game-facing ComponentService and the
 * React side. Game requests are read back as events emitted for JS, and JS answers replayed
 * through react() are read back as recorded game callbacks. The recorder calls and the emitted
 * list are static and shared by every test, so setUp clears both after start() and before any
 * request, letting lastEvent and await see only this test's traffic. tearDown stops the
 * environment again.
 */
package com.rentatro.kms.component.auth;

import static com.rentatro.kms.component.appmanager.ComponentTestSupport.await;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.awaitEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.calls;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.idle;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.lastEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.react;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.ComponentTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    @Before
    public void setUp() throws Exception {
        ComponentTestSupport.start();
        calls.clear();
        DeviceEventManagerModule.emitted.clear();
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    // J9
    @Test
    public void loginAsksReactAndItsAnswerReachesTheGame() throws Exception {
        ComponentService.getInstance().doLogin(true);
        idle();
        // The whole toString of the emitted map is compared, so doLogin(true) must give exactly
        // one key, autoLogin, set to true.
        assertEquals("{ NativeMap: {\"autoLogin\":true} }", lastEvent("AUTH_NATIVE_AUTO_LOGIN"));

        JavaOnlyMap user = new JavaOnlyMap();
        user.putString("UserId", "42");
        user.putString("AccessToken", "token-42");
        react().onLoginSuccess(user);
        // await blocks until a callback of that name is recorded or the 1000 bound passes, and
        // returns its text, in which the map shows as key=value pairs.
        String call = await("onLoginSuccess", 1000);
        assertTrue(call, call.contains("UserId=42"));
        assertTrue(AuthController.instance().isLogined());

        react().onLoginFailed(3, "cancelled");
        // Failures reach the game as code then message, written as the callback name followed by
        // its arguments in brackets.
        assertEquals("onLoginFailed [3, cancelled]", await("onLoginFailed", 1000));
    }

    // J10: missing fields take their defaults
    @Test
    public void roleInfoGoesToReactWithDefaults() throws Exception {
        ComponentService.getInstance().setUserInfo("{\"role_id\":\"r7\",\"username\":\"Ann\"}");
        String event = lastEvent("AUTH_NATIVE_SET_USER_INFO");
        // Only role_id and username are given: the event is expected to rename them to roleId and
        // username and to fill serverNum with "1".
        assertTrue(event, event.contains("\"roleId\":\"r7\"") && event.contains("\"serverNum\":\"1\"") && event.contains("\"username\":\"Ann\""));
    }

    // J11
    @Test
    public void realNameViewOpensAndTheResultIsKept() throws Exception {
        react().tryOpenRealNameView();
        assertNotNull(awaitEvent("AUTH_NATIVE_OPEN_REAL_NAME_VIEW"));

        JavaOnlyMap info = new JavaOnlyMap();
        info.putString("age", "20");
        react().onCheckRealNameSuccess(true, info);
        assertEquals("onRealNameChecked [true, {age=20}]", await("onRealNameChecked", 1000));
        assertEquals("20", ComponentService.getInstance().getRealNameInfo().get("age"));
    }
}
