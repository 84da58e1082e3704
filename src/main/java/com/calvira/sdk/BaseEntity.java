package com.calvira.sdk;

import java.io.Serializable;

/**
 * Base of the entities kept through TableDao. TableDao stores only the fields declared on the
 * concrete class, so the account fields here travel with requests but are not stored.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userNo;
    private String loginName;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
