package com.calvira.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.http.data.request.UserInfoRequest;

import java.util.UUID;

/**
 * Guest login: the saved guest account, or else a new one keyed by this device, signs in through
 * the third-party login call (the server creates the guest account on first use).
 */
class VisitorLoginHandler extends BaseLoginHandler {

    VisitorLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean login() {
        XJUserInfo visitor = LoginSession.getInstance().getVisitorUser();
        UserInfoRequest request = new UserInfoRequest();
        request.setTypeId(LoginType.VISITOR.getLoginType());
        request.setVisitor(100);
        if (visitor != null && !TextUtils.isEmpty(visitor.thirdpartyNo)) {
            request.setThirdpartyNo(visitor.thirdpartyNo);
            request.setLoginName(visitor.getLoginName());
        } else {
            request.setThirdpartyNo(TextUtils.isEmpty(SdkConfig.guidValue) ? UUID.randomUUID().toString() : SdkConfig.guidValue);
            request.setLoginName(UserInfo.getRandomAccount());
        }
        request.setLoginId(request.getThirdpartyNo());
        loginWithThirdParty(activity, request, LoginType.VISITOR);
        return true;
    }

    @Override
    public void bind() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
