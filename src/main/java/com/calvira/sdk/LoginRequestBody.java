package com.calvira.sdk;

import java.io.Serializable;

/**
 * Base of the account requests: who is asking (login name, user number) and the session token.
 */
public class LoginRequestBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String loginName;
    private String userNo;
    private String token;

    public LoginRequestBody() {
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
