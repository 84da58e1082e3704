/*
 * Shows a full-screen loading dialog that, two seconds after it is created, logs the given saved
 * user in through RemoteApi and then dismisses itself. On success it copies local credentials onto
 * the returned user, records the session, notifies the login-mode listener, reports the event and
 * tells AppManager; on failure it toasts, reports code 20004 with the elapsed time and drops the
 * saved user on network code 10007. Choosing another account or detaching cancels the shared
 * HttpClient and clears requestTask, which turns a still-pending login into a no-op.
 */
package com.calvira.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.util.common.ScreenUtil;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.Date;

/**
 * @Description 登录缓冲形式的
 */
public class LoginLoadingDialog extends BaseDialog {

    private View contentView;

    private TextView contentText;

    private ImageView closeButton;

    /**
     * 加载图片
     */
    private ImageView loadingImage;

    /**
     * 加载动画
     */
    private Animation loadingAnimation;

    private XJUserInfo userInfo;


    /**
     * Null once the login was cancelled or the dialog detached; login and cancelLogin treat null
     * as no login wanted.
     */
    private HttpClient requestTask = new HttpClient();
    private UserInfoRequest request;
    private Handler handler = new Handler();

    public LoginLoadingDialog(Context context, XJUserInfo info) {
        super(context);
        userInfo = info;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels any request in flight and clears requestTask, so the delayed login
        // posted in initView returns without sending anything.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    @Override
    public void show() {
        // Window attributes are set after super.show(), making the dialog as large as the screen
        // and anchored to the top.
        super.show();
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams wm = dialogWindow.getAttributes();
            wm.width = ScreenUtil.getScreenWidth(context);
            wm.height = ScreenUtil.getScreenHeight(context);

            wm.gravity = Gravity.TOP;
            //控制窗口的上下间距，系数0.05，表示距离上面5%左右
            wm.verticalMargin = 0.05f;
            dialogWindow.setAttributes(wm);
        }
    }

    /**
     * The dialog starts its own login once created, so callers only pass the user to sign in.
     */
    public static void show(Context context, XJUserInfo userInfo) {
        new LoginLoadingDialog(context, userInfo).show();
    }

    private void cancelLogin() {
        // Only an active request marks SdkConfig.loginType as cancelled; if it was already cleared
        // the dialog just closes.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
            SdkConfig.loginType = LoginType.CANCEL_LOGIN.getLoginType();
        }

        dismiss();
    }

    private void login() {
        // Runs from the 2-second delayed post, by which time the user may have cancelled or the
        // dialog detached.
        if (requestTask == null) {
            return;
        }
        request = new UserInfoRequest();
        request.setTypeId(userInfo.getTypeId());
        request.setVisitor(userInfo.getVisitor());
        // Third-party types send the platform number as loginId, or the login name when it is
        // empty, plus a random account name and a date-based password string; every other type
        // needs a stored password.
        switch (LoginType.getLoginTypeForType(userInfo.getTypeId())) {
            case FB:
            case GOOGLE:
            case AMAZON:
                //渠道登录验证
                request.setThirdpartyNo(userInfo.thirdpartyNo);
                request.setLoginId(TextUtils.isEmpty(userInfo.thirdpartyNo) ? userInfo.getLoginName() : userInfo.thirdpartyNo);
                request.setLoginName(UserInfo.getRandomAccount());
                request.setLoginPwd(TextUtil.formatDate(new Date(), null));
                break;
            default:
                if (!TextUtils.isEmpty(userInfo.getLoginPwd())) {
                    // The stored password goes to RemoteApi, which sends only its protected form.
                    // loginId falls back to the login name when it is empty.
                    request.setLoginPwd(userInfo.getLoginPwd());
                    request.setLoginId(TextUtils.isEmpty(userInfo.loginId) ? userInfo.getLoginName() : userInfo.loginId);
                    request.setAreaCode(userInfo.areaCode);
                } else {
                    // With no stored password nothing is sent and no callback will run, so the
                    // dialog closes here.
                    dismiss();
                    return;
                }
                break;
        }

        // Taken just before the request so a failure report can state how long the attempt took in
        // milliseconds.
        final long startTime = System.currentTimeMillis();

        requestTask.request(RemoteApi.loginWithPassword(context, request),
                new HttpClient.Callback<DataResponse<XJUserInfo>>() {
                    @Override
                    public void onSuccess(DataResponse<XJUserInfo> response) {
                        // loginType changes only on success, taking the saved user's type id.
                        SdkConfig.loginType = userInfo.getTypeId();

                        XJUserInfo user = response.data;
                        // The response user is given the local login id, third-party number and
                        // password before the session stores it.
                        user.loginId = userInfo.loginId;
                        user.thirdpartyNo = userInfo.thirdpartyNo;
                        user.setLoginPwd(userInfo.getLoginPwd());
                        // An empty game name is replaced by SdkConfig.defaultGameName.
                        user.setGameName(TextUtils.isEmpty(user.getGameName()) ? SdkConfig.defaultGameName : user.getGameName());
                        //记录账号
                        LoginSession.getInstance().login(context, user);

                        // The success toast shows only when a login-mode listener is registered.
                        if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                            ToastUtil.showSucToast(getContext().getString(R.string.xj_login_success_toast), getContext());
                            LoginListenerManager.getInstance().getLoginModeListener().onLoginModeSuccess(user);
                        }
                        //上报事件
                        EventHub.getInstance().reportLogin(context, "普通账号登陆", user);
                        SdkLogger.getInstance().log("登陆成功！");

                        // The dialog is dismissed before AppManager.onLoginSuccess is called.
                        dismiss();
                        AppManager.getInstance().onLoginSuccess();
                    }

                    @Override
                    public void onFailure(XJNetworkException error) {

                        ToastUtil.showFailToast(error.getMessage(), context);

                        if (LoginListenerManager.getInstance().getLoginModeListener() != null) {
                            // Example: a start at 1000 ms and a failure at 3500 ms give time 2500
                            // in the message; the message uses getErrorCode, while the removal
                            // check below uses getAppNetworkCode.
                            long time = System.currentTimeMillis() - startTime;
                            LoginListenerManager.getInstance().getLoginModeListener().onLoginModeFail(
                                    new XJLoginException(20004
                                            , "code:" + error.getErrorCode() + " time:" + time + "   msg:  " + error.getMessage()));
                        }
                        SdkLogger.getInstance().log("登陆失败:" + error.getMessage());
                        if (error.getAppNetworkCode() == 10007) {
                            //自动登录时，后台返回，账号密码错误，登录返回错误码，则移除该账号重新登录
                            LoginSession.getInstance().removeLoginUser(context, userInfo);
                        }

                        dismiss();
                    }
                });

    }

    protected void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login_loading_new, null);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);

        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        // Closing cancels the request but, unlike cancelLogin, leaves loginType unchanged;
        // requestTask is cleared later on detach.
        closeButton.setOnClickListener(view -> {
            requestTask.cancel();
            dismiss();
        });

        contentView.findViewById(R.id.tv_change_account).setOnClickListener(view -> cancelLogin());

        setContentView(contentView);
        // Back and outside touches cannot close the dialog, so only the two buttons or the login
        // result do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.xj_color_trans_50);
        }

        loadingImage = (ImageView) contentView.findViewById(R.id.iv_loading);
        startLoadingAnimation();
        // login runs 2000 ms after the view is built; closing or switching account in that window
        // stops it from sending.
        loadingImage.postDelayed(() -> login(), 2000);
    }

    private void startLoadingAnimation() {
        // The linear interpolator makes the loaded loading animation run at constant speed.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.xj_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(interpolator);
        loadingImage.startAnimation(loadingAnimation);
    }
}
