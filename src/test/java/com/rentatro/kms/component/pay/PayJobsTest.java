/*
 * Follows a pay from the game through React to an xsdk IAP plugin and back. ComponentService.pay
 * emits the order for JS, payInSDK picks a plugin by name, and IAPWrapper.onPayResult feeds plugin
 * results that become game callbacks, recharge analytics or, while the user centre is open,
 * replace-order results. setUp also loads the xsdk plugins, which payInSDK and getIAPPlugin look
 * up. PayController and UserController are singletons whose state outlives a test, so one test
 * resets PayController by reflection and the replace-order test closes the user centre before it
 * ends.
 */
package com.rentatro.kms.component.pay;

import static com.rentatro.kms.component.appmanager.ComponentTestSupport.await;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.awaitEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.calls;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.idle;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.lastEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.react;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.IAPWrapper;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.ComponentTestSupport;
import com.rentatro.kms.component.user.UserController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void setUp() throws Exception {
        Activity activity = ComponentTestSupport.start();
        ComponentTestSupport.loadPlugins(activity);
        calls.clear();
        DeviceEventManagerModule.emitted.clear();
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    // J13
    @Test
    public void payOpensTheKmsPayViewAndItsResultsReachTheGame() throws Exception {
        HashMap<String, Object> request = new HashMap<>();
        request.put("amount", 0.99);
        request.put("product_id", "gems_100");
        ComponentService.getInstance().pay(request);
        String event = lastEvent("IAP_NATIVE_PAY_IN_KMS");
        // An amount of 0.99 is expected to be sent in hundredths: 0.99 × 100 = 99 as
        // voucherAmount.
        assertTrue(event, event.contains("\"voucherAmount\":99") && event.contains("gems_100"));

        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("product_id", "gems_100");
        react().payInSDK("cash_coin", params);
        // Paying with cash_coin is answered at once with Ret 0 on the xsdk callback event, before
        // the KMS pay success is reported.
        assertTrue(lastEvent("XSDK_HANDLE_IAP_CALLBACK").contains("\"Ret\":0"));
        react().onKMSPaySuccess();
        assertNotNull(await("onPaySuccess", 1000));

        react().payInSDK("no_such_pay", params);
        // A pay name with no matching plugin ends in onPayFailed with code 1 and that message.
        assertEquals("onPayFailed [1, config pay plugin error]", await("onPayFailed", 1000));
    }

    // J13: the recharge report of a device whose locale writes a decimal comma
    @Test
    public void rechargeResultIsReportedUnderADecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under Germany's locale 1.5 is written 1,5, and the test checks that the report still
        // carries a number; the previous default is restored in finally so later tests keep their
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // a pay from the game, not from an open user centre
            UserController.instance().setShowInUser(false);
            JavaOnlyMap params = new JavaOnlyMap();
            params.putString("order_no", "o-de");
            react().payInSDK("haofan", params);
            // start_time is put after payInSDK and 1500 ms in the past, so the reported time is
            // expected to be at least 1500 / 1000 = 1.5 seconds.
            PayController.instance().getAnalyticsInfo().put("start_time", System.currentTimeMillis() - 1500);
            IAPWrapper.onPayResult(AgentManger.getInstance().getIAPPlugin("haofan"), 1, "declined");
            idle();
            JSONObject report = null;
            for (JSONObject event : ThinkingAnalyticsSDK.getDeliveredEvents()) {
                // The last matching report wins; if none was delivered, report stays null and the
                // first assertion throws.
                if ("xsdk_complete_recharge".equals(event.optString("#event_name"))) {
                    report = event.getJSONObject("properties");
                }
            }
            assertEquals("declined", report.getString("xsdk_fail_reason"));
            assertFalse(report.getBoolean("xsdk_is_success"));
            assertTrue(report.getDouble("xsdk_time_consuming") >= 1.5);
        } finally {
            Locale.setDefault(locale);
        }
    }

    // J14: a plugin result that arrives while the user centre is open completes the replace order
    @Test
    public void replaceOrderFromUserCentreCompletes() throws Exception {
        java.lang.reflect.Field pay = PayController.class.getDeclaredField("mInstance");
        pay.setAccessible(true);
        // Setting the static mInstance to null makes the next PayController.instance() build a
        // fresh controller, so no order from an earlier test is known and order-1 gives -1.
        pay.set(null, null);
        assertEquals("-1", react().getOrderstatus("order-1"));

        ComponentService.getInstance().showUserCenterView();
        assertNotNull(awaitEvent("USER_NATIVE_OPEN_USER_CENTER_VIEW"));
        assertTrue(UserController.instance().getIsShowUser());
        // a pay result before any replace order was asked for ends as a failed one
        IAPWrapper.onPayResult(AgentManger.getInstance().getIAPPlugin(), 2, "pay cancel");
        assertNotNull(await("onReplaceOrderFailed [2, pay cancel]", 1000));
        react().replaceOrder("order-1", "gems_100", "haofan", "");
        IAPWrapper.onPayResult(AgentManger.getInstance().getIAPPlugin(), 0, "");
        idle();
        // Once the replace order has been asked for, result code 0 is expected to emit the success
        // event, call the game back and keep order-1 as the replace order id.
        assertNotNull(lastEvent("USER_NATIVE_REPLACE_ORDER_SUCCESS"));
        assertNotNull(await("onReplaceOrderSuccess", 1000));
        assertEquals("order-1", PayController.instance().getReplaceOrderId());

        // closed again, so that the tests after this one do not take pay results for replace orders
        react().tryCloseUserView();
        await("closeComponent", 10000);
    }
}
