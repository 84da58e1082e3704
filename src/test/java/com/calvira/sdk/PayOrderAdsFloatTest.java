/*
 * Robolectric tests that drive the calvira SDK through XJGame and the hkhf AdsAdapter against a
 * local SdkServer and the billing and TopOn test classes: payment, replenishment of stored orders
 * on resume, tracked events, ads results and the float ball. setUp starts the server, resets by
 * reflection every singleton that could carry state across tests, and registers game as the login
 * listener so tracked event names collect in events. Each test acts, then waits with await until a
 * callback field, the order store or the callback codes show the result, and tearDown stops the
 * server.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.anythink.banner.api.ATBannerView;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.hkhf.AdsAdapter;
import com.calvira.sdk.ads.AdsManager;

import com.android.billingclient.api.BillingClient;
import com.calvira.sdk.callback.PayCallBack;
import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJPayException;
import com.calvira.sdk.function.floatview.FloatUserActivity;
import com.calvira.sdk.http.data.request.AuthorizationRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.util.XJGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment, order replenishment, the trackers' events, TopOn ads and the float ball, each from its
 * start, against the server, billing and TopOn stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderAdsFloatTest {
    private SdkServer server;
    private Application app;
    private Activity activity;
    /**
     * Event names passed to onTrackEvents, checked with contains.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until one of the pay callbacks runs; tests await a non-null value.
     */
    private String payResult;

    private final XJInitCallBack game = new XJInitCallBack() {
        public void onInitResult(int code, String msg) { }
        public void onTrackEvents(String eventName, String jsonParams) { events.add(eventName); }
        public void onBindThirdPart(IXJUserInfo user) { }
        public void onLogout() { }
        public void onCancellationAccount() { }
    };

    private final PayCallBack payCallBack = new PayCallBack() {
        public void onSuccess() { payResult = "success"; }
        public void onFailed(XJPayException e) { payResult = "failed " + e.getErrorCode(); }
        public void onCancel() { payResult = "cancel"; }
    };

    @Before
    public void setUp() throws Exception {
        // Started on its default port before each test and stopped in tearDown, so every test
        // meets a fresh server.
        server = new SdkServer(SdkServer.DEFAULT_PORT);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // singletons that would keep the previous test's database, billing client and throttle
        setStatic(DaoDatabase.class, "instance", null);
        setStatic(BasePayHandler.class, "instance", null);
        setStatic(FloatMenuView.class, "instance", null);
        Constructor<FloatWindowManager> manager = FloatWindowManager.class.getDeclaredConstructor();
        manager.setAccessible(true);
        // The replacement is built through its non-public constructor, taken with setAccessible.
        setStatic(FloatWindowManager.class, "INSTANCE", manager.newInstance());
        Field last = OrderReplenisher.class.getDeclaredField("lastReplenishTime");
        last.setAccessible(true);
        // Zero lets the first resume in a test replenish without waiting out the throttle.
        last.setLong(OrderReplenisher.getInstance(), 0L);
        // Billing answers unpaid unless a test switches it to paid.
        BillingClient.answerPaid(false);
        Field adapter = AdsManager.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(AdsManager.getInstance(), null);
        Field banner = AdsManager.class.getDeclaredField("defaultBanner");
        banner.setAccessible(true);
        banner.set(AdsManager.getInstance(), "");
        // Cleared so tests that await a config wait for this test's authorization.
        SdkConfig.config = null;
        LoginSession.getInstance().clearCurrentUser();
        LoginListenerManager.getInstance().setListener(game);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs at most 250 rounds of idling the main looper and sleeping 20 ms, about 5 s, then idles
     * once more so work posted after the condition also runs; a timeout does not fail here but
     * shows in the assertions that follow.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in an email account directly through LoginSession, without the login screen.
     */
    private void signIn() {
        XJUserInfo user = new XJUserInfo();
        user.setUserNo("100001");
        user.setLoginName("p@calvira.test");
        user.setTypeId(LoginType.EMAIL.getLoginType());
        LoginSession.getInstance().login(app, user);
    }

    private static BuildOrderRequest order(String product) {
        BuildOrderRequest order = new BuildOrderRequest();
        order.setResourceId(product);
        // nanoTime keeps each game order number distinct on the server.
        order.setCompanyOrderNo("game-" + System.nanoTime());
        order.setAmount("199");
        order.setProductName("60 coins");
        order.setServerNum("1");
        order.setGamersRoleId("r1");
        return order;
    }

    @Test
    public void unpaidPurchaseEndsAsCancelAndTheOrderStaysUnpaid() throws Exception {
        signIn();
        BuildOrderRequest order = order("coin_60");
        XJGame.pay(activity, order, payCallBack);
        await(() -> payResult != null);
        assertEquals("cancel", payResult);
        // The server keeps payStatus "101" for the order and nothing is left stored locally.
        assertEquals("101", server.getOrder(order.getOrderNo()).get("payStatus").getAsString());
        assertNull(OrderStore.getGoogleOrder(app));
    }

    @Test
    public void payWithoutSignedInAccountFailsWithTheServerCode() throws Exception {
        XJGame.pay(activity, order("coin_60"), payCallBack);
        await(() -> payResult != null);
        // With no signed-in account the payment fails with the server's code 10010.
        assertEquals("failed 10010", payResult);
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndTracked() throws Exception {
        signIn();
        BillingClient.answerPaid(true);
        BuildOrderRequest order = order("coin_60");
        XJGame.pay(activity, order, payCallBack);
        await(() -> payResult != null);
        assertEquals("success", payResult);
        // A paid purchase moves the server's payStatus to "100", and both order creation and
        // payment are tracked.
        assertEquals("100", server.getOrder(order.getOrderNo()).get("payStatus").getAsString());
        assertNull(OrderStore.getGoogleOrder(app));
        assertTrue(events.contains("init_order"));
        assertTrue(events.contains("ta_payment"));
    }

    @Test
    public void storedPurchaseIsReplenishedOnResumeOnceInThirtySeconds() throws Exception {
        signIn();
        BuildOrderRequest order = order("coin_60");
        // The order is created on the server first, and the order number it returns in exts is
        // kept on the stored order.
        order.setOrderNo(RemoteApi.createOrder(order).execute().body().exts);
        order.setGoogleOrderId("GPA.STORED-1");
        order.setPurchaseToken("stored-token");
        order.setPayType("8"); // Google Play, as the pay handler stores it
        OrderStore.saveOrder(app, order);

        XJGame.onActivityResume(activity);
        // Replenishment has finished once the stored Google order is removed.
        await(() -> OrderStore.getGoogleOrder(app) == null);
        assertNull(OrderStore.getGoogleOrder(app));
        assertEquals("100", server.getOrder(order.getOrderNo()).get("payStatus").getAsString());
        assertTrue(events.contains("ta_payment"));

        // a second stored order waits for the next check after the 30 s throttle
        BuildOrderRequest next = order("coin_60");
        next.setGoogleOrderId("GPA.STORED-2");
        OrderStore.saveOrder(app, next);
        XJGame.onActivityResume(activity);
        // Waits a fixed 500 ms instead of using await, because the expected outcome is that
        // nothing happens.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second order is still stored as saved, with no order number, so it was not sent.
        assertNull(OrderStore.getGoogleOrder(app, "GPA.STORED-2").getOrderNo());
    }

    @Test
    public void unpaidH5OrderIsCheckedAgainOnALaterResume() throws Exception {
        signIn();
        BuildOrderRequest order = order("coin_60");
        String orderNo = RemoteApi.createOrder(order).execute().body().exts;
        OrderStore.saveOrder(app, order);
        // signed out, no float ball shows: only the server's answer comes to the main looper
        LoginSession.getInstance().clearCurrentUser();
        shadowOf(Looper.getMainLooper()).idle();

        XJGame.onActivityResume(activity);
        // the server's "not paid yet" (101) reaches the main looper; the order is paid meanwhile
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        server.getOrder(orderNo).addProperty("payStatus", "100");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(OrderStore.getH5Order(app));

        Field last = OrderReplenisher.class.getDeclaredField("lastReplenishTime");
        last.setAccessible(true);
        // Resetting the throttle allows a second check at once; it now sees "100" and removes the
        // stored order.
        last.setLong(OrderReplenisher.getInstance(), 0L);
        XJGame.onActivityResume(activity);
        await(() -> OrderStore.getH5Order(app) == null);
        assertNull(OrderStore.getH5Order(app));
    }

    @Test
    public void storedOrdersKeepWorkingWhenTheTableHasAColumnNoFieldFills() throws Exception {
        // the table as an earlier version left it, with a column for a field that is gone now
        OrderStore.getGoogleOrder(app);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "dbImage/dao.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("alter table orderEntity add column retiredField TEXT");
        db.close();
        // the app starts again and opens that table
        setStatic(DaoDatabase.class, "instance", null);

        BuildOrderRequest order = order("coin_60");
        order.setGoogleOrderId("GPA.KEPT-1");
        OrderStore.saveOrder(app, order);
        assertEquals("coin_60", OrderStore.getGoogleOrder(app, "GPA.KEPT-1").getResourceId());
    }

    /**
     * Looks only at direct children of the content view.
     */
    private static boolean hasBanner(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ATBannerView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rewardVideoInterstitialAndBannerResultsReachTheAdsPlugin() throws Exception {
        // Set before authorization so the config the SDK receives carries the TopOn settings.
        server.setConfig("topOnStatus", "100");
        server.setConfig("topOnAppId", "app1");
        server.setConfig("topOnAppKey", "key1");
        server.setConfig("topOnRewardedUnitId", "reward1");
        server.setConfig("topOnInterstitialUnitId", "interstitial1");
        server.setConfig("topOnBannerUnits", "[{\"placeName\":\"main\",\"adUnitId\":\"banner1\"}]");
        AuthorizationRequest request = new AuthorizationRequest();
        request.setPid("1001");
        request.setGameName("demo");
        XJGame.authorization(activity, request, game);
        await(() -> SdkConfig.config != null);

        List<Integer> codes = new ArrayList<>();
        // Collects every result code the ads adapter reports, in order.
        PluginWrapper.addCallback((plugin, ret, msg) -> codes.add(ret));
        // Names the banner placement "main", matching placeName in topOnBannerUnits.
        PluginWrapper.getDeveloperInfo().put("HFBannerId", "main");
        AdsAdapter ads = new AdsAdapter(activity);

        // Ads of kind 7 report 36 after preloading, then 35 and 30 after showing.
        ads.preloadAds(7, new Hashtable<String, String>());
        await(() -> codes.contains(36));
        ads.showAds(7);
        await(() -> codes.contains(35));
        assertTrue(codes.contains(30));

        // Ads of kind 3 report 25 after preloading and 20 after showing.
        ads.preloadAds(3, new Hashtable<String, String>());
        await(() -> codes.contains(25));
        ads.showAds(3, new Hashtable<String, String>());
        await(() -> codes.contains(20));
        assertTrue(codes.contains(20));

        ViewGroup content = activity.findViewById(android.R.id.content);
        ads.preloadAds(2, new Hashtable<String, String>());
        ads.showAds(2);
        // After code 13 the banner view sits under the activity's content view.
        await(() -> codes.contains(13));
        assertTrue(hasBanner(content));
        ads.hideAds();
        // Idled so the removal posted to the main looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasBanner(content));
    }

    @Test
    public void floatBallJoinsTheWindowOfTheNextGameActivity() throws Exception {
        signIn();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        XJGame.onActivityResume(first.get());
        XJGame.onActivityPause();
        // The first activity is resumed, paused and destroyed, so the ball must move to the next
        // activity's window.
        first.pause().stop().destroy();

        XJGame.onActivityResume(activity);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) FloatMenuView.getInstance(activity).getLayoutParams();
        // The ball's layout params carry the window token of the activity resumed last.
        assertEquals(activity.getWindow().getAttributes().token, params.token);
    }

    @Test
    public void floatBallSnapsToTheEdgeOfTheRotatedScreen() throws Exception {
        signIn();
        // the ball rests on the right edge of the portrait screen, a little above the middle
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The stored position is the right edge at two fifths of the height: with a
        // 1000-pixel-high screen, y is 400.
        ChannelPreferences.getInstance(app).putInt("float_location_x", metrics.widthPixels);
        ChannelPreferences.getInstance(app).putInt("float_location_y", metrics.heightPixels * 2 / 5);
        XJGame.onActivityResume(activity);
        FloatMenuView ball = FloatMenuView.getInstance(activity);

        // the device turns to landscape and the window hands its views the new configuration
        RuntimeEnvironment.setQualifiers("+land");
        ball.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        // After the turn, x equals the new screen width, so the ball is on the right edge again.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
    }

    @Test
    public void floatBallShowsForSignedInUserOpensUserCentreAndHidesOnPause() throws Exception {
        XJGame.onActivityResume(activity);
        // With no signed-in account, resume leaves the ball out of any window.
        assertNull(FloatMenuView.getInstance(activity).getParent());

        signIn();
        XJGame.onActivityResume(activity);
        FloatMenuView ball = FloatMenuView.getInstance(activity);
        assertNotNull(ball.getParent());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap on the ball.
        ball.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatUserActivity.class.getName(), started.getComponent().getClassName());

        XJGame.onActivityPause();
        // Pausing the activity takes the ball out of the window.
        assertNull(ball.getParent());
    }
}
