/*
 * Drives the float ball's user centre screen under Robolectric against a local SdkServer, checking
 * that each configured item opens its screen, web page dialog or toast, and that the cancel
 * account and bind email flows reach the server and report back through the init callback. setUp
 * clears the shared session, starts the server, fills the static
 * SdkConfig.config.suspendedBallList with six JSON items and installs an Events recorder as the
 * listener, then builds a bare host activity. Tests that need a user call logIn first, which
 * registers an account over RemoteApi and hands the answer to LoginSession, then build
 * FloatUserActivity with openCentre. Server answers are waited for with await, and pause covers
 * the screens' wall-clock tap debounces.
 */
package com.calvira.sdk.function.floatview;

import static com.calvira.sdk.function.ScreenTestSupport.await;
import static com.calvira.sdk.function.ScreenTestSupport.lastToast;
import static com.calvira.sdk.function.ScreenTestSupport.pause;
import static com.calvira.sdk.function.ScreenTestSupport.resetSession;
import static com.calvira.sdk.function.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calvira.sdk.CustomDialog;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.WebViewDialog;
import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.function.login.ui.BindEmailActivity;
import com.calvira.sdk.function.order.OrderRecordListActivity;
import com.calvira.sdk.http.data.request.UserInfoRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SdkServer;

/**
 * The float ball's user centre (opened as FloatMenuView opens it), its items, and the cancel
 * account and bind email screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatUserCentreTest {

    /**
     * Started in setUp on the port the manifest's base URL names, and stopped in tearDown so the
     * next test can bind that same port again.
     */
    private SdkServer server;
    private Activity game;
    /**
     * JUnit builds a new test object per test method, so each test gets a fresh recorder with
     * every flag false and bound null.
     */
    private final Events events = new Events();

    /**
     * Records only the three callbacks the tests assert on; the other callbacks are accepted and
     * ignored.
     */
    static class Events implements XJInitCallBack {
        boolean cancelled;
        boolean loggedOut;
        IXJUserInfo bound;

        public void onInitResult(int code, String msg) { }
        public void onTrackEvents(String eventName, String jsonParams) { }
        public void onBindThirdPart(IXJUserInfo user) { bound = user; }
        public void onLogout() { loggedOut = true; }
        public void onCancellationAccount() { cancelled = true; }
    }

    /**
     * Builds one suspendedBallList entry with status 100; its multilingual value is itself a JSON
     * string holding only an EN name, so its quotes are escaped twice. For example item(102, "",
     * "Forum", "") gives
     * {"type":102,"status":100,"dictKey":"","url":"","multilingual":"{\"EN\":\"Forum\"}"}. The tap
     * helper later finds cells by that EN name.
     */
    private static String item(int type, String dictKey, String name, String url) {
        return "{\"type\":" + type + ",\"status\":100,\"dictKey\":\"" + dictKey + "\",\"url\":\"" + url
                + "\",\"multilingual\":\"{\\\"EN\\\":\\\"" + name + "\\\"}\"}";
    }

    @Before
    public void setUp() throws Exception {
        // Must come first: the saved accounts and current user live in process-wide objects and
        // would otherwise carry over from an earlier test.
        resetSession();
        server = startServer();
        // A new Config replaces whatever an earlier test left in the static SdkConfig.config.
        SdkConfig.config = new Config();
        // Six items: four of type 100 told apart only by dictKey, one of type 101 carrying the
        // notice URL, and one of type 102 with no URL; the first test expects exactly six grid
        // cells from this list.
        SdkConfig.config.suspendedBallList = "[" + item(100, "suspendedEmailBind", "Bind email", "")
                + "," + item(100, "suspendedAccountCancellation", "Cancel account", "")
                + "," + item(100, "suspendedSwitchAccounts", "Switch account", "")
                + "," + item(100, "suspendedMyOrder", "My orders", "")
                + "," + item(101, "", "Notice", "http://127.0.0.1/notice")
                + "," + item(102, "", "Forum", "") + "]";
        // Set before any screen is built, so the logout, cancellation and bind callbacks all land
        // in this test's recorder.
        LoginListenerManager.getInstance().setListener(events);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this the port stays bound and the next test's startServer cannot open it.
        server.stop();
    }

    /** Signs up an account on the server stand-in (by email, or by phone without an email) and logs it in. */
    private void logIn(String name) throws Exception {
        UserInfoRequest account = new UserInfoRequest();
        // A name containing "@" is taken as an email and anything else, such as "5550123", as a
        // phone number, which leaves that account with no email for the bind email test.
        boolean email = name.contains("@");
        if (email) {
            account.setBindEmail(name);
        } else {
            account.setPhone(name);
        }
        account.setYwPwd("secret01");
        account.setTypeId((email ? LoginType.EMAIL : LoginType.PHONE).getLoginType());
        // register runs synchronously on the test thread; the data of its response, the new
        // account's user info, goes to LoginSession.login so the centre opens for a logged-in
        // user.
        LoginSession.getInstance().login(game, RemoteApi.register(account).execute().body().data);
    }

    private FloatUserActivity openCentre() {
        // setup runs the screen through create, start and resume; with nobody logged in the screen
        // toasts and finishes itself, as the second test shows.
        return Robolectric.buildActivity(FloatUserActivity.class, FloatUserActivity.newIntent(game)).setup().get();
    }

    /**
     * Clicks the first grid cell whose tv_name text equals name, comparing against the
     * CharSequence directly; if no cell matches the test fails with an AssertionError naming the
     * missing item.
     */
    private static void tap(FloatUserActivity centre, String name) {
        GridLayout grid = centre.findViewById(R.id.gl_login_type_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.contentEquals(((TextView) cell.findViewById(R.id.tv_name)).getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static String nextScreen(Activity activity) {
        // Each call takes one intent off the shadow's queue of started activities, so consecutive
        // taps can each be checked in turn.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void itemsOpenTheirScreensPagesAndTheLogoutQuestion() throws Exception {
        logIn("centre@example.com");
        FloatUserActivity centre = openCentre();
        // One cell per configured item.
        assertEquals(6, ((GridLayout) centre.findViewById(R.id.gl_login_type_list)).getChildCount());

        tap(centre, "My orders");
        assertEquals(OrderRecordListActivity.class.getName(), nextScreen(centre));
        tap(centre, "Cancel account");
        assertEquals(AccountCancellationActivity.class.getName(), nextScreen(centre));
        // The type 102 item has no URL and only shows the not-open toast; no screen is started.
        tap(centre, "Forum");
        assertEquals(centre.getString(R.string.xj_tip_not_open_function), lastToast());

        tap(centre, "Notice");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog);
        // Only the prefix is checked, so the loaded URL may carry more after the configured
        // address.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://127.0.0.1/notice"));
        // Dismissed so that the next latest dialog is the logout question rather than this page.
        page.dismiss();

        // Switch account does not switch at once: it asks the logout question, and only tv_yes
        // logs out, clears the current user and finishes the centre.
        tap(centre, "Switch account");
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof CustomDialog);
        assertEquals(centre.getString(R.string.xj_tip_logout), ((TextView) question.findViewById(R.id.tv_title)).getText().toString());
        question.findViewById(R.id.tv_yes).performClick();
        assertTrue(events.loggedOut);
        assertNull(LoginSession.getInstance().currentUser);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aGuestCannotCancelAndNobodyLoggedInClosesTheCentre() {
        // With no current user the centre shows the log-in-first toast and finishes itself
        // straight away.
        FloatUserActivity closed = openCentre();
        assertEquals(closed.getString(R.string.xj_tip_login_first), lastToast());
        assertTrue(closed.isFinishing());

        XJUserInfo guest = new XJUserInfo();
        // A user marked with visitor 100 is treated as a guest by the centre here.
        guest.setVisitor(100);
        LoginSession.getInstance().currentUser = guest;
        FloatUserActivity centre = openCentre();
        // For a guest the cancel item only shows the account-cancel toast.
        tap(centre, "Cancel account");
        assertEquals(centre.getString(R.string.xj_tip_account_cancel), lastToast());
    }

    @Test
    public void cancelAccountAsksForTheAgreementThenCancelsOnTheServer() throws Exception {
        logIn("leaving@example.com");
        FloatUserActivity centre = openCentre();
        tap(centre, "Cancel account");
        // The cancellation screen is built from the exact intent the centre started, so it
        // receives whatever extras the centre put on it.
        Intent intent = shadowOf(centre).getNextStartedActivity();
        AccountCancellationActivity screen = Robolectric.buildActivity(AccountCancellationActivity.class, intent).setup().get();

        // Before the agreement is ticked, submitting only toasts and sends nothing.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.xj_tip_agree_first), lastToast());

        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
        screen.findViewById(R.id.btn_submit).performClick();
        // The server's answer is posted to the main looper, so await keeps idling it until the
        // cancellation callback fires, for at most 5 s.
        await(() -> events.cancelled);

        assertTrue(events.cancelled);
        // A successful cancellation clears the session as well as firing the callback.
        assertNull(LoginSession.getInstance().currentUser);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindEmailChecksTheEmailThenBindsItWithASentCode() throws Exception {
        // Logging in by phone gives an account with no email, so the bind email item has something
        // to bind.
        logIn("5550123");
        FloatUserActivity centre = openCentre();
        tap(centre, "Bind email");
        // Bind email is started for a result, so the intent comes from the for-result queue; it is
        // kept as request to deliver the result back later.
        Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(BindEmailActivity.class.getName(), request.getComponent().getClassName());
        BindEmailActivity screen = Robolectric.buildActivity(BindEmailActivity.class, request).setup().get();
        assertEquals(screen.getString(R.string.xj_bind_email), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        EditText email = screen.findViewById(R.id.et_email);
        // An address without "@" fails the email check on the send code tap, before any request is
        // made.
        email.setText("binder.example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        assertEquals(screen.getString(R.string.xj_tip_email_valid_fail), lastToast());

        // Waits past the screen's tap debounce, which reads the wall clock, so the next tap is not
        // ignored.
        pause(550);
        email.setText("second@example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        // Waits for three signs together: the server recorded a code for this address, the send
        // button turned disabled, and the sent toast is showing.
        await(() -> server.lastCode("second@example.com") != null && !screen.findViewById(R.id.tv_send_code).isEnabled()
                && screen.getString(R.string.xj_send_suc).equals(lastToast()));
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastCode("second@example.com"));
        // Another debounce wait, since the code was typed right after the send tap.
        pause(550);
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        // RESULT_OK on the bind screen is what the centre expects before it reports the binding.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Robolectric does not pass results back by itself; receiveResult hands the screen's
        // result to the centre with the original request intent.
        shadowOf(centre).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> events.bound != null);
        // The bound user keeps the phone number it logged in with as its login name.
        assertEquals("5550123", events.bound.getXJLoginName());
        assertEquals(centre.getString(R.string.xj_bind_success), lastToast());
    }
}
