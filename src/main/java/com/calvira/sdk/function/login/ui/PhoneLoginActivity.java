/*
 * Shows a phone-number and password login screen and hands a valid login request to a loading
 * dialog. initView binds the views, wires the click listeners and then fills the area-code list,
 * which preselects the first code from LoginSession. A login click passes a 500 ms click guard,
 * checks the phone with isValidAccount and then the password, and builds an XJUserInfo carrying
 * the phone login type and the selected area code. Forgot-password and sign-up both open
 * RegOrResetPsdActivity with LoginType.PHONE, in reset mode and register mode.
 */
package com.calvira.sdk.function.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvira.sdk.DensityUtil;
import com.calvira.sdk.InputValidator;
import com.calvira.sdk.LoginLoadingDialog;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.PopupListAdapter;
import com.calvira.sdk.R;
import com.calvira.sdk.ResourceHelper;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJMobileAreaCode;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.List;

public class PhoneLoginActivity extends BaseXJActivity {
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private TextView areaCodeView;
    private ListView areaCodeList;

    // Area code popup
    private PopupListAdapter areaCodeAdapter;
    /**
     * Created lazily on the first showAreaCodePopup call and reused after that; it stays null
     * until the user opens the list.
     */
    private PopupWindow areaCodePopup;
    private View popupContentView;
    private View phoneLayout;

    private final LoginType loginType = LoginType.PHONE;
    private XJMobileAreaCode selectedAreaCode;
    /**
     * Starting at 0 means the first login click is always accepted.
     */
    private long lastClickTime = 0;

    public static Intent newIntent(Activity ac) {
        return new Intent(ac, PhoneLoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initData() {

    }

    private void setupListeners() {
        // Placeholder listener; setupAreaCodeList runs after this and replaces it with the popup
        // opener whenever area codes exist, so with an empty list tapping the code does nothing.
        areaCodeView.setOnClickListener(v -> {

        });

        findViewById(R.id.iv_show_psd).setOnClickListener(v -> {
            // Toggles visibility by comparing against the exact visible-password type, so any
            // other input type counts as hidden and the next tap makes it visible.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_hide_psd);
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setImageResource(R.drawable.xj_ic_show_psd);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(view -> {
            attemptLogin();
        });

        findViewById(R.id.tv_forget_password).setOnClickListener(view -> {
            startActivity(RegOrResetPsdActivity.newIntent(PhoneLoginActivity.this, false, loginType));

        });

        findViewById(R.id.tv_sign_up).setOnClickListener(view -> {
            startActivity(RegOrResetPsdActivity.newIntent(PhoneLoginActivity.this, true, loginType));
        });

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    private void attemptLogin() {
        if (!checkClickInterval()) {
            return;
        }
        String password = passwordInput.getText().toString();
        String phone = phoneInput.getText().toString();
        if (!InputValidator.isValidAccount(phone)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_account_valid_fail), this);
            return;
        }

        if (!InputValidator.isValidPassword(password)) {
            ToastUtil.showFailToast(getString(R.string.xj_tip_psd_valid_fail), this);
            return;
        }

        XJUserInfo userReq = new XJUserInfo();
        userReq.setTypeId(loginType.getLoginType());
        userReq.loginId = phone;
        // With no area codes loaded nothing is ever selected, and an empty string is sent.
        userReq.areaCode = selectedAreaCode == null ? "" : selectedAreaCode.areaCode;
        userReq.setLoginPwd(password);
        LoginLoadingDialog loadingDialog = new LoginLoadingDialog(this, userReq);
        loadingDialog.show();
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_psd);
        showPasswordIcon = findViewById(R.id.iv_show_psd);
        areaCodeView = findViewById(R.id.tv_area_code);
        phoneLayout = findViewById(R.id.cl_phone);
        // Must run before setupAreaCodeList, otherwise the empty placeholder listener would
        // overwrite the popup listener on the area-code view.
        setupListeners();
        setupAreaCodeList();
    }

    private void setupAreaCodeList() {
        // Init Popup
        popupContentView = LayoutInflater.from(this).inflate(R.layout.xj_pop_list, null);
        areaCodeList = (ListView) ResourceHelper.getInstance(this).getView(popupContentView, "list");
        List<XJMobileAreaCode> data = LoginSession.getInstance().mobileAreaCodes;

        // With an empty list there is no adapter, no popup listener and no selection, so
        // selectedAreaCode stays null.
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
            // position indexes the same list given to the adapter, so the stored code matches the
            // tapped row.
            selectedAreaCode = data.get(position);
            areaCodeView.setText(data.get(position).getShowText());
            // The popup exists here, because rows can only be tapped after showAreaCodePopup has
            // created and shown it.
            areaCodePopup.dismiss();
        });
    }

    // Ignores clicks that come within 500 ms of the last accepted one
    private boolean checkClickInterval() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last accepted at 1000, click at 1400 gives 400, which is rejected without
        // moving lastClickTime, so the next click is accepted only after 1500.
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    private void showAreaCodePopup() {
        if (areaCodePopup == null) {
            // Width is three times the area-code view's current width and height is 150 dp; the
            // last argument makes the popup focusable.
            areaCodePopup = new PopupWindow(popupContentView, areaCodeView.getWidth() * 3, DensityUtil.dp2px(this, 150.0F), true);
            areaCodePopup.setOutsideTouchable(true);
            areaCodePopup.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable("yl_bg_transparent"));
            areaCodePopup.setFocusable(true);
        }
        // Anchored under the whole phone row rather than the area-code text.
        areaCodePopup.showAsDropDown(phoneLayout, 0, 0);
        areaCodeAdapter.notifyDataSetChanged();
    }
}
