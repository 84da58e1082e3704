/*
 * Runs account sign-up or password reset for phone or email accounts; the mode and account type
 * come from the "is_reg" and "login_type" intent extras. The send-code button validates the phone
 * or email and requests a verification code, starting the countdown view on success. Submit
 * validates the inputs and then takes one of two paths. Phone sign-up and all email submits check
 * the code, then register or reset the password. Phone reset goes straight to a binding check that
 * either returns the account to the caller or moves on to BindEmailActivity. lastAccount is the
 * shared state: each submit records it and finishWithResult returns it under "param_string".
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvira.sdk.AccountChecker;
import com.calvira.sdk.AppManager;
import com.calvira.sdk.DensityUtil;
import com.calvira.sdk.EventHub;
import com.calvira.sdk.HttpClient;
import com.calvira.sdk.InputValidator;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.PopupListAdapter;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.ResourceHelper;
import com.calvira.sdk.SdkLogger;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.ValidVerifyCode;
import com.calvira.sdk.entity.XJMobileAreaCode;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.request.VerifyCodeRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.util.common.ToastUtil;
import com.calvira.sdk.widget.TimeTextView;

import java.util.List;

public class RegOrResetPsdActivity extends BaseXJActivity {
    private boolean isRegister;
    private TextView titleView;
    private ConstraintLayout emailLayout;
    private ConstraintLayout phoneLayout;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private TimeTextView sendCodeButton;
    private Button submitButton;
    private PopupListAdapter areaCodeAdapter;
    private PopupWindow areaCodePopup;
    private ListView areaCodeList;
    private TextView areaCodeView;
    private XJMobileAreaCode selectedAreaCode;
    /**
     * Starts at creation time, not 0, so send or submit clicks within 500 ms of the screen opening
     * are ignored. Both buttons share this value, so a submit within 500 ms of an accepted send is
     * also dropped.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * initData replaces this default with the "login_type" extra.
     */
    private LoginType loginType = LoginType.PHONE;
    /**
     * Written by submitPhone and submitEmail before any request starts, and read by the success
     * paths to return the account.
     */
    private String lastAccount = "";

    /**
     * Inflated in setupAreaCodeList and reused as the content of the lazily built popup.
     */
    private View areaCodePopupView;

    /**
     * The login type is passed as a Serializable extra and read back with getSerializableExtra in
     * initData.
     */
    public static Intent newIntent(Activity ac, boolean isRegister, LoginType loginType) {
        Intent intent = new Intent(ac, RegOrResetPsdActivity.class);
        intent.putExtra("is_reg", isRegister);
        intent.putExtra("login_type", loginType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registerl_reset_psd;
    }

    @Override
    protected void initView() {
        bindViews();
        setupListeners();
    }

    @Override
    protected void initData() {
        // A missing extra defaults to register mode.
        isRegister = getIntent().getBooleanExtra("is_reg", true);
        loginType = (LoginType) getIntent().getSerializableExtra("login_type");
        // Reads titleView and both layouts, so bindViews must already have run.
        updateViewsForMode();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        emailLayout = findViewById(R.id.cl_email);
        phoneLayout = findViewById(R.id.cl_phone);
        emailInput = findViewById(R.id.et_email);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        passwordInput = findViewById(R.id.et_password);
        showPasswordIcon = findViewById(R.id.iv_show_psd);
        submitButton = findViewById(R.id.btn_submit);
        areaCodeView = findViewById(R.id.tv_area_code);
        // Runs inside bindViews after areaCodeView is found, because it sets the area-code text
        // and its click listener.
        setupAreaCodeList();
    }

    private void setupAreaCodeList() {
        areaCodePopupView = LayoutInflater.from(this).inflate(R.layout.xj_pop_list, null);
        areaCodeList = (ListView) ResourceHelper.getInstance(this).getView(areaCodePopupView, "list");
        List<XJMobileAreaCode> data = LoginSession.getInstance().mobileAreaCodes;

        // With no area codes, selectedAreaCode stays null, tapping the code opens nothing, and
        // phone requests send an empty area code.
        if (data.isEmpty()) {
            return;
        }

        selectedAreaCode = data.get(0);
        areaCodeView.setText(selectedAreaCode.getShowText());
        areaCodeAdapter = new PopupListAdapter<>(this, data);
        areaCodeList.setAdapter(areaCodeAdapter);
        areaCodeView.setOnClickListener(v -> {
            showAreaCodePopup();
        });
        areaCodeAdapter.setOnItemClickListener((view, position, item) -> {
            selectedAreaCode = data.get(position);
            areaCodeView.setText(data.get(position).getShowText());
            areaCodePopup.dismiss();
        });
    }

    private void setupListeners() {
        // Only EMAIL and PHONE send a code; for any other type an accepted click does nothing.
        sendCodeButton.setOnClickListener(view -> {
            if (!checkClickInterval()) {
                return;
            }

            if (loginType == LoginType.EMAIL) {
                sendEmailCode();
            } else if (loginType == LoginType.PHONE) {
                sendPhoneCode();
            }
        });

        submitButton.setOnClickListener(view -> {
            if (!checkClickInterval()) {
                return;
            }

            if (loginType == LoginType.EMAIL) {
                submitEmail();
            } else if (loginType == LoginType.PHONE) {
                submitPhone();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener((view) -> {
            finish();
        });

        findViewById(R.id.iv_show_psd).setOnClickListener((view) -> {
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    // Ignores clicks that come within 500 ms of the last accepted one
    private boolean checkClickInterval() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    private void updateViewsForMode() {
        titleView.setText(getString(isRegister ? R.string.xj_sign_up : R.string.xj_reset_psd));
        // Compares the numeric type codes; every type other than phone shows the email layout.
        boolean isPhone = loginType.getLoginType() == LoginType.PHONE.getLoginType();

        phoneLayout.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        emailLayout.setVisibility(isPhone ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendCodeButton.finish();
    }

    private void sendEmailCode() {
        String email = emailInput.getText().toString().trim();
        if (!InputValidator.isValidEmail(email)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_email_valid_fail), this);
            return;
        }
        // Disabled before the request so it cannot be sent twice; failure re-enables it, while
        // success hands it to start().
        sendCodeButton.setEnabled(false);
        httpClient.request(RemoteApi.sendBindEmailCode(email), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                ToastUtil.showSucToast(getString(R.string.xj_send_suc), RegOrResetPsdActivity.this);
                sendCodeButton.start();
                // After an email send, focus moves to the code field so the user can type the
                // received code.
                codeInput.requestFocus();
                codeInput.setFocusableInTouchMode(true);
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
                sendCodeButton.setEnabled(true);
            }
        });
    }

    private void sendPhoneCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!InputValidator.isValidPhone(phone)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_phone_valid_fail), this);
            return;
        }
        // A non-empty result is an error message to show instead of sending the code
        String errorMessage = AccountChecker.check(this, phone);
        // Checked only after the phone format passes, so a malformed number gets the format
        // message instead.
        if (!TextUtils.isEmpty(errorMessage)) {
            Log.e("注册", "toastAccount");
            ToastUtil.showFailToast(errorMessage, this);
            return;
        }
        // Stays empty when no area code was ever selected.
        String areaCode = "";
        if (selectedAreaCode != null) {
            areaCode = selectedAreaCode.areaCode;
        }
        sendCodeButton.setEnabled(false);
        httpClient.request(RemoteApi.sendPhoneCode(phone, areaCode), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                ToastUtil.showSucToast(getString(R.string.xj_send_suc), RegOrResetPsdActivity.this);
                sendCodeButton.start();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
                sendCodeButton.setEnabled(true);
            }
        });
    }

    private void submitPhone() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in the order phone, password, code; the first failure shows its toast and
        // stops, and no request is made.
        if (!InputValidator.isValidPhone(phone)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_phone_valid_fail), this);
            return;
        }
        if (!InputValidator.isValidPassword(passwordInput.getText().toString().trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_psd_valid_fail), this);
            return;
        }
        if (!InputValidator.isValidCode(code.trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_code_valid_fail), this);
            return;
        }
        String areaCode = "";
        if (selectedAreaCode != null) {
            areaCode = selectedAreaCode.areaCode;
        }
        // verifyParams is used only in register mode. The reset path sends regParams instead,
        // which also carries the code.
        VerifyCodeRequest verifyParams = new VerifyCodeRequest();
        verifyParams.setPhone(phone);
        verifyParams.code = code;
        verifyParams.setAreaCode(areaCode);
        UserInfoRequest regParams = new UserInfoRequest();
        regParams.setPhone(phone);
        regParams.setBindMobileNo(phone);
        regParams.setAreaCode(areaCode);
        regParams.setYwPwd(password);
        regParams.setTypeId(LoginType.PHONE.getLoginType());
        regParams.setCode(code);
        lastAccount = phone;
        // Sign-up checks the code first and then registers; reset sends regParams to the binding
        // check, which gets the code through setCode.
        if (isRegister) {
            verifyAndSubmit(verifyParams, regParams);
        } else {
            // 重置密码
            checkAccountBinding(regParams);
        }
    }

    private void submitEmail() {
        String email = emailInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!InputValidator.isValidEmail(emailInput.getText().toString().trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_email_valid_fail), this);
            return;
        }
        if (!InputValidator.isValidPassword(passwordInput.getText().toString().trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_psd_valid_fail), this);
            return;
        }
        if (!InputValidator.isValidCode(code.trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_code_valid_fail), this);
            return;
        }
        // No area code is used for email. Both modes go through verifyAndSubmit, which picks
        // register or reset from isRegister.
        VerifyCodeRequest verifyParams = new VerifyCodeRequest();
        verifyParams.setBindEmail(email);
        verifyParams.code = code;
        UserInfoRequest regParams = new UserInfoRequest();
        regParams.setBindEmail(email);
        regParams.setYwPwd(password);
        regParams.setTypeId(LoginType.EMAIL.getLoginType());
        lastAccount = email;
        verifyAndSubmit(verifyParams, regParams);
    }

    private void verifyAndSubmit(VerifyCodeRequest verifyParams, UserInfoRequest regParams) {
        // The second request starts only after the server accepts the code; a rejected code just
        // shows the error toast.
        httpClient.request(RemoteApi.checkVerifyCode(verifyParams), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                if (isRegister) {
                    completeRegistration(regParams);
                } else {
                    resetPassword(regParams);
                }
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
            }
        });
    }

    // 重置密码
    private void resetPassword(UserInfoRequest regParams) {
        // On success the caller gets back the account held in lastAccount.
        httpClient.request(RemoteApi.changeNewPassword(regParams), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                SdkLogger.getInstance().log("修改密码成功！");
                finishWithResult(lastAccount);
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
                SdkLogger.getInstance().log("注册失败:" + e.getMessage());
            }
        });
    }

    // 检测账号是否绑定邮箱
    private void checkAccountBinding(UserInfoRequest regParams) {
        httpClient.request(RemoteApi.verifyCode(regParams), new HttpClient.Callback<DataResponse<ValidVerifyCode>>() {
            @Override
            public void onSuccess(DataResponse<ValidVerifyCode> response) {
                // A missing data object, an empty token or an isBindEmail value other than 101
                // returns the account through finishWithResult. Example: token present and
                // isBindEmail 101 leads to BindEmailActivity; the same token with 100 finishes
                // with the account.
                ValidVerifyCode data = response.data;
                if (data != null) {
                    String token = data.getToken();
                    if (TextUtils.isEmpty(token) || data.getIsBindEmail() != 101) {
                        finishWithResult(lastAccount);
                    } else {
                        // The token is copied onto the request so BindEmailActivity receives it
                        // along with the phone, password and code.
                        regParams.setToken(token);
                        startActivity(BindEmailActivity.createIntent(RegOrResetPsdActivity.this, regParams));
                        // Finishes without setResult, so the caller sees a cancelled result rather
                        // than the account.
                        finish();
                    }
                } else {
                    finishWithResult(lastAccount);
                }
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
            }
        });
    }

    private void completeRegistration(UserInfoRequest regParams) {
        httpClient.request(RemoteApi.register(regParams), new HttpClient.Callback<DataResponse<XJUserInfo>>() {
            @Override
            public void onSuccess(DataResponse<XJUserInfo> response) {
                XJUserInfo loginUser = response.data;
                // The password is taken from the request and loginId from the returned login name
                // before the session stores the user.
                loginUser.setLoginPwd(regParams.getYwPwd());
                loginUser.loginId = loginUser.getLoginName();
                LoginSession.getInstance().login(RegOrResetPsdActivity.this, loginUser);
                SdkLogger.getInstance().log("注册成功！");
                // The login-mode listener is optional and is notified only when one is registered.
                if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                    LoginListenerManager.getInstance().getLoginModeListener().onLoginModeSuccess(loginUser);
                }
                EventHub.getInstance().reportRegister(RegOrResetPsdActivity.this, "default", loginUser);
                // Ends through AppManager.finishAll instead of finishWithResult, so no result or
                // account is set on this path.
                AppManager.getInstance().finishAll();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), RegOrResetPsdActivity.this);
                SdkLogger.getInstance().log("注册失败:" + e.getMessage());
            }
        });
    }

    private void showAreaCodePopup() {
        if (areaCodePopup == null) {
            // Same shape as the login screen's popup but 300 dp tall, with no background drawable
            // set.
            areaCodePopup = new PopupWindow(areaCodePopupView, areaCodeView.getWidth() * 3, DensityUtil.dp2px(this, 300.0F), true);
            areaCodePopup.setOutsideTouchable(true);
            areaCodePopup.setFocusable(true);
        }
        areaCodePopup.showAsDropDown(phoneLayout, 0, 0);
        // Refreshes the list each time it opens, so the adapter redraws its rows.
        areaCodeAdapter.notifyDataSetChanged();
    }

    /**
     * Every caller gets the update-password success toast and a RESULT_OK intent whose
     * "param_string" holds the account.
     */
    private void finishWithResult(String account) {
        ToastUtil.showSucToast(getString(R.string.xj_update_psd_suc), RegOrResetPsdActivity.this);
        Intent data = new Intent();
        data.putExtra("param_string", account);
        setResult(RESULT_OK, data);
        finish();
    }
}
