/*
 * Entry screen that lists the enabled login methods as icons. initView creates a LoginDispatcher,
 * fills a grid from SdkConfig.configType and wires the service and privacy links. initData
 * registers a LoginCallback that forwards failure, user-change and cancel events to the mode
 * listener in LoginListenerManager, then attempts an AUTO login. Each icon tap requires the
 * agreement box to be checked before login is called with that icon's type. Activity results and
 * destruction are passed on to the dispatcher, and rapid taps on the root layout open the log
 * page.
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.calvira.sdk.LoginCallback;
import com.calvira.sdk.LoginDispatcher;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.R;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.SdkLogger;
import com.calvira.sdk.WebViewDialog;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.LoginTypeInfo;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.List;

/**
 * 登陆方式列表界面
 */
public class LoginModeActivity extends BaseXJActivity {

    private CheckBox agreeCheckBox;

    /**
     * Created in initView and dereferenced in initData, so initData relies on initView having
     * already run.
     */
    private LoginDispatcher loginManager;

    public static Intent createIntent(Activity ctx) {
        return new Intent(ctx, LoginModeActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_mode;
    }

    /**
     * lastClickTime and clickCount track a run of root-layout taps for the hidden log page.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    /**
     * 快速点击计数
     */
    private void countRapidClicks() {
        long currentClickTime = System.currentTimeMillis();
        // A tap within 1000 ms of the previous one extends the run, and a longer gap resets the
        // count to 0. The tap that starts a run therefore counts as 0. Reaching 5 needs six taps
        // in a row, each under a second apart.
        if (currentClickTime - lastClickTime < 1000) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = currentClickTime;

        // Reaching 5 opens the log page and restarts the count. Six more rapid taps are then
        // needed to open it again.
        if (clickCount >= 5) {
            // 跳转到日志页面
            SdkLogger.openLogPage(LoginModeActivity.this);
            // 重置计数
            clickCount = 0;
        }
    }


    @Override
    protected void initData() {
        //登录监听
        loginManager.setListener(new LoginCallback() {
            @Override
            public void onLoginFailure(XJLoginException exception) {

                // Each forward checks for a registered mode listener first. With none, the event
                // is dropped.
                if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                    LoginListenerManager.getInstance().getLoginModeListener().onLoginModeFail(exception);
                }

            }

            @Override
            public void onLoginSuccess(XJUserInfo data) {

            }

            @Override
            public void onUserInfoChanged(XJUserInfo currentUser) {
                if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                    LoginListenerManager.getInstance().getLoginModeListener().onLoginModeSuccess(currentUser);
                }
                // Only this path finishes the screen. Failure and cancel leave it open so another
                // method can be tried.
                finish();
            }

            @Override
            public void onCancel() {
                // Cancel is forwarded but does not close the screen.
                if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                    LoginListenerManager.getInstance().getLoginModeListener().onLoginModeCancel();
                }
            }
        });

        // When login(AUTO) returns true, the agreement box starts checked.
        if (loginManager.login(LoginType.AUTO)) {
            agreeCheckBox.setChecked(true);
        }
    }


    @Override
    protected void initView() {
        loginManager = new LoginDispatcher(this);
        agreeCheckBox = findViewById(R.id.cb_agree);

        // The grid is filled before the link listeners are set. Icon order follows the order of
        // SdkConfig.configType.
        populateLoginTypes(SdkConfig.configType);

        //日志页面

        countRapidClicks();
        //查看服务
        findViewById(R.id.tv_server).setOnClickListener(view -> {
            // The service agreement and privacy policy URLs both come from SdkConfig.config and
            // open in a WebViewDialog.
            WebViewDialog webViewDialog = new WebViewDialog(this, SdkConfig.config.agreementStatusServiceAgreementUrl);
            webViewDialog.show();
        });
        //查看协议
        findViewById(R.id.tv_agree).setOnClickListener(view -> {
            WebViewDialog webViewDialog = new WebViewDialog(this, SdkConfig.config.agreementStatusPrivacyPolicyUrl);
            webViewDialog.show();
        });

        ViewGroup layout = findViewById(R.id.cl_root);
        // Every tap on the root layout feeds the rapid-tap counter that opens the log page.
        layout.setOnClickListener(view -> countRapidClicks());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded after the superclass call, so the dispatcher sees every activity
        // result this screen receives.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because loginManager is assigned only in initView.
        if (loginManager != null) {
            loginManager.onDestroy();
        }

    }

    /**
     * 绘制登录方式列表
     *
     * @param loginTypes 开放的所有登录方式
     */
    private void populateLoginTypes(List<LoginTypeInfo> loginTypes) {
        GridLayout typeListContainer = findViewById(R.id.gl_login_type_list);
        for (LoginTypeInfo loginType : loginTypes) {
            // The item layout's root view is an ImageView. It is inflated without a parent and
            // then added to the grid.
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_login_type, null);
            imageView.setImageResource(loginType.iconDrawableId);

            imageView.setOnClickListener(v -> {
                // Without the agreement checked, a tap only shows a toast and no login starts.
                // AUTO login in initData checks this box when login returns true.
                if (!agreeCheckBox.isChecked()) {

                    ToastUtil.showFailToast(getString(R.string.xj_tip_agree_first), LoginModeActivity.this);

                    return;
                }
                loginManager.login(loginType.loginType);
            });
            typeListContainer.addView(imageView);
        }
    }

    /**
     * 禁止返回键
     */
    @Override
    public void onBackPressed() {
    }
}
