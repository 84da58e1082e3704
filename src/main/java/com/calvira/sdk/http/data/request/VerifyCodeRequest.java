package com.calvira.sdk.http.data.request;

import java.io.Serializable;

/**
 * Sends a verification code to an email or a phone, or checks the code the user typed.
 */
public class VerifyCodeRequest implements Serializable {

    private String bindEmail;
    private String phone;
    private String areaCode;
    public String code;

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
