/*
 * Robolectric tests that load the configured xsdk plugins through AgentManger and check that each
 * kind of plugin does its work and reports to PluginWrapper callbacks. setUp resets the shared
 * hkhf SDKWrapper, registers one callback that appends every result to results, and initialises
 * PluginWrapper with a fresh activity; each test then calls load and finds its plugin's result
 * with resultOf. Tests that need a server start a local SdkServer or an HttpServer and stop it in
 * finally, and poll with short sleeps while idling the main looper until the asynchronous answer
 * arrives.
 */
package com.belsalix.xsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belsalix.xsdk.hkhf.SDKWrapper;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.function.login.ui.LoginModeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


@RunWith(RobolectricTestRunner.class)
public class XsdkPluginsTest {
    private Activity activity;
    /**
     * Holds {plugin, code, message} for each callback in arrival order; the list is synchronized
     * because plugins may report from threads other than the test thread.
     */
    private final List<Object[]> results = Collections.synchronizedList(new ArrayList<Object[]>());

    @Before
    public void setUp() throws Exception {
        // the hkhf adapters share one SDKWrapper, which outlives a test: start each test with a new one
        java.lang.reflect.Field wrapper = SDKWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        // The field is static, so the receiver argument is null.
        wrapper.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before init so results from plugins created in this test are captured.
        PluginWrapper.addCallback((obj, ret, msg) -> results.add(new Object[]{obj, ret, msg}));
        PluginWrapper.init(activity);
    }

    /**
     * Idling the main looper runs work the plugins posted there while loading, so assertions see
     * finished plugins.
     */
    private AgentManger load() {
        AgentManger.getInstance().loadAllPlugins();
        shadowOf(Looper.getMainLooper()).idle();
        return AgentManger.getInstance();
    }

    /**
     * Returns the first entry for that plugin instance, compared by identity, or null when it has
     * not reported yet.
     */
    private Object[] resultOf(Object plugin) {
        for (Object[] r : results) {
            if (r[0] == plugin) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void loadsConfiguredPluginsByNameAndHandsResultsToCallbacks() {
        AgentManger agents = load();
        assertEquals("haofan", agents.getUserPlugin().getPluginName());
        assertNotNull(agents.getUserPlugins().get("haofan"));
        assertNotNull(agents.getIAPPlugin("haofan"));
        assertNotNull(agents.getAdsPlugins().get("haofan"));
        assertNotNull(agents.getAnalyticsPlugin("thinkingdata"));
        assertEquals("sentry", agents.getCrashPlugin().getPluginName());
        assertNotNull(agents.getPushPlugin());
        assertNotNull(agents.getSharePlugin("system"));
        assertNotNull(agents.getServicePlugin());
        assertNotNull(agents.getRiskControlPlugin());
        assertNotNull(agents.getVerificationPlugin());
        assertNotNull(agents.getRemoteConfigPlugin());
        // Developer info comes from the same configuration the plugins were loaded from.
        assertEquals("1001", PluginWrapper.getDeveloperInfo().get("HFPId"));

        InterfaceIAP iap = agents.getIAPPlugin();
        // With an empty product table the IAP plugin still reports through the callback, here with
        // code 1.
        iap.payForProduct(new Hashtable<String, String>());
        Object[] r = resultOf(iap);
        assertNotNull(r);
        assertEquals(1, r[1]);
    }

    @Test
    public void hkhfLoginAndRoleSubmitReachCallbacks() throws Exception {
        // the SDK's init asks its server; with the stand-in there it ends in 10001 and the wrapper stays inited
        SdkServer server = new SdkServer();
        // Stopped in finally so the port is freed even when an assertion fails.
        server.start();
        try {
            hkhfLogin();
        } finally {
            server.stop();
        }
    }

    private void hkhfLogin() throws Exception {
        // Cleared so the loop below waits for this test's init, not a value left by another test.
        SdkConfig.config = null;
        InterfaceUser user = load().getUserPlugin();
        // the init has its answer when the SDK keeps the server's config
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 s, idling the main looper every 25 ms so callbacks posted there
        // run; it continues after the timeout and the login steps then show the failure.
        while (SdkConfig.config == null && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        user.login();
        // login opens the SDK's login screen from the activity given to PluginWrapper.init.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginModeActivity.class.getName(), login.getComponent().getClassName());

        // What the SDK's login screen does once the account is signed in.
        XJUserInfo account = new XJUserInfo();
        account.setUserNo("u-77");
        account.setToken("t-77");
        account.setLoginName("guest");
        // The listener is called directly, as the login screen would call it after sign-in.
        LoginListenerManager.getInstance().getLoginModeListener().onLoginModeSuccess(account);
        assertEquals(2, resultOf(user)[1]);
        assertTrue(user.isLoggedIn());
        assertEquals("t-77", user.getAccessToken());

        // AuthController submits the role without user_id; the signed-in id stays.
        Hashtable<String, String> role = new Hashtable<>();
        role.put("role_id", "r1");
        role.put("server_num", "3");
        // getDeclaredMethod finds setGameInfo only when it is declared on the plugin's own class,
        // not a superclass.
        user.getClass().getDeclaredMethod("setGameInfo", Hashtable.class).invoke(user, role);
        assertEquals("u-77", user.getUserId());
    }

    @Test
    public void hkhfPayForProductEndsUnpaidThroughTheBillingStandIn() throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        try {
            InterfaceIAP iap = load().getIAPPlugin("haofan");
            XJUserInfo account = new XJUserInfo();
            account.setUserNo("100001");
            account.setLoginName("p@calvira.test");
            // Signing in through LoginSession lets payment start without the login screen.
            LoginSession.getInstance().login(activity, account);
            Hashtable<String, String> product = new Hashtable<>();
            product.put("resource_id", "coin_60");
            product.put("order_no", "game-1");
            // Prices for several currencies, each currency|amount, separated by commas.
            product.put("price_mapping", "usd|1.99,cny|12");
            iap.payForProduct(product);
            // Waits at most 200 rounds of 20 ms, about 4 s, idling the main looper so the billing
            // result can be delivered.
            for (int i = 0; i < 200 && resultOf(iap) == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the order is made on the server; billing answers unpaid, which the game hears as cancel
            assertEquals(2, resultOf(iap)[1]);
        } finally {
            // Clearing the signed-in account keeps it from reaching later tests.
            LoginSession.getInstance().clearCurrentUser();
            server.stop();
        }
    }

    @Test
    public void shareOpensShareSheetAndReportsSuccess() {
        InterfaceShare share = load().getSharePlugin("system");
        Hashtable<String, String> info = new Hashtable<>();
        info.put("text", "Join me");
        info.put("siteUrl", "http://127.0.0.1/invite");
        share.share(info);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the text and siteUrl joined with one space.
        assertEquals("Join me http://127.0.0.1/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, resultOf(share)[1]);
    }

    @Test
    public void serviceOpensConfiguredPageWithUserInfo() {
        InterfaceService service = load().getServicePlugin();
        Hashtable<String, String> user = new Hashtable<>();
        user.put("role_id", "42");
        service.setUserInfo(user);
        service.start();

        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        // The page opened is the configured ServiceUrl with the user info added as query
        // parameters.
        assertTrue(uri.toString().startsWith(PluginWrapper.getDeveloperInfo().get("ServiceUrl")));
        assertEquals("42", uri.getQueryParameter("role_id"));
    }

    @Test
    public void remoteConfigServesFetchedValues() throws Exception {
        // Port 0 lets the system choose a free port, read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rc", exchange -> {
            byte[] body = "{\"event_banner\":\"winter\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Put before load, so the plugin is created with this URL in the developer info.
            PluginWrapper.getDeveloperInfo().put("RemoteConfigUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/rc");
            InterfaceRemoteConfig remote = load().getRemoteConfigPlugin();
            // getString gives an empty string until the fetch has stored the value; this polls at
            // most 100 times 50 ms.
            for (int i = 0; i < 100 && remote.getString("event_banner").isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("winter", remote.getString("event_banner"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void crashReportReachesSentryAtConfiguredDsn() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context receives any path, including the envelope path the DSN leads to.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // Request bodies may arrive gzip-compressed; they are decoded before being kept as
            // text.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bodies.add(out.toString("UTF-8"));
            // A length of 0 tells HttpServer to use chunked encoding; closing the stream ends the
            // empty response.
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.close();
        });
        server.start();
        try {
            // The DSN points the crash plugin at the local server, with public as key and 1 as
            // project.
            PluginWrapper.getDeveloperInfo().put("SentryDSN", "http://public@127.0.0.1:" + server.getAddress().getPort() + "/1");
            InterfaceCrash crash = load().getCrashPlugin();
            crash.reportException(new Exception("boom from test"));
            String report = null;
            for (int i = 0; i < 200 && report == null; i++) {
                Thread.sleep(50);
                // Iterating a synchronized list needs its lock held, because the server thread may
                // add bodies meanwhile.
                synchronized (bodies) {
                    for (String b : bodies) {
                        if (b.contains("boom from test")) {
                            report = b;
                        }
                    }
                }
            }
            assertNotNull(report);
            // The session started by the adapter travels with the report.
            assertTrue(report.contains("\"type\":\"session\""));
        } finally {
            server.stop(0);
        }
    }
}
