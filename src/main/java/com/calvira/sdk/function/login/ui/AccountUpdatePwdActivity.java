/*
 * Screen for changing the password of an account. The user enters the account, the old password
 * and the new password. submitUpdatePwd validates them and sends an UpdatePwdRequest through the
 * httpClient inherited from BaseXJActivity. On success the account is returned as param_string
 * with RESULT_OK, which AccountLoginActivity's launcher copies into its account field. Requests
 * still pending are cancelled in onDestroy.
 */
package com.calvira.sdk.function.login.ui;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvira.sdk.HttpClient;
import com.calvira.sdk.InputValidator;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.UpdatePwdRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.util.common.ToastUtil;

/**
 * 账号信息更新界面
 */
public class AccountUpdatePwdActivity extends BaseXJActivity {

    //登录方式
    private final LoginType loginType = LoginType.NORMAL;

    private EditText accountInput;//账号输入框
    private EditText oldPasswordInput;//旧密码输入框
    private EditText newPasswordInput;//新密码输入框
    private ImageView showNewPasswordIcon; //显示/隐藏新密码
    private ImageView showOldPasswordIcon; //显示/隐藏旧密码

    /**
     * The old-password and new-password toggles are independent, and each tracks only its own
     * field and icon.
     */
    private void initListeners() {
        findViewById(R.id.iv_show_old_psd).setOnClickListener(v -> {
            // Matches only the exact value the else branch stores, so each tap flips between
            // masked and visible. The cursor is then moved back to the end of the text.
            if (oldPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showOldPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                oldPasswordInput.setSelection(oldPasswordInput.getText().length());
            } else {
                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showOldPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                oldPasswordInput.setSelection(oldPasswordInput.getText().length());
            }
        });
        findViewById(R.id.iv_show_new_psd).setOnClickListener(v -> {
            // Same alternation as the old-password toggle, applied to the new-password field and
            // its icon.
            if (newPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showNewPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                newPasswordInput.setSelection(newPasswordInput.getText().length());
            } else {
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showNewPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                newPasswordInput.setSelection(newPasswordInput.getText().length());
            }
        });
        // The submit button reuses the btn_login id, but here it sends the password update rather
        // than logging in.
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            submitUpdatePwd();
        });

        // Back reports RESULT_CANCELED. The launcher in AccountLoginActivity acts only on
        // RESULT_OK, so its fields stay unchanged.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            setResult(RESULT_CANCELED);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_update_pwd;
    }

    /**
     * Nothing is loaded here. All setup happens in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        accountInput = findViewById(R.id.et_email);
        oldPasswordInput = findViewById(R.id.et_old_psd);
        newPasswordInput = findViewById(R.id.et_new_psd);
        showNewPasswordIcon = findViewById(R.id.iv_show_new_psd);
        showOldPasswordIcon = findViewById(R.id.iv_show_old_psd);

        initListeners();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁网络请求相关资源
        httpClient.cancelAll();
    }

    /**
     * 账号更新密码接口
     */
    private void submitUpdatePwd() {
        String accountStr = accountInput.getText().toString();
        String psdStr = oldPasswordInput.getText().toString();
        String newPsdStr = newPasswordInput.getText().toString();
        // The account is checked first. A bad account shows only the account message, even if the
        // passwords are also invalid.
        if (!InputValidator.isValidAccount(accountStr)) {
            //账号校验
            ToastUtil.showFailToast(getString(R.string.xj_tip_account_valid_fail), AccountUpdatePwdActivity.this);
            return;
        }
        // The old and new passwords share one rule and one message, so the toast does not say
        // which of the two failed.
        if (!InputValidator.isValidPassword(psdStr) || !InputValidator.isValidPassword(newPsdStr)) {
            //密码校验
            ToastUtil.showToast(getString(R.string.xj_tip_psd_valid_fail), AccountUpdatePwdActivity.this);
            return;
        }
        // The request carries the account, the old password and the new password, each taken as
        // typed without trimming.
        UpdatePwdRequest updatePwd = new UpdatePwdRequest();
        updatePwd.setLoginName(accountStr);
        updatePwd.setLoginPwd(psdStr);
        updatePwd.setNewLoginPwd(newPsdStr);
        httpClient.request(RemoteApi.updatePassword(updatePwd), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> data) {
                // accountStr is the value captured when the request was built, not the field's
                // current text.
                onUpdateSuccess(accountStr);
            }

            @Override
            public void onFailure(XJNetworkException e) {
                // The server or network error text is shown as it is, and the screen stays open so
                // the user can retry.
                ToastUtil.showFailToast(e.getMessage(), AccountUpdatePwdActivity.this);
            }
        });
    }


    /**
     * Shows a success toast, then sets RESULT_OK with the account under param_string before
     * finishing, so the caller receives the result.
     */
    private void onUpdateSuccess(String account) {
        ToastUtil.showSucToast(getString(R.string.xj_update_psd_suc), AccountUpdatePwdActivity.this);
        Intent intent = new Intent();
        intent.putExtra("param_string", account);
        setResult(RESULT_OK, intent);
        finish();
    }
}
