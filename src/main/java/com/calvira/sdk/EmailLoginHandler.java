/*
 * Handles email sign-in: login starts the email login screen and reports that it started. bind
 * starts the bind-email screen for a result. onActivityResult turns an accepted result into a bind
 * request for the current session user, which is sent through the base class's
 * bindAccountWithEmail.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.function.login.ui.BindEmailActivity;
import com.calvira.sdk.function.login.ui.EmailLoginActivity;
import com.calvira.sdk.http.data.request.UserInfoRequest;

/**
 * Email login opens the email login screen. Binding opens the bind-email screen; the email it
 * returns (checked there with a code) is bound to the signed-in account.
 */
class EmailLoginHandler extends BaseLoginHandler {

    /**
     * Request code that ties the bind-email screen's result back to onActivityResult; results with
     * any other code are ignored there.
     */
    static final int REQUEST_BIND_EMAIL = 0x4210;

    EmailLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean login() {
        activity.startActivity(EmailLoginActivity.createIntent(activity));
        return true;
    }

    @Override
    public void bind() {
        activity.startActivityForResult(BindEmailActivity.createIntent(activity), REQUEST_BIND_EMAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result of this request that carries data holds an email; cancelled or
        // unrelated results do nothing.
        if (requestCode != REQUEST_BIND_EMAIL || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        XJUserInfo user = LoginSession.getInstance().currentUser;
        // With no signed-in user there is no account to bind to, and with no activity the request
        // cannot be sent.
        if (user == null || activity == null) {
            return;
        }
        UserInfoRequest request = new UserInfoRequest();
        request.setLoginName(user.getLoginName());
        request.setUserNo(user.getUserNo());
        request.setToken(user.getToken());
        request.setTypeId(LoginType.EMAIL.getLoginType());
        // The new email comes from the result extra "param_string". The rest of the request
        // repeats the signed-in user's name, number and token.
        request.setBindEmail(data.getStringExtra("param_string"));
        bindAccountWithEmail(activity, request, LoginType.EMAIL);
    }
}
