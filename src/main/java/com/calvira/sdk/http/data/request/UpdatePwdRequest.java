package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

/**
 * Password change of a signed-in account: the old and the new password.
 */
public class UpdatePwdRequest extends LoginRequestBody {

    private String loginPwd;
    private String newLoginPwd;

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getNewLoginPwd() {
        return newLoginPwd;
    }

    public void setNewLoginPwd(String newLoginPwd) {
        this.newLoginPwd = newLoginPwd;
    }
}
