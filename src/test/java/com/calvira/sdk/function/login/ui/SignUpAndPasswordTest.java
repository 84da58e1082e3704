/*
 * Runs the sign-up, password reset and password change screens against a local SdkServer, reading
 * the code the server recorded for an address instead of any mailbox. setUp clears the session,
 * starts the server, installs a login-mode listener that keeps the logged-in user, and builds an
 * EmailLoginActivity from a bare host. open taps one of its links, builds RegOrResetPsdActivity
 * from the for-result intent and keeps that intent in request, so a test can later hand the
 * screen's result back. submitWithCode sends a code, waits for the sent toast, fills code and
 * password, and submits. Accounts are set up and final logins checked through RemoteApi run
 * synchronously, expecting code 100.
 */
package com.calvira.sdk.function.login.ui;

import static com.calvira.sdk.function.ScreenTestSupport.await;
import static com.calvira.sdk.function.ScreenTestSupport.lastToast;
import static com.calvira.sdk.function.ScreenTestSupport.pause;
import static com.calvira.sdk.function.ScreenTestSupport.resetSession;
import static com.calvira.sdk.function.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.response.DataResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okio.Buffer;
import retrofit2.Call;

import standin.server.SdkServer;

/**
 * Sign-up and password reset by email with a code the server stand-in sends, as the email login
 * screen opens them, and the password change the account login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndPasswordTest {

    private SdkServer server;
    private Activity game;
    private EmailLoginActivity emailLogin;
    /**
     * Stays null until the listener receives a successful login.
     */
    private IXJUserInfo loggedIn;
    /**
     * Kept so receiveResult can pair the screen's result with the intent that started it.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        resetSession();
        server = startServer();
        // The sign-up test waits on this listener to see the new account logged in.
        LoginListenerManager.getInstance().setLoginModeListener(new LoginModeCallBack() {
            @Override
            public void onLoginModeSuccess(IXJUserInfo userInfo) {
                loggedIn = userInfo;
            }

            @Override
            public void onLoginModeFail(XJLoginException e) {
            }

            @Override
            public void onLoginModeCancel() {
            }
        });
        game = Robolectric.buildActivity(Activity.class).setup().get();
        emailLogin = Robolectric.buildActivity(EmailLoginActivity.class, EmailLoginActivity.createIntent(game)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegOrResetPsdActivity open(int linkId) {
        emailLogin.findViewById(linkId).performClick();
        // The link starts the screen for a result, so the intent comes from the for-result queue.
        request = shadowOf(emailLogin).getNextStartedActivityForResult().intent;
        RegOrResetPsdActivity screen = Robolectric.buildActivity(RegOrResetPsdActivity.class, request).setup().get();
        pause(550); // the screen ignores taps in its first 500 ms
        return screen;
    }

    /**
     * Sends a code to email, types it and the password, and submits.
     */
    private void submitWithCode(RegOrResetPsdActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        // The send tap makes the server record a code for this address.
        screen.findViewById(R.id.tv_send_code).performClick();
        String sent = screen.getString(R.string.xj_send_suc);
        // Checks that some toast exists first, since lastToast would fail with no toast shown yet.
        await(() -> ShadowToast.getLatestToast() != null && sent.equals(lastToast()));
        // Repeated after await because await gives up after 5 s without failing.
        assertEquals(sent, lastToast());
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastCode(email));
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // Waits past the wall-clock tap debounce, since the send tap came just before.
        pause(550);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void signUpWithASentCodeLogsTheNewAccountIn() {
        // The sign-up link opens the screen in its sign-up mode, titled sign up.
        RegOrResetPsdActivity screen = open(R.id.tv_sign_up);
        assertEquals(screen.getString(R.string.xj_sign_up), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_email)).setText("new.player@example");
        screen.findViewById(R.id.tv_send_code).performClick();
        assertEquals(screen.getString(R.string.xj_tip_email_valid_fail), lastToast());
        // Waits out the debounce so submitWithCode's send tap is not ignored.
        pause(550);

        submitWithCode(screen, "new.player@example.com", "secret01");
        await(() -> loggedIn != null);

        // The new account's login name is the email it signed up with.
        assertEquals("new.player@example.com", loggedIn.getXJLoginName());
        assertEquals("new.player@example.com", LoginSession.getInstance().currentUser.getLoginName());
        assertTrue(screen.isFinishing());
        // A successful sign-up finishes both the sign-up screen and the email login screen.
        assertTrue(emailLogin.isFinishing());
    }

    @Test
    public void passwordResetWithASentCodeHandsTheEmailBack() throws Exception {
        UserInfoRequest account = new UserInfoRequest();
        account.setBindEmail("old.player@example.com");
        account.setYwPwd("secret01");
        account.setTypeId(LoginType.EMAIL.getLoginType());
        // The account must exist on the server before its password can be reset.
        assertEquals(100, RemoteApi.register(account).execute().body().code);

        // The forget password link opens the same screen in its reset mode.
        RegOrResetPsdActivity screen = open(R.id.tv_forget_password);
        submitWithCode(screen, "old.player@example.com", "newpass1");
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The email comes back in the param_string extra, and delivering it makes the login screen
        // fill et_email.
        assertEquals("old.player@example.com", result.getStringExtra("param_string"));
        shadowOf(emailLogin).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("old.player@example.com", ((EditText) emailLogin.findViewById(R.id.et_email)).getText().toString());
        UserInfoRequest login = new UserInfoRequest();
        login.setTypeId(LoginType.EMAIL.getLoginType());
        login.setLoginId("old.player@example.com");
        login.setLoginPwd("newpass1");
        // Logging in with the new password succeeding shows the reset reached the server.
        assertEquals(100, RemoteApi.loginWithPassword(emailLogin, login).execute().body().code);
    }

    @Test
    public void changePasswordFromAccountLoginChecksTheNewPasswordAndHandsTheAccountBack() throws Exception {
        UserInfoRequest account = new UserInfoRequest();
        account.setLoginName("player02");
        account.setYwPwd("secret01");
        account.setTypeId(LoginType.NORMAL.getLoginType());
        // Registered as a NORMAL account with a login name, not an email.
        assertEquals(100, RemoteApi.register(account).execute().body().code);
        AccountLoginActivity accountLogin = Robolectric.buildActivity(AccountLoginActivity.class,
                AccountLoginActivity.createIntent(game)).setup().get();
        accountLogin.findViewById(R.id.tv_update_psd).performClick();
        // The change password screen is started for a result, and its intent is kept for
        // receiveResult.
        Intent change = shadowOf(accountLogin).getNextStartedActivityForResult().intent;
        AccountUpdatePwdActivity screen = Robolectric.buildActivity(AccountUpdatePwdActivity.class, change).setup().get();

        ((EditText) screen.findViewById(R.id.et_email)).setText("player02");
        ((EditText) screen.findViewById(R.id.et_old_psd)).setText("secret01");
        ((EditText) screen.findViewById(R.id.et_new_psd)).setText("new");
        // The new password "new" fails the password check, so only a toast shows.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.xj_tip_psd_valid_fail), lastToast());

        ((EditText) screen.findViewById(R.id.et_new_psd)).setText("newpass2");
        screen.findViewById(R.id.btn_login).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(accountLogin).receiveResult(change, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The account name handed back fills the account login screen's et_email.
        assertEquals("player02", ((EditText) accountLogin.findViewById(R.id.et_email)).getText().toString());
        UserInfoRequest login = new UserInfoRequest();
        login.setTypeId(LoginType.NORMAL.getLoginType());
        login.setLoginId("player02");
        login.setLoginPwd("newpass2");
        // The call is built but not executed yet, so its request body can be read first.
        Call<DataResponse<XJUserInfo>> call = RemoteApi.loginWithPassword(accountLogin, login);
        Buffer sent = new Buffer();
        call.request().body().writeTo(sent);
        // The request body must not carry the new password as plain text.
        assertFalse(sent.readUtf8().contains("newpass2"));
        // Executing the same call then logs in with the changed password.
        assertEquals(100, call.execute().body().code);
    }
}
