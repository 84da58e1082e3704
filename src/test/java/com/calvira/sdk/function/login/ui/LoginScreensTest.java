/*
 * Exercises the login chooser as XJGame.loginMode opens it, and the account, phone and email login
 * screens its grid icons start, stopping at input checks, toasts, popup picks and started intents;
 * no server is started here. setUp clears the shared session and rebuilds the static
 * SdkConfig.configType with three types in the order NORMAL, PHONE, EMAIL, so grid index 0, 1 and
 * 2 reach AccountLoginActivity, PhoneLoginActivity and EmailLoginActivity. openChooser builds the
 * chooser from the intent loginMode starts; openFromChooser ticks the agreement, waits out the
 * dispatcher's one-request-a-second limit, taps an icon and builds the screen it starts. Saved
 * accounts and area codes are put into LoginSession directly, since the screens read them from
 * there.
 */
package com.calvira.sdk.function.login.ui;

import static com.calvira.sdk.function.ScreenTestSupport.lastToast;
import static com.calvira.sdk.function.ScreenTestSupport.pause;
import static com.calvira.sdk.function.ScreenTestSupport.resetSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.WebViewDialog;
import com.calvira.sdk.callback.LoginModeCallBack;
import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.IXJUserInfo;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.LoginTypeInfo;
import com.calvira.sdk.entity.XJMobileAreaCode;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.util.XJGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login chooser as XJGame.loginMode opens it, and the account, phone and email login screens
 * that its icons open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * A bare activity standing as the game that calls the SDK; the chooser is started from it.
     */
    private Activity game;

    @Before
    public void setUp() {
        resetSession();
        // configType is static, so without clearing it each test would append three more types to
        // the last test's list.
        SdkConfig.configType.clear();
        // The order added here is the grid order the tests tap by index.
        addLoginType(LoginType.NORMAL, R.drawable.xj_ic_login_account);
        addLoginType(LoginType.PHONE, R.drawable.xj_ic_login_phone);
        addLoginType(LoginType.EMAIL, R.drawable.xj_ic_login_email);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void addLoginType(LoginType type, int icon) {
        LoginTypeInfo info = new LoginTypeInfo();
        info.loginType = type;
        info.iconDrawableId = icon;
        SdkConfig.configType.add(info);
    }

    private LoginModeActivity openChooser() {
        // The callbacks are empty because these tests check the screens, not the login outcome.
        XJGame.loginMode(game, new LoginModeCallBack() {
            @Override
            public void onLoginModeSuccess(IXJUserInfo userInfo) {
            }

            @Override
            public void onLoginModeFail(XJLoginException e) {
            }

            @Override
            public void onLoginModeCancel() {
            }
        });
        // loginMode only starts the chooser; the test takes that intent off the host's queue and
        // builds the chooser from it itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginModeActivity.class, intent).setup().get();
    }

    /**
     * Taps the chooser's icon at index, with the agreement ticked, and opens the screen it starts.
     * (A saved account is added after the chooser opens, else the chooser logs it in at once.)
     */
    private <T extends Activity> T openFromChooser(LoginModeActivity chooser, int index, Class<T> screen) {
        ((CheckBox) chooser.findViewById(R.id.cb_agree)).setChecked(true);
        // the dispatcher takes one request a (wall-clock) second, and opening the chooser used it
        pause(1100);
        ((GridLayout) chooser.findViewById(R.id.gl_login_type_list)).getChildAt(index).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        // Checking the started class first makes a wrong index fail with a clear message instead
        // of a cast or build error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void chooserShowsTheConfiguredTypesAndAsksForTheAgreementFirst() {
        LoginModeActivity chooser = openChooser();
        GridLayout grid = chooser.findViewById(R.id.gl_login_type_list);
        // One cell per configured login type.
        assertEquals(3, grid.getChildCount());

        // Tapped without ticking the agreement, so the chooser only toasts and starts nothing.
        grid.getChildAt(0).performClick();

        assertEquals(chooser.getString(R.string.xj_tip_agree_first), lastToast());
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());
    }

    @Test
    public void accountLoginOffersSavedAccountsTogglesThePasswordAndChecksTheAccount() {
        LoginModeActivity chooser = openChooser();
        // Saved after the chooser opened, and the account screen then shows it prefilled in
        // et_email.
        XJUserInfo saved = new XJUserInfo();
        saved.setTypeId(LoginType.NORMAL.getLoginType());
        saved.setLoginName("player01");
        saved.setLoginPwd("secret01");
        LoginSession.getInstance().saveLoginUser(game, saved);

        AccountLoginActivity screen = openFromChooser(chooser, 0, AccountLoginActivity.class);
        EditText account = screen.findViewById(R.id.et_email);
        EditText password = screen.findViewById(R.id.et_psd);
        assertEquals("player01", account.getText().toString());

        // Overwritten so the dropdown pick below can be seen to restore both fields.
        account.setText("x");
        screen.findViewById(R.id.iv_show_account).performClick();
        // The popup is looked up through the application shadow, which keeps the latest shown
        // popup window.
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list);
        // getView(0) builds the row of the first saved account, and clicking it fills in both its
        // name and its password.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("player01", account.getText().toString());
        assertEquals("secret01", password.getText().toString());

        // The eye icon changes the input type; the whole input type must equal the visible
        // password variation.
        screen.findViewById(R.id.iv_show_psd).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        // An account name with a space in it fails the account check, so only a toast shows.
        account.setText("a b");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.xj_tip_account_valid_fail), lastToast());
    }

    @Test
    public void phoneLoginPicksAnAreaCodeAndChecksThePassword() {
        // Area codes are added before the chooser opens; the phone screen shows the first entry,
        // China, at start.
        XJMobileAreaCode china = new XJMobileAreaCode();
        china.name = "China";
        china.areaCode = "86";
        china.type = "CN";
        XJMobileAreaCode us = new XJMobileAreaCode();
        us.name = "United States";
        us.areaCode = "1";
        us.type = "US";
        LoginSession.getInstance().mobileAreaCodes.add(china);
        LoginSession.getInstance().mobileAreaCodes.add(us);

        PhoneLoginActivity screen = openFromChooser(openChooser(), 1, PhoneLoginActivity.class);
        TextView areaCode = screen.findViewById(R.id.tv_area_code);
        assertEquals(china.getShowText(), areaCode.getText().toString());

        areaCode.performClick();
        ListView list = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Index 1 is the second area code added, the United States.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(us.getShowText(), areaCode.getText().toString());

        ((EditText) screen.findViewById(R.id.et_phone)).setText("5550100");
        ((EditText) screen.findViewById(R.id.et_psd)).setText("123");
        // With a valid phone, the three-character password "123" fails the password check.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.xj_tip_psd_valid_fail), lastToast());
    }

    @Test
    public void emailLoginRefusesAnInvalidEmailAndOpensSignUp() {
        // Index 2 is the third type added, EMAIL.
        EmailLoginActivity screen = openFromChooser(openChooser(), 2, EmailLoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_email)).setText("player.example.com");
        ((EditText) screen.findViewById(R.id.et_psd)).setText("secret01");
        // "player.example.com" has no "@", so the email check refuses it before any login.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.xj_tip_email_valid_fail), lastToast());

        screen.findViewById(R.id.tv_sign_up).performClick();
        // Sign up is started for a result, carrying is_reg true and a login_type extra.
        Intent signUp = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RegOrResetPsdActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("is_reg", false));
        assertNotNull(signUp.getSerializableExtra("login_type"));
    }

    @Test
    public void termsLinkOpensTheWebPageDialogWhichCloses() {
        // Set before the chooser opens, so the terms link reads this URL.
        SdkConfig.config = new Config();
        SdkConfig.config.agreementStatusServiceAgreementUrl = "http://127.0.0.1/terms";
        LoginModeActivity chooser = openChooser();
        // tv_server is the link that opens the terms page in a dialog.
        chooser.findViewById(R.id.tv_server).performClick();

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/terms", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The close icon dismisses the dialog.
        page.findViewById(R.id.iv_close).performClick();
        assertFalse(page.isShowing());
    }
}
