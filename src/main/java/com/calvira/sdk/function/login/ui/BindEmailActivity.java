/*
 * Screen for binding or rebinding an email to the current user, confirmed by an emailed
 * verification code. initData picks one of two modes. If the launch intent carries a
 * UserInfoRequest, submit adds the code and email to it and sends a change-password request.
 * Otherwise submit checks the code with a VerifyCodeRequest and returns the email as param_string
 * with RESULT_OK. The header shows the login name and existing email from LoginSession.current
 * user, and the send-code and submit buttons share one 500 ms tap throttle.
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvira.sdk.HttpClient;
import com.calvira.sdk.InputValidator;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.request.VerifyCodeRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.util.common.ToastUtil;
import com.calvira.sdk.widget.TimeTextView;

import java.io.Serializable;

/**
 * 游客登录绑定邮箱界面
 */
public class BindEmailActivity extends BaseXJActivity {

    private EditText emailInput; //邮箱绑定输入框
    private EditText codeInput;//验证码
    /**
     * Disabled while a send request is pending. It is re-enabled on failure and has start called
     * on success.
     */
    private TimeTextView sendCodeView;//验证码发送按钮
    private Button submitButton;//提交

    private ImageView codeImage;

    /**
     * Shared by both buttons. A send tap therefore blocks a submit tap made within 500 ms, and the
     * other way round.
     */
    private long lastClickTime = 0L;

    /**
     * Non-null only when the activity was launched through the two-argument createIntent. Its
     * presence selects the change-password path in submitBind.
     */
    private UserInfoRequest userInfoRequest;

    private TextView titleView;
    private TextView oldEmailView;
    private TextView userTipView;
    private ConstraintLayout emailLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected void initView() {
        initViews();

        initListeners();
    }


    private void initListeners() {
        sendCodeView.setOnClickListener(v -> {
            if (!checkClickInterval()) {
                return;
            }
            sendVerifyCode();
        });
        submitButton.setOnClickListener(v -> {
            if (!checkClickInterval()) {
                return;
            }
            submitBind();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * 发送邮箱验证码接口
     */
    private void sendVerifyCode() {
        // The email is trimmed here before validation, so leading and trailing spaces are not sent
        // with the code request.
        String emailStr = emailInput.getText().toString().trim();
        //邮箱校验
        if (!InputValidator.isValidEmail(emailStr)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_email_valid_fail), BindEmailActivity.this);

            return;
        }
        // Disabling the button before the request stops a second send while the first is pending.
        // onFailure turns it back on.
        sendCodeView.setEnabled(false);
        httpClient.request(RemoteApi.sendBindEmailCode(emailStr), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> data) {
                ToastUtil.showSucToast(getString(R.string.xj_send_suc), BindEmailActivity.this);
                sendCodeView.start();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), BindEmailActivity.this);
                sendCodeView.setEnabled(true);
            }

        });
    }

    /**
     * 邮箱绑定接口请求
     */
    private void submitBind() {
        // The code is trimmed, but the email is used as typed. Whatever passes validation here is
        // what gets sent and returned.
        String emailStr = emailInput.getText().toString();
        String codeStr = codeInput.getText().toString().trim();
        //邮箱校验
        if (!InputValidator.isValidEmail(emailStr)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_email_valid_fail), BindEmailActivity.this);
            return;
        }
        if (!InputValidator.isValidCode(codeStr.trim())) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_code_valid_fail), BindEmailActivity.this);
            return;
        }

        // With a UserInfoRequest from the intent, the code and email are added to that object and
        // submitted. Otherwise a fresh VerifyCodeRequest is built.
        if (userInfoRequest != null) {
            userInfoRequest.setCode(codeStr);
            userInfoRequest.setBindEmail(emailStr);
            submitUserInfo(userInfoRequest);
        } else {
            VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
            verifyCodeRequest.setBindEmail(emailStr);
            verifyCodeRequest.code = codeStr;
            submitVerifyCode(verifyCodeRequest);
        }

    }

    private void initViews() {
        oldEmailView = findViewById(R.id.tv_old_email);
        userTipView = findViewById(R.id.tv_user_tip);
        titleView = findViewById(R.id.tv_title);
        emailLayout = findViewById(R.id.cl_email);
        emailInput = findViewById(R.id.et_email);
        codeInput = findViewById(R.id.et_code);
        sendCodeView = findViewById(R.id.tv_send_code);
        submitButton = findViewById(R.id.btn_submit);
        codeImage = findViewById(R.id.iv_code);

    }

    public static Intent createIntent(Activity ctx) {
        return new Intent(ctx, BindEmailActivity.class);
    }


    /**
     * The request travels as a Serializable extra under param_entity. initData reads it back under
     * the same key.
     */
    public static Intent createIntent(Activity ctx, UserInfoRequest userInfoRequest) {
        Intent intent = new Intent(ctx, BindEmailActivity.class);
        intent.putExtra("param_entity", userInfoRequest);
        return intent;
    }

    @Override
    protected void initData() {
        Serializable object = getIntent().getSerializableExtra("param_entity");
        // Any other type, or a missing extra, leaves userInfoRequest null, which selects the
        // verify-code mode.
        if (object != null && object instanceof UserInfoRequest) {
            userInfoRequest = (UserInfoRequest) object;
        }
        fillEmailInfo();
    }

    /**
     * 填充邮箱信息显示
     */
    private void fillEmailInfo() {
        // Both values default to empty strings. With no current user, both header views are hidden
        // and the title reads as a first bind.
        String loginName = "";
        String oldEmail = "";
        XJUserInfo userInfo = LoginSession.getInstance().currentUser;
        if (userInfo != null) {
            loginName = userInfo.getLoginName();
            oldEmail = userInfo.bindEmail;
        }
        oldEmailView.setVisibility(TextUtils.isEmpty(oldEmail) ? View.GONE : View.VISIBLE);
        oldEmailView.setText(oldEmail);
        userTipView.setVisibility(TextUtils.isEmpty(loginName) ? View.GONE : View.VISIBLE);
        // The welcome text is set even when the view is hidden. With an empty login name it is
        // formatted with an empty string.
        userTipView.setText(getString(R.string.xj_f_tip_welcome_user, loginName));
        // An existing email switches the title to the rebind string. Otherwise the bind string is
        // used.
        titleView.setText(getString(TextUtils.isEmpty(oldEmail) ? R.string.xj_bind_email : R.string.xj_rebind_email));
    }

    private boolean checkClickInterval() {
        long timeInterval = 500L;
        long currentTime = System.currentTimeMillis();
        // Same 500 ms rule as the login screens. An accepted tap at 2000 ms blocks every tap up to
        // 2500 ms inclusive.
        if (currentTime - lastClickTime > timeInterval) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * @desc 修改密码
     */
    private void submitUserInfo(UserInfoRequest userInfoRequest) {
        // On success the screen finishes without setting a result, so the caller receives
        // Android's default RESULT_CANCELED.
        httpClient.request(RemoteApi.changePassword(userInfoRequest), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> data) {
                ToastUtil.showSucToast(getString(R.string.xj_bind_emali_reset_psd_success), BindEmailActivity.this);
                finish();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), BindEmailActivity.this);
            }
        });
    }

    /**
     * 邮箱验证码校验接口
     */
    private void submitVerifyCode(VerifyCodeRequest verifyCodeRequest) {
        httpClient.request(RemoteApi.checkVerifyCode(verifyCodeRequest), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> data) {
                // Returns the email stored in the request, which is the value validated in
                // submitBind, not the field's current text.
                finishWithEmail(verifyCodeRequest.getBindEmail());
            }

            @Override
            public void onFailure(XJNetworkException e) {
                ToastUtil.showFailToast(e.getMessage(), BindEmailActivity.this);
            }
        });
    }

    private void finishWithEmail(String bindEmail) {
        // Calls finish on the send-code view before the result is set and the activity closes.
        sendCodeView.finish();
        Intent intent = new Intent();
        intent.putExtra("param_string", bindEmail);
        setResult(RESULT_OK, intent);
        finish();
    }
}
