/*
 * Email-and-password login screen for the EMAIL login type. Login taps are throttled to one per
 * 500 ms, and the email is validated before the password. A new LoginLoadingDialog is then shown
 * with an XJUserInfo whose loginId is the email. Forgot-password and sign-up both open
 * RegOrResetPsdActivity through one launcher and differ only in the boolean argument. An email
 * returned there as param_string with RESULT_OK is written into the email field.
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.calvira.sdk.InputValidator;
import com.calvira.sdk.LoginLoadingDialog;
import com.calvira.sdk.R;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.util.common.ToastUtil;

public class EmailLoginActivity extends BaseXJActivity {

    //登录方式
    private final LoginType loginType = LoginType.EMAIL;

    //邮箱输入框
    private EditText emailInput;

    //密码输入框
    private EditText passwordInput;
    //显示隐藏密码开关
    private ImageView showPasswordIcon;

    /**
     * Time of the last accepted login tap. Rejected taps do not update it.
     */
    private long lastClickTime = 0L;

    /**
     * Registered in initData and shared by the forgot-password and sign-up links. Both results go
     * to the same callback.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * 输入参数
     *
     * @param ctx activity
     * @return 输入参数
     */
    public static Intent createIntent(Activity ctx) {
        return new Intent(ctx, EmailLoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_email;
    }

    private void initListeners() {
        findViewById(R.id.iv_show_psd).setOnClickListener(v -> {
            // Matches only the exact value the else branch stores, so taps alternate between
            // masked and visible. The cursor is then moved to the end of the text.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            attemptLogin();
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(v -> {
            // Forgot-password passes false and sign-up passes true as the second argument, both
            // with the EMAIL login type.
            resultLauncher.launch(RegOrResetPsdActivity.newIntent(this, false, loginType));
        });
        findViewById(R.id.tv_sign_up).setOnClickListener(v -> {
            resultLauncher.launch(RegOrResetPsdActivity.newIntent(this, true, loginType));
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * 防止快速点击
     */
    private boolean checkClickInterval() {
        long timeInterval = 500L;
        long currentTime = System.currentTimeMillis();
        // A tap is accepted only if more than 500 ms have passed since the last accepted one. Taps
        // at 1000 and 1400 ms give one attempt, while a tap at 1501 ms would be accepted.
        if (currentTime - lastClickTime > timeInterval) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    private void attemptLogin() {
        if (!checkClickInterval()) {
            return;
        }
        String psdStr = passwordInput.getText().toString();
        String emailStr = emailInput.getText().toString();
        // The email is checked first and untrimmed. When both fields are invalid, only the email
        // toast appears.
        if (!InputValidator.isValidEmail(emailStr)) {
            //邮箱校验
            ToastUtil.showFailToast(getString(R.string.xj_tip_email_valid_fail), EmailLoginActivity.this);
            return;
        }
        if (!InputValidator.isValidPassword(psdStr)) {
            //密码校验
            ToastUtil.showFailToast(getString(R.string.xj_tip_psd_valid_fail), EmailLoginActivity.this);
            return;
        }
        // The type id comes from EMAIL, and the email doubles as loginId, taken as typed.
        XJUserInfo userInfo = new XJUserInfo();
        userInfo.setTypeId(loginType.getLoginType());
        userInfo.loginId = emailStr;
        userInfo.setLoginPwd(psdStr);
        new LoginLoadingDialog(this, userInfo).show();


    }

    @Override
    protected void initData() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        // Stays null when no data comes back. Only a non-empty string replaces the
                        // email field.
                        String email = null;
                        if (intent != null) {
                            email = intent.getStringExtra("param_string");
                            if (!TextUtils.isEmpty(email)) {
                                emailInput.setText(email);
                            }
                        }

                    }
                });
    }

    @Override
    protected void initView() {
        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_psd);
        showPasswordIcon = findViewById(R.id.iv_show_psd);

        // The title is set in code to the email label instead of being left to the layout.
        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.xj_email));

        initListeners();
    }
}
