/*
 * Screen where the logged-in user deletes their account. The submit button works only after the
 * agreement box is ticked. The protocol text opens the configured agreement URL in a web dialog.
 * On a successful server call, the local session is logged out, the host's listener is told, and
 * every activity is closed.
 */
package com.calvira.sdk.function.floatview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvira.sdk.AppManager;
import com.calvira.sdk.HttpClient;
import com.calvira.sdk.LoadingDialog;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.WebViewDialog;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.util.common.ToastUtil;

public class AccountCancellationActivity extends BaseXJActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AccountCancellationActivity.class);
    }
    private ImageView backButton;
    private TextView protocolView;

    private View submitButton;
    private CheckBox agreeCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_cancellation;
    }

    @Override
    protected void initData() {

    }

    /**
     * Shows a blocking loading dialog until the request answers, on either outcome.
     */
    private void cancelAccount(){
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        httpClient.request(RemoteApi.cancelAccount(), new HttpClient.Callback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                // The session is cleared before the listener hears of the cancellation, so the
                // listener already sees the user logged out.
                LoginSession.getInstance().logout(AccountCancellationActivity.this);
                loadingDialog.dismiss();
                ToastUtil.showSucToast(getString(R.string.xj_cancellation_suc),AccountCancellationActivity.this);
                if(LoginListenerManager.getInstance().getListener()!=null){
                    LoginListenerManager.getInstance().getListener().onCancellationAccount();
                }
                // Closes all SDK activities, this one included, after the toast is queued.
                AppManager.getInstance().finishAll();

            }

            @Override
            public void onFailure(XJNetworkException xjNetworkException) {
                // On failure the screen stays open so the user can retry.
                ToastUtil.showFailToast(xjNetworkException.getMessage(),AccountCancellationActivity.this);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        protocolView =  findViewById(R.id.tv_protocol);
        backButton = findViewById(R.id.iv_back);
        submitButton =  findViewById(R.id.btn_submit);
        backButton.setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.xj_account_cancellation);
        agreeCheckBox = findViewById(R.id.cb_agree);
        // Checks the box again on click, because the button's starting enabled state comes from
        // the layout and not from this code.
        submitButton.setOnClickListener(view -> {
            if(!agreeCheckBox.isChecked()){
                ToastUtil.showFailToast(getString(R.string.xj_tip_agree_first),this);
            }else{
                cancelAccount();
            }
        });
        protocolView.setOnClickListener(view -> {
            // With no agreement URL configured, the tap does nothing.
            String url = SdkConfig.config.accountCancellationProtocolUrl;
            if(!TextUtils.isEmpty(url)){
                new WebViewDialog(this,url).show();
            }
        });
        // Keeps the button's enabled state and background in step with the checkbox after each
        // change.
        agreeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(isChecked){
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.xj_shape_bg_button);
            }else{
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.xj_shape_bg_button_unable);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
