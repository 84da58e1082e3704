/*
 * Each test resets the static state of PluginManager and AdsController, then drives one group of
 * helpers. Requests to the React Native side are checked as named events in
 * DeviceEventManagerModule.emitted, and that side's answers are played by calling controller
 * callbacks directly. Results back to the game's script are read as JS strings from
 * Cocos2dxJavascriptJavaBridge.evaluated, with idleUntil giving posted work time to arrive.
 */
package com.rentatro.kms.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;

import com.belsalix.xsdk.AgentManger;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.ads.AdsManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.bridge.helpers.AdsHelper;
import com.rentatro.kms.bridge.helpers.AnalyticsHelper;
import com.rentatro.kms.bridge.helpers.AppManagerHelper;
import com.rentatro.kms.bridge.helpers.BindHelper;
import com.rentatro.kms.bridge.helpers.ComplianceHelper;
import com.rentatro.kms.bridge.helpers.LoginHelper;
import com.rentatro.kms.bridge.helpers.PayHelper;
import com.rentatro.kms.bridge.helpers.PushHelper;
import com.rentatro.kms.bridge.helpers.RemoteHelper;
import com.rentatro.kms.bridge.helpers.ServiceHelper;
import com.rentatro.kms.bridge.helpers.ToolHelper;
import com.rentatro.kms.bridge.helpers.UserCenterHelper;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.ads.AdsController;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.auth.AuthController;
import com.rentatro.kms.component.compliance.ComplianceController;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.user.UserController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One test per bridge job: each calls the static helper the game's JS calls, plays the React Native
 * side's answer through the component controller it calls, and reads the JS string that comes back
 * through Cocos2dxJavascriptJavaBridge.evalString (or the helper's return value).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    /** The game's host activity: it hands itself to the bridge as a Cocos2d-x game does. */
    public static class GameActivity extends Cocos2dxActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registering here means setup() in startGame is what hands the activity to
            // PluginManager.
            PluginManager.getInstance().setActivity(this);
        }
    }

    private GameActivity activity;

    @Before
    public void startGame() throws Exception {
        // PluginManager and AdsController keep their state in statics that outlive one test
        java.lang.reflect.Field ads = AdsController.class.getDeclaredField("mAdsController");
        ads.setAccessible(true);
        ads.set(null, null);
        // With the instance gone and initialized and ready false, each test starts with a manager
        // that has not been initialised; initManagerReplaysQueuedResults depends on ready being
        // false until initManager runs.
        PluginManager.instance = null;
        PluginManager.Companion.setInitialized(false);
        PluginManager.Companion.setReady(false);
        PluginManager.Companion.setOrientation(Surface.ROTATION_90);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Work posted while the activity was created runs first; both lists are cleared only after
        // it, so output from startup never satisfies a later assertion.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        DeviceEventManagerModule.emitted.clear();
    }

    /**
     * Runs on the main thread what the SDK's short threads post to it, until done holds (10 s at
     * most), and tells whether it holds.
     */
    private static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last check after the deadline catches a condition that became true during the final
        // sleep.
        return done.getAsBoolean();
    }

    private static List<String> js() {
        // A copy, so assertions look at a snapshot while other threads may still append.
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }

    private static void assertJs(String expected) {
        // On failure the message lists every JS string evaluated so far.
        assertTrue(expected + " not in " + js(), idleUntil(() -> js().contains(expected)));
    }

    private static boolean emitted(String event) {
        for (DeviceEventManagerModule.EmittedEvent e : new ArrayList<>(DeviceEventManagerModule.emitted)) {
            if (e.name.equals(event)) {
                return true;
            }
        }
        return false;
    }

    private static void assertEmitted(String event) {
        assertTrue(event + " not in " + DeviceEventManagerModule.emitted, idleUntil(() -> emitted(event)));
    }

    @Test
    public void initManagerReplaysQueuedResults() {
        // The remote-config result is held back while the manager is not ready: absent here, then
        // evaluated once initManager returns "" and ready becomes true.
        AppManagerController.instance().onRemoteConfigSuccess();
        String remote = "kms.plugins.remote.remoteCallback('{\"state\":0}')";
        assertFalse(js().contains(remote));

        assertEquals("", ToolHelper.initManager("{}"));

        assertJs(remote);
        assertTrue(PluginManager.Companion.getReady());
    }

    @Test
    public void loginLogoutAndLoginState() {
        // isLogin answers with the strings "false" and "true"; the login callback's JSON is the
        // account map with state 0 added.
        assertEquals("false", LoginHelper.isLogin("{}"));
        LoginHelper.doLogin("{\"isQuickLogin\":false}");
        assertEmitted("AUTH_NATIVE_AUTO_LOGIN");

        HashMap<String, Object> account = new HashMap<>();
        account.put("userId", "u1");
        AuthController.instance().onLoginSuccess(account);
        assertJs("kms.plugins.login.loginCallBack('{\"userId\":\"u1\",\"state\":0}')");
        assertEquals("true", LoginHelper.isLogin("{}"));

        LoginHelper.doLogout("{}");
        assertEmitted("AUTH_NATIVE_USER_LOGOUT");
    }

    @Test
    public void bindAndUnbind() {
        // params the game's JS got wrong are logged, not thrown on the UI thread
        BindHelper.doQuickBind("");
        // Empty params emit no link event at all.
        assertFalse(emitted("AUTH_NATIVE_LINK_ACCOUNT"));
        BindHelper.doQuickBind("{\"channel\":\"google\"}");
        assertEmitted("AUTH_NATIVE_LINK_ACCOUNT");
        UserController.instance().onBindingSuccess(new HashMap<String, Object>());
        assertJs("kms.plugins.bind.bindCallBack('{\"state\":0}')");

        // Cleared so the list holds only what the unbind sends.
        DeviceEventManagerModule.emitted.clear();
        BindHelper.doUnbind("{\"channel\":\"google\"}");
        assertEmitted("AUTH_NATIVE_UNLINK_ACCOUNT");
        UserController.instance().onUnbindingFailed(new HashMap<String, Object>());
        // A failed unbind reaches the script as state 1 with code 1 and a message.
        assertJs("kms.plugins.bind.unbindCallBack('{\"state\":1,\"code\":1,\"msg\":\"unbind failed\"}')");
    }

    @Test
    public void payReplaceOrderAndOrderState() throws Exception {
        PayHelper.doPay("{\"productId\":\"p1\",\"amount\":1}");
        assertEmitted("IAP_NATIVE_PAY_IN_KMS");
        PayController.instance().payInKmsSuccessful();
        assertJs("kms.plugins.pay.payCallBack('{\"state\":0,\"msg\":\"payCallBack\"}')");

        // The channel is the IAP plugin's own name, so replaceOrder and the order-state query go
        // to that plugin; replaceOrder stores o1 as the id to replace.
        String iap = AgentManger.getInstance().getIAPPlugin().getPluginName();
        PayHelper.replaceOrder("{\"channel\":\"" + iap + "\",\"orderId\":\"o1\"}");
        assertEquals("o1", PayController.instance().getReplaceOrderId());

        assertEquals("-1", PayHelper.getOrderStateByOrderId("{\"channel\":\"" + iap + "\",\"orderId\":\"o1\"}"));

        HashMap<String, Object> subscription = new HashMap<>();
        subscription.put("productId", "vip_month");
        // The subscription result reaches the script with the list under data and state 0.
        ComponentService.getInstance().getComponentCallback()
                .onGetSubscriptionResult(true, Collections.singletonList(subscription));
        assertJs("kms.plugins.pay.subscriptionCallBack('{\"state\":0,\"data\":[{\"productId\":\"vip_month\"}]}')");
    }

    @Test
    public void adsPreloadReportsItsResult() throws Exception {
        // the SDK without the server's TopOn config (an earlier test may have left one) has no ad to load
        SdkConfig.config = null;
        // AdsManager's private adapter is nulled by reflection so preloading finds no TopOn
        // adapter and reports state 37 with its message.
        java.lang.reflect.Field topOn = AdsManager.class.getDeclaredField("adapter");
        topOn.setAccessible(true);
        topOn.set(AdsManager.getInstance(), null);
        AdsHelper.preloadAds("{\"adsType\":2,\"adsId\":\"reward_1\"}");
        assertJs("kms.plugins.ads.loadCallBack('{\"state\":37,\"msg\":\"topOn ads are not configured\"}')");
    }

    @Test
    public void analyticsEventsAndProperties() throws Exception {
        AnalyticsHelper.setSharedProperties("{\"eventData\":{\"vip\":2}}");
        AnalyticsHelper.logEvent("{\"eventName\":\"level_up\",\"eventAttribute\":{\"lvl\":3}}");

        JSONObject last = null;
        // The last level_up is kept, since events delivered by earlier tests may also be in the
        // list.
        for (JSONObject event : cn.thinkingdata.android.ThinkingAnalyticsSDK.getDeliveredEvents()) {
            if ("level_up".equals(event.optString("#event_name"))) {
                last = event;
            }
        }
        assertTrue("level_up was not delivered", last != null);
        assertEquals(3, last.getJSONObject("properties").getInt("lvl"));
        // vip comes from the shared properties set first, lvl from the event's own attributes, and
        // both land in the same properties object.
        assertEquals(2, last.getJSONObject("properties").getInt("vip"));
    }

    @Test
    public void appManagerConfigUpdateCheckAndDeviceInfo() throws Exception {
        // An unknown key gives value 0, and input that is not JSON gives "{}" instead of an
        // exception.
        assertEquals("{\"value\":0}", AppManagerHelper.getInt("{\"key\":\"no_such_key\"}"));
        assertEquals("{}", AppManagerHelper.getString("not json"));

        AppManagerHelper.checkUpdate("{}");
        assertEmitted("APP_MANAGER_NATIVE_CHECK_UPDATE");
        HashMap<String, String> update = new HashMap<>();
        update.put("needUpdate", "false");
        AppManagerController.instance().onCheckedUpdate(update);
        assertJs("kms.plugins.appManager.checkCallBack('{\"needUpdate\":\"false\"}')");

        JSONObject device = new JSONObject(ToolHelper.getDeviceInfos("{}"));
        assertTrue(device.has("deviceName") && device.has("deviceModel"));
    }

    @Test
    public void remoteConfigFromPlugin() {
        // commit writes synchronously, so the value is in the xsdk_remote_config preferences
        // before RemoteHelper reads it; a missing key gives "".
        activity.getSharedPreferences("xsdk_remote_config", Context.MODE_PRIVATE)
                .edit().putString("welcome", "hello").commit();
        assertEquals("hello", RemoteHelper.getString("{\"key\":\"welcome\"}"));
        assertEquals("", RemoteHelper.getString("{\"key\":\"no_such_key\"}"));
    }

    @Test
    public void localPushIsScheduledAndCancelled() {
        PushHelper.setLocalPush("{\"id\":7,\"title\":\"Energy\",\"content\":\"Your energy is full\",\"delay\":60}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // A delay of 60 gives a trigger more than 50 000 ms ahead, leaving ten seconds of slack
        // for time passed since scheduling.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50_000);

        PushHelper.cancelLocalPush("{\"id\":7}");
        // Cancelling id 7 leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void customerServiceCarriesUserInfo() {
        // The uid set here travels with the later openService call as a query parameter, next to
        // its own from value.
        ServiceHelper.setUserInfo("{\"data\":{\"uid\":\"7\"}}");
        ServiceHelper.openService("{\"from\":\"menu\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("7", opened.getData().getQueryParameter("uid"));
        assertEquals("menu", opened.getData().getQueryParameter("from"));
    }

    @Test
    public void userCentreAndVoucher() {
        UserCenterHelper.openUserCenter("{}");
        assertEmitted("USER_NATIVE_OPEN_USER_CENTER_VIEW");

        UserCenterHelper.getVoucher("{}");
        assertEmitted("USER_NATIVE_GET_VOUCHER");
        UserController.instance().onGetVoucherSuccess("v1");
        assertJs("kms.plugins.userCenter.getVoucherCallback('{\"state\":0,\"info\":\"v1\"}')");
    }

    @Test
    public void complianceScreen() {
        // startGame leaves the manager not ready, and as the first test shows results are then
        // held back, so initManager runs before the compliance request.
        ToolHelper.initManager("{}");
        ComplianceHelper.showCompliance("{}");
        assertEmitted("COMPLIANCE_NATIVE_SHOW");

        ComplianceController.instance().complianceConfirm(1);
        assertJs("kms.plugins.compliance.complianceCallBack('{\"code\":1}')");
    }

    @Test
    public void toolsClipboardVibrateWebSceneMarketAndBackPress() {
        ToolHelper.copyToClipboard("{\"content\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The four-number pattern is passed on whole; a repeat of -1 is Android's value for
        // playing the pattern once.
        ToolHelper.doVibrator("{\"milliseconds\":[0,100,50,100],\"repeat\":-1}");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(4, shadowOf(vibrator).getPattern().length);

        assertFalse(ToolHelper.getLanguage("{}").isEmpty());

        ToolHelper.showWebScene("{\"url\":\"http://127.0.0.1:18081/event.html\"}");
        assertEmitted("AUTH_NATIVE_WEB_SCENE");

        ToolHelper.openMarket("{}");
        Intent market = shadowOf(activity).getNextStartedActivity();
        // With empty params the market link names the app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getData().toString());

        PluginManager.getInstance().onBackPressed();
        // The back press reaches the script with an empty JSON object.
        assertJs("kms.plugins.tool.onBackPressed('{}')");
    }

    @Test
    public void orientationEvents() {
        // The display's rotation is set before the listener is called; ROTATION_270 gives
        // landscape 1 and ROTATION_90, the orientation startGame set, gives 0.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        new OrientationListener(activity).onOrientationChanged(270);
        assertJs("kms.plugins.tool.onOrientationChanged('{\"landscape\":1}')");

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        new OrientationListener(activity).onOrientationChanged(90);
        assertJs("kms.plugins.tool.onOrientationChanged('{\"landscape\":0}')");
    }
}
