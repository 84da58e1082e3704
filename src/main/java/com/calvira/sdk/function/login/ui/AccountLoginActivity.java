/*
 * Account-and-password login screen for the NORMAL login type. initView binds the inputs and wires
 * the click handlers. If LoginSession holds saved NORMAL users, initView also pre-fills the first
 * one and builds a dropdown list of all of them. initData registers a result handler that puts an
 * account name returned by AccountUpdatePwdActivity into the account field. A login tap is
 * throttled, both fields are validated, and an XJUserInfo built from them is passed to
 * LoginLoadingDialog.show.
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.calvira.sdk.AccountListAdapter;
import com.calvira.sdk.BrowserUtil;
import com.calvira.sdk.CustomDialog;
import com.calvira.sdk.DensityUtil;
import com.calvira.sdk.InputValidator;
import com.calvira.sdk.LoginLoadingDialog;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.ResourceHelper;
import com.calvira.sdk.SdkLogger;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.List;

/**
 * 账号登录页
 */
public class AccountLoginActivity extends BaseXJActivity {

    //登录方式
    private final LoginType loginType = LoginType.NORMAL;

    //账号输入框
    private EditText accountInput;

    //密码输入框
    private EditText passwordInput;


    //账号列表的popupWindow所用参数
    private PopupWindow popupWindow;
    /**
     * The popup content and its list are created in initAccountList. The adapter stays null when
     * there are no saved accounts.
     */
    private View contentView;
    private ListView lvData;
    private AccountListAdapter accountListAdapter;

    /**
     * Its image is swapped between the hide and show drawables to match the password field's
     * current input type.
     */
    private ImageView showPasswordIcon;

    /**
     * Assigned in initData. It must exist before the update-password link is tapped, because that
     * handler calls launch on it.
     */
    private ActivityResultLauncher<Intent> resultLauncher;


    /**
     * 账号登录Activity输入参数
     *
     * @param ctx activity
     * @return 输入参数
     */
    public static Intent createIntent(Activity ctx) {
        return new Intent(ctx, AccountLoginActivity.class);
    }


    private void initListeners() {
        // Choosing Yes opens the work-order URL from LoginSession in a browser, but only when one
        // is configured. With an empty URL the dialog just closes. Either button dismisses the
        // dialog.
        findViewById(R.id.tv_forget_password).setOnClickListener(v -> {

            CustomDialog.create(this)
                    .setTitle(getString(R.string.xj_tip_connot_forget_psd))
                    .setNoButton(getString(R.string.xj_no), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setYesButton(getString(R.string.xj_yes), (dialog, which) -> {
                        String workOrderUrl = LoginSession.getInstance().getWorkOrderUrl();
                        if (!TextUtils.isEmpty(workOrderUrl)) {
                            SdkLogger.getLogger(false).info("工单系统链接：" + workOrderUrl);
                            BrowserUtil.openUrl(this, workOrderUrl);
                        }
                        dialog.dismiss();
                    }).show();
        });
        // This screen offers no sign-up. The tap only shows a failure toast.
        findViewById(R.id.tv_sign_up).setOnClickListener(v -> {
            ToastUtil.showFailToast(getString(R.string.xj_tip_cannot_reg_account), AccountLoginActivity.this);
        });
        findViewById(R.id.tv_update_psd).setOnClickListener(v -> {
            // The update-password screen returns the changed account as param_string with
            // RESULT_OK. The callback registered in initData then writes it into accountInput.
            resultLauncher.launch(new Intent(this, AccountUpdatePwdActivity.class));
        });
        findViewById(R.id.iv_show_psd).setOnClickListener(v -> {
            // The equality test matches only the exact value the else branch stores. The two
            // branches therefore alternate: visible goes to masked, and anything else goes to
            // visible.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                // Moves the cursor back to the end of the existing text after the input type
                // changes.
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                // The visible state stores only the variation flag, with no class bit, which is
                // exactly what the test above looks for.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            attemptLogin();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });


    }


    private void showAccountPopup() {
        // The popup is built once, on the first show. Its width is taken from accountInput at that
        // moment, and its height is fixed at 100 dp.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(contentView,
                    accountInput.getWidth(), DensityUtil.dp2px(this, 100.0F), true);
            // 设置popupWindow点击空白处时，隐藏掉pop窗口
            popupWindow.setOutsideTouchable(true);
            // The background comes from a drawable looked up by name through ResourceHelper rather
            // than by R id.
            popupWindow.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable("yl_bg_transparent"));
            popupWindow.setFocusable(true);

        }

        // Anchors the popup directly under the account field with no x or y offset.
        popupWindow.showAsDropDown(accountInput, 0, 0);
        // The list is refreshed on every show, so the popup reflects the current contents of
        // savedAccounts.
        accountListAdapter.notifyDataSetChanged();

    }


    /**
     * Time of the last accepted login tap. Rejected taps leave it unchanged, so a burst of taps
     * cannot keep pushing the window forward.
     */
    private long lastClickTime = 0L;

    /**
     * 防快速点击判断
     */
    private boolean checkClickInterval() {
        // A tap is accepted only if more than 500 ms have passed since the last accepted one.
        // Example: taps at 1000, 1300 and 1600 ms. 1000 passes, 1300 is rejected (300 ≤ 500), and
        // 1600 passes because 600 ms have passed since 1000.
        long timeInterval = 500L;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > timeInterval) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 账号登录接口调用
     */
    private void attemptLogin() {
        if (!checkClickInterval()) {
            return;
        }
        String psdStr = passwordInput.getText().toString();
        String accountStr = accountInput.getText().toString();
        // The account is checked before the password. When both are invalid, only the account
        // toast appears.
        if (!InputValidator.isValidAccount(accountStr)) {
            //账号校验
            ToastUtil.showFailToast(getString(R.string.xj_tip_account_valid_fail), AccountLoginActivity.this);
            return;
        }
        if (!InputValidator.isValidPassword(psdStr)) {
            //密码校验
            ToastUtil.showFailToast(getString(R.string.xj_tip_psd_valid_fail), AccountLoginActivity.this);
            return;
        }
        // The type id comes from the NORMAL login type. loginId carries the account text exactly
        // as typed, untrimmed.
        XJUserInfo userInfo = new XJUserInfo();
        userInfo.setTypeId(loginType.getLoginType());
        userInfo.loginId = accountStr;
        userInfo.setLoginPwd(psdStr);

        // The rest of the login flow continues from this dialog, which receives the assembled user
        // info.
        LoginLoadingDialog.show(this, userInfo);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_account;
    }

    @Override
    protected void initData() {
        // Only RESULT_OK with a non-empty param_string changes the account field. Cancelled
        // results, missing data and empty strings leave it as it was.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            String account = intent.getStringExtra("param_string");
                            if (!TextUtils.isEmpty(account)) {
                                accountInput.setText(account);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        // The account field uses the et_email id, even though it holds an account name.
        accountInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_psd);
        showPasswordIcon = findViewById(R.id.iv_show_psd);

        // Listeners are attached after the fields above are assigned, because the password toggle
        // reads passwordInput and showPasswordIcon.
        initListeners();
        initAccountList();
    }

    /**
     * 历史记录显示
     */
    private void initAccountList() {
        // The popup content is inflated before the empty check, so contentView exists even when no
        // saved accounts are found.
        contentView = LayoutInflater.from(this).inflate(R.layout.xj_pop_list, null);
        // The list view is found by the resource name "list" inside the popup layout, not by an R
        // id.
        lvData = (ListView) ResourceHelper.getInstance(this).findViewByName(contentView, "list");
        List<XJUserInfo> savedAccounts = LoginSession.getInstance().getLoginUsersByType(LoginType.NORMAL);
        // With no saved accounts the method returns early. The fields stay empty,
        // accountListAdapter stays null and the dropdown icon gets no click listener.
        if (savedAccounts.isEmpty()) {
            return;
        }
        // The first saved user is pre-filled, including its stored password.
        XJUserInfo currentUser = savedAccounts.get(0);
        fillLoginFields(currentUser);
        accountListAdapter = new AccountListAdapter(this, savedAccounts);
        lvData.setAdapter(accountListAdapter);

        findViewById(R.id.iv_show_account).setOnClickListener(v -> {
            showAccountPopup();
        });
        // position indexes savedAccounts, the same list handed to the adapter, so the row and the
        // filled user match. popupWindow is non-null here because the list is visible only after
        // showAccountPopup has built it.
        accountListAdapter.setOnItemClickListener((v, position, key) -> {
            //点击账号列表项之后进行账号密码填充
            XJUserInfo userInfo = savedAccounts.get(position);
            popupWindow.dismiss();
            fillLoginFields(userInfo);
        });
    }

    /**
     * Fills the account field with getLoginName and the password field with the stored password.
     * Any text already typed is replaced.
     */
    private void fillLoginFields(XJUserInfo currentUser) {
        accountInput.setText(currentUser.getLoginName());
        passwordInput.setText(currentUser.getLoginPwd());
    }


}
