/*
 * Login methods, each carrying an int code, with a lookup from code back to constant.
 */
package com.calvira.sdk.entity;

public enum  LoginType {
    CANCEL_LOGIN(-2), //取消登录
    AUTO(-1), //自动
    VISITOR(0), // 游客
    NORMAL(1), // 普通账号
    PHONE(2), // 手机号
    WX(3), // 微信
    QQ(4), // qq
    YD(5), // 一键登陆
    GOOGLE(8), // Google安卓
    FB(7), // Facebook
    EMAIL(10), // 邮箱
    AMAZON(14); // 亚马逊
    private int loginType;


    LoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Only codes 0, 1, 2, 7, 8, 10 and 14 are matched. Any other code, for example 3 for WX or -1
     * for AUTO, falls back to NORMAL.
     */
    public static LoginType getLoginTypeForType(int loginType) {
        switch (loginType) {
            case 0:
                return VISITOR;
            case 1:
                return NORMAL;
            case 2:
                return PHONE;
            case 7:
                return FB;
            case 8:
                return GOOGLE;
            case 10:
                return EMAIL;
            case 14:
                return AMAZON;
        }
        return NORMAL;
    }

    public int getLoginType(){
        return loginType;
    }

}
