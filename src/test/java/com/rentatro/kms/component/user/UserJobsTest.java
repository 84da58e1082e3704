/*
 * Covers the user-side flows: logout, user centre with account linking, redemption codes and
 * vouchers, sharing and store review. Most tests send a request through ComponentService, read the
 * event emitted for JS, then replay the answer through react() or an xsdk plugin result and wait
 * for the recorded game callback. setUp loads the xsdk plugins, which the logout test reaches
 * through AgentManger. It also clears the shared recorder and emitted list so that lastEvent and
 * await see only this test's traffic.
 */
package com.rentatro.kms.component.user;

import static com.rentatro.kms.component.appmanager.ComponentTestSupport.await;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.awaitEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.calls;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.idle;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.lastEvent;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.react;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.UserWrapper;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.ComponentTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = ComponentTestSupport.start();
        ComponentTestSupport.loadPlugins(activity);
        calls.clear();
        DeviceEventManagerModule.emitted.clear();
    }

    @After
    public void tearDown() {
        ComponentTestSupport.stop();
    }

    // J12
    @Test
    public void logoutFromGameReactAndSdk() throws Exception {
        ComponentService.getInstance().logout();
        assertNotNull(lastEvent("AUTH_NATIVE_USER_LOGOUT"));

        react().logoutCallback();
        assertNotNull(await("LogoutCallback", 1000));

        // the SDK reports a logout (ret 7) through the user plugin
        InterfaceUser user = AgentManger.getInstance().getUserPlugin();
        // Ret 7 from the user plugin is expected to end in onLogoutSuccess for the game.
        UserWrapper.onActionResult(user, 7, "");
        assertNotNull(await("onLogoutSuccess", 1000));
    }

    // J16
    @Test
    public void userCentreAndAccountLink() throws Exception {
        ComponentService.getInstance().showUserCenterView();
        String shown = awaitEvent("USER_NATIVE_OPEN_USER_CENTER_VIEW");
        // The support flag is sent as the string "false", not as a boolean.
        assertTrue(shown, shown.contains("\"facebookSupport\":\"false\""));

        ComponentService.getInstance().doQuickLink("google");
        // doQuickLink hands the channel to JS as the only key, Channel.
        assertEquals("{ NativeMap: {\"Channel\":\"google\"} }", lastEvent("AUTH_NATIVE_LINK_ACCOUNT"));
        JavaOnlyMap bound = new JavaOnlyMap();
        bound.putString("Channel", "google");
        react().onBindingSuccess(bound);
        assertNotNull(await("onBindingSuccess", 1000));

        react().tryCloseUserView();
        assertNotNull(await("closeComponent", 10000));
        // Closing through React must also clear the user-centre flag once closeComponent has been
        // recorded; the bound of 10000 leaves room for the close to finish.
        assertEquals(false, UserController.instance().getIsShowUser());
    }

    // J17
    @Test
    public void redeemCodeAndVoucher() throws Exception {
        ComponentService.getInstance().useRedemptionCode("GIFT-1", "");
        // Only the code is sent: the empty second argument adds no key to the map.
        assertEquals("{ NativeMap: {\"code\":\"GIFT-1\"} }", awaitEvent("USER_NATIVE_REDEMPTION_CODE"));
        JavaOnlyMap item = new JavaOnlyMap();
        item.putString("item", "gems");
        react().onRedeemSuccess(item);
        assertEquals("onRedeemSuccess [{item=gems}]", await("onRedeemSuccess", 1000));

        ComponentService.getInstance().getVoucher();
        assertNotNull(awaitEvent("USER_NATIVE_GET_VOUCHER"));
        react().onGetVoucherFailed(2, "none left");
        // A voucher failure reaches the game as code and message, in that order.
        assertEquals("onGetVoucherFailed [2, none left]", await("onGetVoucherFailed", 1000));
    }

    // J18: the line channel falls back to the shareUrl of the "share" module params
    @Test
    public void shareOpensTheViewAndReportsTheResult() throws Exception {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("shareType", "25");
        data.put("siteUrl", "http://127.0.0.1:18081/game");
        ComponentService.getInstance().share(data);
        idle();
        assertNotNull(lastEvent("SHARE_NATIVE_SHOW_VIEW"));

        react().openShare("line");
        idle();
        assertNotNull(await("onShareSuccess", 1000));
        // A line share with the data above is expected to succeed and to report ret 0 back to JS
        // on the xsdk callback event.
        assertTrue(lastEvent("SHARE_NATIVE_XSDK_CALLBACK").contains("\"ret\":0"));

        // share data without a shareType: the channel cannot share it
        ComponentService.getInstance().share(new Hashtable<>());
        react().openShare("line");
        // The same channel is asked again after empty share data, and must now report
        // onShareFailed.
        assertNotNull(await("onShareFailed", 1000));
    }

    // J19: only the store of the channel is opened; Google Play falls back to the web page
    @Test
    public void storeReviewOpensTheChannelStore() throws Exception {
        ResolveInfo huawei = new ResolveInfo();
        huawei.activityInfo = new ActivityInfo();
        huawei.activityInfo.packageName = "com.huawei.appmarket";
        huawei.activityInfo.name = "com.huawei.appmarket.MarketActivity";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, huawei);

        ComponentService.getInstance().openMarket("huawei");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", started.getComponent().getPackageName());

        ComponentService.getInstance().gotoReview("google");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), started.getDataString());
    }
}
