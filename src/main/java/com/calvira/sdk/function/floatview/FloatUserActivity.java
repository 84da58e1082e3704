/*
 * Player center opened from the floating ball. It lays out one grid tile for each item the session
 * supplies. Each tile runs a native action, opens an external browser, or shows an in-app web
 * dialog, depending on its type. Native actions cover binding an email, cancelling the account,
 * logging out and viewing orders. Email binding runs through a LoginDispatcher, which receives
 * this activity's results so that its flow can finish.
 */
package com.calvira.sdk.function.floatview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvira.sdk.BrowserUtil;
import com.calvira.sdk.CustomDialog;
import com.calvira.sdk.DensityUtil;
import com.calvira.sdk.FloatItemType;
import com.calvira.sdk.ImageLoader;
import com.calvira.sdk.LoginCallback;
import com.calvira.sdk.LoginDispatcher;
import com.calvira.sdk.LoginListenerManager;
import com.calvira.sdk.LoginSession;
import com.calvira.sdk.LogoutHelper;
import com.calvira.sdk.R;
import com.calvira.sdk.WebViewDialog;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.FloatItemEntity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.function.order.OrderRecordListActivity;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.List;

public class FloatUserActivity extends BaseXJActivity{

    public static Intent newIntent(Context context) {
        return new Intent(context, FloatUserActivity.class);
    }

    /**
     * Asks for confirmation and only logs out on the yes button; cancel just closes the dialog.
     */
    private void showLogoutDialog() {
        CustomDialog.create(this)
                .setTitle(getString(R.string.xj_tip_logout))
                .setNoButton(getString(R.string.xj_exit_cancel),(dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setYesButton(getString(R.string.xj_exit),(dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    LogoutHelper.getInstance().logout();
                })
                .show();
    }

    private LoginDispatcher loginHelper;

    /**
     * The dispatcher here is used for binding, not for logging in, so a success is reported to the
     * host as a third-party binding.
     */
    private void initLoginHelper() {
        loginHelper = new LoginDispatcher(this);
        loginHelper.setListener(new LoginCallback() {
            @Override
            public void onLoginFailure(XJLoginException exception) {
                ToastUtil.showFailToast(exception.getMessage(),FloatUserActivity.this);
            }

            @Override
            public void onLoginSuccess(XJUserInfo userInfo) {
                ToastUtil.showSucToast(getString(R.string.xj_bind_success),FloatUserActivity.this);
                if (LoginListenerManager.getInstance().getListener() != null) {
                    LoginListenerManager.getInstance().getListener().onBindThirdPart(userInfo);
                }
            }

            // Intentionally empty: user info changes need no handling on this screen.
            @Override
            public void onUserInfoChanged(XJUserInfo userInfo) {


            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Binding opens the email flow only when no email is bound yet or the change flag is 100.
     * Otherwise the user is told it is not allowed. Without a current user it does nothing.
     */
    private void bindEmail(){
        XJUserInfo userInfo = LoginSession.getInstance().currentUser;
        if(userInfo == null){
            return;
        }
        if(TextUtils.isEmpty(userInfo.bindEmail) || userInfo.isChangeBindEmail == 100){
            startLogin(LoginType.EMAIL);
        }else{
            ToastUtil.showFailToast(getString(R.string.xj_tip_cannot_bind_email),this);
        }
    }

    private void openOrderRecords(){
        startActivity(OrderRecordListActivity.newIntent(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_float_user;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        addFloatItems(LoginSession.getInstance().getSuspendedBallList());
    }

    /**
     * Passes results to the dispatcher so third-party binding screens can report back; it is
     * skipped while the dispatcher is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(loginHelper != null){
            loginHelper.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        initLoginHelper();
        // finish only schedules closing, so the toast after it still shows.
        if(LoginSession.getInstance().currentUser == null){
            finish();
            ToastUtil.showFailToast(getString(R.string.xj_tip_login_first),this);
        }
    }

    /**
     * Each tile is one eighth of the screen wide and 1.2 times that tall. For example, a
     * 1080-pixel screen gives tiles 135 wide and 162 high.
     */
    private void addFloatItems(List<FloatItemEntity> floatItemEntities){
        GridLayout grid = findViewById(R.id.gl_login_type_list);
        for (FloatItemEntity itemEntity: floatItemEntities) {
            // Inflating with no parent means the size passed to addView sets the tile's layout.
            View view = LayoutInflater.from(this).inflate(R.layout.item_float_item,null);
            ImageView itemIv = view.findViewById(R.id.iv_login_type);
            TextView textView = view.findViewById(R.id.tv_name);
            // Falls back to the email icon if the item's icon cannot be shown.
            ImageLoader.load(this,itemEntity.icon,R.drawable.xj_ic_login_email,itemIv);
            textView.setText(itemEntity.getLocalName());
            view.setOnClickListener(view1->{
                onFloatItemClick(view,itemEntity);
            });
            int width = DensityUtil.getScreenWidth(this)/8;
            grid.addView(view,width,(int)(width*1.2));
        }
    }

    private void onFloatItemClick(View v,FloatItemEntity entity){
        // A type matching none of the three branches does nothing.
        if(entity.type == FloatItemType.FLOAT_ITEM_NATIVE.getValue()){
            switch (entity.dictKey){
                case "suspendedEmailBind":
                    bindEmail();
                    break;
                case "suspendedAccountCancellation":
                    //注销帐号
                    if(LoginSession.getInstance().currentUser.getVisitor() == 100){
                        ToastUtil.showFailToast(getString(R.string.xj_tip_account_cancel),this);
                    }else{
                        startActivity(AccountCancellationActivity.newIntent(this));
                    }
                    break;
                case "suspendedSwitchAccounts":
                    //登出
                    showLogoutDialog();
                    break;
                case "suspendedMyOrder":
                    //我的订单
                    openOrderRecords();
                    break;
                default:break;
            }
        }else if(entity.type == FloatItemType.FLOAT_ITEM_URL_OUTSIDE.getValue()){
            // The item URL is passed through the session before opening, for both the browser and
            // the in-app dialog.
            String url = LoginSession.getInstance().buildH5Url(entity.url);
            openUrl(url);
        }else if(entity.type == FloatItemType.FLOAT_ITEM_URL_INNER.getValue()){
            String url = LoginSession.getInstance().buildH5Url(entity.url);
            new WebViewDialog(this,url).show();
        }
    }

    private void openUrl(String url){
        // An empty URL means the function is not open, so a notice is shown instead of a browser.
        if(TextUtils.isEmpty(url)){
            ToastUtil.showFailToast(getString(R.string.xj_tip_not_open_function),this);
        }else{
            BrowserUtil.openUrl(this,url);
        }
    }


    /**
     * Relies on loginHelper having been created in initData.
     */
    private void startLogin(LoginType loginType){
        loginHelper.bind(loginType);
    }
}
