/*
 * Lists the payment channels with their numeric codes, and turns a code given as a string into a
 * short channel label.
 */
package com.calvira.sdk.entity;

public enum PayType {
    DEFAULT(0),          //默认
    ALIPAY(1),          //支付宝
    CARD_PAY(4),          //卡充支付
    WX(6),          //微信
    PP(7),          //PayPal
    GOOGLE(8),//谷歌支付
    MY_CARD(9), //myCard支付
    APPLE_PAY(10)
    ;


    private int payType;

    PayType(int type) {
        payType = type;
    }

    /**
     * Matches on the code's text rather than on the enum constants. A code with no case here, such
     * as "0" or "10", gets the default label, and a null argument throws as any switch on a String
     * does.
     */
    public static String getNameForType(String type) {
        switch (type) {
            case "1":
                return "alipay";
            case "4":
                return "card";
            case "6":
                return "weixin";
            case "7":
                return "paypal";
            case "8":
                return "google";
            case "9":
                return "myCard";
            default:
                return "未知";
        }
    }
    public int getPayType() {
        return payType;
    }
}
