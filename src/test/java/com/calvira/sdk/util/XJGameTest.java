/*
 * Runs XJGame's entry points and the login, binding, logout, role-submit and exit-dialog flows
 * under Robolectric, against a local SdkServer on the port of SdkConfig.baseUrl. One Recorder
 * implements the SDK's init, login-mode and login callbacks and keeps the last result of each
 * kind, and tests poll its fields through await while network calls finish on other threads. setUp
 * empties the saved account list and the current user of the LoginSession singleton, which
 * outlives a single test, and tearDown stops the server. Accounts are registered through RemoteApi
 * directly, then signed in through the loading dialog, a LoginDispatcher or the plugin layer.
 */
package com.calvira.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.hkhf.SDKWrapper;
import com.belsalix.xsdk.hkhf.UserAdapter;
import com.calvira.sdk.ChannelPreferences;
import com.calvira.sdk.ExitGameDialog;
import com.calvira.sdk.LoginCallback;
import com.calvira.sdk.LoginDispatcher;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginLoadingDialog;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.LogoutHelper;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.callback.SubmitUserRoleCallBack;
import com.calvira.sdk.callback.XJInitCallBack;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.http.data.request.AuthorizationRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;
import com.calvira.sdk.http.data.request.UserInfoRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
 * The XJGame jobs from their start, against the SDK server stand-in on the manifest's address.
 */
@RunWith(RobolectricTestRunner.class)
public class XJGameTest {
    private SdkServer server;
    private Application app;
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this Recorder and its fields start
     * empty in every test.
     */
    private final Recorder recorder = new Recorder();

    /** Records what reaches the game and the login screen. */
    static class Recorder implements XJInitCallBack, LoginModeCallBack, LoginCallback {
        /**
         * Codes are kept in arrival order and the tests read the first one: 10001 after a
         * successful authorization, 10002 after a failed one.
         */
        final List<Integer> initCodes = new ArrayList<>();
        IXJUserInfo loggedIn;
        XJLoginException failure;
        XJUserInfo changed;
        XJUserInfo bound;

        public void onInitResult(int code, String msg) { initCodes.add(code); }
        public void onTrackEvents(String eventName, String jsonParams) { }
        public void onBindThirdPart(IXJUserInfo user) { }
        public void onLogout() { }
        public void onCancellationAccount() { }
        public void onLoginModeSuccess(IXJUserInfo user) { loggedIn = user; }
        public void onLoginModeFail(XJLoginException e) { failure = e; }
        public void onLoginModeCancel() { }
        public void onLoginSuccess(XJUserInfo data) { bound = data; }
        public void onLoginFailure(XJLoginException e) { failure = e; }
        public void onCancel() { }
        public void onUserInfoChanged(XJUserInfo user) { changed = user; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the port of the server address XJGame.onCreate read from the manifest
        server = new SdkServer(Uri.parse(SdkConfig.baseUrl).getPort());
        server.start();
        // Cleared before LoginSession.init(app), which the restart test calls again to reload
        // saved accounts, so no account saved by an earlier test is offered.
        ChannelPreferences.getInstance(app).putString("xj_all_login_user_list", "");
        LoginSession.getInstance().init(app);
        LoginSession.getInstance().clearCurrentUser();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 250 rounds, each draining the main looper and sleeping 20 ms if the condition still
     * fails, about five seconds of sleep in all. It returns without failing on timeout, leaving
     * the assertions that follow to report it; the last idle runs callbacks posted in the round
     * that met the condition.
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

    private void init(String pid) throws InterruptedException {
        AuthorizationRequest request = new AuthorizationRequest();
        request.setPid(pid);
        request.setGameName("demo");
        // The result arrives through the recorder's onInitResult, and init waits only until the
        // first code is there.
        XJGame.authorization(activity, request, recorder);
        await(() -> !recorder.initCodes.isEmpty());
    }

    private void signUp(String email, String password) throws Exception {
        UserInfoRequest request = new UserInfoRequest();
        request.setBindEmail(email);
        request.setYwPwd(password);
        request.setTypeId(LoginType.EMAIL.getLoginType());
        // 100 is the code this server answers with for a successful registration; any other code
        // fails the test here, before any login.
        assertEquals(100, RemoteApi.register(request).execute().body().code);
    }

    private XJUserInfo emailUser(String email, String password) {
        XJUserInfo user = new XJUserInfo();
        user.setTypeId(LoginType.EMAIL.getLoginType());
        // loginId is set as a field while type and password go through setters; the type id marks
        // the account as an email login.
        user.loginId = email;
        user.setLoginPwd(password);
        return user;
    }

    private void loginThroughDialog(XJUserInfo user) throws InterruptedException {
        LoginLoadingDialog.show(activity, user);
        // Moves the looper clock three seconds ahead, running any delayed messages due in that
        // time, before polling for either outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> recorder.loggedIn != null || recorder.failure != null);
    }

    @Test
    public void authorizationReadsServerConfigAndTellsGame10001() throws Exception {
        // Set before init so the test can see the server's value copied into SdkConfig.config.
        server.setConfig("topOnAppId", "topon-app");
        init("1001");
        assertEquals(Integer.valueOf(10001), recorder.initCodes.get(0));
        assertEquals("topon-app", SdkConfig.config.topOnAppId);
        assertEquals(7, SdkConfig.configType.size());
        assertEquals("1001", SdkConfig.gameId);
        assertFalse(LoginSession.getInstance().mobileAreaCodes.isEmpty());
    }

    @Test
    public void failedAuthorizationTells10002AndShowsInitFailDialog() throws Exception {
        // A null pid makes authorization fail, which gives code 10002 and leaves the
        // InitFailDialog fragment in the activity.
        init(null);
        assertEquals(Integer.valueOf(10002), recorder.initCodes.get(0));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("InitFailDialog"));
    }

    @Test
    public void passwordLoginReachesGameAndAccountIsKeptAfterRestart() throws Exception {
        signUp("a@calvira.test", "secret1");
        XJGame.loginMode(activity, recorder);
        loginThroughDialog(emailUser("a@calvira.test", "secret1"));
        assertNotNull(recorder.loggedIn);
        assertNotNull(recorder.loggedIn.getXJToken());
        assertEquals("a@calvira.test", LoginSession.getInstance().currentUser.getLoginName());
        // next start: the saved account is offered again
        LoginSession.getInstance().init(app);
        assertEquals(1, LoginSession.getInstance().getLoginUsersByType(LoginType.EMAIL).size());
    }

    @Test
    public void wrongPasswordFailsAndDropsTheSavedAccount() throws Exception {
        signUp("b@calvira.test", "secret1");
        // The saved copy holds the wrong password, so the login fails with code:10007 in its
        // message and the session drops the account from the saved list.
        XJUserInfo saved = emailUser("b@calvira.test", "wrong");
        saved.setUserNo("100001");
        LoginSession.getInstance().saveLoginUser(app, saved);
        XJGame.loginMode(activity, recorder);
        loginThroughDialog(saved);
        assertNull(recorder.loggedIn);
        assertTrue(recorder.failure.getMessage().contains("code:10007"));
        assertTrue(LoginSession.getInstance().getLoginUsersByType(LoginType.EMAIL).isEmpty());
    }

    @Test
    public void autoLoginSignsTheLastSavedAccountInAgain() throws Exception {
        signUp("c@calvira.test", "secret1");
        XJUserInfo saved = emailUser("c@calvira.test", "secret1");
        saved.setUserNo("100001");
        LoginSession.getInstance().saveLoginUser(app, saved);
        XJGame.loginMode(activity, recorder);
        LoginDispatcher dispatcher = new LoginDispatcher(activity);
        dispatcher.setListener(recorder);
        // login returns true when it starts a login; the user number checked at the end is the one
        // set on the saved copy, not one taken from the server.
        assertTrue(dispatcher.login(LoginType.AUTO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> recorder.loggedIn != null || recorder.failure != null);
        assertEquals("100001", recorder.loggedIn.getXJUserNo());
    }

    @Test
    public void guestLoginCreatesOneGuestAccountPerDevice() throws Exception {
        LoginDispatcher dispatcher = new LoginDispatcher(activity);
        dispatcher.setListener(recorder);
        assertTrue(dispatcher.login(LoginType.VISITOR));
        await(() -> recorder.changed != null || recorder.failure != null);
        XJUserInfo guest = recorder.changed;
        assertEquals(100, guest.getVisitor());
        // Cleared so the second await waits for the second guest login instead of seeing the first
        // result.
        recorder.changed = null;
        LoginDispatcher again = new LoginDispatcher(activity);
        again.setListener(recorder);
        again.login(LoginType.VISITOR);
        await(() -> recorder.changed != null || recorder.failure != null);
        // The second VISITOR login, from a new dispatcher on the same device, returns the same
        // user number, which the session also keeps as its visitor user.
        assertEquals(guest.getUserNo(), recorder.changed.getUserNo());
        assertEquals(guest.getUserNo(), LoginSession.getInstance().getVisitorUser().getUserNo());
    }

    @Test
    public void thirdPartyLoginThenBindingAnotherService() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.test", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("player.fb", "com.facebook.auth.login"));
        LoginDispatcher dispatcher = new LoginDispatcher(activity);
        dispatcher.setListener(recorder);
        assertTrue(dispatcher.login(LoginType.GOOGLE));
        await(() -> recorder.changed != null || recorder.failure != null);
        assertEquals("player@gmail.test", recorder.changed.thirdpartyNo);
        dispatcher.bind(LoginType.FB);
        await(() -> recorder.bound != null || recorder.failure != null);
        assertEquals(LoginType.FB.getLoginType(), recorder.bound.getTripartiteBindings().get(0).type);
        // The bound account's first binding has the FB type, and its visitor value has changed
        // from the 100 a guest has.
        assertEquals(101, recorder.bound.getVisitor());
    }

    @Test
    public void thirdPartyLoginWithoutDeviceAccountFails() {
        LoginDispatcher dispatcher = new LoginDispatcher(activity);
        dispatcher.setListener(recorder);
        // With no AMAZON account on the device, login returns false and the failure is already
        // recorded, so no await is needed.
        assertFalse(dispatcher.login(LoginType.AMAZON));
        assertNotNull(recorder.failure);
    }

    @Test
    public void sdkLogoutReachesTheGameAsResult7ThroughTheUserAdapter() throws Exception {
        // SDKWrapper keeps its instance in the static mInstance; nulling it and SdkConfig.config
        // lets PluginWrapper.init and UserAdapter start from scratch, and config coming back marks
        // that setup as done.
        Field wrapper = SDKWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        SdkConfig.config = null;
        final List<Integer> results = new ArrayList<>();
        PluginWrapper.init(activity);
        // Records each plugin result code; logout must deliver 7 through this callback.
        PluginWrapper.addCallback((plugin, ret, msg) -> results.add(ret));
        new UserAdapter(activity);
        await(() -> SdkConfig.config != null);
        LoginDispatcher dispatcher = new LoginDispatcher(activity);
        dispatcher.setListener(recorder);
        dispatcher.login(LoginType.VISITOR);
        await(() -> recorder.changed != null || recorder.failure != null);
        LogoutHelper.getInstance().logout();
        assertTrue(results.contains(7));
        // After logout there is no current user, but the guest account stays stored as the visitor
        // user.
        assertFalse(LoginSession.getInstance().hasCurrentUser());
        assertNotNull(LoginSession.getInstance().getVisitorUser());
    }

    @Test
    public void roleSubmitSucceedsAndAnIncompleteRoleFails() throws Exception {
        final List<String> results = new ArrayList<>();
        SubmitUserRoleCallBack callBack = new SubmitUserRoleCallBack() {
            public void onSubmitSuccess() { results.add("ok"); }
            public void onSubmitFailed() { results.add("failed"); }
        };
        UserGameRoleRequest role = new UserGameRoleRequest();
        role.setUserNo("1");
        role.setGamersRoleId("r1");
        role.setServerNum("s1");
        XJGame.submitUserGameRole(activity, role, callBack);
        // Each submit is awaited before the next, so results holds them in call order.
        await(() -> results.size() == 1);
        XJGame.submitUserGameRole(activity, new UserGameRoleRequest(), callBack);
        await(() -> results.size() == 2);
        assertEquals("ok", results.get(0));
        assertEquals("failed", results.get(1));
        // Only the complete role reaches the server's store; the empty request fails without
        // adding one.
        assertEquals(1, server.getRoles().size());
    }

    @Test
    public void exitDialogShowsAndCancelClosesIt() {
        XJGame.showExitTipDialog(activity, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        ExitGameDialog dialog = (ExitGameDialog) activity.getFragmentManager().findFragmentByTag("ExitGameDialog");
        assertNotNull(dialog);
        assertNotNull(LoginListenerManager.getInstance().getExitListener());
        dialog.registerListeners();
        // The cancel view is looked up by its resource name through getIdentifier; clicking it and
        // idling removes the fragment.
        View cancel = dialog.getView().findViewById(app.getResources().getIdentifier("tv_cancel", "id", app.getPackageName()));
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ExitGameDialog"));
    }
}
